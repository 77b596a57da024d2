/*
 * Fades a status line in while the config allows it and the camera controller reports one, and
 * fades it out otherwise; tick moves alpha and text, render only draws them.
 */
package net.evberio.twilightteleport.client.hud;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.evberio.twilightteleport.TeleportCameraController;
import net.evberio.twilightteleport.TeleportClientConstants;
import net.evberio.twilightteleport.TeleportConstants.LoadingHud;
import net.evberio.twilightteleport.config.TwilightTeleportConfigManager;

/** Bottom-left status text while the teleport camera waits; fades in and out on client ticks. */
public final class TeleportLoadingStatusHud {
    /**
     * One client tick at the game's 20 ticks per second.
     */
    private static final float TICK_SECONDS = 0.05F;

    private static float alpha;
    private static class_2561 text;

    private TeleportLoadingStatusHud() {
    }

    public static void tick() {
        class_2561 status = TwilightTeleportConfigManager.get().loadingStatus()
                ? TeleportCameraController.loadingStatus() : null;
        // The step never exceeds the HUD's maximum frame delta.
        float step = Math.min(TICK_SECONDS, TeleportClientConstants.Hud.MAX_FRAME_DELTA_SECONDS);
        if (status != null) {
            text = status;
            // E.g. with a step of 0.05 s and a fade-in of 0.25 s, alpha rises by 0.2 per tick and
            // reaches 1 after five ticks.
            alpha = Math.min(1.0F, alpha + step / LoadingHud.FADE_IN_DURATION_SECONDS);
        } else {
            // The text is kept while fading out, so the last status stays on screen until alpha is
            // too low to draw.
            alpha = Math.max(0.0F, alpha - step / LoadingHud.FADE_OUT_DURATION_SECONDS);
        }
    }

    public static void render(class_332 graphics) {
        // Alpha 1 gives 255; below the minimum alpha nothing is drawn, and nothing at all before a
        // first status arrived.
        int a = Math.round(alpha * 255.0F);
        if (text == null || a < LoadingHud.MIN_RENDERABLE_ALPHA) {
            return;
        }
        class_310 client = class_310.method_1551();
        int y = graphics.method_51443() - LoadingHud.BOTTOM_MARGIN - client.field_1772.field_2000;
        // Alpha goes into the top byte, above the RGB text colour.
        graphics.method_51439(client.field_1772, text, LoadingHud.LEFT_MARGIN, y, a << 24 | LoadingHud.TEXT_RGB, false);
    }
}
