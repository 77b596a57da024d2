// Stand-in for Fabric API's ClientCommandManager: builders for client commands, and the client dispatcher that runs a typed command before it goes to the server.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_7157;

public final class ClientCommandManager {
    private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

    private ClientCommandManager() {
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Stand-in: a fresh client dispatcher filled by ClientCommandRegistrationCallback (the client does this on join). */
    public static void standinRegister(class_7157 registryAccess) {
        activeDispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(activeDispatcher, registryAccess);
    }

    /** Stand-in: runs the command (without "/") if its first word is a client command; false sends it on to the server. */
    public static boolean standinExecute(String command) {
        if (activeDispatcher == null) {
            return false;
        }
        String name = command.split(" ", 2)[0];
        if (activeDispatcher.getRoot().getChild(name) == null) {
            return false;
        }
        FabricClientCommandSource source = new Source(class_310.method_1551());
        ParseResults<FabricClientCommandSource> parse = activeDispatcher.parse(command, source);
        try {
            activeDispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendError(class_2561.method_43470(e.getMessage()));
        }
        return true;
    }

    private record Source(class_310 client) implements FabricClientCommandSource {
        @Override
        public void sendError(class_2561 message) {
            client.field_1705.method_1743().method_1812(message);
        }
    }
}
