/*
 * Carries one command string as the payload identified by twilightteleport:command_origin, and its
 * codec pairs the write method with the private buffer constructor to encode and rebuild the
 * record.
 */
package net.evberio.twilightteleport.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.evberio.twilightteleport.TeleportCommandOriginContext;

public record CommandOriginPayload(String command) implements class_8710 {
    public static final class_8710.class_9154<CommandOriginPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "command_origin"));
    public static final class_9139<class_9129, CommandOriginPayload> CODEC =
            class_9139.method_56438(CommandOriginPayload::write, CommandOriginPayload::new);

    private CommandOriginPayload(class_9129 buf) {
        // Read with the same MAX_COMMAND_LENGTH bound that write passes, so both directions agree
        // on how long the command text may be.
        this(buf.method_10800(TeleportCommandOriginContext.MAX_COMMAND_LENGTH));
    }

    private void write(class_9129 buf) {
        buf.method_10788(command, TeleportCommandOriginContext.MAX_COMMAND_LENGTH);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
