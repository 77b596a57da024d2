/*
 * Bundles a request id, a full ServerConfigOpenPayload and a minimum distance under
 * twilightteleport:world_config_open. Fields are written as the UUID, then the config through
 * ServerConfigOpenPayload.CODEC, then the double, and the buffer constructor reads them in the
 * same order. Every instance passes the compact constructor, whether built locally or decoded. A
 * null id or config, or a distance that WorldConfigValues.isValidMinimumDistance rejects,
 * therefore throws before the payload exists.
 */
package net.evberio.twilightteleport.network;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.evberio.twilightteleport.WorldConfigValues;

public record WorldConfigOpenPayload(UUID requestId, ServerConfigOpenPayload config,
                                     double minimumDistance) implements class_8710 {
    public static final class_8710.class_9154<WorldConfigOpenPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "world_config_open"));
    public static final class_9139<class_9129, WorldConfigOpenPayload> CODEC =
            class_9139.method_56438(WorldConfigOpenPayload::write, WorldConfigOpenPayload::new);

    public WorldConfigOpenPayload {
        Objects.requireNonNull(requestId, "requestId");
        Objects.requireNonNull(config, "config");
        requireDistance(minimumDistance);
    }

    private WorldConfigOpenPayload(class_9129 buf) {
        // Java evaluates arguments left to right, so the UUID, the nested config and the double
        // are consumed in stream order.
        this(buf.method_10790(), ServerConfigOpenPayload.CODEC.decode(buf), buf.readDouble());
    }

    private void write(class_9129 buf) {
        buf.method_10797(requestId);
        ServerConfigOpenPayload.CODEC.encode(buf, config);
        buf.method_52940(minimumDistance);
    }

    /**
     * Throws IllegalArgumentException when the distance fails the shared validity check, so a bad
     * value read from the buffer aborts decoding.
     */
    private static void requireDistance(double distance) {
        if (!WorldConfigValues.isValidMinimumDistance(distance)) {
            throw new IllegalArgumentException("Invalid minimum distance");
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
