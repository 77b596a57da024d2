/*
 * Runs TeleportShaderUniforms.uploadCurrent after bind or method_34586 finishes on Iris's
 * ExtendedShader and FallbackShader. This is the same TAIL upload that ShaderProgramUniformMixin
 * adds to class_5944.
 */
package net.evberio.twilightteleport.mixin.compat;

import net.evberio.twilightteleport.client.view.TeleportShaderUniforms;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
		"net/irisshaders/iris/pipeline/programs/ExtendedShader",
		"net/irisshaders/iris/pipeline/programs/FallbackShader"
}, remap = false)
public abstract class IrisEntityShaderMixin {
	// @Pseudo together with require = 0 lets this mixin load when Iris is absent or a listed
	// method does not exist, instead of failing.
	@Inject(method = {"bind", "method_34586"}, at = @At("TAIL"), require = 0, remap = false)
	private void twilightTeleport$uploadEntityOpacity(CallbackInfo ci) {
		TeleportShaderUniforms.uploadCurrent();
	}
}
