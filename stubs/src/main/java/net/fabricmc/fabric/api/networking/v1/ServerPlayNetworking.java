// Stand-in for Fabric API's ServerPlayNetworking: the server's payload receivers and sending to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return Loopback.SERVER_RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** True when the player's client registered a receiver for this id. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return player == Loopback.player && Loopback.clientReceiver(id) != null;
    }

    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = Loopback.cross("S2C", payload);
        Object receiver = player == Loopback.player ? Loopback.clientReceiver(payload.method_56479()) : null;
        if (receiver != null) {
            ((net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.PlayPayloadHandler<class_8710>) receiver)
                    .receive(received, new net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.Context());
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** Where a payload from the client arrived: the connected player and its server. */
    public static final class Context {
        private final MinecraftServer server = Loopback.server;
        private final class_3222 player = Loopback.player;

        public MinecraftServer server() {
            return server;
        }

        public class_3222 player() {
            return player;
        }
    }
}
