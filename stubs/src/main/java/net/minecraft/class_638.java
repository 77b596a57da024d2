// Stand-in for Minecraft's ClientWorld (intermediary class_638): each tick mirrors the server world of the player's dimension (entity copies, tracked data, removals, time) and ticks its entities.
package net.minecraft;

import java.util.List;

public class class_638 extends class_1937 {
    private final class_310 client;
    private final class_3218 serverWorld;
    private int ticks;

    public class_638(class_310 client, class_3218 serverWorld) {
        super(true, serverWorld.dimensionId());
        this.client = client;
        this.serverWorld = serverWorld;
        this.time = serverWorld.method_8510();
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        // Reads the mirrored server world directly, unlike Minecraft's client world, which reads
        // only the chunks it has received.
        return serverWorld.method_8320(pos);
    }

    public void method_8406(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY,
            double velocityZ) {
        // Always passes false for forced spawning, unlike Minecraft, which passes the particle
        // type's always-spawn flag.
        client.field_1769.method_3288(parameters, false, false, x, y, z, velocityX, velocityY, velocityZ);
    }

    boolean standinMirrors(class_3218 world) {
        return serverWorld == world;
    }

    int standinTicks() {
        return ticks;
    }

    void standinAddPlayer(class_746 player) {
        addEntity(player, true);
    }

    /** Stand-in: the client copies (and the local player) in this world. */
    public List<class_1297> standinEntities() {
        return entities();
    }

    /** One client world tick: take the server world's state (entities, tracked data, time), then tick every client entity. */
    void standinSync() {
        for (class_1297 source : serverWorld.entities()) {
            if (source instanceof class_3222 || source.method_31481()) {
                continue;
            }
            class_1297 copy = method_8469(source.method_5628());
            if (copy == null) {
                copy = source.method_5864().method_5883(this);
                if (copy == null) {
                    continue;
                }
                copy.method_5838(source.method_5628());
                copy.method_5826(source.method_5667());
                copy.method_5808(source.method_23317(), source.method_23318(), source.method_23321(), source.method_36454(),
                        source.method_36455());
                addEntity(copy, true);
            }
            copy.method_5808(source.method_23317(), source.method_23318(), source.method_23321(), source.method_36454(),
                    source.method_36455());
            copy.field_6011.copyFrom(source.field_6011);
        }
        for (class_1297 copy : entities()) {
            class_1297 source = serverWorld.method_8469(copy.method_5628());
            if (!(copy instanceof class_746) && (source == null || source.method_31481() || source.method_37908() != serverWorld)) {
                copy.method_31472();
            }
        }
        time = serverWorld.method_8510();
        ticks++;
        for (class_1297 entity : entities()) {
            if (!entity.method_31481()) {
                entity.method_5773();
            }
        }
    }
}
