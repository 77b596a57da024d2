// Stand-in for Fabric API's ClientPlayNetworking: the client's payload receivers and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return Loopback.CLIENT_RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** True when the server registered a receiver for this id. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        return Loopback.serverReceiver(id) != null;
    }

    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        if (Loopback.player == null) {
            throw new IllegalStateException("Cannot send payloads when not in game!");
        }
        if (!Loopback.clientHasMod()) {
            return; // the client acts as one without the mod: it has no mod payloads to send
        }
        class_8710 received = Loopback.cross("C2S", payload);
        Object receiver = Loopback.serverReceiver(payload.method_56479());
        if (receiver != null) {
            ((ServerPlayNetworking.PlayPayloadHandler<class_8710>) receiver).receive(received, new ServerPlayNetworking.Context());
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** Where a payload from the server arrived: the client and its player. */
    public static final class Context {
        public class_310 client() {
            return class_310.method_1551();
        }

        public class_746 player() {
            return class_310.method_1551().field_1724;
        }
    }
}
