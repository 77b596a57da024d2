// Stand-in for Minecraft's World (intermediary class_1937): a dimension with its time, blocks (chunks in a map) and entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import standin.Events;

public abstract class class_1937 implements class_4538 {
    public final boolean field_9236;
    private final class_2960 dimension;
    private final class_5321<class_1937> key;
    protected long time;
    private final Map<class_1923, class_2818> chunks = new HashMap<>();
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();

    protected class_1937(boolean isClient, class_2960 dimension) {
        this.field_9236 = isClient;
        this.dimension = dimension;
        this.key = new class_5321<>(class_2960.method_60655("minecraft", "dimension"), dimension);
    }

    /** Stand-in helper: the dimension id, e.g. minecraft:the_nether. */
    public class_2960 dimensionId() {
        return dimension;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    /** Chunks are always loaded in the stand-in. */
    public boolean method_8393(int chunkX, int chunkZ) {
        return true;
    }

    public class_1657 method_18470(UUID uuid) {
        for (class_1297 entity : entities.values()) {
            if (entity instanceof class_1657 player && player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** Sounds are not played: a client world reports them as "sound" events. */
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch,
            boolean useDistance) {
        if (field_9236) {
            Events.emit("sound", sound.method_14833().toString());
        }
    }

    public long method_8510() {
        return time;
    }

    public MinecraftServer method_8503() {
        return null;
    }

    /** The chunk holding the position, created on first use. */
    public class_2818 chunk(class_2338 pos) {
        return chunks.computeIfAbsent(new class_1923(pos.method_10263() >> 4, pos.method_10260() >> 4), p -> new class_2818(this, p));
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return chunk(pos).method_8320(pos);
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return chunk(pos).method_12010(pos, state, false) != null;
    }

    public boolean method_8649(class_1297 entity) {
        addEntity(entity, true);
        return true;
    }

    void addEntity(class_1297 entity, boolean spawned) {
        entities.put(entity.method_5628(), entity);
    }

    void removeEntity(class_1297 entity, boolean removed) {
        entities.remove(entity.method_5628());
    }

    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    /** Stand-in helper: the entities in this world, in spawn order. */
    public List<class_1297> entities() {
        return new ArrayList<>(entities.values());
    }

    /** Stand-in helper: one tick of this world: time, then each of the given entities that is still in it. */
    public void tick(List<class_1297> entities) {
        time++;
        for (class_1297 entity : entities) {
            if (!entity.method_31481() && entity.method_37908() == this) {
                entity.method_5773();
            }
        }
    }
}
