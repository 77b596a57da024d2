package net.evberio.twilightteleport.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.evberio.twilightteleport.TeleportCameraController;
import net.evberio.twilightteleport.client.render.CameraFramePlayer;
import net.evberio.twilightteleport.client.render.TeleportShaderPackCompat;
import net.evberio.twilightteleport.client.render.TerrainCapsuleRuntime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "me.jellysquid.mods.sodium.client.render.SodiumWorldRenderer", remap = false)
public abstract class EmbeddiumTerrainLayerMixin {
    @Inject(method = "drawChunkLayer", at = @At("HEAD"), remap = false, require = 0)
    private void twilightTeleport$beginTerrainCapsule(
            @Coerce Object layer,
            PoseStack poses,
            double cameraX,
            double cameraY,
            double cameraZ,
            CallbackInfo ci
    ) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || !TerrainCapsuleRuntime.isWorldRender() || TeleportShaderPackCompat.isShadowPass()) {
            TerrainCapsuleRuntime.end();
            return;
        }

        CameraFramePlayer.update();
        TerrainCapsuleRuntime.begin(
                TeleportCameraController.isRunning(),
                cameraX,
                cameraY,
                cameraZ,
                CameraFramePlayer.x(),
                CameraFramePlayer.y(),
                CameraFramePlayer.z(),
                CameraFramePlayer.height(),
                poses.m_85850_().m_252922_(),
                RenderSystem.getProjectionMatrix()
        );
    }

    @Inject(method = "drawChunkLayer", at = @At("RETURN"), remap = false, require = 0)
    private void twilightTeleport$endTerrainCapsule(
            @Coerce Object layer,
            PoseStack poses,
            double cameraX,
            double cameraY,
            double cameraZ,
            CallbackInfo ci
    ) {
        TerrainCapsuleRuntime.end();
    }
}
