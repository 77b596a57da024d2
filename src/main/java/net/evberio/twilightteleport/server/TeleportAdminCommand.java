/*
 * Registers a "ttpadmin" command that lets a source passing
 * ServerConfigSessionManager.canManageServerConfig open the server configuration screen on its own
 * client. Execution refuses calls that were not typed as the whole command, calls from a source
 * that is not a player, and players whose client lacks the admin channel. Each refusal sends a
 * translatable error and returns 0. When the world-config channel is also available, the richer
 * world payload is sent and the admin-only payload is skipped.
 */
package net.evberio.twilightteleport.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.evberio.twilightteleport.network.AdminConfigOpenPayload;
import net.evberio.twilightteleport.network.ModNetworking;
import net.evberio.twilightteleport.network.WorldConfigOpenPayload;

public final class TeleportAdminCommand {
    private TeleportAdminCommand() {
    }

    public static void register() {
        // Fabric calls this lambda whenever commands are registered, so the literal is added to
        // every dispatcher it builds.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> register(dispatcher));
    }

    private static void register(CommandDispatcher<class_2168> dispatcher) {
        // The requires predicate hides the literal from sources that cannot manage server config,
        // so for them it is neither suggested nor run.
        dispatcher.register(
                class_2170.method_9247("ttpadmin")
                        .requires(TeleportAdminCommand::canOpen)
                        .executes(TeleportAdminCommand::execute)
        );
    }

    private static boolean canOpen(class_2168 source) {
        return ServerConfigSessionManager.canManageServerConfig(source);
    }

    private static int execute(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        // Only a bare, direct call passes: the node must start at offset 0 and the trimmed input
        // must be exactly "ttpadmin". For example, "execute run ttpadmin" fails the input check
        // and is refused.
        if (context.getRange().getStart() != 0 || !"ttpadmin".equals(context.getInput().trim())) {
            source.method_9213(class_2561.method_43471("command.twilightteleport.admin.direct_only"));
            return 0;
        }

        class_3222 player;
        // Any exception from method_9207 is taken to mean the source is not a player.
        try {
            player = source.method_9207();
        } catch (Exception ignored) {
            source.method_9213(class_2561.method_43471("command.twilightteleport.admin.player_only"));
            return 0;
        }

        // canSend is true only if the client has registered a receiver for this payload ID, so a
        // client without the mod gets a message instead of an unhandled packet.
        if (!ServerPlayNetworking.canSend(player, AdminConfigOpenPayload.ID)) {
            source.method_9213(class_2561.method_43471("command.twilightteleport.admin.client_missing"));
            return 0;
        }

        // The world payload takes priority and also carries the stored minimum distance. The
        // return of 1 below keeps the admin payload from being sent as well.
        if (ModNetworking.canSendWorldConfigTo(player)) {
            ModNetworking.sendWorldConfigTo(
                    player,
                    new WorldConfigOpenPayload(
                            new UUID(0, 0),
                            ServerConfigSessionManager.createOpenPayload(player),
                            TeleportServerConfigPersistentState.get(player.method_5682()).minimumDistance()
                    )
            );
            return 1;
        }

        // Fallback for clients that accept only the admin payload.
        ServerPlayNetworking.send(player, new AdminConfigOpenPayload(ServerConfigSessionManager.createOpenPayload(player)));
        return 1;
    }
}
