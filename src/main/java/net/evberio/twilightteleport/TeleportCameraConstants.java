/*
 * Groups fixed tuning numbers as static constants, some derived from others, in a class that
 * cannot be instantiated.
 */
package net.evberio.twilightteleport;

public final class TeleportCameraConstants {
	public static final int INTERIOR_BLOCK_RADIUS = 1;
	public static final double INTERIOR_GEOMETRY_EPSILON = 1.0e-7;
	public static final double INTERIOR_FADE_OUTSIDE = 0.03;
	public static final double INTERIOR_OPAQUE_INSIDE = 0.0;
	public static final double INTERIOR_NEAR_PLANE_WEIGHT = 0.7;
	public static final double INTERIOR_DISTANCE_START = 6.0;
	/**
	 * Derived value: 6.0 + 1 × 2.0 + 2.0 = 10.0, so changing the start distance or the block
	 * radius moves it too.
	 */
	public static final double INTERIOR_DISTANCE_END = INTERIOR_DISTANCE_START + INTERIOR_BLOCK_RADIUS * 2.0 + 2.0;
	/**
	 * 1 + 10 = 11, so it follows the block radius.
	 */
	public static final int INTERIOR_VOLUME_RADIUS = INTERIOR_BLOCK_RADIUS + 10;
	public static final int INTERIOR_CELLS_PER_BLOCK = 2;
	public static final double INTERIOR_TRACE_STEP_SCALE = 0.5;
	/**
	 * 100,000,000 nanoseconds, which is 0.1 seconds.
	 */
	public static final long INTERIOR_CACHE_NANOS = 100_000_000L;
	public static final int INTERIOR_MAX_NEAR_BOXES = 128;
	public static final float INTERIOR_NEAR_PROBE_DISTANCE = 0.05F;
	public static final int INTERIOR_SHAPE_CACHE_LIMIT = 32_768;
	public static final double INTERIOR_SEED_INSET_SCALE = 0.5;

	private TeleportCameraConstants() {}
}
