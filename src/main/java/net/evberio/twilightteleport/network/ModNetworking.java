/*
 * Declares the mod's network protocol. register() records the codec of each server-to-client and
 * client-to-server payload with Fabric's PayloadTypeRegistry, then binds a server receiver to each
 * of the eight client-to-server types. The receivers only unpack the payload and forward it with
 * the sending player to ServerConfigSessionManager, PendingTeleportManager or the shared
 * command-origin context. The two helpers let server code test whether a client takes world-config
 * payloads and send one.
 */
package net.evberio.twilightteleport.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.evberio.twilightteleport.TeleportCommandOriginContext;
import net.evberio.twilightteleport.server.PendingTeleportManager;
import net.evberio.twilightteleport.server.ServerConfigSessionManager;

public final class ModNetworking {
    private ModNetworking() {
    }

    public static void register() {
        // Types are registered before the receivers below bind to their IDs, since the registry
        // must know a payload's codec before it can be encoded or decoded.
        PayloadTypeRegistry.playS2C().register(AdminConfigOpenPayload.ID, AdminConfigOpenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ClientConfigPayload.ID, ClientConfigPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ConfigScreenOpenPayload.ID, ConfigScreenOpenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ServerConfigOpenPayload.ID, ServerConfigOpenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TeleportConfigSyncPayload.ID, TeleportConfigSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TeleportEffectPayload.ID, TeleportEffectPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(WorldConfigAccessPayload.ID, WorldConfigAccessPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(WorldConfigOpenPayload.ID, WorldConfigOpenPayload.CODEC);

        // The server decodes these client-to-server types with the listed codecs before any
        // receiver runs.
        PayloadTypeRegistry.playC2S().register(CommandOriginPayload.ID, CommandOriginPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ServerConfigRequestPayload.ID, ServerConfigRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ServerConfigUpdatePayload.ID, ServerConfigUpdatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(TeleportClientStatePayload.ID, TeleportClientStatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(
                TeleportCommandSessionRequestPayload.ID, TeleportCommandSessionRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(TeleportSkipPayload.ID, TeleportSkipPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(WorldConfigRequestPayload.ID, WorldConfigRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(WorldConfigUpdatePayload.ID, WorldConfigUpdatePayload.CODEC);

        // Every receiver takes the player from the networking context, not from the payload.
        ServerPlayNetworking.registerGlobalReceiver(ServerConfigRequestPayload.ID, (payload, context) ->
                ServerConfigSessionManager.handleOpenRequest(context.player()));
        ServerPlayNetworking.registerGlobalReceiver(ServerConfigUpdatePayload.ID, (payload, context) ->
                ServerConfigSessionManager.handleUpdate(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(WorldConfigRequestPayload.ID, (payload, context) ->
                ServerConfigSessionManager.handleWorldConfigRequest(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(WorldConfigUpdatePayload.ID, (payload, context) ->
                ServerConfigSessionManager.handleWorldConfigUpdate(context.player(), payload));
        // Records the command text under the sender's UUID, tagged with XAERO_WORLD_MAP_ID as its
        // origin.
        ServerPlayNetworking.registerGlobalReceiver(CommandOriginPayload.ID, (payload, context) ->
                TeleportCommandOriginContext.SERVER.offer(
                        context.player().method_5667(),
                        payload.command(),
                        TeleportCommandOriginContext.XAERO_WORLD_MAP_ID
                ));
        // skip and onClientState ignore a session id that does not match the player's current
        // session, so late packets from an earlier teleport have no effect.
        ServerPlayNetworking.registerGlobalReceiver(TeleportSkipPayload.ID, (payload, context) ->
                PendingTeleportManager.skip(context.player(), payload.sessionId()));
        ServerPlayNetworking.registerGlobalReceiver(TeleportClientStatePayload.ID, (payload, context) ->
                PendingTeleportManager.onClientState(context.player(), payload.sessionId(), payload.state()));
        // The explicit type argument fixes the payload type for the lambda. The proposed id is
        // stored with the world time and used only if a teleport is staged within the timeout.
        ServerPlayNetworking.<TeleportCommandSessionRequestPayload>registerGlobalReceiver(
                TeleportCommandSessionRequestPayload.ID, (payload, context) ->
                        PendingTeleportManager.requestCommandSession(context.player(), payload.sessionId()));
    }

    /**
     * Checks only the channel of WorldConfigOpenPayload, while sendWorldConfigTo accepts any
     * payload.
     */
    public static boolean canSendWorldConfigTo(class_3222 player) {
        return ServerPlayNetworking.canSend(player, WorldConfigOpenPayload.ID);
    }

    /**
     * Does no channel check of its own, so pair it with canSendWorldConfigTo.
     */
    public static void sendWorldConfigTo(class_3222 player, class_8710 payload) {
        ServerPlayNetworking.send(player, payload);
    }
}
