/*
 * Carries a token and a set of disabled mod IDs as twilightteleport:server_config_update. write
 * emits the token, the set size and then each ID. The buffer constructor reads the same sequence,
 * with readDisabled checking the count against MAX_MOD_COUNT before reading any IDs.
 * WorldConfigUpdatePayload uses this codec as the leading part of its own layout, so changing the
 * order here changes that payload's format too.
 */
package net.evberio.twilightteleport.network;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.evberio.twilightteleport.TeleportConstants.ConfigPackets;

public record ServerConfigUpdatePayload(UUID token, Set<String> disabledModIds) implements class_8710 {
    private static final int MAX_MOD_COUNT = ConfigPackets.MAX_MOD_COUNT;
    private static final int MAX_MOD_ID_LENGTH = ConfigPackets.MAX_MOD_ID_LENGTH;

    public static final class_8710.class_9154<ServerConfigUpdatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "server_config_update"));
    public static final class_9139<class_9129, ServerConfigUpdatePayload> CODEC =
            class_9139.method_56438(ServerConfigUpdatePayload::write, ServerConfigUpdatePayload::new);

    public ServerConfigUpdatePayload {
        // Set.copyOf gives an immutable set and throws on a null set or a null element.
        disabledModIds = Set.copyOf(disabledModIds);
    }

    private ServerConfigUpdatePayload(class_9129 buf) {
        this(buf.method_10790(), readDisabled(buf));
    }

    private void write(class_9129 buf) {
        buf.method_10797(token);
        buf.method_10804(disabledModIds.size());
        for (String modId : disabledModIds) {
            buf.method_10788(modId, MAX_MOD_ID_LENGTH);
        }
    }

    private static Set<String> readDisabled(class_9129 buf) {
        int count = buf.method_10816();
        // Only counts from 0 to MAX_MOD_COUNT pass. A negative or larger value stops decoding
        // before the set is sized.
        if (count < 0 || count > MAX_MOD_COUNT) {
            throw new IllegalArgumentException("Invalid mod count: " + count);
        }
        // Repeated IDs in the stream end up as one set entry.
        Set<String> result = new HashSet<>(count);
        for (int index = 0; index < count; index++) {
            result.add(buf.method_10800(MAX_MOD_ID_LENGTH));
        }
        return result;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
