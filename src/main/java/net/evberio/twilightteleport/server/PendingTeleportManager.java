/*
 * Turns a player teleport into a staged server-side session. The intercept methods decide whether
 * to hold the move back; stage records a Session, keeps the teleport as a callback, tells clients
 * to start dissolving and returns true. Each server tick then moves a session through DISSOLVING,
 * HIDDEN, DESTINATION_HOLD and REBUILDING. The callback runs once on leaving HIDDEN, a portal
 * entity spawns at the destination, and finish sends CLEAR. Client packets can mark a phase ready,
 * skip the session or propose its id in advance, and all three maps are keyed by player and
 * cleared on disconnect.
 */
package net.evberio.twilightteleport.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;
import net.minecraft.server.MinecraftServer;
import net.evberio.twilightteleport.ModEntities;
import net.evberio.twilightteleport.TeleportConstants;
import net.evberio.twilightteleport.TeleportServerConstants;
import net.evberio.twilightteleport.TeleportTimingProfile;
import net.evberio.twilightteleport.entity.TwilightPortalEntity;
import net.evberio.twilightteleport.network.TeleportClientState;
import net.evberio.twilightteleport.network.TeleportConfigSyncPayload;
import net.evberio.twilightteleport.network.TeleportEffectAction;
import net.evberio.twilightteleport.network.TeleportEffectPayload;

public final class PendingTeleportManager {
    /**
     * Holds at most one session per player, because stage refuses a new one while one is present.
     */
    private static final Map<class_3222, Session> SESSIONS = new HashMap<>();
    /**
     * Counts nested wrapped teleportTo calls per player. A player with no open call is absent
     * rather than mapped to zero.
     */
    private static final Map<class_3222, Integer> TRANSITION_DEPTHS = new HashMap<>();
    /**
     * Stores session ids that clients proposed, each with the world time it arrived; sessionId()
     * consumes them.
     */
    private static final Map<class_3222, SessionRequest> SESSION_REQUESTS = new HashMap<>();

    private PendingTeleportManager() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Iterates a copy because tick can reach finish, which removes from the live map.
            // Sessions whose player is on a different server are left alone.
            for (Session session : List.copyOf(SESSIONS.values())) {
                if (session.player.method_5682() == server) {
                    session.tick();
                }
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Drops the session without finish(), so no CLEAR is sent and a teleport not yet
            // performed never runs. Only the portal, if spawned, is closed.
            Session session = SESSIONS.remove(handler.field_14140);
            if (session != null && session.portal != null) {
                session.portal.beginClosing();
            }
            TRANSITION_DEPTHS.remove(handler.field_14140);
            SESSION_REQUESTS.remove(handler.field_14140);
        });
    }

    public static boolean interceptExternalTeleport(
            class_3222 player,
            class_3218 world,
            double x,
            double y,
            double z,
            BooleanSupplier performTeleport
    ) {
        // A packet teleport inside teleportTo belongs to that transition, which was already decided.
        return !TRANSITION_DEPTHS.containsKey(player) && stage(player, world, x, y, z, performTeleport);
    }

    public static boolean interceptTeleportTarget(class_3222 player, class_5454 target) {
        // The wrapped teleportTo already opened its own transition; a deeper one is nested inside another.
        class_243 pos = target.comp_2821();
        // Depth 0 or 1 may stage. At 2 or more the call is nested inside another transition and is
        // not intercepted.
        return TRANSITION_DEPTHS.getOrDefault(player, 0) <= 1
                && stage(player, target.comp_2820(), pos.field_1352, pos.field_1351, pos.field_1350,
                        () -> player.method_5731(target) != null);
    }

    public static void beginTeleportTargetTransition(class_3222 player) {
        // Each begin must be paired with endTeleportTargetTransition.
        TRANSITION_DEPTHS.merge(player, 1, Integer::sum);
    }

    public static void endTeleportTargetTransition(class_3222 player) {
        // Counts down and removes the entry when depth 1 ends, so 2 becomes 1 and 1 disappears. An
        // end without a begin changes nothing.
        TRANSITION_DEPTHS.computeIfPresent(player, (unused, depth) -> depth > 1 ? depth - 1 : null);
    }

    public static void onClientState(class_3222 player, UUID sessionId, TeleportClientState state) {
        Session session = SESSIONS.get(player);
        // BLACK_READY counts only while dissolving, and any other state only during the
        // destination hold. A report with another id or in the wrong phase is dropped, and enter()
        // clears the flag so a report never carries into the next phase.
        if (session != null && session.id.equals(sessionId)
                && session.phase == (state == TeleportClientState.BLACK_READY
                        ? TeleportServerPhase.DISSOLVING
                        : TeleportServerPhase.DESTINATION_HOLD)) {
            session.clientReady = true;
        }
    }

    public static void skip(class_3222 player, UUID sessionId) {
        Session session = SESSIONS.get(player);
        if (session == null || !session.id.equals(sessionId)) {
            return;
        }

        // Before the teleport has run, skipping still performs it so the player reaches the
        // destination. From DESTINATION_HOLD on, it has already happened.
        if (session.phase == TeleportServerPhase.DISSOLVING || session.phase == TeleportServerPhase.HIDDEN) {
            session.teleport();
        }
        session.finish();
    }

    public static void requestCommandSession(class_3222 player, UUID sessionId) {
        // A later request replaces an earlier unused one.
        SESSION_REQUESTS.put(player, new SessionRequest(sessionId, player.method_51469().method_8510()));
    }

    private static boolean stage(
            class_3222 player,
            class_3218 world,
            double x,
            double y,
            double z,
            BooleanSupplier performTeleport
    ) {
        // Another teleport during a session replaces that session's own, which then must not undo it.
        Session running = SESSIONS.get(player);
        // While the session's own stored teleport runs, teleporting is true, so that re-entrant
        // call does not end the session.
        if (running != null && !running.teleporting) {
            running.finish();
        }
        MinecraftServer server = player.method_5682();
        // Any of these lets the teleport run at once with no effect. A running session still
        // counts after being finished just above, so the replacing teleport is never staged
        // itself.
        if (server == null
                || running != null
                || !ServerPlayNetworking.canSend(player, TeleportEffectPayload.ID)
                || isShorterThanMinimumDistance(player, world, x, y, z)
                || TeleportDisablePersistentState.get(server).getMode(player.method_5667())
                        .disables(TeleportCauseContext.current() == TeleportCauseContext.Cause.COMMAND)
                || isCausedByDisabledMod(server)
                || VanillaPortalDetector.isVanillaPortalTransition(player)) {
            return false;
        }

        // sessionId is reached only after every check passes, so a pending request is consumed
        // only by a teleport that is actually staged.
        Session session = new Session(sessionId(player), player, world, x, y, z, performTeleport);
        SESSIONS.put(player, session);
        // Timing goes only to the teleporting player, and it is sent before START_DISSOLVE.
        if (ServerPlayNetworking.canSend(player, TeleportConfigSyncPayload.ID)) {
            ServerPlayNetworking.send(player, new TeleportConfigSyncPayload(session.timing));
        }
        session.send(TeleportEffectAction.START_DISSOLVE);
        return true;
    }

    private static boolean isShorterThanMinimumDistance(class_3222 player, class_3218 world, double x, double y, double z) {
        double minimumDistance = TeleportServerConfigPersistentState.get(player.method_5682()).minimumDistance();
        // Only moves within the same world are measured, and squared distances are compared. A
        // minimum of 8 gives 64, so a 7-block move (49) gets no effect, while a change of
        // dimension is never too short.
        return player.method_51469() == world
                && player.method_19538().method_1025(new class_243(x, y, z)) < minimumDistance * minimumDistance;
    }

    private static boolean isCausedByDisabledMod(MinecraftServer server) {
        TeleportServerConfigPersistentState config = TeleportServerConfigPersistentState.get(server);
        // Skips the calling-mod lookup when no mod is disabled.
        return config.hasDisabledMods()
                && TeleportOriginModResolver.findCallingModIds().stream().anyMatch(config::isDisabled);
    }

    private static UUID sessionId(class_3222 player) {
        SessionRequest request = SESSION_REQUESTS.remove(player);
        // A missing request gets age Long.MAX_VALUE, which exceeds the timeout, so a null request
        // is never read. For example, a request at time 100 used at 103 has age 3 and is reused if
        // the timeout is at least 3.
        long requestAge = request == null ? Long.MAX_VALUE : player.method_51469().method_8510() - request.worldTime();
        return requestAge <= TeleportConstants.Camera.LOCAL_TELEPORT_TIMEOUT_TICKS ? request.sessionId() : UUID.randomUUID();
    }

    private record SessionRequest(UUID sessionId, long worldTime) {
    }

    private static final class Session {
        private final UUID id;
        private final class_3222 player;
        private final class_3218 world;
        private final double x;
        private final double y;
        private final double z;
        private final BooleanSupplier performTeleport;
        private final TeleportTimingProfile timing = TeleportTimingProfile.DEFAULT;
        /**
         * Every session starts dissolving, and phaseTicks counts ticks since the last enter().
         */
        private TeleportServerPhase phase = TeleportServerPhase.DISSOLVING;
        private int phaseTicks;
        private boolean clientReady;
        /**
         * True only while performTeleport runs, so stage can tell the session's own teleport from
         * another one.
         */
        private boolean teleporting;
        private TwilightPortalEntity portal;

        private Session(
                UUID id,
                class_3222 player,
                class_3218 world,
                double x,
                double y,
                double z,
                BooleanSupplier performTeleport
        ) {
            this.id = id;
            this.player = player;
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
            this.performTeleport = performTeleport;
        }

        private void tick() {
            // Incremented before the checks, so the first tick spent in a phase sees 1.
            phaseTicks++;
            switch (phase) {
                case DISSOLVING -> {
                    // Waits for the client's BLACK_READY, or moves on after the dissolve time plus
                    // a fallback margin.
                    if (clientReady || phaseTicks >= timing.moveToSideTicks() + timing.dissolveTicks()
                            + TeleportServerConstants.Timing.DISSOLVE_FALLBACK_EXTRA_TICKS) {
                        enter(TeleportServerPhase.HIDDEN);
                        send(TeleportEffectAction.HIDDEN);
                    }
                }
                case HIDDEN -> {
                    // HIDDEN lasts one tick: the tick after entering it performs the teleport and
                    // spawns the portal.
                    teleport();
                    spawnPortal();
                    enter(TeleportServerPhase.DESTINATION_HOLD);
                }
                case DESTINATION_HOLD -> {
                    // Holds for at least destinationHoldTicks, then continues when the client
                    // reports ready or RENDER_TIMEOUT_TICKS is reached, whichever comes first.
                    if (phaseTicks >= timing.destinationHoldTicks()
                            && (clientReady || phaseTicks >= TeleportConstants.ServerTiming.RENDER_TIMEOUT_TICKS)) {
                        enter(TeleportServerPhase.REBUILDING);
                        send(TeleportEffectAction.START_REBUILD);
                        // portal is set here because HIDDEN spawned it before this phase began.
                        portal.beginClosing();
                    }
                }
                case REBUILDING -> {
                    if (phaseTicks >= timing.rebuildMeshDelayTicks() + timing.rebuildTicks()) {
                        finish();
                    }
                }
            }
        }

        private void teleport() {
            teleporting = true;
            performTeleport.getAsBoolean();
            teleporting = false;
        }

        private void enter(TeleportServerPhase next) {
            phase = next;
            phaseTicks = 0;
            clientReady = false;
        }

        private void spawnPortal() {
            portal = new TwilightPortalEntity(ModEntities.TWILIGHT_PORTAL, world);
            // Places the portal DESTINATION_HEIGHT_OFFSET above the destination y.
            portal.method_5814(x, y + TeleportConstants.Portal.DESTINATION_HEIGHT_OFFSET, z);
            // The third argument is the low 64 bits of the session id, so it is fixed per session.
            portal.initialize(id, player.method_5667(), id.getLeastSignificantBits());
            world.method_8649(portal);
        }

        private void finish() {
            // Removal from SESSIONS is what stops ticking. The portal is closed through
            // beginClosing rather than removed at once.
            SESSIONS.remove(player);
            send(TeleportEffectAction.CLEAR);
            if (portal != null) {
                portal.beginClosing();
            }
        }

        private void send(TeleportEffectAction action) {
            TeleportEffectPayload payload = new TeleportEffectPayload(
                    id, player.method_5667(), action, world.method_27983().method_29177(), x, y, z);
            // Recipients are the players in the teleporting player's world at send time, so
            // actions before the teleport reach the source world and later ones the destination.
            // Clients without the channel are skipped.
            for (class_3222 viewer : player.method_51469().method_18456()) {
                if (ServerPlayNetworking.canSend(viewer, TeleportEffectPayload.ID)) {
                    ServerPlayNetworking.send(viewer, payload);
                }
            }
        }
    }
}
