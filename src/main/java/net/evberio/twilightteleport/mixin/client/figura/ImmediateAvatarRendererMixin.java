package net.evberio.twilightteleport.mixin.client.figura;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_1297;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.evberio.twilightteleport.client.render.TeleportFiguraRenderScope;
import net.evberio.twilightteleport.client.render.TeleportFiguraVertexConsumerProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <p>ワールド上のプレイヤーの Figura アバターを描画している間、
 * {@code bufferSource} を {@link TeleportFiguraVertexConsumerProvider} でラップし、描画後に元へ戻す。</p>
 *
 * <p>入れ子の描画に備え、ラップの有無と元の provider をスタックで保持する。</p>
 */
@Pseudo
@Mixin(targets = "org/figuramc/figura/model/rendering/ImmediateAvatarRenderer", remap = false)
public abstract class ImmediateAvatarRendererMixin {

	/**
	 * Holds one entry per commonRender call in progress; an entry is true when that call's
	 * provider was replaced.
	 */
	@Unique
	private final Deque<Boolean> twilightTeleport$wrappedFrames = new ArrayDeque<>();

	@Unique
	private final Deque<class_4597> twilightTeleport$previousProviders = new ArrayDeque<>();

	@Inject(method = "commonRender(D)I", at = @At("HEAD"), remap = false, require = 0)
	private void twilightTeleport$beginFiguraAvatarRender(double vertexOffset, CallbackInfoReturnable<Integer> cir) {
		AvatarRendererAccessor renderer = (AvatarRendererAccessor) this;
		class_1297 entity = renderer.twilightTeleport$getEntity();
		boolean shouldWrap = entity instanceof class_742 && TeleportFiguraRenderScope.isWorldPlayerModel(this);
		twilightTeleport$wrappedFrames.push(shouldWrap);
		if (!shouldWrap) return;
		class_742 player = (class_742) entity;
		class_4597 previous = renderer.twilightTeleport$getBufferSource();
		// With no provider to wrap, the frame's flag is changed to false so that the RETURN hook
		// does not pop a provider that was never pushed.
		if (previous == null) {
			twilightTeleport$wrappedFrames.pop();
			twilightTeleport$wrappedFrames.push(false);
			return;
		}
		twilightTeleport$previousProviders.push(previous);
		renderer.twilightTeleport$setBufferSource(TeleportFiguraVertexConsumerProvider.wrap(
				previous, player, renderer.twilightTeleport$getTickDelta()));
	}

	@Inject(method = "commonRender(D)I", at = @At("RETURN"), remap = false, require = 0)
	private void twilightTeleport$finishFiguraAvatarRender(double vertexOffset, CallbackInfoReturnable<Integer> cir) {
		// This deque is empty when the HEAD hook did not run for this call. Returning here avoids
		// ArrayDeque.pop throwing on an empty deque.
		if (twilightTeleport$wrappedFrames.isEmpty()) return;
		boolean wrapped = twilightTeleport$wrappedFrames.pop();
		if (!wrapped) return;
		if (!twilightTeleport$previousProviders.isEmpty()) {
			AvatarRendererAccessor renderer = (AvatarRendererAccessor) this;
			renderer.twilightTeleport$setBufferSource(twilightTeleport$previousProviders.pop());
		}
	}
}
