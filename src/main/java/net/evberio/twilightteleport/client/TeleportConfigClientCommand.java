/*
 * Opens the Twilight Teleport config screen from a client-side "ttpconfig" command. The command
 * only sets the shared openRequested flag. An end-of-tick handler then consumes the flag and opens
 * the screen on field_1755 through method_1507. Neither the command nor the handler exists until
 * register is called.
 */
package net.evberio.twilightteleport.client;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.evberio.twilightteleport.client.config.TwilightTeleportConfigScreen;

public final class TeleportConfigClientCommand {
    /**
     * Written by the command callback and read and cleared by openPending on the end-of-tick
     * callback.
     */
    private static boolean openRequested;

    private TeleportConfigClientCommand() {
    }

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> registerCommands(dispatcher));
        ClientTickEvents.END_CLIENT_TICK.register(client -> openPending());
    }

    private static void registerCommands(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        // The command only flags the request; the screen is opened on the next client tick.
        dispatcher.register(ClientCommandManager.literal("ttpconfig")
                .executes(context -> {
                    openRequested = true;
                    // A result of 1 reports the command as successful to Brigadier.
                    return 1;
                }));
    }

    private static void openPending() {
        if (!openRequested) {
            return;
        }
        // The flag is cleared before the null check, so a request made while field_1724 or
        // field_1687 is null is dropped, not retried on later ticks.
        openRequested = false;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        client.method_1507(new TwilightTeleportConfigScreen(client.field_1755));
    }
}
