/*
 * Sends the typed command to the server as a CommandOriginPayload before the vanilla command goes
 * out. It only does so when the client's three checked members are non-null, the command is
 * non-blank and within MAX_COMMAND_LENGTH, the payload channel can be sent on, and xaeroworldmap
 * is among the calling mod ids. Any failed check returns silently.
 */
package net.evberio.twilightteleport.client.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.evberio.twilightteleport.TeleportCommandOriginContext;
import net.evberio.twilightteleport.network.CommandOriginPayload;
import net.evberio.twilightteleport.server.TeleportOriginModResolver;

public final class CommandOriginClientSender {
    private CommandOriginClientSender() {
    }

    public static void beforeVanillaCommand(String command) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null
                || client.field_1687 == null
                || client.method_1562() == null
                || command == null
                || command.isBlank()
                || command.length() > TeleportCommandOriginContext.MAX_COMMAND_LENGTH) {
            return;
        }
        // canSend is false unless the server registered this payload's channel, so servers without
        // the mod never receive it.
        if (!ClientPlayNetworking.canSend(CommandOriginPayload.ID)
                || !TeleportOriginModResolver.findCallingModIds().contains("xaeroworldmap")) {
            return;
        }
        ClientPlayNetworking.send(new CommandOriginPayload(command));
    }
}
