/*
 * Carries a request UUID and an open flag under twilightteleport:world_config_request. They are
 * written as UUID then boolean and read back in that order.
 */
package net.evberio.twilightteleport.network;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record WorldConfigRequestPayload(UUID requestId, boolean open) implements class_8710 {
    public static final class_8710.class_9154<WorldConfigRequestPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "world_config_request"));
    public static final class_9139<class_9129, WorldConfigRequestPayload> CODEC =
            class_9139.method_56438(WorldConfigRequestPayload::write, WorldConfigRequestPayload::new);

    public WorldConfigRequestPayload {
        // Rejects a null requestId for both locally built and decoded payloads, since the buffer
        // constructor chains to this constructor.
        Objects.requireNonNull(requestId, "requestId");
    }

    private WorldConfigRequestPayload(class_9129 buf) {
        // Arguments evaluate left to right, so the UUID is read before the boolean, matching the
        // order in write.
        this(buf.method_10790(), buf.readBoolean());
    }

    private void write(class_9129 buf) {
        buf.method_10797(requestId);
        buf.method_52964(open);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
