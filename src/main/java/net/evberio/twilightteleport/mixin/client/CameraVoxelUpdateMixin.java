/*
 * Forwards block and chunk changes to TeleportCameraEnvironment after the original methods finish,
 * so it sees updated data. Block changes pass the owning world and the block's coordinates. Chunk
 * changes pass the world and four values read from the chunk's position.
 */
package net.evberio.twilightteleport.mixin.client;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.evberio.twilightteleport.client.render.TeleportCameraEnvironment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2818.class)
public abstract class CameraVoxelUpdateMixin {
    /**
     * Runs at RETURN so the change is already applied when the listener is told.
     */
    @Inject(method = "method_12010", at = @At("RETURN"))
    private void twilightTeleport$changedBlock(class_2338 pos, class_2680 state, boolean moved,
                                               CallbackInfoReturnable<class_2680> ci) {
        // A null return value means nothing was reported as replaced, so the listener is skipped
        // for that call.
        if (ci.getReturnValue() != null) {
            TeleportCameraEnvironment.onBlockChanged(((class_2818) (Object) this).method_12200(), pos.method_10263(),
                    pos.method_10264(), pos.method_10260());
        }
    }

    /**
     * Fires after each call of this chunk method, whatever its outcome, and reports the whole
     * chunk's span rather than a single block.
     */
    @Inject(method = "method_12224", at = @At("RETURN"))
    private void twilightTeleport$changedChunk(CallbackInfo ci) {
        class_2818 chunk = (class_2818) (Object) this;
        class_1923 position = chunk.method_12004();
        TeleportCameraEnvironment.onChunkChanged(chunk.method_12200(), position.method_8326(), position.method_8328(),
                position.method_8327(), position.method_8329());
    }
}
