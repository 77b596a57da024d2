/*
 * Reports whether Epic Fight's compute shader option is on, reading it by reflection so the mod
 * still runs when Epic Fight is absent. The field is looked up once and cached. A missing class or
 * field, a field that is not boolean, or a failed read all give false. An active dissolve also
 * forces false.
 */
package net.evberio.twilightteleport.client.render;

import java.lang.reflect.Field;

public final class EpicFightComputeShaderCompat {
    private static final String CLIENT_CONFIG_CLASS = "yesman.epicfight.config.ClientConfig";
    private static final String COMPUTE_SHADER_FIELD = "activateComputeShader";

    /**
     * Set once the first lookup ends, whether it worked or not, so later calls skip reflection;
     * volatile lets the unsynchronized fast path see the cached field.
     */
    private static volatile boolean lookupAttempted;
    private static volatile Field computeShaderField;

    private EpicFightComputeShaderCompat() {
    }

    public static boolean shouldUseComputeShader() {
        // While the current dissolve is active, the compute shader path is turned off whatever the
        // config says.
        if (TeleportPlayerRenderCompat.isCurrentDissolveActive()) {
            return false;
        }
        Field field = resolveField();
        if (field == null) {
            return false;
        }
        try {
            // The option is a static field, so no instance is passed.
            return field.getBoolean(null);
        } catch (IllegalAccessException | LinkageError ignored) {
            return false;
        }
    }

    private static Field resolveField() {
        if (lookupAttempted) {
            return computeShaderField;
        }
        synchronized (EpicFightComputeShaderCompat.class) {
            if (lookupAttempted) {
                return computeShaderField;
            }
            try {
                // Loading without initialization avoids running the config class's static setup
                // just to probe for it.
                Class<?> configClass = Class.forName(
                        CLIENT_CONFIG_CLASS,
                        false,
                        EpicFightComputeShaderCompat.class.getClassLoader()
                );
                Field field = configClass.getField(COMPUTE_SHADER_FIELD);
                // A field of any other type leaves the cache null, which reads as disabled.
                if (field.getType() == boolean.class) {
                    computeShaderField = field;
                }
            } catch (ClassNotFoundException | NoSuchFieldException | LinkageError ignored) {
                // Epic Fight is missing or lacks this option; treat it as disabled.
                computeShaderField = null;
            } finally {
                lookupAttempted = true;
            }
            return computeShaderField;
        }
    }
}
