/*
 * Wraps the vertex consumer provider passed to class_1007's method_4215 and brackets that call
 * with begin and end calls on TeleportPlayerRenderCompat, keyed to the player being drawn.
 */
package net.evberio.twilightteleport.mixin.client;

import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_1007;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.evberio.twilightteleport.client.render.TeleportOcclusionRenderer;
import net.evberio.twilightteleport.client.render.TeleportPlayerRenderCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Opens the player's render frame and routes its buffers through the occlusion capture and the dissolve. */
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin {
	/**
	 * Replaces the provider argument at method entry; ordinal 1 picks the second float parameter
	 * as tickDelta.
	 */
	@ModifyVariable(
			method = "method_4215(Lnet/minecraft/class_742;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
			at = @At("HEAD"),
			argsOnly = true
	)
	private class_4597 twilightTeleport$beginPlayerRender(class_4597 provider,
			@Local(argsOnly = true) class_742 player, @Local(argsOnly = true, ordinal = 1) float tickDelta) {
		TeleportPlayerRenderCompat.beginExternalRender(player, tickDelta);
		// The occlusion wrapper is applied first and the compat wrapper goes around it, so the
		// renderer's buffer requests reach the compat layer before the occlusion capture, which is
		// keyed by the player's UUID.
		return TeleportPlayerRenderCompat.wrapProvider(player, tickDelta,
				TeleportOcclusionRenderer.wrapPlayerProvider(provider, player.method_5667()));
	}

	/**
	 * Pairs with beginExternalRender at HEAD, closing the frame at each return point.
	 */
	@Inject(method = "method_4215(Lnet/minecraft/class_742;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("RETURN"))
	private void twilightTeleport$endPlayerRender(CallbackInfo ci) {
		TeleportPlayerRenderCompat.endExternalRender();
	}
}
