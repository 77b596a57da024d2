/*
 * Brackets each Sodium chunk-layer draw with TerrainCapsuleRuntime.begin at its start and
 * TerrainCapsuleRuntime.end at its return. At the start it reads the model-view and projection
 * matrices from the draw's matrices argument, refreshes CameraFramePlayer and passes the player
 * box to begin. Every path that does not reach begin calls end instead, so a skipped or failed
 * layer cannot carry an active terrain pass.
 */
package net.evberio.twilightteleport.mixin.client;

import java.lang.reflect.Method;

import net.minecraft.class_310;
import net.minecraft.class_746;
import net.evberio.twilightteleport.TeleportCameraController;
import net.evberio.twilightteleport.client.render.CameraFramePlayer;
import net.evberio.twilightteleport.client.render.TeleportShaderPackCompat;
import net.evberio.twilightteleport.client.render.TerrainCapsuleRuntime;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Captures Sodium's chunk matrices by reflection, without a compile dependency on Sodium. */
@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer", remap = false)
public abstract class SodiumTerrainLayerMixin {
    /**
     * Resolved once, from the runtime class of the first matrices argument, and reused for every
     * later call.
     */
    private static Method twilightTeleport$modelViewMethod, twilightTeleport$projectionMethod;
    /**
     * Limits the compatibility warning to one log entry for the session.
     */
    private static boolean twilightTeleport$compatibilityWarned;
    /**
     * The matrices are copied into these reused instances, so begin receives mutable Matrix4f
     * objects without allocating.
     */
    private static final Matrix4f twilightTeleport$viewMatrix = new Matrix4f();
    private static final Matrix4f twilightTeleport$projectionMatrix = new Matrix4f();

    @Inject(method = "drawChunkLayer", at = @At("HEAD"), remap = false, require = 0)
    private void twilightTeleport$beginTerrainCapsule(@Coerce Object layer, @Coerce Object matrices,
                                                      double cameraX, double cameraY,
                                                      double cameraZ, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // With no player, outside a world render or during a shadow pass, the layer is drawn
        // unmasked.
        if (player == null || !TerrainCapsuleRuntime.isWorldRender()
                || TeleportShaderPackCompat.isShadowPass()) {
            TerrainCapsuleRuntime.end();
            return;
        }
        try {
            // Only the model-view handle is tested; both are assigned after both lookups succeed,
            // so a failed second lookup leaves nothing half cached.
            if (twilightTeleport$modelViewMethod == null) {
                Method viewMethod = matrices.getClass().getMethod("modelView");
                Method projectionMethod = matrices.getClass().getMethod("projection");
                twilightTeleport$modelViewMethod = viewMethod;
                twilightTeleport$projectionMethod = projectionMethod;
            }
            Matrix4fc view = (Matrix4fc) twilightTeleport$modelViewMethod.invoke(matrices);
            Matrix4fc projection = (Matrix4fc) twilightTeleport$projectionMethod.invoke(matrices);
            // Must run before the x, y, z and height reads below so they describe the current
            // frame.
            CameraFramePlayer.update();
            TerrainCapsuleRuntime.begin(
                    TeleportCameraController.isRunning(),
                    cameraX, cameraY, cameraZ,
                    CameraFramePlayer.x(), CameraFramePlayer.y(),
                    CameraFramePlayer.z(), CameraFramePlayer.height(),
                    twilightTeleport$viewMatrix.set(view),
                    twilightTeleport$projectionMatrix.set(projection));
        } catch (ReflectiveOperationException | ClassCastException error) {
            // Logs once; later failures only disable the mask for that layer through the end call.
            if (!twilightTeleport$compatibilityWarned) {
                System.Logger logger = System.getLogger(SodiumTerrainLayerMixin.class.getName());
                logger.log(System.Logger.Level.WARNING,
                        "Cannot obtain Sodium chunk matrices; terrain capsule compatibility is unavailable",
                        error);
                twilightTeleport$compatibilityWarned = true;
            }
            TerrainCapsuleRuntime.end();
        }
    }

    @Inject(method = "drawChunkLayer", at = @At("RETURN"), remap = false, require = 0)
    private void twilightTeleport$endTerrainCapsule(@Coerce Object layer, @Coerce Object matrices,
                                                    double cameraX, double cameraY,
                                                    double cameraZ, CallbackInfo ci) {
        // Clears the terrain pass after each layer, so programs bound later do not keep terrain
        // strength.
        TerrainCapsuleRuntime.end();
    }
}
