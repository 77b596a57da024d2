/*
 * Serves as the Fabric entry point: onInitialize registers entities, particles and networking,
 * then the pending-teleport and config-session managers, then three commands, in that order.
 */
package net.evberio.twilightteleport;

import net.fabricmc.api.ModInitializer;
import net.evberio.twilightteleport.network.ModNetworking;
import net.evberio.twilightteleport.server.PendingTeleportManager;
import net.evberio.twilightteleport.server.ServerConfigSessionManager;
import net.evberio.twilightteleport.server.TeleportAdminCommand;
import net.evberio.twilightteleport.server.TeleportConfigCommand;
import net.evberio.twilightteleport.server.TeleportSettingsCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwilightTeleport implements ModInitializer {
    /**
     * Also used as the logger name, so log output is tagged with this id.
     */
    public static final String MOD_ID = "twilightteleport";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Each register call runs once here, at mod load. They run in the order written and no
        // step is guarded, so an exception stops the ones after it.
        ModEntities.register();
        ModParticles.register();
        ModNetworking.register();
        PendingTeleportManager.register();
        ServerConfigSessionManager.register();
        TeleportSettingsCommand.register();
        TeleportConfigCommand.register();
        TeleportAdminCommand.register();
    }
}
