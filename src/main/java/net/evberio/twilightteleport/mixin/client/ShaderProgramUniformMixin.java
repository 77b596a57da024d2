/*
 * Injects at the tail of class_5944.method_34586, so TeleportShaderUniforms.uploadCurrent runs
 * each time that method finishes.
 */
package net.evberio.twilightteleport.mixin.client;

import net.minecraft.class_5944;
import net.evberio.twilightteleport.client.view.TeleportShaderUniforms;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_5944.class)
public abstract class ShaderProgramUniformMixin {
	@Inject(method = "method_34586", at = @At("TAIL"))
	private void twilightTeleport$uploadEntityOpacity(CallbackInfo ci) {
		// Because this runs at TAIL, the upload happens after everything the target method itself
		// does.
		TeleportShaderUniforms.uploadCurrent();
	}
}
