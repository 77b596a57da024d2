/*
 * Keeps the set of mod ids an admin has turned off, stored as boolean NBT entries under the
 * disabled_mods key. get fetches this state from the server by DATA_NAME using TYPE, and
 * replaceDisabledModIds is the only method that changes the set, flagging it for saving through
 * method_75.
 */
package net.evberio.twilightteleport.server;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class TeleportAdminConfigPersistentState extends class_18 {
	private static final String DATA_NAME = "twilightteleport_admin_config";
	private static final String DISABLED_MODS_KEY = "disabled_mods";
	/**
	 * TYPE pairs the no-arg constructor, used when nothing is stored yet, with fromNbt for stored
	 * data.
	 */
	private static final class_18.class_8645<TeleportAdminConfigPersistentState> TYPE =
		new class_18.class_8645<>(
			TeleportAdminConfigPersistentState::new,
			TeleportAdminConfigPersistentState::fromNbt,
			null
		);

	private final Set<String> disabledModIds = new HashSet<>();

	public static TeleportAdminConfigPersistentState get(MinecraftServer server) {
		return server.method_30002()
			.method_17983()
			.method_17924(TYPE, DATA_NAME);
	}

	private static TeleportAdminConfigPersistentState fromNbt(
		class_2487 rootNbt,
		class_7225.class_7874 registryLookup
	) {
		TeleportAdminConfigPersistentState state = new TeleportAdminConfigPersistentState();
		class_2487 disabledNbt = rootNbt.method_10562(DISABLED_MODS_KEY);

		// Keys whose boolean is false are skipped, so only true entries become disabled ids.
		for (String modId : disabledNbt.method_10541()) {
			if (disabledNbt.method_10577(modId)) {
				state.disabledModIds.add(modId);
			}
		}

		return state;
	}

	@Override
	public class_2487 method_75(class_2487 rootNbt, class_7225.class_7874 registryLookup) {
		class_2487 disabledNbt = new class_2487();

		for (String modId : disabledModIds) {
			disabledNbt.method_10556(modId, true);
		}

		rootNbt.method_10566(DISABLED_MODS_KEY, disabledNbt);
		return rootNbt;
	}

	public boolean isDisabled(String modId) {
		// A null id counts as enabled instead of reaching the set.
		return modId != null && disabledModIds.contains(modId);
	}

	public boolean hasDisabledMods() {
		return !disabledModIds.isEmpty();
	}

	public Set<String> getDisabledModIds() {
		// Set.copyOf returns an unmodifiable copy, so callers cannot change the stored set
		// directly.
		return Set.copyOf(disabledModIds);
	}

	public void replaceDisabledModIds(Set<String> modIds) {
		// A null argument clears every id, while a null element makes Set.copyOf throw before
		// anything changes.
		Set<String> normalized = modIds == null ? Set.of() : Set.copyOf(modIds);
		// An equal set returns here, so the state is not marked for saving.
		if (disabledModIds.equals(normalized)) {
			return;
		}

		disabledModIds.clear();
		disabledModIds.addAll(normalized);
		// Mark the state dirty so the change gets saved
		method_80();
	}
}
