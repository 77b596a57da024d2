/*
 * Decides which render layers and entity types may take part in a camera fade, and maps an opacity
 * onto a whole-number step.
 */
package net.evberio.twilightteleport.camera;

import java.util.Locale;

import net.evberio.twilightteleport.ScreenOcclusionConstants;

public final class EntityCameraFadePolicy {
    private EntityCameraFadePolicy() {}

    /**
     * Rejects null. Names are compared in lowercase after removing an optional rendertype[ prefix
     * and then a renderlayer[ prefix, and only the listed prefixes pass. The translucent item
     * layer passes only for item entities.
     */
    public static boolean allowsLayer(String layerName, boolean itemEntity) {
        if (layerName == null) {
            return false;
        }

        String name = layerName.toLowerCase(Locale.ROOT);
        if (name.startsWith("rendertype[")) {
            name = name.substring("rendertype[".length());
        }
        if (name.startsWith("renderlayer[")) {
            name = name.substring("renderlayer[".length());
        }

        return name.startsWith("entity_solid")
                || name.startsWith("entity_cutout")
                || name.startsWith("entity_smooth_cutout")
                || name.startsWith("armor_cutout_no_cull")
                || (itemEntity && name.startsWith("item_entity_translucent_cull"));
    }

    /**
     * Rejects null. Any type path containing portal is excluded, as is each listed exact path;
     * every other path is allowed.
     */
    public static boolean allowsEntity(String typePath) {
        if (typePath == null) {
            return false;
        }

        String path = typePath.toLowerCase(Locale.ROOT);
        return !path.contains("portal")
                && !path.equals("area_effect_cloud")
                && !path.equals("lightning_bolt")
                && !path.equals("firework_rocket")
                && !path.equals("experience_orb")
                && !path.equals("marker")
                && !path.equals("interaction")
                && !path.equals("text_display");
    }

    /**
     * A non-finite opacity gives 0. Otherwise the opacity is clamped to 0..1, multiplied by
     * NEAR_OPACITY_STEPS and rounded, so 1 maps to the top step.
     */
    public static int bucket(double opacity) {
        if (!Double.isFinite(opacity)) {
            return 0;
        }
        return (int) Math.round(Math.max(0.0, Math.min(1.0, opacity)) * ScreenOcclusionConstants.NEAR_OPACITY_STEPS);
    }
}
