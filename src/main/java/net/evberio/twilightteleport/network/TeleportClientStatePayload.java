/*
 * Carries the client's report of its effect state for one teleport session to the server.
 * PendingTeleportManager.onClientState matches it against the player's current session and phase.
 */
package net.evberio.twilightteleport.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record TeleportClientStatePayload(UUID sessionId, TeleportClientState state) implements class_8710 {
    public static final class_8710.class_9154<TeleportClientStatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "teleport_client_state"));
    public static final class_9139<class_9129, TeleportClientStatePayload> CODEC =
            class_9139.method_56438(TeleportClientStatePayload::write, TeleportClientStatePayload::new);

    /**
     * Reads fields in the order write puts them: the session UUID first, then the state's wire id.
     */
    private TeleportClientStatePayload(class_9129 buf) {
        this(buf.method_10790(), TeleportClientState.fromWireId(buf.method_10816()));
    }

    private void write(class_9129 buf) {
        buf.method_10797(sessionId);
        buf.method_10804(state.wireId());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
