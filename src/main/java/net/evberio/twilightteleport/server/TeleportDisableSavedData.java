/*
 * Persists a TeleportDisableMode for each player, keyed by UUID, in overworld SavedData. NONE is
 * the implied default and is not stored. setMode removes the entry when given NONE, and load skips
 * NONE, so the map holds only players with some other mode. load reads UUID-string keys mapped to
 * serialized names, and save writes the reverse.
 */
package net.evberio.twilightteleport.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class TeleportDisableSavedData extends SavedData {
    private static final String DATA_NAME = "twilightteleport_disable_modes";
    private static final String PLAYERS_KEY = "players";

    private static final SavedData.Factory<TeleportDisableSavedData> FACTORY = new SavedData.Factory<>(
            TeleportDisableSavedData::new,
            TeleportDisableSavedData::load
    );

    private final Map<UUID, TeleportDisableMode> modes = new HashMap<>();

    public static TeleportDisableSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    private static TeleportDisableSavedData load(CompoundTag rootTag, HolderLookup.Provider registries) {
        TeleportDisableSavedData data = new TeleportDisableSavedData();
        CompoundTag playersTag = rootTag.getCompound(PLAYERS_KEY);
        for (String uuidString : playersTag.getAllKeys()) {
            // UUID.fromString throws IllegalArgumentException on a malformed key. That entry is
            // skipped, as is one whose name makes fromSerializedName throw the same exception,
            // while the rest still load.
            try {
                UUID playerUuid = UUID.fromString(uuidString);
                TeleportDisableMode mode = TeleportDisableMode.fromSerializedName(playersTag.getString(uuidString));
                if (mode != TeleportDisableMode.NONE) {
                    data.modes.put(playerUuid, mode);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag rootTag, HolderLookup.Provider registries) {
        CompoundTag playersTag = new CompoundTag();
        modes.forEach((playerUuid, mode) -> playersTag.putString(playerUuid.toString(), mode.serializedName()));
        rootTag.put(PLAYERS_KEY, playersTag);
        return rootTag;
    }

    public TeleportDisableMode getMode(UUID playerUuid) {
        // A player missing from the map reads as NONE.
        return modes.getOrDefault(playerUuid, TeleportDisableMode.NONE);
    }

    public void setMode(UUID playerUuid, TeleportDisableMode mode) {
        // null is treated as NONE, so passing it removes the player's entry.
        TeleportDisableMode normalizedMode = mode == null ? TeleportDisableMode.NONE : mode;
        boolean changed;
        if (normalizedMode == TeleportDisableMode.NONE) {
            changed = modes.remove(playerUuid) != null;
        } else {
            // put returns the previous mode, compared here by identity. Adding a player, or
            // switching a mode from one value to another, counts as a change; setting the same
            // mode again does not.
            changed = modes.put(playerUuid, normalizedMode) != normalizedMode;
        }

        if (changed) {
            setDirty();
        }
    }
}
