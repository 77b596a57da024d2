/*
 * Eases a reveal alpha toward MAX_FRACTION while a block is behind the camera and back toward zero
 * otherwise, one frame per update call. The alpha persists between calls, and reset, an inactive
 * frame or a camera inside a block sets it to zero at once.
 */
package net.evberio.twilightteleport.client.camera;

import net.evberio.twilightteleport.TeleportOcclusionConstants;

public final class CameraOcclusionState {
    private static final double MAX_FRACTION = TeleportOcclusionConstants.MAX_REVEAL_ALPHA;
    private static final double FADE_IN_SECONDS = TeleportOcclusionConstants.FADE_IN_SECONDS;
    private static final double FADE_OUT_SECONDS = TeleportOcclusionConstants.FADE_OUT_SECONDS;

    private double alpha;

    public float update(
            boolean active,
            boolean blockBehindCamera,
            boolean cameraInsideBlock,
            double deltaSeconds
    ) {
        if (!active || cameraInsideBlock) {
            reset();
            return 0.0F;
        }

        // A non-finite delta counts as no elapsed time, and long frames are capped at
        // MAX_FRAME_SECONDS.
        double dt = Double.isFinite(deltaSeconds)
                ? Math.max(0.0D, Math.min(deltaSeconds, TeleportOcclusionConstants.MAX_FRAME_SECONDS)) : 0.0D;
        double target = blockBehindCamera ? MAX_FRACTION : 0.0D;
        double duration = blockBehindCamera ? FADE_IN_SECONDS : FADE_OUT_SECONDS;
        // Each call closes 1 - exp(-dt / duration) of the remaining gap, so a frame lasting one
        // full duration leaves about 37% of it.
        alpha = target + (alpha - target) * Math.exp(-dt / duration);
        if (alpha < TeleportOcclusionConstants.MIN_VISIBLE_ALPHA) {
            alpha = 0.0D;
        }
        return (float) alpha;
    }

    public void reset() {
        alpha = 0.0D;
    }
}
