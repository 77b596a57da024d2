// Stand-in for Fabric API's networking internals: the in-process connection between the integrated server's
// player and the client. Every payload is encoded with its registered codec into a buffer and decoded on the
// other side, then handed to that side's receiver on the caller's thread.
package net.fabricmc.fabric.impl.networking;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

import standin.Events;

public final class Loopback {
    public static final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> S2C_CODECS = new HashMap<>();
    public static final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> C2S_CODECS = new HashMap<>();
    public static final Map<class_8710.class_9154<?>, Object> SERVER_RECEIVERS = new HashMap<>();
    public static final Map<class_8710.class_9154<?>, Object> CLIENT_RECEIVERS = new HashMap<>();
    public static MinecraftServer server;
    public static class_3222 player;
    private static boolean clientModded;

    private Loopback() {
    }

    /** The host joined the player: payloads cross between it and the client until disconnect(). */
    public static void connect(MinecraftServer server, class_3222 player, boolean clientHasMod) {
        Loopback.server = server;
        Loopback.player = player;
        clientModded = clientHasMod;
    }

    public static void disconnect() {
        server = null;
        player = null;
    }

    /** The receiver on the client for this id, if the connected client has the mod and registered one. */
    public static Object clientReceiver(class_8710.class_9154<?> id) {
        return clientHasMod() ? CLIENT_RECEIVERS.get(id) : null;
    }

    /** The receiver on the server for this id; none for a client without the mod, which has no such channels. */
    public static Object serverReceiver(class_8710.class_9154<?> id) {
        return clientHasMod() ? SERVER_RECEIVERS.get(id) : null;
    }

    public static boolean clientHasMod() {
        return player != null && clientModded;
    }

    /** Encodes the payload with the codec registered for its id and decodes a fresh copy, as the wire would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_8710 cross(String direction, class_8710 payload) {
        Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = direction.equals("S2C") ? S2C_CODECS : C2S_CODECS;
        class_9139 codec = codecs.get(payload.method_56479());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + payload.method_56479() + " is not registered for " + direction);
        }
        Events.emit("payload", direction + " " + payload.method_56479());
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        class_8710 copy = (class_8710) codec.decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + payload.method_56479() + " left " + buf.readableBytes() + " bytes unread");
        }
        return copy;
    }
}
