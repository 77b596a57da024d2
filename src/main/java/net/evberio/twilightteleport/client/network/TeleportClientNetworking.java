/*
 * Connects the client to the server side of the mod's config flow. register installs the receivers
 * that open or update config screens, apply client config actions and store the synced timing
 * profile; the receivers only react after it has run. The send methods post requests and updates,
 * each only when the server can receive that payload type. timingProfile starts from the built-in
 * defaults and is replaced whole on each sync.
 */
package net.evberio.twilightteleport.client.network;

import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_8710;
import net.evberio.twilightteleport.TeleportConstants;
import net.evberio.twilightteleport.TeleportTimingProfile;
import net.evberio.twilightteleport.client.config.TeleportServerConfigScreen;
import net.evberio.twilightteleport.client.config.TwilightTeleportConfigScreen;
import net.evberio.twilightteleport.config.TwilightTeleportConfig;
import net.evberio.twilightteleport.config.TwilightTeleportConfigManager;
import net.evberio.twilightteleport.network.AdminConfigOpenPayload;
import net.evberio.twilightteleport.network.ClientConfigAction;
import net.evberio.twilightteleport.network.ClientConfigPayload;
import net.evberio.twilightteleport.network.ConfigScreenOpenPayload;
import net.evberio.twilightteleport.network.ServerConfigOpenPayload;
import net.evberio.twilightteleport.network.ServerConfigRequestPayload;
import net.evberio.twilightteleport.network.ServerConfigUpdatePayload;
import net.evberio.twilightteleport.network.TeleportConfigSyncPayload;
import net.evberio.twilightteleport.network.WorldConfigAccessPayload;
import net.evberio.twilightteleport.network.WorldConfigOpenPayload;
import net.evberio.twilightteleport.network.WorldConfigRequestPayload;
import net.evberio.twilightteleport.network.WorldConfigUpdatePayload;

public final class TeleportClientNetworking {
    /**
     * Swapped for a new profile on each sync; never modified in place.
     */
    private static TeleportTimingProfile timingProfile = defaultTimingProfile();

    private TeleportClientNetworking() {
    }

    public static void register() {
        // Opens the client config screen, passing in the client's current screen.
        ClientPlayNetworking.registerGlobalReceiver(ConfigScreenOpenPayload.ID, (payload, context) ->
                context.client().method_1507(new TwilightTeleportConfigScreen(context.client().field_1755)));
        // An open server config screen takes the new data in place; otherwise a fresh admin screen
        // opens with it.
        ClientPlayNetworking.registerGlobalReceiver(ServerConfigOpenPayload.ID, (payload, context) -> {
            if (context.client().field_1755 instanceof TeleportServerConfigScreen screen) {
                screen.applyServerConfig(payload);
            } else {
                context.client().method_1507(TeleportServerConfigScreen.openAdmin(payload));
            }
        });
        // Always opens a new admin screen from the wrapped config, whatever is currently shown.
        ClientPlayNetworking.registerGlobalReceiver(AdminConfigOpenPayload.ID, (payload, context) ->
                context.client().method_1507(TeleportServerConfigScreen.openAdmin(payload.config())));
        // The client config screen becomes the parent only when it is the one on display;
        // otherwise null is passed.
        ClientPlayNetworking.registerGlobalReceiver(WorldConfigOpenPayload.ID, (payload, context) ->
                context.client().method_1507(TeleportServerConfigScreen.openWorld(payload,
                        context.client().field_1755 instanceof TwilightTeleportConfigScreen parent ? parent : null)));
        // Dropped unless the client config screen is open, as only it handles the access answer.
        ClientPlayNetworking.registerGlobalReceiver(WorldConfigAccessPayload.ID, (payload, context) -> {
            if (context.client().field_1755 instanceof TwilightTeleportConfigScreen screen) {
                screen.onWorldConfigAccess(payload);
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(ClientConfigPayload.ID, (payload, context) ->
                applyClientConfig(payload.action()));
        // Later calls to timingProfile() see the new values.
        ClientPlayNetworking.registerGlobalReceiver(TeleportConfigSyncPayload.ID, (payload, context) ->
                timingProfile = payload.toTimingProfile());
    }

    /** The timing profile the server last synced; the defaults until it does. */
    public static TeleportTimingProfile timingProfile() {
        return timingProfile;
    }

    /**
     * Every sender returns false and sends nothing when the server cannot receive that payload
     * type.
     */
    public static boolean requestServerConfig() {
        return send(ServerConfigRequestPayload.INSTANCE);
    }

    public static boolean sendServerConfig(UUID token, Set<String> disabledModIds) {
        return send(new ServerConfigUpdatePayload(token, disabledModIds));
    }

    public static boolean sendWorldConfig(UUID token, Set<String> disabledModIds, double minimumDistance) {
        return send(new WorldConfigUpdatePayload(token, disabledModIds, minimumDistance));
    }

    public static boolean requestWorldConfig(UUID requestId) {
        return send(new WorldConfigRequestPayload(requestId, true));
    }

    /**
     * canSend checks that the server announced a receiver for this payload's id; without one the
     * send is skipped and false tells the caller.
     */
    private static boolean send(class_8710 payload) {
        if (!ClientPlayNetworking.canSend(payload.method_56479())) {
            return false;
        }
        ClientPlayNetworking.send(payload);
        return true;
    }

    /**
     * RESET starts from the defaults, so any earlier particle setting is dropped; every other
     * action edits a copy of the current config and changes only the particle amount. In both
     * cases the result is installed and then saved.
     */
    private static void applyClientConfig(ClientConfigAction action) {
        TwilightTeleportConfig config = action == ClientConfigAction.RESET
                ? TwilightTeleportConfig.defaults()
                : TwilightTeleportConfigManager.copy();
        switch (action) {
            case PARTICLE_NONE -> config.setParticleAmount(TwilightTeleportConfig.ParticleAmount.NONE);
            case PARTICLE_FEW -> config.setParticleAmount(TwilightTeleportConfig.ParticleAmount.FEW);
            case PARTICLE_DEFAULT -> config.setParticleAmount(TwilightTeleportConfig.ParticleAmount.DEFAULT);
            // Nothing to change: the defaults chosen above are the result.
            case RESET -> {
            }
        }
        TwilightTeleportConfigManager.set(config);
        TwilightTeleportConfigManager.save();
    }

    /**
     * Same values as TeleportTimingProfile.DEFAULT, built as a separate instance.
     */
    private static TeleportTimingProfile defaultTimingProfile() {
        return new TeleportTimingProfile(
                TeleportConstants.Timings.MOVE_TO_SIDE_TICKS,
                TeleportConstants.Timings.DISSOLVE_TICKS,
                TeleportConstants.Timings.DESTINATION_HOLD_TICKS,
                TeleportConstants.Timings.REBUILD_MESH_DELAY_TICKS,
                TeleportConstants.Timings.REBUILD_TICKS,
                TeleportConstants.Timings.RETURN_TO_VIEW_TICKS);
    }
}
