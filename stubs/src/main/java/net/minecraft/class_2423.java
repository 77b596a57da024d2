// Stand-in for Minecraft's NetherPortalBlock (intermediary class_2423): overworld <-> nether at 1/8 scale, after 80 ticks.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_2423 extends class_2248 implements class_9797 {
    public class_2423() {
        super(false);
    }

    @Override
    public int method_60772(class_3218 world, class_1297 entity) {
        return 80;
    }

    @Override
    public class_5454 method_60770(class_3218 world, class_1297 entity, class_2338 pos) {
        MinecraftServer server = world.method_8503();
        boolean toNether = world != server.standinWorld(MinecraftServer.NETHER);
        class_3218 target = toNether ? server.standinWorld(MinecraftServer.NETHER) : server.method_30002();
        double scale = toNether ? 0.125 : 8.0;
        // No portal search; only x and z scale (overworld 80 to nether 10).
        return new class_5454(target, new class_243(entity.method_23317() * scale, entity.method_23318(), entity.method_23321() * scale),
                class_243.field_1353, entity.method_36454(), entity.method_36455());
    }
}
