/*
 * Draws the teleport camera's screen overlays, only while the camera controller runs: a
 * full-screen black fill whose opacity follows the controller's fade and, when the config enables
 * it, top and bottom bars whose height follows its letterbox value.
 */
package net.evberio.twilightteleport.client.render;

import net.minecraft.class_332;
import net.evberio.twilightteleport.TeleportCameraController;
import net.evberio.twilightteleport.TeleportClientConstants;
import net.evberio.twilightteleport.TeleportConstants;
import net.evberio.twilightteleport.config.TwilightTeleportConfigManager;

/** The teleport camera's black fade and letterbox bars, drawn over the world or the loading screens. */
public final class TeleportOverlayRenderer {
    private TeleportOverlayRenderer() {
    }

    public static void render(class_332 graphics, float partialTick) {
        if (!TeleportCameraController.isRunning()) {
            return;
        }
        int width = graphics.method_51421();
        int height = graphics.method_51443();
        // E.g. a fade of 0.5 gives alpha 128; the colour's RGB bits are zero, so the fill is
        // black.
        int fade = Math.round(TeleportCameraController.fade(partialTick) * 255.0F);
        if (fade > 0) {
            graphics.method_25294(0, 0, width, height, fade << 24);
        }
        if (TwilightTeleportConfigManager.get().letterbox()) {
            // E.g. on a 480-pixel screen, a ratio of 0.1 and a letterbox of 0.5 give bars 24
            // pixels high.
            int bar = Math.round(height * TeleportConstants.Overlay.MAX_LETTERBOX_RATIO
                    * TeleportCameraController.letterbox(partialTick));
            if (bar > 0) {
                graphics.method_25294(0, 0, width, bar, TeleportClientConstants.Overlay.OPAQUE_BLACK_ARGB);
                graphics.method_25294(0, height - bar, width, height, TeleportClientConstants.Overlay.OPAQUE_BLACK_ARGB);
            }
        }
    }
}
