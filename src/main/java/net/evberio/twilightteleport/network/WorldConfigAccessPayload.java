/*
 * Carries a request id and an allowed flag under twilightteleport:world_config_access. The UUID is
 * written first and the boolean second, and the buffer constructor reads them back in that order.
 */
package net.evberio.twilightteleport.network;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record WorldConfigAccessPayload(UUID requestId, boolean allowed) implements class_8710 {
    public static final class_8710.class_9154<WorldConfigAccessPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "world_config_access"));
    public static final class_9139<class_9129, WorldConfigAccessPayload> CODEC =
            class_9139.method_56438(WorldConfigAccessPayload::write, WorldConfigAccessPayload::new);

    public WorldConfigAccessPayload {
        // Rejects a null requestId. This check also covers decoded payloads, because the buffer
        // constructor delegates here.
        Objects.requireNonNull(requestId, "requestId");
    }

    private WorldConfigAccessPayload(class_9129 buf) {
        // Read order must mirror write order, UUID then boolean. Swapping either side would
        // misalign the stream.
        this(buf.method_10790(), buf.readBoolean());
    }

    private void write(class_9129 buf) {
        buf.method_10797(requestId);
        buf.method_52964(allowed);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
