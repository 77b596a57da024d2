package net.evberio.twilightteleport.client.view;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * Uploads the cinematic entity fade opacity to the {@code TT_EntityOpacity}
 * uniform of the currently bound GL program.
 */
public final class TeleportShaderUniforms {
    private TeleportShaderUniforms() { }

    /** Program -> uniform location; -1 records that a program lacks the name. */
    private static final Map<Integer, Integer> CACHE = new HashMap<>();

    private static float opacity = 1.0f;

    /** Discards all cached uniform locations. */
    public static void invalidate() {
        CACHE.clear();
    }

    public static void beginEntity() {
        opacity = TeleportView.isEntityFadeActive() ? TeleportView.entityOpacity() : 1F;
        uploadCurrent();
    }

    public static void endEntity() {
        opacity = 1F;
        uploadCurrent();
    }

    /**
     * Uploads the current opacity to the currently bound program.
     */
    public static void uploadCurrent() {
        upload(GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM));
    }

    public static void upload(int program) {
        if (program <= 0) {
            return;
        }
        int location = CACHE.computeIfAbsent(program,
                id -> GL20.glGetUniformLocation(id, TeleportShaderPatch.UNIFORM_OPACITY));
        if (location >= 0) {
            GL20.glUniform1f(location, opacity);
        }
    }
}
