/*
 * After an Iris extended shader is applied, passes the GL program now bound to
 * TerrainCapsuleRuntime.upload. Both method names are listed so that either name can match.
 */
package net.evberio.twilightteleport.mixin.client;

import net.evberio.twilightteleport.client.render.TerrainCapsuleRuntime;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.irisshaders.iris.pipeline.programs.ExtendedShader", remap = false)
public abstract class OculusTerrainShaderMixin {
    @Inject(method = {"apply", "m_173363_"}, at = @At("TAIL"), remap = false, require = 0)
    private void twilightTeleport$uploadTerrainCapsule(CallbackInfo ci) {
        // Reading GL_CURRENT_PROGRAM at the tail gives the program that apply left bound.
        TerrainCapsuleRuntime.upload(GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM));
    }
}
