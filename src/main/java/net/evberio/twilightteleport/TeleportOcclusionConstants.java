/*
 * Holds fixed values for drawing the occlusion reveal: alpha limits, fade timings, capture buffer
 * sizes, the shader resource folder and vertex index orders.
 */
package net.evberio.twilightteleport;

/** Constants for the camera-occlusion reveal rendering. */
public final class TeleportOcclusionConstants {
    public static final float MAX_REVEAL_ALPHA = 0.85F;
    public static final double FADE_IN_SECONDS = 0.15D;
    public static final double FADE_OUT_SECONDS = 0.20D;
    public static final double MAX_FRAME_SECONDS = 0.10D;
    public static final float DEPTH_EPSILON = 0.00001F;
    public static final float MIN_VISIBLE_ALPHA = 0.00001F;
    public static final String SHADER_PATH = "/assets/twilightteleport/shaders/core/";

    /**
     * Private constructor keeps this holder from being instantiated.
     */
    private TeleportOcclusionConstants() {
    }

    private static final int[] QUAD_INDICES = {0, 1, 2, 0, 2, 3};

    public static int[] quadIndices() {
        // Returns a fresh copy so a caller editing it cannot change the two-triangle order other
        // callers receive.
        return QUAD_INDICES.clone();
    }

    private static final int[] TRIANGLE_INDICES = {0, 1, 2};

    public static int[] triangleIndices() {
        // Copied for the same reason as quadIndices.
        return TRIANGLE_INDICES.clone();
    }
    public static final int CAPTURE_STRIDE = 9;
    public static final double FIRST_FRAME_SECONDS = 0.05D;
    public static final int MAX_CAPTURE_VERTICES = 131_072;
    public static final int INITIAL_CAPTURE_VERTICES = 64;
}
