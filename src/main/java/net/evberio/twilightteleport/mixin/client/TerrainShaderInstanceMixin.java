package net.evberio.twilightteleport.mixin.client;

import net.minecraft.client.renderer.ShaderInstance;
import net.evberio.twilightteleport.client.render.TerrainCapsuleRuntime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Uploads the capsule uniforms whenever a shader instance is applied. */
@Mixin(ShaderInstance.class)
public abstract class TerrainShaderInstanceMixin {
    @Inject(method = "apply", at = @At("TAIL"))
    private void twilightTeleport$uploadTerrainCapsule(CallbackInfo ci) {
        TerrainCapsuleRuntime.upload(((ShaderInstance) (Object) this).getId());
    }
}
