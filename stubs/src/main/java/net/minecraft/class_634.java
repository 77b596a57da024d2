// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): chat commands run Fabric client commands first, else the server runs them as the player; chat goes to everyone.
package net.minecraft;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

public class class_634 {
    private final class_310 client;
    private final class_3222 serverPlayer;

    public class_634(class_310 client, class_3222 serverPlayer) {
        this.client = client;
        this.serverPlayer = serverPlayer;
    }

    public void method_45730(String command) {
        if (ClientCommandManager.standinExecute(command)) {
            return;
        }
        serverPlayer.method_5682().method_3734().method_44252(serverPlayer.method_5671(), command);
    }

    public void method_45729(String message) {
        class_2561 line = class_2561.method_43470("<" + serverPlayer.method_7334().getName() + "> " + message);
        for (class_3222 player : serverPlayer.method_5682().getPlayers()) {
            player.method_7353(line, false);
        }
    }

    /** Stand-in: the server player this connection belongs to. */
    public class_3222 standinServerPlayer() {
        return serverPlayer;
    }
}
