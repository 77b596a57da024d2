/*
 * Turns a fade strength into an opacity by bucketing 1 - strength and dividing by
 * NEAR_OPACITY_STEPS, and tests a squared distance against the squared cinematic player radius, so
 * no square root is needed.
 */
package net.evberio.twilightteleport.camera;

import net.evberio.twilightteleport.ScreenOcclusionConstants;
import net.evberio.twilightteleport.TeleportClientConstants;

public final class CinematicEntityFade {
    private CinematicEntityFade() {}

    public static float opacity(float strength) {
        return EntityCameraFadePolicy.bucket(1.0 - strength) / (float) ScreenOcclusionConstants.NEAR_OPACITY_STEPS;
    }

    public static boolean inRange(double squaredDistance) {
        double radius = TeleportClientConstants.CinematicEntity.PLAYER_RADIUS;
        return squaredDistance <= radius * radius;
    }
}
