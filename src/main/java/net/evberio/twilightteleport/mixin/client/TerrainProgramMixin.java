/*
 * Rewrites fragment shader source just before it is uploaded to GL. Only fragment stages whose
 * names match the terrain or entity checks are changed; all other sources pass through untouched.
 */
package net.evberio.twilightteleport.mixin.client;

import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;

import net.minecraft.class_281;
import net.evberio.twilightteleport.camera.EntityFadeShader;
import net.evberio.twilightteleport.camera.TerrainCapsuleShader;
import net.evberio.twilightteleport.client.render.TerrainCapsuleRuntime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Patches terrain and entity fragment shader sources before they are handed to the driver. */
@Mixin(class_281.class)
public abstract class TerrainProgramMixin {
    /**
     * Index 1 targets the source list argument of glShaderSource; the shader type and name come
     * from the enclosing method's own parameters.
     */
    @ModifyArg(method = "method_34416", index = 1,
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/platform/GlStateManager;glShaderSource(ILjava/util/List;)V"))
    private static List<String> twilightTeleport$patchTerrainFragment(
            List<String> source, @Local(argsOnly = true, index = 0) class_281.class_282 type,
            @Local(argsOnly = true, index = 1) String name) {
        // Only the fragment shader type is patched; for example, a vertex stage with a matching
        // name returns its original list.
        if (type != class_281.class_282.field_1531) return source;
        boolean terrain = TerrainCapsuleShader.terrainFragment(name);
        boolean entity = EntityFadeShader.entityFragment(name);
        if (!terrain && !entity) return source;
        // A patched program is being built, so cached uniform data is cleared rather than reused
        // for it.
        TerrainCapsuleRuntime.invalidateUniformCache();
        // The pieces are joined with newlines so the patchers see one complete source string,
        // which is returned as a single-element list.
        String code = String.join("\n", source);
        // If a name matches both checks, the terrain patch wins and the entity patch is not
        // applied.
        return List.of(terrain
                ? TerrainCapsuleShader.patch(name, code)
                : EntityFadeShader.patch(name, code));
    }
}
