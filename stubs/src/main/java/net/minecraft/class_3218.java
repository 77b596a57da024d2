// Stand-in for Minecraft's ServerWorld (intermediary class_3218): a server dimension with its saved data under
// the world folder; entities spawned or removed here are reported as "spawn" / "remove" events.
package net.minecraft;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import standin.Events;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager;

    public class_3218(MinecraftServer server, class_2960 dimension, Path folder) {
        super(false, dimension);
        this.server = server;
        this.persistentStateManager = new class_26(folder.resolve("data"));
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    /** The players in this world. */
    public List<class_3222> method_18456() {
        return entities().stream().filter(e -> e instanceof class_3222).map(e -> (class_3222) e).toList();
    }

    @Override
    void addEntity(class_1297 entity, boolean spawned) {
        super.addEntity(entity, spawned);
        if (spawned && !(entity instanceof class_3222)) {
            Events.emit("spawn", entity.method_5864() + " #" + entity.method_5628() + " at " + MinecraftServer.standinDescribe(entity));
        }
    }

    @Override
    void removeEntity(class_1297 entity, boolean removed) {
        super.removeEntity(entity, removed);
        if (removed && !(entity instanceof class_3222)) {
            Events.emit("remove", entity.method_5864() + " #" + entity.method_5628());
        }
    }

    /** Stand-in helper: writes this world's dirty saved data. */
    public void standinSave() {
        persistentStateManager.save();
    }
}
