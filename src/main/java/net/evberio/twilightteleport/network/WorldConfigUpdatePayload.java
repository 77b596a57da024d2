/*
 * Carries a token, disabled mod IDs and a minimum distance as
 * twilightteleport:world_config_update. On the wire it is a ServerConfigUpdatePayload encoding
 * followed by one double. write encodes through that codec and then appends the distance, while
 * the buffer constructor decodes the prefix before reading the double. Every instance passes
 * through the compact constructor, decoded ones included, so a null token, too many IDs or a
 * rejected distance makes construction fail.
 */
package net.evberio.twilightteleport.network;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.evberio.twilightteleport.TeleportConstants;
import net.evberio.twilightteleport.WorldConfigValues;

public record WorldConfigUpdatePayload(
        UUID token,
        Set<String> disabledModIds,
        double minimumDistance
) implements class_8710 {
    public static final class_8710.class_9154<WorldConfigUpdatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "world_config_update"));
    public static final class_9139<class_9129, WorldConfigUpdatePayload> CODEC =
            class_9139.method_56438(WorldConfigUpdatePayload::write, WorldConfigUpdatePayload::new);

    public WorldConfigUpdatePayload {
        Objects.requireNonNull(token, "token");
        disabledModIds = Set.copyOf(disabledModIds);
        if (disabledModIds.size() > TeleportConstants.ConfigPackets.MAX_MOD_COUNT) {
            throw new IllegalArgumentException("Too many disabled mod IDs");
        }
        requireDistance(minimumDistance);
    }

    private WorldConfigUpdatePayload(class_9129 buf) {
        // The prefix is decoded once and handed to the next constructor, so the token and the IDs
        // come from one decode, and that decode finishes before the double is read.
        this(readConfig(buf), buf);
    }

    private WorldConfigUpdatePayload(ServerConfigUpdatePayload config, class_9129 buf) {
        this(config.token(), config.disabledModIds(), buf.readDouble());
    }

    private void write(class_9129 buf) {
        ServerConfigUpdatePayload.CODEC.encode(buf, new ServerConfigUpdatePayload(token, disabledModIds));
        buf.method_52940(minimumDistance);
    }

    private static ServerConfigUpdatePayload readConfig(class_9129 buf) {
        return ServerConfigUpdatePayload.CODEC.decode(buf);
    }

    private static void requireDistance(double distance) {
        // WorldConfigValues decides which distances are acceptable. A rejected value aborts
        // construction with IllegalArgumentException.
        if (!WorldConfigValues.isValidMinimumDistance(distance)) {
            throw new IllegalArgumentException("Invalid minimum distance");
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
