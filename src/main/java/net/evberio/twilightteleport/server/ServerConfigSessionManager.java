/*
 * Hands out single-use, time-limited tokens to players who pass canManageServerConfig, and checks
 * those tokens when the matching update comes back. handleOpenRequest and handleWorldConfigRequest
 * build an open payload through createOpenPayload, which stores a fresh Session in SESSIONS under
 * the player's UUID. handleUpdate and handleWorldConfigUpdate both go through applyUpdate, which
 * removes that session before writing to TeleportServerConfigPersistentState. The disconnect hook
 * set up by register drops a leaving player's session.
 */
package net.evberio.twilightteleport.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.evberio.twilightteleport.TeleportCommandOriginContext;
import net.evberio.twilightteleport.TeleportConstants;
import net.evberio.twilightteleport.TeleportServerConstants;
import net.evberio.twilightteleport.WorldConfigValues;
import net.evberio.twilightteleport.network.ModNetworking;
import net.evberio.twilightteleport.network.ServerConfigOpenPayload;
import net.evberio.twilightteleport.network.ServerConfigUpdatePayload;
import net.evberio.twilightteleport.network.WorldConfigAccessPayload;
import net.evberio.twilightteleport.network.WorldConfigOpenPayload;
import net.evberio.twilightteleport.network.WorldConfigRequestPayload;
import net.evberio.twilightteleport.network.WorldConfigUpdatePayload;

public final class ServerConfigSessionManager {
    /**
     * Added to System.nanoTime() when a session is created, which gives an absolute deadline
     * rather than a wall-clock time.
     */
    private static final long SESSION_LIFETIME_NANOS = TeleportConstants.ConfigSession.SESSION_LIFETIME_NANOS;

    /**
     * Holds at most one session per player, so opening again replaces the old token and only the
     * newest one can be redeemed.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private ServerConfigSessionManager() {
    }

    /**
     * Without this hook, entries for players who have left stay in SESSIONS and in
     * TeleportCommandOriginContext.SERVER until that UUID opens or updates again.
     */
    public static void register() {
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            SESSIONS.remove(handler.field_14140.method_5667());
            TeleportCommandOriginContext.SERVER.clear(handler.field_14140.method_5667());
        });
    }

    public static void handleOpenRequest(class_3222 player) {
        // A client that cannot receive the open payload gets nothing, and no session is created.
        if (!ServerPlayNetworking.canSend(player, ServerConfigOpenPayload.ID)) {
            return;
        }

        // Removing on denial means a player whose permission was taken away cannot still redeem a
        // token issued earlier.
        if (!canManageServerConfig(player)) {
            SESSIONS.remove(player.method_5667());
            ServerPlayNetworking.send(player, ServerConfigOpenPayload.denied());
            return;
        }

        ServerPlayNetworking.send(player, createOpenPayload(player));
    }

    /**
     * Throws instead of returning a denial, so callers must check permission first, as both
     * callers here do. The disabled set is limited to currently configurable ids: saved {a, b}
     * with configurable {a, c} sends {a}.
     */
    public static ServerConfigOpenPayload createOpenPayload(class_3222 player) {
        if (!canManageServerConfig(player)) {
            SESSIONS.remove(player.method_5667());
            throw new IllegalStateException("Unauthorized server config request");
        }

        UUID token = UUID.randomUUID();
        SESSIONS.put(player.method_5667(), new Session(token, System.nanoTime() + SESSION_LIFETIME_NANOS));
        Set<String> configurableIds = TeleportOriginModResolver.getConfigurableModIds();
        Set<String> disabled = TeleportServerConfigPersistentState.get(player.method_5682())
                .getDisabledModIds()
                .stream()
                .filter(configurableIds::contains)
                .collect(Collectors.toUnmodifiableSet());
        return new ServerConfigOpenPayload(true, token, TeleportOriginModResolver.getConfigurableMods(), disabled);
    }

    public static void handleUpdate(class_3222 player, ServerConfigUpdatePayload payload) {
        applyUpdate(player, payload.token(), payload.disabledModIds(), null);
    }

    public static void handleWorldConfigUpdate(class_3222 player, WorldConfigUpdatePayload payload) {
        applyUpdate(player, payload.token(), payload.disabledModIds(), payload.minimumDistance());
    }

    /**
     * A null minimumDistance marks a plain server-config update. An invalid distance returns
     * before the session is consumed, so the token can still be used.
     */
    private static void applyUpdate(class_3222 player, UUID token, Set<String> disabledModIds, Double minimumDistance) {
        if (minimumDistance != null && !WorldConfigValues.isValidMinimumDistance(minimumDistance)) {
            return;
        }

        if (!canManageServerConfig(player)) {
            SESSIONS.remove(player.method_5667());
            player.method_7353(class_2561.method_43471("config.twilightteleport.server_config.no_permission"), false);
            return;
        }

        // Sessions are single-use: the token is consumed whether or not it matches.
        Session session = SESSIONS.remove(player.method_5667());
        // Any one failure rejects the update: no session, a different token, or a deadline already
        // passed. The session has been removed either way.
        if (session == null || !session.token().equals(token) || System.nanoTime() > session.expiresAtNanos()) {
            player.method_7353(class_2561.method_43471("command.twilightteleport.server_config.invalid_session"), false);
            return;
        }

        Set<String> configurableIds = TeleportOriginModResolver.getConfigurableModIds();
        // An empty set passes this check and clears every disabled mod. One unknown id rejects the
        // whole update, and the spent token means the client must open again.
        if (!configurableIds.containsAll(disabledModIds)) {
            player.method_7353(class_2561.method_43471("command.twilightteleport.server_config.invalid_mod"), false);
            return;
        }

        // The saved set is replaced outright, not merged with the earlier one.
        TeleportServerConfigPersistentState.get(player.method_5682()).replaceDisabledModIds(disabledModIds);
        if (minimumDistance != null) {
            TeleportServerConfigPersistentState.get(player.method_5682()).setMinimumDistance(minimumDistance);
        }
        // The message key depends on whether a distance was sent, and its argument is the number
        // of disabled ids saved.
        player.method_7353(class_2561.method_43469(
                minimumDistance == null
                        ? "command.twilightteleport.server_config.saved"
                        : "command.twilightteleport.world.saved",
                disabledModIds.size()
        ), false);
    }

    /**
     * Returns false when there is no server. Otherwise the result depends on method_3816: when it
     * is true, a permission-level check decides; when it is false, method_19466 on method_7334
     * decides.
     */
    public static boolean canManageServerConfig(class_3222 player) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return false;
        }

        if (server.method_3816()) {
            return player.method_5687(TeleportServerConstants.Commands.FABRIC_DEDICATED_ADMIN_PERMISSION_LEVEL);
        }

        return server.method_19466(player.method_7334());
    }

    /**
     * A player source must pass the player check, and when method_3816 is true, its own source
     * permission level too. Any other source needs only ADMIN_PERMISSION_LEVEL.
     */
    public static boolean canManageServerConfig(class_2168 source) {
        if (source.method_9228() instanceof class_3222 player) {
            return canManageServerConfig(player)
                    && (!source.method_9211().method_3816()
                    || source.method_9259(TeleportServerConstants.Commands.FABRIC_DEDICATED_ADMIN_PERMISSION_LEVEL));
        }

        return source.method_9259(TeleportServerConstants.Commands.ADMIN_PERMISSION_LEVEL);
    }

    public static void handleWorldConfigRequest(class_3222 player, WorldConfigRequestPayload payload) {
        // Requests the player cannot be answered on, or that carry an id equal to new UUID(0, 0),
        // are dropped without a reply.
        if (!ModNetworking.canSendWorldConfigTo(player) || payload.requestId().equals(new UUID(0, 0))) {
            return;
        }

        boolean allowed = canManageServerConfig(player);
        // Only an allowed open request creates a session, and it sends the current minimum
        // distance. Anything else gets just the allowed flag with no token.
        if (payload.open() && allowed) {
            ModNetworking.sendWorldConfigTo(
                    player,
                    new WorldConfigOpenPayload(
                            payload.requestId(),
                            createOpenPayload(player),
                            TeleportServerConfigPersistentState.get(player.method_5682()).minimumDistance()
                    )
            );
            return;
        }

        ModNetworking.sendWorldConfigTo(
                player,
                new WorldConfigAccessPayload(payload.requestId(), allowed)
        );
    }

    /**
     * Pairs the issued token with its nanoTime deadline.
     */
    private record Session(UUID token, long expiresAtNanos) {
    }
}
