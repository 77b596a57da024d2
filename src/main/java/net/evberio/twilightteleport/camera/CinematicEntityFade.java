package net.evberio.twilightteleport.camera;

import net.evberio.twilightteleport.TeleportClientConstants;

public final class CinematicEntityFade {
    private CinematicEntityFade() {}

    public static float opacity(float strength) {
        return EntityCameraFadePolicy.bucket(1.0 - strength) / 255.0F;
    }

    public static boolean inRange(double squaredDistance) {
        double radius = TeleportClientConstants.CinematicEntity.PLAYER_RADIUS;
        return squaredDistance <= radius * radius;
    }
}
