package net.evberio.twilightteleport.mixin.client;

import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.shaders.Program;

import java.util.List;

import net.evberio.twilightteleport.camera.EntityFadeShader;
import net.evberio.twilightteleport.camera.TerrainCapsuleShader;
import net.evberio.twilightteleport.client.render.TerrainCapsuleRuntime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Patches terrain and entity fragment shader sources before they are handed to the driver. */
@Mixin(Program.class)
public abstract class TerrainProgramMixin {
    @ModifyArg(method = "compileShaderInternal", index = 1,
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/platform/GlStateManager;glShaderSource(ILjava/util/List;)V"))
    private static List<String> twilightTeleport$patchTerrainFragment(
            List<String> source, @Local(argsOnly = true, index = 0) Program.Type type,
            @Local(argsOnly = true, index = 1) String name) {
        if (type != Program.Type.FRAGMENT) return source;
        boolean terrain = TerrainCapsuleShader.terrainFragment(name);
        boolean entity = EntityFadeShader.entityFragment(name);
        if (!terrain && !entity) return source;
        TerrainCapsuleRuntime.invalidateUniformCache();
        String code = String.join("\n", source);
        return List.of(terrain
                ? TerrainCapsuleShader.patch(name, code)
                : EntityFadeShader.patch(name, code));
    }
}
