package net.evberio.twilightteleport.mixin.compat;

import net.minecraft.class_4076;
import net.evberio.twilightteleport.client.view.TeleportView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <p>When {@link TeleportView} provides a culling section, Sodium's {@code Viewport} reports it as
 * its chunk coordinate instead of the one derived from the camera.</p>
 */
@Pseudo
@Mixin(targets = "net/caffeinemc/mods/sodium/client/render/viewport/Viewport", remap = false)
public abstract class SodiumViewportOriginMixin {

	@Inject(method = "getChunkCoord", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
	private void twilightTeleport$cullingOrigin(CallbackInfoReturnable<class_4076> cir) {
		class_4076 section = TeleportView.sodiumCullingSection();
		if (section != null) cir.setReturnValue(section);
	}
}
