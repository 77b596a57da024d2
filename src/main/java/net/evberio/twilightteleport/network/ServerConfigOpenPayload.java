/*
 * Describes a reply made of an allowed flag, a token, a list of mods with display names and a set
 * of disabled mod IDs, sent as twilightteleport:server_config_open. write emits these in a fixed
 * order: flag, token, mod count followed by id/name pairs, then disabled count followed by IDs.
 * The buffer constructor reads them back in that same order, so the two must change together.
 * Counts are checked against MAX_MOD_COUNT on read, and the compact constructor stores immutable
 * copies of both collections.
 */
package net.evberio.twilightteleport.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.evberio.twilightteleport.TeleportConstants.ConfigPackets;

public record ServerConfigOpenPayload(
        boolean allowed,
        UUID token,
        List<ServerModEntry> mods,
        Set<String> disabledModIds
) implements class_8710 {
    /**
     * Substituted when token is null and used by denied(), so the token field is never null after
     * construction.
     */
    private static final UUID EMPTY_TOKEN = new UUID(0L, 0L);
    private static final int MAX_MOD_COUNT = ConfigPackets.MAX_MOD_COUNT;
    private static final int MAX_MOD_ID_LENGTH = ConfigPackets.MAX_MOD_ID_LENGTH;
    private static final int MAX_MOD_NAME_LENGTH = ConfigPackets.MAX_MOD_NAME_LENGTH;

    public static final class_8710.class_9154<ServerConfigOpenPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "server_config_open"));
    public static final class_9139<class_9129, ServerConfigOpenPayload> CODEC =
            class_9139.method_56438(ServerConfigOpenPayload::write, ServerConfigOpenPayload::new);

    public ServerConfigOpenPayload {
        token = token == null ? EMPTY_TOKEN : token;
        // List.copyOf and Set.copyOf throw on a null collection or a null element, so callers must
        // pass non-null mods and IDs.
        mods = List.copyOf(mods);
        disabledModIds = Set.copyOf(disabledModIds);
    }

    private ServerConfigOpenPayload(class_9129 buf) {
        // Java evaluates these arguments left to right, which matches the field order that write
        // emits.
        this(buf.readBoolean(), buf.method_10790(), readMods(buf), readDisabled(buf));
    }

    /**
     * A refusal with allowed false, the empty token and no mods or disabled IDs.
     */
    public static ServerConfigOpenPayload denied() {
        return new ServerConfigOpenPayload(false, EMPTY_TOKEN, List.of(), Set.of());
    }

    private void write(class_9129 buf) {
        buf.method_52964(allowed);
        buf.method_10797(token);
        buf.method_10804(mods.size());
        for (ServerModEntry mod : mods) {
            buf.method_10788(mod.modId(), MAX_MOD_ID_LENGTH);
            buf.method_10788(mod.displayName(), MAX_MOD_NAME_LENGTH);
        }
        buf.method_10804(disabledModIds.size());
        for (String modId : disabledModIds) {
            buf.method_10788(modId, MAX_MOD_ID_LENGTH);
        }
    }

    private static List<ServerModEntry> readMods(class_9129 buf) {
        // The count is range-checked before it sizes the list, so an out-of-range value stops
        // decoding before anything is allocated.
        int count = readCount(buf);
        List<ServerModEntry> result = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            result.add(new ServerModEntry(
                    buf.method_10800(MAX_MOD_ID_LENGTH),
                    buf.method_10800(MAX_MOD_NAME_LENGTH)
            ));
        }
        return result;
    }

    private static Set<String> readDisabled(class_9129 buf) {
        int count = readCount(buf);
        // Duplicate IDs in the stream collapse into a single entry.
        Set<String> result = new HashSet<>(count);
        for (int index = 0; index < count; index++) {
            result.add(buf.method_10800(MAX_MOD_ID_LENGTH));
        }
        return result;
    }

    private static int readCount(class_9129 buf) {
        int count = buf.method_10816();
        // Accepted counts run from 0 to MAX_MOD_COUNT inclusive. Any other value aborts decoding
        // with IllegalArgumentException.
        if (count < 0 || count > MAX_MOD_COUNT) {
            throw new IllegalArgumentException("Invalid mod count: " + count);
        }
        return count;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
