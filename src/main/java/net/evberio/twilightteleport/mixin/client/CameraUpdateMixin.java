/*
 * Runs after class_4184's method_19321 finishes and passes the camera and tick delta to
 * TeleportCameraController.onCameraUpdate. Whatever the controller sets is therefore applied after
 * that method's own work and is not overwritten by it in the same call.
 */
package net.evberio.twilightteleport.mixin.client;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;
import net.evberio.twilightteleport.TeleportCameraController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4184.class)
public abstract class CameraUpdateMixin {

	@Inject(method = "method_19321", at = @At("TAIL"))
	private void twilightTeleport$teleportCamera(class_1922 area, class_1297 focusedEntity, boolean thirdPerson,
			boolean inverseView, float tickDelta, CallbackInfo ci) {
		TeleportCameraController.onCameraUpdate((class_4184) (Object) this, tickDelta);
	}
}
