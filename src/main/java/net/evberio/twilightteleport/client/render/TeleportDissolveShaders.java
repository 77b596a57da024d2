/*
 * Registers the dissolve core shader and keeps the program handed back when it loads, so render
 * layers can fetch it; until then the field is null.
 */
package net.evberio.twilightteleport.client.render;

import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_5944;
import net.evberio.twilightteleport.TeleportConstants;

import org.jetbrains.annotations.Nullable;

public final class TeleportDissolveShaders {
    private static final class_2960 PROGRAM_ID = class_2960.method_60655(TeleportConstants.Identity.MOD_ID,
            TeleportConstants.Identity.DISSOLVE_PROGRAM);

    @Nullable
    private static class_5944 program;

    private TeleportDissolveShaders() {
    }

    public static void register() {
        // The callback stores each program it receives, replacing the previous one.
        CoreShaderRegistrationCallback.EVENT.register(context ->
                context.register(PROGRAM_ID, class_290.field_1580, loaded -> program = loaded));
    }

    /**
     * False until the load callback has run at least once.
     */
    public static boolean isAvailable() {
        return program != null;
    }

    @Nullable
    public static class_5944 getProgram() {
        return program;
    }
}
