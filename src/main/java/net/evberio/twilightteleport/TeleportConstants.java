/*
 * Groups the mod's fixed values into nested holder classes, one per concern: identifiers and
 * resource paths, teleport tick timings with their allowed bounds, tuning for the portal,
 * particles, shaders, camera and mesh capture, saved-data keys, packet limits, UI layout, and
 * class or member names from other mods. None of it holds mutable state, since every field is
 * static final and each holder's private constructor blocks instantiation. Primitive and String
 * fields set from constant expressions are compile-time constants, so Java inlines them into the
 * classes that read them, and those classes must be recompiled after a change. The arrays stay
 * private and are handed out only as fresh clones.
 */
package net.evberio.twilightteleport;

import java.time.Duration;

/** Shared constant values with one ownership boundary. */
public final class TeleportConstants {
    /**
     * Private so the outer class serves only as a namespace; every nested holder below repeats the
     * same pattern.
     */
    private TeleportConstants() {
    }

    /** Static identifier values shared by Java code, resources, and metadata. */
    public static final class Identity {
        /**
         * ServerConfig.DATA_NAME and DisablePersistence.DATA_NAME are both built by concatenating
         * onto this value, so renaming it renames both saved-data names as well.
         */
        public static final String MOD_ID = "twilightteleport";
        public static final String PARTICLE_ID = "teleport_shard";
        public static final String DISSOLVE_PROGRAM = "teleport_dissolve";

        private Identity() {
        }
    }

    /** Names used to identify the cause of a teleport. */
    public static final class CauseMappings {
        /**
         * Stored as string literals rather than class references, so the compiler does not check
         * them and a typo only surfaces where they are used.
         */
        public static final String ENTITY_CLASS_NAME = "net.minecraft.class_1297";
        public static final String PORTAL_HANDLER_METHOD_NAME = "method_60698";
        public static final String TELEPORT_COMMAND_CLASS_NAME = "net.minecraft.server.commands.TeleportCommand";

        private CauseMappings() {
        }
    }

    /** Network protocol versions. */
    public static final class Network {
        /**
         * Separate values per loader, so changing one leaves the other untouched; they are
         * strings, not numbers.
         */
        public static final String FORGE_PROTOCOL_VERSION = "9";
        public static final String NEOFORGE_PROTOCOL_VERSION = "6";

        private Network() {
        }
    }

    /** Complete teleport timings in integer ticks or milliseconds. */
    public static final class Timings {
        /**
         * Default length of each teleport phase in ticks. Each default lies inside its matching
         * range in TimingBounds, for example 20 within 2 to 200 for MOVE_TO_SIDE_TICKS and 6
         * within 0 to 100 for REBUILD_MESH_DELAY_TICKS, and a change here should keep that true.
         */
        public static final int MOVE_TO_SIDE_TICKS = 20;
        public static final int DISSOLVE_TICKS = 60;
        public static final int DESTINATION_HOLD_TICKS = 5;
        public static final int REBUILD_MESH_DELAY_TICKS = 6;
        public static final int REBUILD_TICKS = 60;
        public static final int RETURN_TO_VIEW_TICKS = 10;
        /**
         * Converts the tick values above: DISSOLVE_TICKS of 60 is 60 × 50 = 3000 ms, and 20 ticks
         * make one second.
         */
        public static final int MILLISECONDS_PER_TICK = 50;

        private Timings() {
        }
    }

    /** Lower and upper limits for the teleport timings. */
    public static final class TimingBounds {
        /**
         * Each MIN/MAX pair brackets the same-named default in Timings, and every pair keeps MIN
         * below MAX. Only the destination hold and the rebuild mesh delay allow a minimum of zero;
         * the other phases need at least 2 or 5 ticks.
         */
        public static final int MIN_MOVE_TO_SIDE_TICKS = 2;
        public static final int MAX_MOVE_TO_SIDE_TICKS = 200;
        public static final int MIN_DISSOLVE_TICKS = 5;
        public static final int MAX_DISSOLVE_TICKS = 400;
        public static final int MIN_DESTINATION_HOLD_TICKS = 0;
        public static final int MAX_DESTINATION_HOLD_TICKS = 100;
        public static final int MIN_REBUILD_MESH_DELAY_TICKS = 0;
        public static final int MAX_REBUILD_MESH_DELAY_TICKS = 100;
        public static final int MIN_REBUILD_TICKS = 5;
        public static final int MAX_REBUILD_TICKS = 400;
        public static final int MIN_RETURN_TO_VIEW_TICKS = 2;
        public static final int MAX_RETURN_TO_VIEW_TICKS = 200;

        private TimingBounds() {
        }
    }

    /** Portal dimensions and animation timings. */
    public static final class Portal {
        /**
         * Holds the same value, 40.0, as ShardSpawner.REBUILD_MAX_SPAWN_HEIGHT, but the two are
         * independent constants, so changing one does not move the other.
         */
        public static final double DESTINATION_HEIGHT_OFFSET = 40.0D;
        public static final double VISIBILITY_HEIGHT_MARGIN = 2.0D;
        public static final float ENTITY_HEIGHT = 0.2F;
        public static final int TRACKING_RANGE = 192;
        public static final int TRACKING_INTERVAL = 1;
        public static final float PORTAL_DIAMETER = 18.0F;
        /**
         * Derived from PORTAL_DIAMETER: 18.0 / 2.0 = 9.0. The expression uses only constants, so
         * it remains a compile-time constant and follows any change to the diameter.
         */
        public static final float PORTAL_RADIUS = PORTAL_DIAMETER / 2.0F;
        /**
         * At 2.65, the core radius sits well inside the 9.0 portal radius.
         */
        public static final float CORE_RADIUS = 2.65F;
        public static final float SHARD_TRAVEL_MARGIN = 8.0F;
        public static final int PORTAL_BLACK_FORM_TICKS = 20;
        public static final float GREEN_FADE_START_PROGRESS = 0.90F;
        /**
         * Places the green fade start at a fraction of the black forming phase: round(20 × 0.90) =
         * round(18.0) = 18 ticks. Because Math.round is a method call, this is set when the class
         * initializes rather than inlined, and a product that is not whole rounds to the nearest
         * tick.
         */
        public static final int PORTAL_GREEN_FADE_START_TICKS =
            Math.round(PORTAL_BLACK_FORM_TICKS * GREEN_FADE_START_PROGRESS);
        public static final int PORTAL_GREEN_FADE_IN_TICKS = 15;
        public static final int PORTAL_GREEN_FADE_OUT_TICKS = 10;
        public static final int PORTAL_BLACK_DISSOLVE_TICKS = 20;

        private Portal() {
        }
    }

    /** Portal particle generation parameters. */
    public static final class PortalParticles {
        public static final int FALLBACK_GRID_SIZE = 40;
        /**
         * SAMPLE_RANGE is SAMPLE_MASK written as a float. The mask keeps the low 24 bits, giving 0
         * to 16777215, so a masked value divided by the range lies between 0.0 and 1.0. A float
         * represents 16777215 exactly, so the largest masked value reaches exactly 1.0.
         */
        public static final float SAMPLE_RANGE = 1.6777215E7F;
        public static final long SAMPLE_MASK = 16777215L;

        public static final int STATIC_LOOKBACK_TICKS = 28;
        public static final long STATIC_SIZE_RANDOM_SALT = 13329L;
        /**
         * Both static ranges keep MIN below MAX, and the height range is symmetric about zero at
         * ±0.08.
         */
        public static final float STATIC_MIN_SIZE = 0.13F;
        public static final float STATIC_MAX_SIZE = 0.46F;
        public static final float STATIC_GROWTH_TICKS = 1.0F;
        public static final float STATIC_MIN_HEIGHT = -0.08F;
        public static final float STATIC_MAX_HEIGHT = 0.08F;
        public static final float STATIC_SHRINK_SPEED = 0.045F;
        public static final float STATIC_RADIUS_RATIO = 0.91F;

        public static final int RADIAL_LOOKBACK_TICKS = 90;
        public static final long RADIAL_SIZE_RANDOM_SALT = 61751L;
        /**
         * As with the static group, each radial MIN stays below its MAX; the radial height band of
         * ±0.01 is much narrower than the static ±0.08.
         */
        public static final float RADIAL_MIN_SIZE = 0.4F;
        public static final float RADIAL_MAX_SIZE = 0.8F;
        public static final int RADIAL_SPAWN_INTERVAL = 2;
        public static final float RADIAL_SIZE_SPEED = 0.018F;
        public static final float RADIAL_MOVE_SPEED = 0.075F;
        public static final float RADIAL_RADIUS_RATIO = 0.5F;
        public static final float RADIAL_RADIUS_JITTER = 0.55F;
        public static final float RADIAL_TANGENT_JITTER = 0.28F;
        public static final float RADIAL_MIN_HEIGHT = -0.01F;
        public static final float RADIAL_MAX_HEIGHT = 0.01F;

        public static final int STATIC_SHARDS_PER_TICK = 2;
        public static final int FULL_BRIGHT = 0xF000F0;

        private PortalParticles() {
        }
    }

    /** Rendering constants for portal textures and shader programs. */
    public static final class PortalRendering {
        public static final String ENTITY_ID = "twilight_portal";
        /**
         * Relative texture paths; each string must match a file under the resources exactly,
         * because the compiler cannot catch a mismatch.
         */
        public static final String BLACK_TEXTURE = "textures/entity/portal/portal_mask.png";
        public static final String GREEN_TEXTURE = "textures/entity/portal/portal_green.png";
        public static final String CORE_COLOR_TEXTURE = "textures/entity/portal/portal_core_color.png";
        public static final String CORE_HEIGHT_TEXTURE = "textures/entity/portal/portal_core_height.png";
        public static final String CORE_MASK_TEXTURE = "textures/entity/portal/portal_core_mask.png";
        public static final String SOLID_BLACK_TEXTURE = "textures/entity/portal/portal_black.png";
        public static final String BLACK_PROGRAM = "twilight_portal_black";
        public static final String GREEN_PROGRAM = "twilight_portal_green";
        public static final String CORE_PROGRAM = "twilight_portal_core";
        public static final String RELOAD_LISTENER = "portal_texture_animation";
        public static final float PARALLAX_DEPTH = 0.90F;
        /**
         * The layer heights are both negative, and core (-0.024) lies twice as far below zero as
         * green (-0.012), keeping the two layers 0.012 apart.
         */
        public static final float GREEN_LAYER_HEIGHT = -0.012F;
        public static final float CORE_LAYER_HEIGHT = -0.024F;
        public static final int SEED_ROTATION_BITS = 29;
        /**
         * SEED_MASK keeps the low 23 bits, 0x7FFFFF = 8388607, and SEED_RANGE holds that same
         * value as a float, so a masked seed divided by it lies between 0.0 and 1.0.
         */
        public static final long SEED_MASK = 0x7FFFFFL;
        public static final float SEED_RANGE = 8388607.0F;
        public static final float FALLBACK_ROTATION_PER_TICK = 0.022F;
        /**
         * LAYER_CACHE_LIMIT of 384 is three times STATE_CACHE_LIMIT of 128.
         */
        public static final int STATE_CACHE_LIMIT = 128;
        public static final int LAYER_CACHE_LIMIT = 384;

        private PortalRendering() {
        }
    }

    /** Shard motion constants for outgoing and rebuilding particles. */
    public static final class ShardParticle {
        /**
         * The 4.0 cap bounds the climb that the 0.055 acceleration builds; if the acceleration is
         * added once per step from rest, reaching the cap takes about 4.0 / 0.055 ≈ 73 steps.
         */
        public static final double OUTGOING_UPWARD_ACCELERATION = 0.055D;
        public static final double OUTGOING_MAX_UPWARD_SPEED = 4.0D;
        /**
         * The rebuild distances are ordered from smallest to largest: arrival 0.05, fade 0.30,
         * brake start 9.0. The speeds run from a 0.12 minimum up to a 6.4 maximum.
         */
        public static final double REBUILD_MAX_DOWNWARD_SPEED = 6.4D;
        public static final double REBUILD_BRAKE_START_DISTANCE = 9.0D;
        public static final double REBUILD_DECELERATION_STRENGTH = 1.8D;
        public static final double REBUILD_MIN_DOWNWARD_SPEED = 0.12D;
        public static final double REBUILD_ARRIVAL_DISTANCE = 0.05D;
        public static final double REBUILD_FADE_DISTANCE = 0.30D;

        private ShardParticle() {
        }
    }

    /** Shard spawning heights and timing. */
    public static final class ShardSpawner {
        /**
         * Spawn heights span 25.0 to 40.0, with MIN below MAX.
         */
        public static final double REBUILD_MIN_SPAWN_HEIGHT = 25.0D;
        public static final double REBUILD_MAX_SPAWN_HEIGHT = 40.0D;
        public static final float PARTICLE_REBUILD_TIME = 0.9F;
        public static final float CROSS_SECTION_HEIGHT_TOLERANCE = 0.1F;
        public static final double BOUNDARY_Y_JITTER = 0.05D;

        private ShardSpawner() {
        }
    }

    /** Dissolve shader fractal and blocky-edge parameters. */
    public static final class Dissolve {
        /**
         * The two blocky-edge sets, rebuild and iris, share a strength of 0.10 but differ in noise
         * scale (14 against 24) and band width (0.145 against 0.20).
         */
        public static final float NOISE_SCALE = 0.10F;
        public static final float NOISE_STRENGTH = 0.18F;
        public static final float EDGE_WIDTH = 0.30F;
        public static final float BLACK_CORE_WIDTH = 0.10F;
        public static final float REBUILD_BLOCK_NOISE_SCALE = 14.0F;
        public static final float REBUILD_BLOCK_BAND_WIDTH = 0.145F;
        public static final float REBUILD_BLOCK_STRENGTH = 0.10F;
        public static final float REBUILD_BLOCK_SPEED = 14.0F;
        public static final float IRIS_BLOCK_NOISE_SCALE = 24.0F;
        public static final float IRIS_BLOCK_BAND_WIDTH = 0.20F;
        public static final float IRIS_BLOCK_STRENGTH = 0.10F;

        private Dissolve() {
        }
    }

    /** Sound volumes and pitches for the dissolve and rebuild effects. */
    public static final class Audio {
        public static final float DISSOLVE_VOLUME = 0.85F;
        public static final float DISSOLVE_PITCH = 0.62F;
        public static final float REBUILD_VOLUME = 0.9F;
        public static final float REBUILD_PITCH = 0.6F;

        private Audio() {
        }
    }

    /** Letterbox overlay constants. */
    public static final class Overlay {
        public static final float MAX_LETTERBOX_RATIO = 0.115F;

        private Overlay() {
        }
    }

    /** Teleport camera timing, capture, and motion constants. */
    public static final class Camera {
        /**
         * LOCAL_TELEPORT_TIMEOUT_TICKS is written as 2 × 60 = 120 ticks, six seconds at 50 ms per
         * tick, while NETWORK_TELEPORT_TIMEOUT_TICKS of 1100 ticks is 55 seconds.
         */
        public static final int ARRIVAL_CAPTURE_DELAY_TICKS = 2;
        public static final int LOCAL_TELEPORT_TIMEOUT_TICKS = 2 * 60;
        public static final int NETWORK_TELEPORT_TIMEOUT_TICKS = 1100;
        /**
         * With a 20-tick resend interval and a 300-tick timeout, at most 300 / 20 = 15 intervals
         * fit before the timeout.
         */
        public static final int REBUILD_SIGNAL_RESEND_INTERVAL_TICKS = 20;
        public static final int REBUILD_SIGNAL_TIMEOUT_TICKS = 300;
        /**
         * A squared tolerance of 1.0 corresponds to a distance of 1.0, because the square root of
         * 1 is 1; comparing squared values avoids taking a square root.
         */
        public static final double ARRIVAL_POSITION_TOLERANCE_SQUARED = 1.0D;
        public static final double MAX_VALID_CAMERA_DISTANCE = 32.0D;
        /**
         * Squared from MAX_VALID_CAMERA_DISTANCE: 32.0 × 32.0 = 1024.0. It is a constant
         * expression, so it tracks any change to the distance.
         */
        public static final double MAX_VALID_CAMERA_DISTANCE_SQUARED =
            MAX_VALID_CAMERA_DISTANCE * MAX_VALID_CAMERA_DISTANCE;
        public static final double FALLBACK_THIRD_PERSON_DISTANCE = 4.0D;
        /**
         * Render waiting is bounded by a minimum of 10 ticks and a maximum of 400, with readiness
         * needing 3 stable ticks and a chunk ratio of 0.50.
         */
        public static final int MIN_RENDER_WAIT_TICKS = 10;
        public static final int REQUIRED_RENDER_READY_STABLE_TICKS = 3;
        public static final float REQUIRED_RENDER_CHUNK_RATIO = 0.50F;
        public static final int MAX_RENDER_WAIT_TICKS = 400;
        public static final int EMPTY_TERRAIN_SCAN_RADIUS_DIVISOR = 2;
        public static final int MIN_EMPTY_TERRAIN_SCAN_RADIUS = 2;
        public static final int REQUIRED_EMPTY_TERRAIN_STABLE_TICKS = 3;
        public static final int LOADING_STATUS_DELAY_TICKS = 40;
        /**
         * Ordering of the progress points: look-up starts at 0.20, look-up acceleration ends at
         * 0.38, fading starts at 0.40 and orbit acceleration ends at 0.42.
         */
        public static final float LOOK_UP_START_PROGRESS = 0.20F;
        public static final float ORBIT_ACCELERATION_END_PROGRESS = 0.42F;
        public static final float LOOK_UP_ACCELERATION_END_PROGRESS = 0.38F;
        /**
         * The orbit angle and the pitch the orbit ends on are both -80 degrees.
         */
        public static final float ORBIT_ANGLE_DEGREES = -80.0F;
        public static final float ORBIT_END_PITCH = -80.0F;
        public static final float FADE_START_PROGRESS = 0.40F;
        public static final double SIDE_DISTANCE = 4.2D;
        public static final double SIDE_FORWARD_OFFSET = -0.55D;
        public static final double SIDE_HEIGHT_OFFSET = 0.30D;
        public static final int ARRIVAL_CAPTURE_FALLBACK_TICKS = 20;

        private Camera() {
        }
    }

    /** Shared shard mesh-capture limits. */
    public static final class MeshCapture {
        public static final int MAX_INITIAL_CAPTURE_ATTEMPTS = 3;
        public static final int MIN_VALID_MESH_POINTS = 24;
        public static final float MAX_HEIGHT_GUARD_EPSILON = 0.08F;
        public static final float MAX_EXTRA_RENDER_HEIGHT = 8.0F;
        public static final float MAX_CROSS_SECTION_RADIUS = 4.0F;
        public static final float LOCAL_POSITION_EPSILON = 0.25F;
        public static final int MIN_TOP_SUPPORT_POINTS = 4;
        public static final float MAX_REJECTED_VERTEX_RATIO = 0.20F;
        public static final int MIN_REJECTED_VERTICES_FOR_FAILURE = 8;
        public static final int MAX_MESH_POINTS = 4096;
        public static final float MESH_POINT_QUANTIZATION = 64.0F;

        private MeshCapture() {
        }
    }

    /** Mesh sampling parameters. */
    public static final class MeshSampling {
        public static final int INTERIOR_SAMPLE_DIVISIONS = 4;

        private MeshSampling() {
        }
    }

    /** Class names targeted by compatibility mixins. */
    public static final class MixinCompatibility {
        /**
         * Fully qualified names kept as strings, so these classes need not be present when this
         * code is compiled.
         */
        public static final String FIGURA_AVATAR = "org.figuramc.figura.avatar.Avatar";
        public static final String EPIC_FIGHT_RENDERER = "yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer";
        public static final String EPIC_FIGHT_SKINNED_MESH = "yesman.epicfight.api.client.model.SkinnedMesh";

        private MixinCompatibility() {
        }
    }

    /** Persisted server configuration names, keys, and defaults. */
    public static final class ServerConfig {
        public static final String DISABLED_MODS_KEY = "disabled_mods";
        public static final String MINIMUM_DISTANCE_KEY = "minimum_distance";
        /**
         * Default for the value stored under MINIMUM_DISTANCE_KEY.
         */
        public static final double DEFAULT_MINIMUM_DISTANCE = 4.0D;

        /**
         * Both parts are constants, so this remains a compile-time constant and evaluates to
         * twilightteleport_admin_config.
         */
        public static final String DATA_NAME = Identity.MOD_ID + "_admin_config";

        private ServerConfig() {
        }
    }

    /** Server-side timing limits. */
    public static final class ServerTiming {
        /**
         * 900 ticks is 45 seconds at 50 ms per tick, shorter than the 1100 ticks of
         * Camera.NETWORK_TELEPORT_TIMEOUT_TICKS.
         */
        public static final int RENDER_TIMEOUT_TICKS = 900;

        private ServerTiming() {
        }
    }

    /** Configuration screen layout dimensions. */
    public static final class ConfigUi {
        /**
         * CONTENT_TOP of 56 equals TAB_Y + TAB_HEIGHT + TAB_GAP + 8, that is 24 + 20 + 4 + 8. Each
         * row is 4 taller than a widget.
         */
        public static final int ROW_HEIGHT = 24;
        public static final int WIDGET_HEIGHT = 20;
        public static final int TAB_Y = 24;
        public static final int TAB_HEIGHT = 20;
        public static final int TAB_GAP = 4;
        public static final int CONTENT_TOP = 56;

        private ConfigUi() {
        }
    }

    /** Configuration session lifetime. */
    public static final class ConfigSession {
        /**
         * Converted once when the class initializes: Duration.ofMinutes(5).toNanos() =
         * 300,000,000,000. Because it comes from a method call, it is not inlined into other
         * classes.
         */
        public static final long SESSION_LIFETIME_NANOS = Duration.ofMinutes(5L).toNanos();

        private ConfigSession() {
        }
    }

    /** Wire limits for mod lists in configuration packets. */
    public static final class ConfigPackets {
        /**
         * Upper limits per packet: at most 4096 mods, with ids up to 128 and names up to 256 in
         * length.
         */
        public static final int MAX_MOD_COUNT = 4096;
        public static final int MAX_MOD_ID_LENGTH = 128;
        public static final int MAX_MOD_NAME_LENGTH = 256;

        private ConfigPackets() {
        }
    }

    /** Saved-data name and keys for per-player disable modes. */
    public static final class DisablePersistence {
        /**
         * Built the same way as ServerConfig.DATA_NAME and evaluates to
         * twilightteleport_disable_modes.
         */
        public static final String DATA_NAME = Identity.MOD_ID + "_disable_modes";
        public static final String PLAYERS_KEY = "players";

        private DisablePersistence() {
        }
    }

    /** Administrator screen layout dimensions for paged and tabbed modes. */
    public static final class AdminUi {
        /**
         * The tabbed list starts 24 lower than the paged one (110 − 86), and each row leaves 2
         * above the widget height.
         */
        public static final int LIST_TOP = 86;
        public static final int TABBED_LIST_TOP = 110;
        public static final int ROW_HEIGHT = 22;
        public static final int WIDGET_HEIGHT = 20;
        public static final int FOOTER_HEIGHT = 34;

        private AdminUi() {
        }
    }

    /** Permission level required by the administrator commands. */
    public static final class Commands {
        public static final int REQUIRED_PERMISSION_LEVEL = 2;

        private Commands() {
        }
    }

    /** Figura names used through reflection. */
    public static final class FiguraCompatibility {
        /**
         * Being strings, these names are not checked at compile time, so a rename inside Figura
         * goes unnoticed until they are used.
         */
        public static final String UI_HELPER_CLASS_NAME = "org.figuramc.figura.utils.ui.UIHelper";
        public static final String PAPERDOLL_FIELD_NAME = "paperdoll";
        public static final String FILTER_FIELD_NAME = "currentFilterScheme";

        private FiguraCompatibility() {
        }
    }

    /** Iris class names probed for shader compatibility. */
    public static final class ShaderCompatibility {
        /**
         * Each array lists two package roots for the same class in a fixed order. All three arrays
         * share that order, so index 0 and index 1 line up across them.
         */
        private static final String[] IRIS_API_CLASS_NAMES = {
            "net.irisshaders.iris.api.v0.IrisApi",
            "net.coderbot.iris.api.v0.IrisApi"
        };
        private static final String[] IRIS_API_IMPL_CLASS_NAMES = {
            "net.irisshaders.iris.apiimpl.IrisApiV0Impl",
            "net.coderbot.iris.apiimpl.IrisApiV0Impl"
        };
        private static final String[] SHADOW_STATE_CLASS_NAMES = {
            "net.irisshaders.iris.shadows.ShadowRenderingState",
            "net.coderbot.iris.shadows.ShadowRenderingState"
        };

        private ShaderCompatibility() {
        }

        /**
         * Returns a fresh copy on each call, so a caller that changes the returned array cannot
         * alter what later callers receive; the other two accessors follow the same rule.
         */
        public static String[] irisApiClassNames() {
            return IRIS_API_CLASS_NAMES.clone();
        }

        public static String[] irisApiImplClassNames() {
            return IRIS_API_IMPL_CLASS_NAMES.clone();
        }

        public static String[] shadowStateClassNames() {
            return SHADOW_STATE_CLASS_NAMES.clone();
        }
    }

    /** Epic Fight's compute-shader activation metadata. */
    public static final class EpicFight {
        public static final String CLIENT_CONFIG_CLASS = "yesman.epicfight.config.ClientConfig";
        public static final String COMPUTE_SHADER_FIELD = "activateComputeShader";

        private EpicFight() {
        }
    }

    /** Fallback vertex probe positions and vertex attribute flags. */
    public static final class FallbackVertices {
        /**
         * The X and Y arrays are read in pairs by index. (0,0), (1,0), (1,1) and (0,1) are the
         * corners of a unit square; (0.5,0), (1,0.5), (0.5,1) and (0,0.5) are the edge midpoints;
         * (0.5,0.5) is the centre. Both arrays must keep the same length, nine.
         */
        private static final float[] QUAD_PROBE_X = {
            0.0F, 1.0F, 1.0F, 0.0F,
            0.5F, 1.0F, 0.5F, 0.0F, 0.5F
        };
        private static final float[] QUAD_PROBE_Y = {
            0.0F, 0.0F, 1.0F, 1.0F,
            0.0F, 0.5F, 1.0F, 0.5F, 0.5F
        };
        /**
         * Each call clones, so every caller gets its own nine-element array.
         */
        public static float[] quadProbeX() { return QUAD_PROBE_X.clone(); }
        public static float[] quadProbeY() { return QUAD_PROBE_Y.clone(); }

        public static final int ADDITIONAL_PRIMITIVES_PER_SPLIT = 3;
        /**
         * Single-bit flags with values 1, 2, 4, 8 and 16, so they combine with | and can be tested
         * with &. NEW_ENTITY_ATTRIBUTES ORs all five together, giving 31 (binary 11111).
         */
        public static final int ATTRIBUTE_COLOR = 1 << 0;
        public static final int ATTRIBUTE_UV = 1 << 1;
        public static final int ATTRIBUTE_OVERLAY = 1 << 2;
        public static final int ATTRIBUTE_LIGHT = 1 << 3;
        public static final int ATTRIBUTE_NORMAL = 1 << 4;
        public static final int NEW_ENTITY_ATTRIBUTES =
            ATTRIBUTE_COLOR
                | ATTRIBUTE_UV
                | ATTRIBUTE_OVERLAY
                | ATTRIBUTE_LIGHT
                | ATTRIBUTE_NORMAL;
        public static final int POSITION_TEX_COLOR_ATTRIBUTES = 3;

        private FallbackVertices() {
        }
    }

    /** Descriptor of the targeted entity render method. */
    public static final class RenderMappings {
        /**
         * A JVM method descriptor. render takes an Entity, three doubles, two floats, a PoseStack,
         * a MultiBufferSource and an int, and the trailing V means it returns void. The string
         * must match the target's parameter list exactly.
         */
        public static final String RENDER_DESCRIPTOR =
            "render(Lnet/minecraft/world/entity/Entity;DDDFFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V";

        private RenderMappings() {
        }
    }

    /** Loading status HUD translation keys and layout. */
    public static final class LoadingHud {
        /**
         * All of these keys share the hud.twilightteleport.loading prefix, and each needs a
         * matching translation entry for the text to appear translated.
         */
        public static final String WAITING_WORLD_KEY =
            "hud.twilightteleport.loading.waiting_world";
        public static final String WAITING_TELEPORT_KEY =
            "hud.twilightteleport.loading.waiting_teleport";
        public static final String CHUNKS_KEY =
            "hud.twilightteleport.loading.chunks";
        public static final String PREPARING_RENDER_KEY =
            "hud.twilightteleport.loading.preparing_render";
        public static final String BUILDING_TERRAIN_KEY =
            "hud.twilightteleport.loading.building_terrain";
        public static final String BUILDING_CHUNK_MESHES_KEY =
            "hud.twilightteleport.loading.building_chunk_meshes";
        public static final String UPLOADING_GPU_KEY =
            "hud.twilightteleport.loading.uploading_gpu";
        public static final String WAITING_REBUILD_KEY =
            "hud.twilightteleport.loading.waiting_rebuild";
        public static final String FINALIZING_KEY =
            "hud.twilightteleport.loading.finalizing";
        public static final int TEXT_RGB = 0x666666;
        public static final int MIN_RENDERABLE_ALPHA = 4;
        public static final int LEFT_MARGIN = 8;
        public static final int BOTTOM_MARGIN = 8;
        /** Fade-in duration of the status text. */
        public static final float FADE_IN_DURATION_SECONDS = 0.5F;
        /** Fade-out duration of the status text. */
        public static final float FADE_OUT_DURATION_SECONDS = 0.1F;

        private LoadingHud() {
        }
    }

}
