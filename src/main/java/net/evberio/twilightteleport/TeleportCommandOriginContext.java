/*
 * Keeps short-lived hints that a player's command was offered by the map mod, then exposes that
 * origin while the command runs. offer stores at most four hints per player, and each expires
 * after two seconds of the injected clock; run consumes a matching hint and sets a thread-local
 * set of active mod ids for the duration of its action only, which activeModIds reads.
 */
package net.evberio.twilightteleport;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

public final class TeleportCommandOriginContext {
	public static final String XAERO_WORLD_MAP_ID = "xaeroworldmap";
	public static final int MAX_COMMAND_LENGTH = 2048;
	public static final long EXPIRY_NANOS = 2_000_000_000L;
	private static final int MAX_PENDING_PER_PLAYER = 4;
	public static final TeleportCommandOriginContext SERVER =
		new TeleportCommandOriginContext(System::nanoTime);

	private final LongSupplier clock;
	private final Map<UUID, Deque<Hint>> pending = new HashMap<>();
	private final ThreadLocal<Set<String>> active = ThreadLocal.withInitial(Set::of);

	public TeleportCommandOriginContext(LongSupplier clock) {this.clock = clock;}

	/**
	 * Rejects null players, blank commands, commands over 2048 characters and any source other
	 * than the map mod id, storing nothing in those cases.
	 */
	public boolean offer(UUID player, String command, String sourceModId) {
		if (player == null || command == null || command.isBlank()
			|| command.length() > MAX_COMMAND_LENGTH
			|| !XAERO_WORLD_MAP_ID.equals(sourceModId)) return false;
		long now = clock.getAsLong();
		pending.entrySet().removeIf(entry -> {
			prune(entry.getValue(), now);
			return entry.getValue().isEmpty();
		});
		Deque<Hint> hints = pending.computeIfAbsent(player, unused -> new ArrayDeque<>());
		prune(hints, now);
		// At the cap the oldest hint is dropped, so a fifth offer within the expiry window evicts
		// the first.
		if (hints.size() == MAX_PENDING_PER_PLAYER) hints.removeFirst();
		hints.addLast(new Hint(command, now));
		return true;
	}

	public void run(UUID player, String command, Runnable action) {
		run(player, command, () -> {
			action.run();
			return null;
		});
	}

	public <T> T run(UUID player, String command, Supplier<T> action) {
		Set<String> previous = active.get();
		Set<String> next = take(player, command) ? Set.of(XAERO_WORLD_MAP_ID) : Set.of();
		active.set(next);
		try {
			return action.get();
		} finally {
			// Restoring the outer set lets a nested run end without clearing the enclosing run's
			// ids; an empty outer set is removed instead of stored.
			if (previous.isEmpty()) active.remove();
			else active.set(previous);
		}
	}

	public Set<String> activeModIds() {return active.get();}

	public void clear(UUID player) {pending.remove(player);}

	private boolean take(UUID player, String command) {
		if (player == null || command == null) return false;
		Deque<Hint> hints = pending.get(player);
		if (hints == null) return false;
		prune(hints, clock.getAsLong());
		Iterator<Hint> iterator = hints.iterator();
		while (iterator.hasNext()) {
			// Iteration starts from the oldest hint, so only the earliest matching duplicate is
			// consumed and later ones stay pending.
			if (!iterator.next().command.equals(command)) continue;
			iterator.remove();
			if (hints.isEmpty()) pending.remove(player);
			return true;
		}
		if (hints.isEmpty()) pending.remove(player);
		return false;
	}

	private static void prune(Deque<Hint> hints, long now) {
		// The comparison is strict, so a hint exactly 2,000,000,000 ns old is still kept.
		hints.removeIf(hint -> now - hint.createdAt > EXPIRY_NANOS);
	}

	private record Hint(String command, long createdAt) {}
}
