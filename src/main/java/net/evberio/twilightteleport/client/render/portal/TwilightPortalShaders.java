/*
 * Holds three class_5944 values that Fabric's core shader registration callback supplies for three
 * twilightteleport identifiers, all registered with the same class_290.field_1580 format.
 * register() must run first so the callback is hooked. The fields stay null until the callback
 * runs and hands each value over. Callers check areAvailable() before using the nullable getters.
 */
package net.evberio.twilightteleport.client.render.portal;

import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

import org.jetbrains.annotations.Nullable;

public final class TwilightPortalShaders {
    private static final class_2960 BLACK_PROGRAM_ID = class_2960.method_60655("twilightteleport", "twilight_portal_black");
    private static final class_2960 GREEN_PROGRAM_ID = class_2960.method_60655("twilightteleport", "twilight_portal_green");
    private static final class_2960 CORE_PROGRAM_ID = class_2960.method_60655("twilightteleport", "twilight_portal_core");

    @Nullable
    private static class_5944 blackProgram;
    @Nullable
    private static class_5944 greenProgram;
    @Nullable
    private static class_5944 coreProgram;

    private TwilightPortalShaders() {
    }

    public static void register() {
        // The lambda runs when Fabric fires the event, not during register(). Each setter stores
        // the value it is given into its matching static field.
        CoreShaderRegistrationCallback.EVENT.register(context -> {
            context.register(BLACK_PROGRAM_ID, class_290.field_1580, program -> blackProgram = program);
            context.register(GREEN_PROGRAM_ID, class_290.field_1580, program -> greenProgram = program);
            context.register(CORE_PROGRAM_ID, class_290.field_1580, program -> coreProgram = program);
        });
    }

    public static boolean areAvailable() {
        // Lets callers cover all three getters with one check, since any getter alone may return
        // null.
        return blackProgram != null && greenProgram != null && coreProgram != null;
    }

    @Nullable
    public static class_5944 getBlackProgram() {
        return blackProgram;
    }

    @Nullable
    public static class_5944 getGreenProgram() {
        return greenProgram;
    }

    @Nullable
    public static class_5944 getCoreProgram() {
        return coreProgram;
    }
}
