/*
 * Carries one session UUID under the twilightteleport teleport_command_session_request identifier.
 * Its codec writes that UUID to a class_9129 buffer and rebuilds the record by reading it back.
 */
package net.evberio.twilightteleport.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record TeleportCommandSessionRequestPayload(UUID sessionId) implements class_8710 {
    public static final class_8710.class_9154<TeleportCommandSessionRequestPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "teleport_command_session_request"));
    public static final class_9139<class_9129, TeleportCommandSessionRequestPayload> CODEC =
            class_9139.method_56438(TeleportCommandSessionRequestPayload::write, buf -> new TeleportCommandSessionRequestPayload(buf));

    /**
     * Reading must mirror write exactly, with one UUID and nothing more, so that sender and
     * receiver stay in step on the buffer.
     */
    private TeleportCommandSessionRequestPayload(class_9129 buf) {
        this(buf.method_10790());
    }

    private void write(class_9129 buf) {
        buf.method_10797(this.sessionId);
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
