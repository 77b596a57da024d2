package net.evberio.twilightteleport.mixin.compat;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.evberio.twilightteleport.client.render.TeleportPlayerRenderCompat;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * <p>For the current Epic Fight dissolve draw only, decline compute-shader use so the
 * mesh is drawn through Epic Fight's non-compute path.</p>
 */
@Pseudo
@Mixin(targets = "yesman/epicfight/api/client/model/SkinnedMesh", remap = false)
public abstract class EpicFightSkinnedMeshMixin {

	@WrapOperation(method = "draw", at = @At(value = "FIELD", target = "Lyesman/epicfight/config/ClientConfig;activateComputeShader:Z", opcode = Opcodes.GETSTATIC), require = 0, remap = false)
	private boolean twilightTeleport$useCompatibleComputePath(Operation<Boolean> original) {
		return !TeleportPlayerRenderCompat.isCurrentDissolveActive() && original.call();
	}
}
