package net.evberio.twilightteleport.mixin.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.evberio.twilightteleport.client.render.TeleportCameraEnvironment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelChunk.class)
public abstract class CameraVoxelUpdateMixin {
    @Inject(method = "setBlockState", at = @At("RETURN"))
    private void twilightTeleport$changedBlock(BlockPos pos, BlockState state, boolean moved,
                                               CallbackInfoReturnable<BlockState> ci) {
        if (ci.getReturnValue() != null) {
            TeleportCameraEnvironment.onBlockChanged(((LevelChunk) (Object) this).getLevel(), pos.getX(),
                    pos.getY(), pos.getZ());
        }
    }

    @Inject(method = "replaceWithPacketData", at = @At("RETURN"))
    private void twilightTeleport$changedChunk(CallbackInfo ci) {
        LevelChunk chunk = (LevelChunk) (Object) this;
        ChunkPos position = chunk.getPos();
        TeleportCameraEnvironment.onChunkChanged(chunk.getLevel(), position.getMinBlockX(), position.getMinBlockZ(),
                position.getMaxBlockX(), position.getMaxBlockZ());
    }
}
