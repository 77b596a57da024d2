/*
 * Caches the local player's interpolated feet position and height once per frame and hands the
 * player's box to the terrain capsule; the getters return whatever the last update stored.
 */
package net.evberio.twilightteleport.client.render;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.evberio.twilightteleport.TeleportClientConstants.DissolveFallback;

/** The local player's interpolated feet position and height for this frame: the body capsule of the camera masks. */
public final class CameraFramePlayer {
    private static double x, y, z;
    private static double height = DissolveFallback.DEFAULT_ENTITY_HEIGHT;

    private CameraFramePlayer() {
    }

    public static void update() {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // Without a player the previous values stay, at first a zero position and the default
        // height.
        if (player == null) return;
        class_243 feet = player.method_30950(client.method_60646().method_60637(false));
        x = feet.field_1352;
        y = feet.field_1351;
        z = feet.field_1350;
        // Takes the larger of the entity height and the measured model height, so a taller model
        // still fits inside.
        height = Math.max(player.method_17682(), TeleportRenderedHeightManager.renderedHeight(player));
        // Half the entity width; e.g. a width of 0.6 gives a box 0.6 wide centred on the feet.
        double radius = player.method_17681() * 0.5;
        TerrainCapsuleRuntime.setPlayerBounds(x - radius, y, z - radius, x + radius, y + height, z + radius);
    }

    public static double x() {
        return x;
    }

    public static double y() {
        return y;
    }

    public static double z() {
        return z;
    }

    public static double height() {
        return height;
    }
}
