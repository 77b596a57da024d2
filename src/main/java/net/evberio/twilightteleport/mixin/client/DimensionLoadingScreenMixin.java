/*
 * While the teleport camera sequence runs, replaces the drawing of both targeted screens with the
 * teleport overlay and the loading status HUD, so only the transition shows.
 */
package net.evberio.twilightteleport.mixin.client;

import net.minecraft.class_332;
import net.minecraft.class_434;
import net.minecraft.class_435;
import net.evberio.twilightteleport.TeleportCameraController;
import net.evberio.twilightteleport.client.hud.TeleportLoadingStatusHud;
import net.evberio.twilightteleport.client.render.TeleportOverlayRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_434.class, class_435.class})
public abstract class DimensionLoadingScreenMixin {
    @Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
    private void twilightTeleport$renderBlackTransition(
            class_332 graphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci
    ) {
        // The screens draw as usual when no teleport sequence is running.
        if (!TeleportCameraController.isRunning()) {
            return;
        }

        TeleportOverlayRenderer.render(graphics, partialTick);
        TeleportLoadingStatusHud.render(graphics);
        // Cancelling at the head skips all of the screen's own drawing, so only the overlay and
        // HUD drawn just above are left.
        ci.cancel();
    }
}
