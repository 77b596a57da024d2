// Stand-in for Fabric API's FabricClientCommandSource: the source of a client command (errors go to the player's chat HUD).
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;

/**
 * Only sendError; Fabric's interface also has sendFeedback, getClient and getPlayer.
 */
public interface FabricClientCommandSource {
    void sendError(class_2561 message);
}
