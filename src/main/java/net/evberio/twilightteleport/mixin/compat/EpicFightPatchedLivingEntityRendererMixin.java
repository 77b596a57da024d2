/*
 * Hooks Epic Fight's living-entity render method so a dissolve render stays active for its
 * duration: on entry the entity is registered with the compatibility helper and the buffer source
 * argument is replaced by a wrapped one, and on return the registration is closed. The order
 * values fix that sequence, and require = 0 lets each hook be skipped if the target is absent.
 */
package net.evberio.twilightteleport.mixin.compat;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_4597;
import net.evberio.twilightteleport.client.render.TeleportPlayerRenderCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * <p>Epic Fight's {@code PatchedLivingEntityRenderer#render} uses its own render path.
 * While it renders, the entity is registered with {@link TeleportPlayerRenderCompat} and
 * the buffer source is wrapped for the dissolve effect; the registration ends on return.</p>
 */
@Pseudo
@Mixin(targets = "yesman/epicfight/client/renderer/patched/entity/PatchedLivingEntityRenderer", remap = false, priority = 1200)
public abstract class EpicFightPatchedLivingEntityRendererMixin {

	/**
	 * Order 900 runs before the wrap at 1000, so registration comes before wrapping.
	 */
	@ModifyVariable(method = "render", at = @At("HEAD"), argsOnly = true, ordinal = 0, order = 900, require = 0, remap = false)
	private class_1309 twilightTeleport$beginEpicFightRender(class_1309 entity) {
		// Only the entity argument is captured, so the partial tick comes from the client
		// instance.
		float tickDelta = class_310.method_1551().method_60646().method_60637(false);
		TeleportPlayerRenderCompat.beginExternalRender(entity, tickDelta);
		return entity;
	}

	@ModifyVariable(method = "render", at = @At("HEAD"), argsOnly = true, ordinal = 0, order = 1000, require = 0, remap = false)
	private class_4597 twilightTeleport$wrapEpicFightProvider(class_4597 provider) {
		return TeleportPlayerRenderCompat.wrapCurrentProvider(provider);
	}

	@Inject(method = "render", at = @At("RETURN"), order = 1100, require = 0, remap = false)
	private void twilightTeleport$finishEpicFightRender(CallbackInfo ci) {
		TeleportPlayerRenderCompat.endExternalRender();
	}
}
