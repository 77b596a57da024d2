/*
 * Fixed double parameters for geometry, ray tolerance, dithering and frame timing, held in a class
 * with only a private constructor.
 */
package net.evberio.twilightteleport;

public final class TeleportTerrainConstants {

    private TeleportTerrainConstants() {}

    public static final double INNER_RADIUS = 0.65D;
    public static final double INNER_SEGMENT_HALF_HEIGHT = 0.35D;
    public static final double OUTER_SCALE = 2.0D;
    public static final double RAY_EPSILON = 1.0E-6D;
    public static final double DITHER_HASH_X = 0.754877666D;
    public static final double DITHER_HASH_Y = 0.569840296D;
    /**
     * The timing values are in seconds, as their names state.
     */
    public static final double FIRST_FRAME_SECONDS = 0.05D;
    public static final double FADE_IN_SECONDS = 0.15D;
    public static final double FADE_OUT_SECONDS = 0.2D;
    public static final double MAX_FRAME_SECONDS = 0.1D;
}
