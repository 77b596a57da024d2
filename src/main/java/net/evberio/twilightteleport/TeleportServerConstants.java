/*
 * Gathers the constants that the rest of the program shares into nested holder classes: config
 * defaults, particle rates, shader quality tiers, command literals, network channel names and
 * packet ids, timing, package prefixes, translation keys and screen layout values. Each nested
 * class is final and has only a private constructor, so none can be instantiated and everything is
 * reached statically. The only code with behaviour is clampMinimumDistance and the two accessors
 * in Commands, which copy their private arrays so no caller can change the shared lists. No
 * mutable state is held anywhere.
 */
package net.evberio.twilightteleport;

/**
 * Exists only as a namespace for the nested groups; the private constructor stops any instance
 * from being made.
 */
public final class TeleportServerConstants {

    private TeleportServerConstants() {}

    public static final class Config {
        public static final String FILE_NAME = "twilightteleport.json";
        public static final double MINIMUM_DISTANCE_LOWER_BOUND = 0.0D;
        public static final double DEFAULT_MINIMUM_DISTANCE = 4.0D;
        public static final boolean SOUND_ENABLED_BY_DEFAULT = true;
        public static final boolean LETTERBOX_ENABLED_BY_DEFAULT = true;
        public static final boolean LOADING_STATUS_ENABLED_BY_DEFAULT = true;
        public static final String DEFAULT_PARTICLE_AMOUNT_NAME = "DEFAULT";
        public static final String DEFAULT_SHADER_QUALITY_NAME = "MEDIUM";
        /**
         * Ends in a dot so that a suffix can be appended directly to form a full key.
         */
        public static final String PARTICLE_AMOUNT_TRANSLATION_PREFIX =
            "config.twilightteleport.particle_amount.";

        private Config() {}

        /**
         * Raises anything below the lower bound up to it and sets no upper limit: -2.5 becomes
         * 0.0, 4.0 stays 4.0, and positive infinity is kept. Math.max returns NaN when either
         * argument is NaN, so a NaN input comes back as NaN rather than as the bound.
         */
        public static double clampMinimumDistance(double value) {
            return Math.max(MINIMUM_DISTANCE_LOWER_BOUND, value);
        }
    }

    public static final class ParticleAmount {
        /**
         * Per-tick counts for the three amounts rise 0, 3, 8; NONE at zero means that setting
         * produces nothing.
         */
        public static final int NONE_PER_TICK = 0;
        public static final int FEW_PER_TICK = 3;
        public static final int DEFAULT_PER_TICK = 8;

        private ParticleAmount() {}
    }

    public static final class ShaderQuality {
        /**
         * Each quality level has one Fabric value (subdivisions) and two Forge values (adaptive
         * depth and primitive budget), so adding or changing a level means touching every matching
         * LOW/MEDIUM/HIGH constant.
         */
        public static final int FABRIC_LOW_SUBDIVISIONS = 3;
        public static final int FABRIC_MEDIUM_SUBDIVISIONS = 5;
        public static final int FABRIC_HIGH_SUBDIVISIONS = 8;

        public static final int FORGE_LOW_ADAPTIVE_DEPTH = 1;
        public static final int FORGE_MEDIUM_ADAPTIVE_DEPTH = 2;
        public static final int FORGE_HIGH_ADAPTIVE_DEPTH = 3;

        /**
         * The budgets grow by a factor of 4 from low to medium (2048 to 8192) and by 3 from medium
         * to high (8192 to 24576).
         */
        public static final int FORGE_LOW_PRIMITIVE_BUDGET = 2_048;
        public static final int FORGE_MEDIUM_PRIMITIVE_BUDGET = 8_192;
        public static final int FORGE_HIGH_PRIMITIVE_BUDGET = 24_576;

        /**
         * These keys are UiText.CONFIG_SHADER_QUALITY with ".low", ".medium" or ".high" appended,
         * so renaming that key would leave these out of step.
         */
        public static final String LOW_TRANSLATION_KEY =
            "config.twilightteleport.shader_pack_quality.low";
        public static final String MEDIUM_TRANSLATION_KEY =
            "config.twilightteleport.shader_pack_quality.medium";
        public static final String HIGH_TRANSLATION_KEY =
            "config.twilightteleport.shader_pack_quality.high";

        private ShaderQuality() {}
    }

    public static final class Commands {
        public static final String SETTINGS = "ttp";
        public static final String ADMIN = "ttpadmin";
        /**
         * CONFIG and FABRIC_CONFIG hold the same literal but are separate constants, so editing
         * one leaves the other unchanged.
         */
        public static final String CONFIG = "ttpconfig";
        public static final String FABRIC_CONFIG = "ttpconfig";
        public static final String PARTICLE = "particle";
        /**
         * PARTICLE_NONE and PARTICLE_NOTHING are two distinct literals. DISABLE_MODE_NONE below
         * has the same text "none" but is a separate constant.
         */
        public static final String PARTICLE_NONE = "none";
        public static final String PARTICLE_NOTHING = "nothing";
        public static final String PARTICLE_FEW = "few";
        public static final String PARTICLE_DEFAULT = "default";
        public static final String RESET = "reset";
        public static final String MINIMUM_DISTANCE = "minimum_distance";
        public static final String BLOCKS_ARGUMENT = "blocks";
        public static final String EXCLUDE = "exclude";
        public static final String INCLUDE = "include";
        public static final String MOD_ARGUMENT = "mod";
        public static final String DISABLE = "disable";
        public static final String ENABLE = "enable";
        public static final String TARGETS_ARGUMENT = "targets";
        public static final String DISABLE_MODE_NONE = "none";
        public static final String DISABLE_MODE_ONLY_COMMAND = "only_command";
        public static final String DISABLE_MODE_ALL = "all";
        /**
         * Lists both the namespaced and the bare form of each name. The array is private and is
         * only reached through teleportCommandNames, which returns a copy.
         */
        private static final String[] TELEPORT_COMMAND_NAMES = {
            "minecraft:teleport",
            "minecraft:tp",
            "teleport",
            "tp"
        };
        private static final String[] EXECUTE_COMMAND_NAMES = {
            "minecraft:execute",
            "execute"
        };
        public static final String EXECUTE_RUN_DELIMITER = " run ";

        /**
         * All three permission levels are 4 today but are kept as separate constants, so each can
         * be changed alone.
         */
        public static final int ADMIN_PERMISSION_LEVEL = 4;
        public static final int FABRIC_DEDICATED_ADMIN_PERMISSION_LEVEL = 4;
        public static final int FORGE_ADMIN_PERMISSION_LEVEL = 4;

        private Commands() {}

        /**
         * clone gives each caller a fresh array. Writing into it cannot reach
         * TELEPORT_COMMAND_NAMES, and the shallow copy is enough because String elements are
         * immutable.
         */
        public static String[] teleportCommandNames() {
            return TELEPORT_COMMAND_NAMES.clone();
        }

        public static String[] executeCommandNames() {
            return EXECUTE_COMMAND_NAMES.clone();
        }
    }

    public static final class Network {
        public static final String WORLD_CONFIG_REQUEST = "world_config_request";
        public static final String WORLD_CONFIG_ACCESS = "world_config_access";
        public static final String WORLD_CONFIG_OPEN = "world_config_open";
        public static final String WORLD_CONFIG_UPDATE = "world_config_update";
        public static final String FORGE_WORLD_CONFIG_CHANNEL = "world_config";
        /**
         * Protocol versions are kept as strings, not numbers.
         */
        public static final String WORLD_CONFIG_PROTOCOL_VERSION = "1";
        public static final String COMMAND_ORIGIN = "command_origin";
        public static final String FORGE_COMMAND_ORIGIN_CHANNEL = "command_origin";
        public static final String COMMAND_ORIGIN_PROTOCOL_VERSION = "1";
        /**
         * These client ids run 0 to 3 with no gaps; the two FORGE ids carry on after the shared 0
         * and 1 and do not reuse them.
         */
        public static final int CLIENT_BLACK_READY_ID = 0;
        public static final int CLIENT_RENDER_READY_ID = 1;
        public static final int FORGE_CLIENT_ABORT_ID = 2;
        public static final int FORGE_CLIENT_REBUILD_COMPLETE_ID = 3;

        public static final String FORGE_SKIP_PROTOCOL_VERSION = "1";
        public static final String FORGE_MAIN_CHANNEL = "main";
        public static final String FORGE_SKIP_CHANNEL = "skip";

        public static final String TELEPORT_SKIP = "teleport_skip";
        public static final String TELEPORT_EFFECT = "teleport_effect";
        public static final String TELEPORT_CLIENT_STATE = "teleport_client_state";
        public static final String CLIENT_CONFIG = "client_config";
        public static final String ADMIN_CONFIG_OPEN = "admin_config_open";
        public static final String ADMIN_CONFIG_UPDATE = "admin_config_update";
        public static final String SERVER_CONFIG_OPEN = "server_config_open";
        public static final String SERVER_CONFIG_UPDATE = "server_config_update";
        public static final String SERVER_CONFIG_REQUEST = "server_config_request";
        public static final String CONFIG_SCREEN_OPEN = "config_screen_open";

        /**
         * The effect ids here and the config ids below both use 0 to 3, so an id only has meaning
         * within its own group.
         */
        public static final int EFFECT_START_DISSOLVE_ID = 0;
        public static final int EFFECT_HIDDEN_ID = 1;
        public static final int EFFECT_START_REBUILD_ID = 2;
        public static final int EFFECT_CLEAR_ID = 3;

        public static final int CONFIG_PARTICLE_NONE_ID = 0;
        public static final int CONFIG_PARTICLE_FEW_ID = 1;
        public static final int CONFIG_PARTICLE_DEFAULT_ID = 2;
        public static final int CONFIG_RESET_ID = 3;

        private Network() {}
    }

    public static final class Timing {
        public static final int DISSOLVE_FALLBACK_EXTRA_TICKS = 40;

        private Timing() {}
    }

    public static final class OriginMods {
        public static final String MINECRAFT_ID = "minecraft";
        public static final String FORGE_ID = "forge";
        public static final String NEOFORGE_ID = "neoforge";
        public static final String FABRIC_LOADER_ID = "fabricloader";
        public static final String JAVA_ID = "java";
        public static final String XAERO_WORLD_MAP_ID = "xaeroworldmap";
        public static final String XAERO_WORLD_MAP_NAME = "Xaero's World Map (client)";
        /**
         * Every prefix ends in a dot, so a prefix match stops at a package boundary:
         * "net.minecraft." matches "net.minecraft.world.Foo" but not "net.minecraftforge.Foo".
         */
        public static final String OWN_PACKAGE = "net.evberio.twilightteleport.";
        public static final String MINECRAFT_PACKAGE = "net.minecraft.";
        public static final String MOJANG_PACKAGE = "com.mojang.";
        public static final String FORGE_PACKAGE = "net.minecraftforge.";
        public static final String NEOFORGE_PACKAGE = "net.neoforged.";
        public static final String FABRIC_LOADER_PACKAGE = "net.fabricmc.loader.";
        public static final String MOD_LAUNCHER_PACKAGE = "cpw.mods.";
        public static final String SPONGE_MIXIN_PACKAGE = "org.spongepowered.";
        public static final String JAVA_PACKAGE = "java.";
        public static final String JDK_PACKAGE = "jdk.";
        public static final String SUN_PACKAGE = "sun.";

        private OriginMods() {}
    }

    public static final class UiText {
        public static final String WORLD_CONFIG_TITLE =
            "config.twilightteleport.world.title";
        public static final String CONFIG_WORLD_SETTINGS =
            "config.twilightteleport.world.settings";
        public static final String CONFIG_MINIMUM_DISTANCE =
            "config.twilightteleport.world.minimum_distance";
        /**
         * The leading space is part of the value, so whatever it is appended to gets " :" after
         * it.
         */
        public static final String DISTANCE_LABEL_SUFFIX = " :";
        public static final String CONFIG_DISTANCE_INVALID =
            "config.twilightteleport.world.distance_invalid";
        public static final String WORLD_CONFIG_SAVED =
            "command.twilightteleport.world.saved";
        public static final String CONFIG_TITLE =
            "config.twilightteleport.title";
        public static final String CONFIG_SOUND =
            "config.twilightteleport.sound";
        public static final String CONFIG_LETTERBOX =
            "config.twilightteleport.letterbox";
        public static final String CONFIG_LOADING_STATUS =
            "config.twilightteleport.loading_status";
        public static final String CONFIG_PARTICLE_AMOUNT =
            "config.twilightteleport.particle_amount";
        public static final String CONFIG_SHADER_QUALITY =
            "config.twilightteleport.shader_pack_quality";
        public static final String CONFIG_RESET =
            "config.twilightteleport.reset";
        public static final String CONFIG_VISUAL_SECTION =
            "config.twilightteleport.visual_section";
        public static final String CONFIG_TAB =
            "config.twilightteleport.tab.config";
        public static final String SERVER_CONFIG_TAB =
            "config.twilightteleport.tab.server_config";

        /**
         * Screen labels use keys under "config.twilightteleport." and chat replies use keys under
         * "command.twilightteleport."; the split follows the prefix, not which nested class holds
         * the key.
         */
        public static final String ADMIN_TITLE = "config.twilightteleport.admin.title";
        public static final String ADMIN_DESCRIPTION = "config.twilightteleport.admin.description";
        public static final String ADMIN_NO_MODS = "config.twilightteleport.admin.no_mods";
        public static final String ADMIN_SEARCH = "config.twilightteleport.admin.search";
        public static final String ADMIN_NO_MATCHES = "config.twilightteleport.admin.no_matches";
        public static final String SERVER_CONFIG_LOADING =
            "config.twilightteleport.server_config.loading";
        public static final String SERVER_CONFIG_NO_PERMISSION =
            "config.twilightteleport.server_config.no_permission";
        public static final String SERVER_CONFIG_UNAVAILABLE =
            "config.twilightteleport.server_config.unavailable";
        public static final String SERVER_CONFIG_DESCRIPTION =
            "config.twilightteleport.server_config.description";
        public static final String SERVER_CONFIG_NO_MODS =
            "config.twilightteleport.server_config.no_mods";
        /**
         * Unlike the rest, these four keys carry no "twilightteleport" part, so they name entries
         * outside this mod's own translation set.
         */
        public static final String GUI_CANCEL = "gui.cancel";
        public static final String GUI_DONE = "gui.done";
        public static final String OPTIONS_ON = "options.on";
        public static final String OPTIONS_OFF = "options.off";
        public static final String ADMIN_INVALID_MOD = "command.twilightteleport.admin.invalid_mod";
        public static final String ADMIN_INVALID_SESSION = "command.twilightteleport.admin.invalid_session";
        public static final String ADMIN_SAVED = "command.twilightteleport.admin.saved";
        public static final String ADMIN_CLIENT_MISSING = "command.twilightteleport.admin.client_missing";
        public static final String ADMIN_DIRECT_ONLY = "command.twilightteleport.admin.direct_only";
        public static final String ADMIN_PLAYER_ONLY = "command.twilightteleport.admin.player_only";
        public static final String SERVER_CONFIG_INVALID_MOD =
            "command.twilightteleport.server_config.invalid_mod";
        public static final String SERVER_CONFIG_INVALID_SESSION =
            "command.twilightteleport.server_config.invalid_session";
        public static final String SERVER_CONFIG_SAVED =
            "command.twilightteleport.server_config.saved";
        public static final String CONFIG_CLIENT_MISSING =
            "command.twilightteleport.config.client_missing";
        public static final String CONFIG_DIRECT_ONLY =
            "command.twilightteleport.config.direct_only";
        public static final String CONFIG_PLAYER_ONLY =
            "command.twilightteleport.config.player_only";
        public static final String DISABLE_ALL = "command.twilightteleport.disable_all";
        public static final String DISABLE_ONLY_COMMAND =
            "command.twilightteleport.disable_only_command";
        public static final String ENABLE = "command.twilightteleport.enable";
        public static final String MINIMUM_DISTANCE_SET =
            "command.twilightteleport.minimum_distance_set";
        public static final String MOD_EXCLUDED =
            "command.twilightteleport.mod_excluded";
        public static final String MOD_INCLUDED =
            "command.twilightteleport.mod_included";
        public static final String MOD_EXCLUSIONS =
            "command.twilightteleport.mod_exclusions";
        public static final String MOD_EXCLUSIONS_EMPTY =
            "command.twilightteleport.mod_exclusions_empty";
        public static final String MOD_EXCLUSION_INVALID =
            "command.twilightteleport.mod_exclusion_invalid";
        public static final String MOD_EXCLUSION_DIRECT_ONLY =
            "command.twilightteleport.mod_exclusion_direct_only";
        public static final String MINIMUM_DISTANCE =
            "command.twilightteleport.minimum_distance";
        public static final String PARTICLE_SET =
            "command.twilightteleport.particle_set";
        public static final String RESET = "command.twilightteleport.reset";

        private UiText() {}
    }

    public static final class UiLayout {
        /**
         * Plain int layout values; names ending in _Y are vertical positions, the rest are widths,
         * gaps, paddings or margins as named.
         */
        public static final int HORIZONTAL_PADDING = 32;
        public static final int WIDGET_MIN_WIDTH = 180;
        public static final int WIDGET_MAX_WIDTH = 320;
        public static final int ADMIN_LIST_MAX_WIDTH = 420;
        public static final int BUTTON_GAP = 8;
        public static final int CONFIG_START_Y = 44;
        public static final int FABRIC_CONFIG_CONTENT_INSET_Y = 14;
        public static final int CONFIG_FOOTER_MARGIN = 28;
        public static final int CONFIG_BUTTON_MAX_WIDTH = 100;
        public static final int FABRIC_TAB_HORIZONTAL_PADDING = 36;
        public static final int TAB_MIN_WIDTH = 90;
        public static final int TAB_MAX_WIDTH = 150;
        public static final int ADMIN_BUTTON_MAX_WIDTH = 120;
        public static final int ADMIN_BUTTON_MIN_WIDTH = 80;
        public static final int ADMIN_BUTTON_HORIZONTAL_PADDING = 40;
        public static final int ADMIN_FOOTER_MARGIN = 27;
        public static final int ADMIN_TITLE_Y = 14;
        public static final int ADMIN_DESCRIPTION_Y = 32;
        public static final int ADMIN_SEARCH_Y = 54;
        public static final int FABRIC_ADMIN_SEARCH_Y = 78;
        public static final int WORLD_DISTANCE_MAX_LENGTH = 512;
        /**
         * A four-digit text sample, kept as a String rather than a number.
         */
        public static final String WORLD_DISTANCE_WIDTH_SAMPLE = "0000";
        public static final int WORLD_DISTANCE_HORIZONTAL_PADDING = 12;
        public static final int WORLD_DISTANCE_LABEL_GAP = 6;
        /**
         * Inside each variant the label sits 6 below its input (64 to 70, 88 to 94). The Fabric
         * rows are 24 to 30 lower than the admin rows and the gap is not the same on every row, so
         * one set cannot be worked out from the other.
         */
        public static final int WORLD_ADMIN_DISTANCE_INPUT_Y = 64;
        public static final int WORLD_ADMIN_DISTANCE_LABEL_Y = 70;
        public static final int WORLD_ADMIN_DISTANCE_ERROR_Y = 86;
        public static final int WORLD_ADMIN_SEARCH_Y = 96;
        public static final int WORLD_ADMIN_LIST_DESCRIPTION_Y = 122;
        public static final int WORLD_ADMIN_LIST_TOP = 147;
        public static final int WORLD_FABRIC_DISTANCE_INPUT_Y = 88;
        public static final int WORLD_FABRIC_DISTANCE_LABEL_Y = 94;
        public static final int WORLD_FABRIC_DISTANCE_ERROR_Y = 111;
        public static final int WORLD_FABRIC_SEARCH_Y = 126;
        public static final int WORLD_FABRIC_LIST_DESCRIPTION_Y = 152;
        public static final int WORLD_FABRIC_LIST_TOP = 177;
        public static final int ADMIN_SEARCH_MAX_LENGTH = 100;
        public static final int ADMIN_EMPTY_LIST_INSET_Y = 10;
        public static final int ADMIN_PAGE_LABEL_RIGHT_PADDING = 70;
        public static final int ADMIN_PAGE_LABEL_MIN_X = 4;
        public static final int ADMIN_PAGE_LABEL_Y = 76;
        public static final int FABRIC_ADMIN_PAGE_LABEL_Y = 100;
        public static final int CONFIG_TITLE_Y = 16;
        public static final int CONFIG_VISUAL_SECTION_MIN_X = 8;
        public static final int CONFIG_VISUAL_SECTION_CENTER_OFFSET = 160;
        public static final int CONFIG_VISUAL_SECTION_Y = 30;
        public static final int FABRIC_TITLE_Y = 8;
        public static final int SERVER_CONFIG_DESCRIPTION_Y = 56;
        /**
         * Each color fits in 24 bits with no bits set above them.
         */
        public static final int TITLE_COLOR = 0xFFFFFF;
        public static final int SECONDARY_TEXT_COLOR = 0xA0A0A0;
        public static final int MUTED_TEXT_COLOR = 0x808080;
        public static final int DENIED_TEXT_COLOR = 0xFF5555;

        private UiLayout() {}
    }
}
