/*
 * Brackets each terrain layer draw of the Sodium world renderer with TerrainCapsuleRuntime begin
 * and end calls. It passes the camera position, the frame player's position and height, and the
 * current pose and projection matrices. The mixin is pseudo with require = 0, so nothing is
 * injected when that class or method is absent. The end at return closes what the begin opened for
 * that same draw.
 */
package net.evberio.twilightteleport.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_746;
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
            class_4587 poses,
            double cameraX,
            double cameraY,
            double cameraZ,
            CallbackInfo ci
    ) {
        class_746 player = class_310.method_1551().field_1724;
        // A missing player, a render that is not a world render, or a shadow pass closes any open
        // capsule instead of starting one. This keeps state from an earlier draw from carrying
        // into this one.
        if (player == null || !TerrainCapsuleRuntime.isWorldRender() || TeleportShaderPackCompat.isShadowPass()) {
            TerrainCapsuleRuntime.end();
            return;
        }

        // The frame player is updated first, so the x, y, z and height read below belong to this
        // frame.
        CameraFramePlayer.update();
        // The first argument only tells the runtime whether a teleport is running. A capsule is
        // begun for every draw that passes the check above, either way.
        TerrainCapsuleRuntime.begin(
                TeleportCameraController.isRunning(),
                cameraX,
                cameraY,
                cameraZ,
                CameraFramePlayer.x(),
                CameraFramePlayer.y(),
                CameraFramePlayer.z(),
                CameraFramePlayer.height(),
                poses.method_23760().method_23761(),
                RenderSystem.getProjectionMatrix()
        );
    }

    @Inject(method = "drawChunkLayer", at = @At("RETURN"), remap = false, require = 0)
    private void twilightTeleport$endTerrainCapsule(
            @Coerce Object layer,
            class_4587 poses,
            double cameraX,
            double cameraY,
            double cameraZ,
            CallbackInfo ci
    ) {
        TerrainCapsuleRuntime.end();
    }
}
