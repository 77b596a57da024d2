/*
 * After each shader instance applies its state, hands the instance's program handle to
 * TerrainCapsuleRuntime so the capsule uniforms are set on the program in use.
 */
package net.evberio.twilightteleport.mixin.client;

import net.minecraft.class_5944;
import net.evberio.twilightteleport.client.render.TerrainCapsuleRuntime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Uploads the capsule uniforms whenever a shader instance is applied. */
@Mixin(class_5944.class)
public abstract class TerrainShaderInstanceMixin {
    /**
     * TAIL runs after the original apply logic, so these uploads come last.
     */
    @Inject(method = "method_34586", at = @At("TAIL"))
    private void twilightTeleport$uploadTerrainCapsule(CallbackInfo ci) {
        TerrainCapsuleRuntime.upload(((class_5944) (Object) this).method_1270());
    }
}
