/*
 * Sends a single session UUID under twilightteleport:teleport_skip, naming the teleport session
 * the message refers to.
 */
package net.evberio.twilightteleport.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record TeleportSkipPayload(UUID sessionId) implements class_8710 {
    public static final class_8710.class_9154<TeleportSkipPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "teleport_skip"));
    /**
     * Unlike the other payloads, this codec decodes through a static factory rather than a private
     * constructor. The UUID is the only field written and read, so both sides stay in step.
     */
    public static final class_9139<class_9129, TeleportSkipPayload> CODEC =
            class_9139.method_56438(TeleportSkipPayload::encode, TeleportSkipPayload::decode);

    private static TeleportSkipPayload decode(class_9129 buf) {
        return new TeleportSkipPayload(buf.method_10790());
    }

    private void encode(class_9129 buf) {
        buf.method_10797(sessionId);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
