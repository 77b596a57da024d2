// Stand-in for Minecraft's EndPortalBlock (intermediary class_2334): to the end platform, or back to the overworld spawn.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_2334 extends class_2248 implements class_9797 {
    public class_2334() {
        super(false);
    }

    @Override
    public class_5454 method_60770(class_3218 world, class_1297 entity, class_2338 pos) {
        MinecraftServer server = world.method_8503();
        class_3218 end = server.standinWorld(MinecraftServer.END);
        // The way back is a fixed point here, while Minecraft uses the respawn point or the world
        // spawn.
        return world == end
                ? new class_5454(server.method_30002(), new class_243(0.5, 64, 0.5), class_243.field_1353, 0, 0)
                : new class_5454(end, new class_243(100.5, 49, 0.5), class_243.field_1353, 90, 0);
    }
}
