/*
 * Registers the /ttp command tree through Fabric's command-registration event. The
 * minimum_distance branch reads or changes the saved minimum distance, while disable and enable
 * store a TeleportDisableMode for each targeted player in TeleportDisablePersistentState. The
 * particle and reset branches send a ClientConfigPayload to the calling player's client, so the
 * setting applies on that client alone. The distance branch is gated by
 * ServerConfigSessionManager, disable and enable by the permission level, and particle and reset
 * by no check, though they still need a player as source.
 */
package net.evberio.twilightteleport.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.evberio.twilightteleport.TeleportConstants;
import net.evberio.twilightteleport.TeleportServerConstants;
import net.evberio.twilightteleport.network.ClientConfigAction;
import net.evberio.twilightteleport.network.ClientConfigPayload;

public final class TeleportSettingsCommand {

    private static final int REQUIRED_PERMISSION_LEVEL = TeleportConstants.Commands.REQUIRED_PERMISSION_LEVEL;

    private TeleportSettingsCommand() {
    }

    public static void register() {
        // Hooks the callback so the tree is added to every dispatcher that the event hands out.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> register(dispatcher));
    }

    private static void register(CommandDispatcher<class_2168> dispatcher) {
        // Leaving out the mode after disable's targets falls through to ALL, just like "all". The
        // words "none" and "nothing" under particle send the same action. The blocks argument
        // rejects values below MINIMUM_DISTANCE_LOWER_BOUND at parse time, and the stored value is
        // clamped again in setMinimumDistance.
        dispatcher.register(class_2170.method_9247("ttp")
                .then(class_2170.method_9247("minimum_distance")
                        .requires(ServerConfigSessionManager::canManageServerConfig)
                        .executes(context -> showMinimumDistance(context.getSource()))
                        .then(class_2170.method_9244("blocks", DoubleArgumentType.doubleArg(
                                TeleportServerConstants.Config.MINIMUM_DISTANCE_LOWER_BOUND))
                                .executes(context -> setMinimumDistance(context.getSource(),
                                        DoubleArgumentType.getDouble(context, "blocks")))))
                .then(class_2170.method_9247("disable")
                        .requires(source -> source.method_9259(REQUIRED_PERMISSION_LEVEL))
                        .then(class_2170.method_9244("targets", class_2186.method_9308())
                                .executes(context -> setMode(context.getSource(),
                                        class_2186.method_9312(context, "targets"), TeleportDisableMode.ALL))
                                .then(class_2170.method_9247("all")
                                        .executes(context -> setMode(context.getSource(),
                                                class_2186.method_9312(context, "targets"), TeleportDisableMode.ALL)))
                                .then(class_2170.method_9247("only_command")
                                        .executes(context -> setMode(context.getSource(),
                                                class_2186.method_9312(context, "targets"),
                                                TeleportDisableMode.ONLY_COMMAND)))))
                .then(class_2170.method_9247("enable")
                        .requires(source -> source.method_9259(REQUIRED_PERMISSION_LEVEL))
                        .then(class_2170.method_9244("targets", class_2186.method_9308())
                                .executes(context -> setMode(context.getSource(),
                                        class_2186.method_9312(context, "targets"), TeleportDisableMode.NONE))))
                .then(class_2170.method_9247("particle")
                        .then(class_2170.method_9247("none")
                                .executes(context -> sendClientConfig(context.getSource(), ClientConfigAction.PARTICLE_NONE)))
                        .then(class_2170.method_9247("nothing")
                                .executes(context -> sendClientConfig(context.getSource(), ClientConfigAction.PARTICLE_NONE)))
                        .then(class_2170.method_9247("few")
                                .executes(context -> sendClientConfig(context.getSource(), ClientConfigAction.PARTICLE_FEW)))
                        .then(class_2170.method_9247("default")
                                .executes(context -> sendClientConfig(context.getSource(),
                                        ClientConfigAction.PARTICLE_DEFAULT))))
                .then(class_2170.method_9247("reset")
                        .executes(context -> sendClientConfig(context.getSource(), ClientConfigAction.RESET))));
    }

    private static int showMinimumDistance(class_2168 source) {
        double distance = TeleportServerConfigPersistentState.get(source.method_9211()).minimumDistance();
        source.method_9226(() -> class_2561.method_43469("command.twilightteleport.minimum_distance", distance), false);
        return 1;
    }

    private static int setMinimumDistance(class_2168 source, double distance) {
        TeleportServerConfigPersistentState state = TeleportServerConfigPersistentState.get(source.method_9211());
        state.setMinimumDistance(distance);
        // Reports the value read back from the state rather than the requested one, so the message
        // shows the result after clamping. For example, a request above the clamp's upper bound is
        // shown as that bound.
        source.method_9226(() -> class_2561.method_43469("command.twilightteleport.minimum_distance_set",
                state.minimumDistance()), false);
        return 1;
    }

    /**
     * Applies the same mode to every target, one player UUID at a time. It returns the number of
     * targets as the command result, so three selected players give 3.
     */
    private static int setMode(class_2168 source, Collection<class_3222> targets, TeleportDisableMode mode) {
        TeleportDisablePersistentState state = TeleportDisablePersistentState.get(source.method_9211());
        for (class_3222 player : targets) {
            state.setMode(player.method_5667(), mode);
        }

        source.method_9226(() -> class_2561.method_43469(translationKey(mode), targets.size()), true);
        return targets.size();
    }

    private static int sendClientConfig(class_2168 source, ClientConfigAction action) throws CommandSyntaxException {
        // Throws CommandSyntaxException when the source is not a player, which ends the command
        // before anything is sent.
        class_3222 player = source.method_9207();
        // A client that has not registered the payload channel gets an error message and a result
        // of 0, and no packet is sent to it.
        if (!ServerPlayNetworking.canSend(player, ClientConfigPayload.ID)) {
            source.method_9213(class_2561.method_43471("command.twilightteleport.config.client_missing"));
            return 0;
        }

        ServerPlayNetworking.send(player, new ClientConfigPayload(action));
        // This switch expression has no default, so it must cover every ClientConfigAction
        // constant. A new action fails to compile until it gets a message here.
        source.method_9226(() -> switch (action) {
            case PARTICLE_NONE -> class_2561.method_43469("command.twilightteleport.particle_set", "none");
            case PARTICLE_FEW -> class_2561.method_43469("command.twilightteleport.particle_set", "few");
            case PARTICLE_DEFAULT -> class_2561.method_43469("command.twilightteleport.particle_set", "default");
            case RESET -> class_2561.method_43471("command.twilightteleport.reset");
        }, false);
        return 1;
    }

    private static String translationKey(TeleportDisableMode mode) {
        // Exhaustive over TeleportDisableMode with no default. NONE maps to the enable message
        // because the enable branch stores NONE.
        return switch (mode) {
            case ALL -> "command.twilightteleport.disable_all";
            case ONLY_COMMAND -> "command.twilightteleport.disable_only_command";
            case NONE -> "command.twilightteleport.enable";
        };
    }
}
