/*
 * After class_743's method_3129 computes its input, sets two floats to zero and two booleans to
 * false while TeleportCameraController.shouldBlockInput() is true. Running at TAIL means the
 * method's own values are replaced, not prevented.
 */
package net.evberio.twilightteleport.mixin.client;

import net.minecraft.class_743;
import net.minecraft.class_744;
import net.evberio.twilightteleport.TeleportCameraController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_743.class)
public abstract class KeyboardInputBlockMixin extends class_744 {

	@Inject(method = "method_3129", at = @At("TAIL"))
	private void twilightTeleport$blockInput(boolean slowDown, float slowDownFactor, CallbackInfo ci) {
		if (!TeleportCameraController.shouldBlockInput()) return;
		this.field_3905 = 0.0F;
		this.field_3907 = 0.0F;
		this.field_3904 = false;
		this.field_3903 = false;
	}
}
