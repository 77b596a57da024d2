package net.evberio.twilightteleport.mixin.compat;

import net.evberio.twilightteleport.client.view.TeleportView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * <p>Sodium's {@code RenderSectionManager#update} runs the visibility search, which reads the
 * viewport's chunk coordinate; while it runs, {@link TeleportView} may answer that coordinate
 * (see {@link SodiumViewportOriginMixin}).</p>
 */
@Pseudo
@Mixin(targets = "net/caffeinemc/mods/sodium/client/render/chunk/RenderSectionManager", remap = false)
public abstract class SodiumSectionSearchMixin {

	@Inject(method = "update", at = @At("HEAD"), require = 0, remap = false)
	private void twilightTeleport$openSearch(CallbackInfo ci) {
		TeleportView.openSodiumSearch();
	}

	@Inject(method = "update", at = @At("RETURN"), require = 0, remap = false)
	private void twilightTeleport$closeSearch(CallbackInfo ci) {
		TeleportView.closeSodiumSearch();
	}
}
