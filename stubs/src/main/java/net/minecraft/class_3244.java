// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): a player's play connection; its
// requestTeleport moves the server player and reports the "teleport" the client sees.
package net.minecraft;

import java.util.Locale;
import java.util.Set;

import net.minecraft.server.MinecraftServer;

import standin.Events;

public class class_3244 {
    public class_3222 field_14140;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.field_14140 = player;
        player.field_13987 = this;
    }

    public void method_14363(double x, double y, double z, float yaw, float pitch) {
        method_14360(x, y, z, yaw, pitch, Set.of());
    }

    public void method_14360(double x, double y, double z, float yaw, float pitch, Set<class_2709> flags) {
        field_14140.method_5808(x, y, z, yaw, pitch);
        Events.emit("teleport", String.format(Locale.ROOT, "%s to %s", field_14140.method_7334().getName(),
                MinecraftServer.standinDescribe(field_14140)));
    }
}
