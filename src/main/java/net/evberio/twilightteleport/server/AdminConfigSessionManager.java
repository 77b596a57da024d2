/*
 * Issues and checks one-shot tokens that gate changes to the server-wide disabled-mod list and
 * minimum distance. createOpenPayload authorizes the player and stores a fresh token with an
 * expiry in SESSIONS, keyed by the player's UUID. It then returns the current config. A later
 * handleUpdate or handleWorldConfigUpdate goes through applyUpdate, which consumes that token and
 * writes to TeleportAdminConfigSavedData. Logging out drops the session, so a token works only for
 * its requester, only once, before expiry and while the player is online.
 */
package net.evberio.twilightteleport.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.evberio.twilightteleport.TeleportCommandOriginContext;
import net.evberio.twilightteleport.TeleportConstants;
import net.evberio.twilightteleport.WorldConfigValues;
import net.evberio.twilightteleport.network.AdminConfigOpenPayload;
import net.evberio.twilightteleport.network.AdminConfigUpdatePayload;
import net.evberio.twilightteleport.network.ModNetworking;
import net.evberio.twilightteleport.network.WorldConfigAccessPayload;
import net.evberio.twilightteleport.network.WorldConfigOpenPayload;
import net.evberio.twilightteleport.network.WorldConfigRequestPayload;
import net.evberio.twilightteleport.network.WorldConfigUpdatePayload;

public final class AdminConfigSessionManager {
    private static final long SESSION_LIFETIME_NANOS = TeleportConstants.ConfigSession.SESSION_LIFETIME_NANOS;
    /**
     * This is a plain HashMap with no locking, holding at most one session per player; opening
     * again replaces the older token.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private AdminConfigSessionManager() {
    }

    public static void register(IEventBus gameBus) {
        gameBus.addListener(AdminConfigSessionManager::onLogout);
    }

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SESSIONS.remove(player.getUUID());
            // Also clears this player's entry in TeleportCommandOriginContext.SERVER, so nothing
            // keyed by the UUID outlasts the connection.
            TeleportCommandOriginContext.SERVER.clear(player.getUUID());
        }
    }

    public static AdminConfigOpenPayload createOpenPayload(ServerPlayer player) {
        if (!canManageServerConfig(player)) {
            // A failed check also revokes any earlier token, so a player who lost permission
            // cannot use one opened before.
            SESSIONS.remove(player.getUUID());
            throw new IllegalStateException("Unauthorized server config request");
        }
        UUID token = UUID.randomUUID();
        // The expiry uses System.nanoTime, so changes to the wall clock do not affect it;
        // applyUpdate compares against the same clock.
        SESSIONS.put(player.getUUID(), new Session(token, System.nanoTime() + SESSION_LIFETIME_NANOS));
        Set<String> installedIds = TeleportOriginModResolver.getConfigurableModIds();
        // Stored IDs of mods that are no longer configurable are filtered out of what the client
        // sees, but the saved data still keeps them.
        Set<String> disabled = TeleportAdminConfigSavedData.get(player.getServer()).getDisabledModIds().stream()
                .filter(installedIds::contains)
                .collect(Collectors.toUnmodifiableSet());
        return new AdminConfigOpenPayload(
                token,
                TeleportOriginModResolver.getConfigurableMods(),
                disabled
        );
    }

    public static void handleUpdate(ServerPlayer player, AdminConfigUpdatePayload payload) {
        applyUpdate(player, payload.token(), payload.disabledModIds(), null);
    }

    public static void handleWorldConfigUpdate(ServerPlayer player, WorldConfigUpdatePayload payload) {
        applyUpdate(player, payload.token(), payload.disabledModIds(), payload.minimumDistance());
    }

    private static void applyUpdate(
            ServerPlayer player,
            UUID token,
            Set<String> disabledModIds,
            Double minimumDistance
    ) {
        // The range is checked before the session is touched, so an invalid distance leaves the
        // token usable for a retry. A null distance means the call came through the admin channel,
        // which has no distance field.
        if (minimumDistance != null && !WorldConfigValues.isValidMinimumDistance(minimumDistance)) {
            return;
        }
        if (!canManageServerConfig(player)) {
            SESSIONS.remove(player.getUUID());
            return;
        }
        // remove makes the token single-use: a wrong or expired token is consumed as well, so the
        // client must reopen to get a new one.
        Session session = SESSIONS.remove(player.getUUID());
        if (session == null || !session.token().equals(token) || System.nanoTime() > session.expiresAtNanos()) {
            player.sendSystemMessage(Component.translatable("command.twilightteleport.admin.invalid_session"));
            return;
        }
        Set<String> installedIds = TeleportOriginModResolver.getConfigurableModIds();
        // The update is all-or-nothing: one unknown ID rejects it and nothing is saved. An empty
        // set passes and clears every disabled mod.
        if (!installedIds.containsAll(disabledModIds)) {
            player.sendSystemMessage(Component.translatable("command.twilightteleport.admin.invalid_mod"));
            return;
        }
        TeleportAdminConfigSavedData.get(player.getServer()).replaceDisabledModIds(disabledModIds);
        if (minimumDistance != null) {
            TeleportAdminConfigSavedData.get(player.getServer()).setMinimumDistance(minimumDistance);
        }
        // The message key depends on which channel the call came through; both keys get the number
        // of disabled IDs as their argument.
        player.sendSystemMessage(Component.translatable(
                minimumDistance == null
                        ? "command.twilightteleport.admin.saved"
                        : "command.twilightteleport.world.saved",
                disabledModIds.size()
        ));
    }

    public static boolean canManageServerConfig(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return false;
        }
        // On a dedicated server only permission level 4 counts. On any other server, only the
        // player whose profile is the singleplayer owner qualifies, whatever that player's level.
        if (server.isDedicatedServer()) {
            return player.hasPermissions(4);
        }
        return server.isSingleplayerOwner(player.getGameProfile());
    }

    public static boolean canManageServerConfig(CommandSourceStack source) {
        if (source.getEntity() instanceof ServerPlayer player) {
            // A player source must pass the player check and, on a dedicated server, level 4 on
            // the source itself, since the source's level is checked apart from the player's.
            return canManageServerConfig(player)
                    && (!source.getServer().isDedicatedServer() || source.hasPermission(4));
        }
        // A source that is not a player relies only on level 4.
        return source.hasPermission(4);
    }

    public static void handleWorldConfigRequest(ServerPlayer player, WorldConfigRequestPayload payload) {
        // If the player cannot receive world-config packets, or the request ID equals new UUID(0L,
        // 0L), the request gets no reply at all.
        if (!ModNetworking.canSendWorldConfigTo(player) || payload.requestId().equals(new UUID(0L, 0L))) {
            return;
        }
        boolean allowed = canManageServerConfig(player);
        // Only an authorized open request creates a session, so createOpenPayload's own check
        // cannot throw here. A denied open request and a plain access query both get a
        // WorldConfigAccessPayload that echoes the request ID with the allowed flag.
        if (payload.open() && allowed) {
            ModNetworking.sendWorldConfigTo(player, new WorldConfigOpenPayload(
                    payload.requestId(),
                    createOpenPayload(player),
                    TeleportAdminConfigSavedData.get(player.getServer()).minimumDistance()
            ));
        } else {
            ModNetworking.sendWorldConfigTo(player, new WorldConfigAccessPayload(payload.requestId(), allowed));
        }
    }

    /**
     * Holds the token together with an absolute System.nanoTime deadline.
     */
    private record Session(UUID token, long expiresAtNanos) {
    }
}
