/*
 * Cancels Epic Fight's key mapping handling while TeleportCameraController says input is blocked.
 * @Pseudo and require = 0 let the game load when that mod or method is absent.
 */
package net.evberio.twilightteleport.mixin.client;

import net.evberio.twilightteleport.TeleportCameraController;
import net.evberio.twilightteleport.client.integration.TeleportEpicFightCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips Epic Fight's key mapping handling while teleport input is blocked. */
@Pseudo
@Mixin(targets = "yesman.epicfight.client.events.engine.ControlEngine", remap = false)
public abstract class EpicFightControlEngineMixin {
    @Inject(method = "handleEpicFightKeyMappings()V", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void twilightTeleport$disableEpicFightInput(CallbackInfo ci) {
        // When input is not blocked, the original handler runs unchanged.
        if (!TeleportCameraController.shouldBlockInput()) return;
        // The engine is passed to the compat helper before cancelling, since the skipped handler
        // will not deal with its pending input this tick.
        TeleportEpicFightCompat.discardPendingInput(this);
        ci.cancel();
    }
}
