/*
 * Keeps each player's TeleportDisableMode in saved data attached to the server's method_30002
 * world. Entries are held in a UUID map, and a player with no entry counts as NONE. NONE is never
 * kept in the map: loading drops it and setMode removes it. Data is saved as a "players" compound
 * mapping UUID strings to serialized mode names.
 */
package net.evberio.twilightteleport.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class TeleportDisablePersistentState extends class_18 {
    private static final String DATA_NAME = "twilightteleport_disable_modes";
    private static final String PLAYERS_KEY = "players";
    /**
     * TYPE pairs the no-argument constructor for a fresh state with fromNbt for loading saved
     * data; get uses it to load or create the state.
     */
    private static final class_18.class_8645<TeleportDisablePersistentState> TYPE = new class_18.class_8645<>(
            TeleportDisablePersistentState::new,
            TeleportDisablePersistentState::fromNbt,
            null
    );

    private final Map<UUID, TeleportDisableMode> modes = new HashMap<>();

    public static TeleportDisablePersistentState get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE, DATA_NAME);
    }

    private static TeleportDisablePersistentState fromNbt(class_2487 rootNbt, class_7225.class_7874 registryLookup) {
        TeleportDisablePersistentState state = new TeleportDisablePersistentState();
        class_2487 playersNbt = rootNbt.method_10562(PLAYERS_KEY);
        // A key that is not a valid UUID makes UUID.fromString throw IllegalArgumentException, and
        // the catch skips just that entry. An unknown mode name becomes NONE and is not stored.
        for (String uuidString : playersNbt.method_10541()) {
            try {
                UUID playerUuid = UUID.fromString(uuidString);
                TeleportDisableMode mode = TeleportDisableMode.fromSerializedName(playersNbt.method_10558(uuidString));
                if (mode != TeleportDisableMode.NONE) {
                    state.modes.put(playerUuid, mode);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return state;
    }

    @Override
    public class_2487 method_75(class_2487 rootNbt, class_7225.class_7874 registryLookup) {
        class_2487 playersNbt = new class_2487();
        // Because NONE is never in the map, only blocking modes are written.
        modes.forEach((playerUuid, mode) -> playersNbt.method_10582(playerUuid.toString(), mode.serializedName()));
        rootNbt.method_10566(PLAYERS_KEY, playersNbt);
        return rootNbt;
    }

    public TeleportDisableMode getMode(UUID playerUuid) {
        return modes.getOrDefault(playerUuid, TeleportDisableMode.NONE);
    }

    public void setMode(UUID playerUuid, TeleportDisableMode mode) {
        TeleportDisableMode normalizedMode = mode == null ? TeleportDisableMode.NONE : mode;
        boolean changed;
        if (normalizedMode == TeleportDisableMode.NONE) {
            changed = modes.remove(playerUuid) != null;
        } else {
            // put returns the previous value, so writing ALL over ALL leaves changed false and
            // method_80 is not called.
            changed = modes.put(playerUuid, normalizedMode) != normalizedMode;
        }

        if (changed) {
            // method_80 is called only when the map really changed.
            this.method_80();
        }
    }
}
