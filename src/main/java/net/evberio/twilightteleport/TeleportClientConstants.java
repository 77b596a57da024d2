/*
 * Holds client-side tuning values, grouped by feature into nested holder classes that cannot be
 * instantiated. Shards adds two linear formulas over random inputs. DissolveFallback derives its
 * noise envelope and band offset from TeleportConstants.Dissolve and adds helpers for edge shading
 * and visibility.
 */
package net.evberio.twilightteleport;

public final class TeleportClientConstants {
	private TeleportClientConstants() {}

	public static final class Camera {
		public static final int MAX_SKIPPED_LOCAL_SESSIONS = 64;
		public static final int REBUILD_PORTAL_VIEW_TICKS = 9;
		public static final float ORBIT_ACCELERATION_MIN_PROGRESS = 0.05F;
		public static final float ORBIT_ACCELERATION_MAX_PROGRESS = 0.95F;
		public static final float FADE_SAMPLE_MAX_PROGRESS = 0.999F;
		public static final double LOOK_TARGET_HEIGHT_FRACTION = 0.55;
		public static final double DEPARTURE_DETECTION_DISTANCE = 4.0;
		public static final double COLLISION_CLEARANCE = 0.2;
		public static final double LOOK_AT_MIN_HORIZONTAL_DISTANCE = 1.0E-4;
		public static final int COLLISION_SHAPE_REACH_BLOCKS = 1;
		public static final double CLEARANCE_SURFACE_EPSILON = 1e-7;
		public static final double CLEARANCE_GEOMETRY_EPSILON = 1e-9;

		private Camera() {}
	}

	public static final class Shards {
		public static final double MAX_SPAWN_DISTANCE = 128.0;
		public static final double OUTGOING_INITIAL_SPEED = 0.075;
		public static final double OUTGOING_INITIAL_SPEED_VARIATION = 0.105;
		public static final float OUTGOING_SPAWN_BELOW_BOUNDARY = 0.1F;
		public static final double REBUILD_VELOCITY_MARKER = -1.0;
		public static final int REBUILD_MIN_AGE_TICKS = 70;
		public static final int REBUILD_AGE_VARIATION_TICKS = 20;
		public static final int OUTGOING_MIN_AGE_TICKS = 24;
		public static final int OUTGOING_AGE_VARIATION_TICKS = 16;
		public static final double OUTGOING_MIN_SPEED = 0.025;
		public static final float MIN_SIZE = 0.035F;
		public static final float SIZE_VARIATION = 0.075F;
		public static final float RED = 0.018F;
		public static final float GREEN = 0.012F;
		public static final float BLUE = 0.026F;
		public static final float AGE_FADE_MULTIPLIER = 2.0F;

		private Shards() {}

		/**
		 * Upward start speed of an outgoing shard is 0.075 at input 0 and 0.18 at input 1, linear
		 * in between.
		 */
		public static double outgoingVelocityY(double verticalRandom) {
			return OUTGOING_INITIAL_SPEED + verticalRandom * OUTGOING_INITIAL_SPEED_VARIATION;
		}

		/**
		 * Shard size grows linearly from 0.035, so an input of 0.5 gives 0.0725.
		 */
		public static float size(float random) {
			return MIN_SIZE + random * SIZE_VARIATION;
		}
	}

	public static final class Mesh {
		public static final float MIN_CROSS_SECTION_TOLERANCE = 0.01F;
		public static final float MIN_SECTION_WIDTH = 0.08F;
		public static final float PLAYER_WIDTH_RADIUS_FRACTION = 0.52F;
		public static final int MIN_CROSS_SECTION_POINTS = 2;

		private Mesh() {}
	}

	public static final class DissolveFallback {
		public static final int DISSOLVE_START_ADVANCE_TICKS = 6;
		public static final int REBUILD_START_DELAY_TICKS = 4;
		public static final float DISSOLVE_MIN_SPEED_RATIO = 0.08F;
		public static final float TICKS_PER_SECOND = 20.0F;
		public static final float DEFAULT_ENTITY_HEIGHT = 1.8F;
		public static final float MIN_EFFECT_HEIGHT = 0.01F;
		/**
		 * Takes the larger of the two block strengths and adds the 0.09 base and a margin of
		 * Math.ulp(1.0F), which is 2^-23. The Math calls make this a run-time value, not a
		 * compile-time constant.
		 */
		public static final float SURFACE_NOISE_ENVELOPE =
			0.09F
				+ Math.max(TeleportConstants.Dissolve.REBUILD_BLOCK_STRENGTH,
					TeleportConstants.Dissolve.IRIS_BLOCK_STRENGTH)
				+ Math.ulp(1.0F);
		public static final float REBUILD_BAND_SCALE = 1.3F;
		/**
		 * Must stay below SURFACE_NOISE_ENVELOPE in the source, because static fields initialize
		 * in textual order and that field is computed at run time.
		 */
		public static final float REBUILD_BAND_OFFSET = -SURFACE_NOISE_ENVELOPE;
		public static final float IRIS_BAND_WIDTH_SCALE = 0.65F;
		public static final float BAND_VISIBILITY_THRESHOLD = 0.05F;
		public static final float FIRST_BLOCK_COLOR_THRESHOLD = 0.34F;
		public static final float SECOND_BLOCK_COLOR_THRESHOLD = 0.67F;
		public static final float FIRST_BLOCK_COLOR = 0.08F;
		public static final float SECOND_BLOCK_COLOR = 0.22F;
		public static final float THIRD_BLOCK_COLOR = 0.42F;
		public static final float TRANSPARENT_SAMPLE_THRESHOLD = 0.001F;

		/**
		 * Darkens a dissolve edge by returning the smaller of a smooth ramp over edge distance and
		 * a block shade chosen by noise, so either one can pull the result toward black.
		 */
		public static float boundaryShade(float edgeDistance, float band, float blockNoise, float threshold) {
			// Maps edgeDistance linearly so that BLACK_CORE_WIDTH gives 0 and EDGE_WIDTH gives 1,
			// then clamps to [0, 1].
			float lower = Math.max(0.0F, Math.min(1.0F, (edgeDistance - TeleportConstants.Dissolve.BLACK_CORE_WIDTH)
				/ (TeleportConstants.Dissolve.EDGE_WIDTH - TeleportConstants.Dissolve.BLACK_CORE_WIDTH)));
			// Smoothstep 3t² − 2t³ eases both ends of the ramp: t = 0.5 stays 0.5, and t = 0.25
			// gives 0.15625.
			float blend = lower * lower * (3.0F - 2.0F * lower);
			// Picks one of three fixed shades by noise band; noise 0.5, for example, falls in the
			// middle band and picks 0.22.
			float selectedShade = blockNoise < FIRST_BLOCK_COLOR_THRESHOLD ? FIRST_BLOCK_COLOR
				: blockNoise < SECOND_BLOCK_COLOR_THRESHOLD ? SECOND_BLOCK_COLOR
					: THIRD_BLOCK_COLOR;
			float bandCoverage = Math.max(0.0F, Math.min(1.0F, band));
			// Band coverage blends from no darkening to the chosen shade. A full band with shade
			// 0.22 gives 0.22, and a half band gives 1 − 0.5 × 0.78 = 0.61.
			float blockShade = 1.0F - bandCoverage * (1.0F - selectedShade);
			return Math.min(blend, blockShade);
		}

		/**
		 * Counts a part as fully visible only if its highest local Y sits at least one EDGE_WIDTH
		 * below threshold, so the whole edge band lies above it.
		 */
		public static boolean isFullyVisibleBelowBoundary(float maximumLocalY, float threshold) {
			float safetyMargin = TeleportConstants.Dissolve.EDGE_WIDTH;
			return maximumLocalY <= threshold - safetyMargin;
		}

		private DissolveFallback() {}
	}

	public static final class CinematicEntity {
		public static final String UNIFORM_OPACITY = "TT_EntityOpacity";
		public static final double PLAYER_RADIUS = 6.0;
		public static final float FADE_OUT_SECONDS = 0.20F;
		public static final float RESTORE_SECONDS = 0.25F;
		public static final double MAX_FRAME_SECONDS = 0.1;
		public static final double FIRST_FRAME_SECONDS = 1.0 / 60.0;

		private CinematicEntity() {}
	}

	public static final class CinematicView {
		public static final double BURIED_PROBE_MARGIN = 0.1;
		public static final double ENTITY_GUARD_MAX_DISTANCE = 128.0;
		public static final double ENTITY_GUARD_ALWAYS_VISIBLE_DISTANCE = 2.5;

		private CinematicView() {}
	}

	public static final class Hud {
		public static final float MAX_FRAME_DELTA_SECONDS = 0.1F;

		private Hud() {}
	}

	public static final class Overlay {
		/**
		 * This ARGB value has alpha 0xFF and all colour bits zero, which is fully opaque black.
		 */
		public static final int OPAQUE_BLACK_ARGB = 0xFF000000;

		private Overlay() {}
	}

	public static final class Sound {
		public static final double ENTITY_HEIGHT_FRACTION = 0.5;

		private Sound() {}
	}

	public static final class Figura {
		public static final int MAX_PROVIDER_UNWRAP_DEPTH = 8;

		private Figura() {}
	}

	public static final class MixinCompatibility {
		public static final int CAMERA_MIXIN_PRIORITY = 500;
		public static final int NEOFORGE_CAMERA_MIXIN_PRIORITY = 100;
		public static final int FABRIC_CAMERA_INJECTION_ORDER = 1_100;
		public static final int EPIC_FIGHT_MIXIN_PRIORITY = 1_200;
		public static final int EPIC_FIGHT_BEGIN_ORDER = 900;
		public static final int EPIC_FIGHT_PROVIDER_ORDER = 1_000;
		public static final int EPIC_FIGHT_FINISH_ORDER = 1_100;

		private MixinCompatibility() {}
	}
}
