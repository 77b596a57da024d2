/*
 * Registers a "ttpconfig" command that any source may run and that asks the player's client to
 * open its config screen. It checks the same three conditions as the admin command: the call must
 * be typed directly, the source must be a player, and the client must accept the payload. Each
 * failure sends a translatable message and returns 0. On success a shared singleton payload is
 * sent and 1 is returned.
 */
package net.evberio.twilightteleport.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.evberio.twilightteleport.network.ConfigScreenOpenPayload;

public final class TeleportConfigCommand {
    private TeleportConfigCommand() {
    }

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> register(dispatcher));
    }

    private static void register(CommandDispatcher<class_2168> dispatcher) {
        // There is no requires predicate, so every source sees this literal; the checks in execute
        // do the filtering.
        dispatcher.register(
                class_2170.method_9247("ttpconfig")
                        .executes(TeleportConfigCommand::execute)
        );
    }

    private static int execute(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        // Calls made through another command, such as one wrapped in execute, are refused before
        // any player lookup.
        if (!isDirectInvocation(context)) {
            source.method_9213(class_2561.method_43471("command.twilightteleport.config.direct_only"));
            return 0;
        }

        class_3222 player;
        // Any exception here is reported as a source that is not a player.
        try {
            player = source.method_9207();
        } catch (Exception ignored) {
            source.method_9213(class_2561.method_43471("command.twilightteleport.config.player_only"));
            return 0;
        }

        // This blocks sending to clients that never registered the config screen channel.
        if (!ServerPlayNetworking.canSend(player, ConfigScreenOpenPayload.ID)) {
            source.method_9213(class_2561.method_43471("command.twilightteleport.config.client_missing"));
            return 0;
        }

        ServerPlayNetworking.send(player, ConfigScreenOpenPayload.INSTANCE);
        return 1;
    }

    private static boolean isDirectInvocation(CommandContext<class_2168> context) {
        // "ttpconfig " with trailing spaces still passes after trim. "execute run ttpconfig"
        // fails, because its input differs.
        return context.getRange().getStart() == 0
                && "ttpconfig".equals(context.getInput().trim());
    }
}
