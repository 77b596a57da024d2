/*
 * Groups fixed tuning numbers as static constants; the private constructor keeps the class from
 * being instantiated.
 */
package net.evberio.twilightteleport;

public final class ScreenOcclusionConstants {
	public static final double OUTER_SCALE = 2.0;
	public static final double NEAR_ENTITY_START = 0.1;
	public static final double NEAR_ENTITY_FULL = 0.75;
	public static final double DITHER_HASH_X = 0.754877666;
	public static final double DITHER_HASH_Y = 0.569840296;
	/**
	 * Four float ulps of 1.0, that is 4 × 2^-23 ≈ 4.77e-7, computed in float and then widened to
	 * double.
	 */
	public static final double INVERSE_DEPTH_ROUNDING = 4.0 * Math.ulp(1.0F);
	public static final double FOOT_PLANE_EPSILON = 1.0e-5;
	public static final double DEPTH_EPSILON = 1.0e-5;
	public static final double ITEM_OPAQUE_ALPHA_THRESHOLD = 0.999;
	public static final int NEAR_OPACITY_STEPS = 255;
	public static final int ENTITY_LAYER_CACHE_LIMIT = 2048;

	private ScreenOcclusionConstants() {}
}
