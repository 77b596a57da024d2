/*
 * Rewrites the source list that class_281.method_34416 passes to GlStateManager.glShaderSource.
 * Only field_1531 stages whose name TeleportShaderPatch.isTarget accepts are changed: their lines
 * are joined, patched and handed on as a single string.
 */
package net.evberio.twilightteleport.mixin.client;

import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;

import net.minecraft.class_281;
import net.evberio.twilightteleport.client.view.TeleportShaderPatch;
import net.evberio.twilightteleport.client.view.TeleportShaderUniforms;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * <p>対象となる fragment シェーダーのソースを GL に渡す直前に TeleportShaderPatch で書き換える。</p>
 *
 * <p>書き換えが起きた場合は uniform の参照を無効化し、patch 済みの 1 要素リストを渡す。</p>
 */
@Mixin(class_281.class)
public abstract class ShaderStagePatchMixin {

	@ModifyArg(
			method = "method_34416",
			at = @At(
					value = "INVOKE",
					target = "Lcom/mojang/blaze3d/platform/GlStateManager;glShaderSource(ILjava/util/List;)V"
			),
			index = 1
	)
	private static List<String> twilightTeleport$patchFragment(
			List<String> source,
			@Local(argsOnly = true, index = 0) class_281.class_282 type,
			@Local(argsOnly = true, index = 1) String name) {
		// Any other stage type, or a name that is not a target, keeps the original list.
		if (type != class_281.class_282.field_1531 || !TeleportShaderPatch.isTarget(name)) return source;
		String text = String.join("\n", source);
		String patched = TeleportShaderPatch.patch(text);
		// This is a reference check, so the source is kept only when patch returns the exact
		// object it was given. An equal but distinct string still counts as a change.
		if (patched == text) return source;
		TeleportShaderUniforms.invalidate();
		return List.of(patched);
	}
}
