/*
 * Stores the server-wide disabled mod IDs and the minimum teleport distance as SavedData in the
 * overworld's data storage. get creates or loads the one instance. load and save map the ID set to
 * a compound of ID-to-true flags and store the distance as a double. The setters mark the data
 * dirty only on a real change, so unchanged data is not rewritten. Every distance passes through
 * sanitizeMinimumDistance, whether it comes from disk or from setMinimumDistance.
 */
package net.evberio.twilightteleport.server;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.evberio.twilightteleport.TeleportServerConstants;

public final class TeleportAdminConfigSavedData extends SavedData {
    private static final String DATA_NAME = "twilightteleport_admin_config";
    private static final String DISABLED_MODS_KEY = "disabled_mods";
    private static final String MINIMUM_DISTANCE_KEY = "minimum_distance";
    private static final double DEFAULT_MINIMUM_DISTANCE = 4.0;

    private static final SavedData.Factory<TeleportAdminConfigSavedData> FACTORY = new SavedData.Factory<>(
            TeleportAdminConfigSavedData::new,
            TeleportAdminConfigSavedData::load
    );

    private final Set<String> disabledModIds = new HashSet<>();
    private double minimumDistance = DEFAULT_MINIMUM_DISTANCE;

    public static TeleportAdminConfigSavedData get(MinecraftServer server) {
        // The overworld's storage is always used, so all dimensions share one instance under
        // DATA_NAME.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    private static TeleportAdminConfigSavedData load(CompoundTag rootTag, HolderLookup.Provider registries) {
        TeleportAdminConfigSavedData data = new TeleportAdminConfigSavedData();
        CompoundTag disabledTag = rootTag.getCompound(DISABLED_MODS_KEY);
        for (String modId : disabledTag.getAllKeys()) {
            // Only true flags count; a key stored as false is dropped.
            if (disabledTag.getBoolean(modId)) {
                data.disabledModIds.add(modId);
            }
        }
        // TAG_ANY_NUMERIC also accepts int or float tags. If the key is missing, the default of
        // 4.0 stays.
        if (rootTag.contains(MINIMUM_DISTANCE_KEY, Tag.TAG_ANY_NUMERIC)) {
            data.minimumDistance = sanitizeMinimumDistance(rootTag.getDouble(MINIMUM_DISTANCE_KEY));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag rootTag, HolderLookup.Provider registries) {
        CompoundTag disabledTag = new CompoundTag();
        for (String modId : disabledModIds) {
            disabledTag.putBoolean(modId, true);
        }
        rootTag.put(DISABLED_MODS_KEY, disabledTag);
        rootTag.putDouble(MINIMUM_DISTANCE_KEY, minimumDistance);
        return rootTag;
    }

    public double minimumDistance() {
        return minimumDistance;
    }

    public void setMinimumDistance(double distance) {
        double sanitized = sanitizeMinimumDistance(distance);
        // The new value is compared after sanitizing, so a request that clamps to the current
        // value leaves the data clean.
        if (Double.compare(minimumDistance, sanitized) != 0) {
            minimumDistance = sanitized;
            setDirty();
        }
    }

    private static double sanitizeMinimumDistance(double distance) {
        // Infinite values and NaN fall back to 4.0 instead of being clamped.
        return Double.isFinite(distance)
                ? TeleportServerConstants.Config.clampMinimumDistance(distance)
                : DEFAULT_MINIMUM_DISTANCE;
    }

    public boolean isDisabled(String modId) {
        return modId != null && disabledModIds.contains(modId);
    }

    public boolean hasDisabledMods() {
        return !disabledModIds.isEmpty();
    }

    public Set<String> getDisabledModIds() {
        // Callers get an immutable copy, so the stored set changes only through
        // replaceDisabledModIds.
        return Set.copyOf(disabledModIds);
    }

    public void replaceDisabledModIds(Set<String> modIds) {
        // A null argument clears the set. A null element makes Set.copyOf throw before the stored
        // set is touched.
        Set<String> normalized = modIds == null ? Set.of() : Set.copyOf(modIds);
        // Set equality ignores order, so resending the same IDs does not mark the data dirty.
        if (disabledModIds.equals(normalized)) {
            return;
        }
        disabledModIds.clear();
        disabledModIds.addAll(normalized);
        setDirty();
    }
}
