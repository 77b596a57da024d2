package net.evberio.twilightteleport.mixin.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.evberio.twilightteleport.TeleportCameraController;
import net.evberio.twilightteleport.client.hud.TeleportLoadingStatusHud;
import net.evberio.twilightteleport.client.render.TeleportOverlayRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({ReceivingLevelScreen.class, ProgressScreen.class})
public abstract class DimensionLoadingScreenMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void twilightTeleport$renderBlackTransition(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci
    ) {
        if (!TeleportCameraController.isRunning()) {
            return;
        }

        TeleportOverlayRenderer.render(graphics, partialTick);
        TeleportLoadingStatusHud.render(graphics);
        ci.cancel();
    }
}
