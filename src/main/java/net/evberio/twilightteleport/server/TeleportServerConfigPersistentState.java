/*
 * Keeps server-wide teleport settings, a set of disabled mod ids and a minimum distance, in the
 * saved-data entry named by DATA_NAME. The entry is read through fromNbt and written back by
 * method_75. Callers share one instance obtained through get. Every setter sanitizes or copies its
 * input and calls method_80 only when the stored value actually changes.
 */
package net.evberio.twilightteleport.server;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;
import net.evberio.twilightteleport.TeleportServerConstants;

public final class TeleportServerConfigPersistentState extends class_18 {

    private static final String DATA_NAME = "twilightteleport_admin_config";
    private static final String DISABLED_MODS_KEY = "disabled_mods";
    private static final String MINIMUM_DISTANCE_KEY = "minimum_distance";
    private static final double DEFAULT_MINIMUM_DISTANCE = TeleportServerConstants.Config.DEFAULT_MINIMUM_DISTANCE;

    /**
     * Pairs the no-argument constructor, used when no saved entry exists yet, with fromNbt, used
     * to rebuild the state from a stored compound.
     */
    private static final class_18.class_8645<TeleportServerConfigPersistentState> TYPE = new class_18.class_8645<>(
            TeleportServerConfigPersistentState::new,
            TeleportServerConfigPersistentState::fromNbt,
            null);

    private final Set<String> disabledModIds = new HashSet<>();
    private double minimumDistance = DEFAULT_MINIMUM_DISTANCE;

    public static TeleportServerConfigPersistentState get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE, DATA_NAME);
    }

    private static TeleportServerConfigPersistentState fromNbt(class_2487 rootNbt, class_7225.class_7874 registryLookup) {
        TeleportServerConfigPersistentState state = new TeleportServerConfigPersistentState();
        class_2487 disabledNbt = rootNbt.method_10562(DISABLED_MODS_KEY);
        // Disabled mods are stored as a compound of mod id to boolean, and only ids flagged true
        // are restored, so an entry set to false is dropped on load.
        for (String modId : disabledNbt.method_10541()) {
            if (disabledNbt.method_10577(modId)) {
                state.disabledModIds.add(modId);
            }
        }
        // 99 matches any numeric tag type
        if (rootNbt.method_10573(MINIMUM_DISTANCE_KEY, 99)) {
            // A loaded value passes through the same sanitizing as the setter, so an edited
            // infinite or NaN value falls back to the default on load.
            state.minimumDistance = sanitizeMinimumDistance(rootNbt.method_10574(MINIMUM_DISTANCE_KEY));
        }
        return state;
    }

    @Override
    public class_2487 method_75(class_2487 rootNbt, class_7225.class_7874 registryLookup) {
        // Each id is written as true, which is the only flag fromNbt keeps, so the set survives a
        // save and load unchanged.
        class_2487 disabledNbt = new class_2487();
        for (String modId : disabledModIds) {
            disabledNbt.method_10556(modId, true);
        }
        rootNbt.method_10566(DISABLED_MODS_KEY, disabledNbt);
        rootNbt.method_10549(MINIMUM_DISTANCE_KEY, minimumDistance);
        return rootNbt;
    }

    public double minimumDistance() {
        return minimumDistance;
    }

    public void setMinimumDistance(double distance) {
        double sanitized = sanitizeMinimumDistance(distance);
        // An unchanged value returns early, so method_80 is never called for a no-op update.
        if (Double.compare(minimumDistance, sanitized) == 0) {
            return;
        }
        minimumDistance = sanitized;
        method_80();
    }

    private static double sanitizeMinimumDistance(double distance) {
        // NaN and both infinities become the default. Finite values go through
        // clampMinimumDistance, whose bounds live in TeleportServerConstants.
        if (!Double.isFinite(distance)) {
            return DEFAULT_MINIMUM_DISTANCE;
        }
        return TeleportServerConstants.Config.clampMinimumDistance(distance);
    }

    public boolean isDisabled(String modId) {
        return modId != null && disabledModIds.contains(modId);
    }

    public boolean hasDisabledMods() {
        return !disabledModIds.isEmpty();
    }

    public Set<String> getDisabledModIds() {
        // Returns an immutable copy, so callers cannot change the stored set except through
        // replaceDisabledModIds.
        return Set.copyOf(disabledModIds);
    }

    public void replaceDisabledModIds(Set<String> modIds) {
        // A null argument clears the set. Set.copyOf throws NullPointerException if the given set
        // holds a null id.
        Set<String> normalized = modIds == null ? Set.of() : Set.copyOf(modIds);
        if (disabledModIds.equals(normalized)) {
            return;
        }

        disabledModIds.clear();
        disabledModIds.addAll(normalized);
        method_80();
    }
}
