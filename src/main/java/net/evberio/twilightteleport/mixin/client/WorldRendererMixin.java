/*
 * Hooks class_761.method_22710 at its head and return, and wraps each method_3251 call. At the
 * head, TeleportView may trigger method_3292, TerrainCapsuleRuntime opens a world pass, and
 * TeleportCameraEnvironment receives the camera. During the pass, each method_3251 call is
 * bracketed by TerrainCapsuleRuntime.begin and end, and the third call is followed by a terrain
 * depth capture. At return, depth is captured, protection is rendered and occlusion is composed
 * before the pass closes. Separately, method_3273 culls with whichever camera
 * TeleportView.cullingCamera returns.
 */
package net.evberio.twilightteleport.mixin.client;

import net.minecraft.class_1921;
import net.minecraft.class_4184;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_9779;
import net.evberio.twilightteleport.TeleportCameraController;
import net.evberio.twilightteleport.client.render.CameraFramePlayer;
import net.evberio.twilightteleport.client.render.TeleportCameraEnvironment;
import net.evberio.twilightteleport.client.render.TeleportOcclusionRenderer;
import net.evberio.twilightteleport.client.render.TerrainCapsuleRuntime;
import net.evberio.twilightteleport.client.view.TeleportView;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * <p>世界描画への TeleportView の導入点。</p>
 */
@Mixin(class_761.class)
public abstract class WorldRendererMixin {

	@Inject(
			method = "method_22710",
			at = @At("HEAD")
	)
	private void twilightTeleport$beginWorld(
			class_9779 deltaTracker, boolean blockOutline, class_4184 camera, class_757 gameRenderer,
			class_765 lightTexture, Matrix4f positionMatrix, Matrix4f projectionMatrix, CallbackInfo ci) {
		// TeleportView gets the camera and both matrices first. A true result makes this renderer
		// call method_3292 before the rest of method_22710 runs.
		if (TeleportView.beginWorld(camera, positionMatrix, projectionMatrix)) {
			((class_761) (Object) this).method_3292();
		}
	}

	@Inject(method = "method_22710", at = @At("RETURN"))
	private void twilightTeleport$endWorld(CallbackInfo ci) {
		// This runs on each normal return of method_22710 and pairs with beginWorld above.
		TeleportView.endWorld();
	}

	/**
	 * <p>カリングに使うカメラを TeleportView が選んだものに差し替える。</p>
	 */
	@ModifyVariable(
			method = "method_3273",
			at = @At("HEAD"),
			argsOnly = true
	)
	private class_4184 twilightTeleport$cullingCamera(class_4184 camera) {
		return TeleportView.cullingCamera(camera);
	}

	/**
	 * <p>3 回目の {@code method_3251} 呼び出し（不透明地形の描画）の直後に地形の深度を捕捉する。</p>
	 */
	@Inject(
			method = "method_22710",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/class_761;method_3251(Lnet/minecraft/class_1921;DDDLorg/joml/Matrix4f;Lorg/joml/Matrix4f;)V",
					ordinal = 2,
					shift = At.Shift.AFTER
			)
	)
	private void twilightTeleport$captureOpaqueTerrain(CallbackInfo ci) {
		TeleportOcclusionRenderer.captureTerrainDepth();
	}

	@Inject(method = "method_22710", at = @At("HEAD"))
	private void twilightTeleport$beginTeleportLayers(
			class_9779 deltaTracker, boolean blockOutline, class_4184 camera, class_757 gameRenderer,
			class_765 lightTexture, Matrix4f positionMatrix, Matrix4f projectionMatrix, CallbackInfo ci) {
		TerrainCapsuleRuntime.beginWorld(true);
		TeleportCameraEnvironment.update(camera);
	}

	@Inject(method = "method_22710", at = @At("RETURN"))
	private void twilightTeleport$composeTeleportLayers(CallbackInfo ci) {
		// Scene depth is captured before protection is rendered and occlusion is composed.
		// TerrainCapsuleRuntime.endWorld comes last and closes the pass opened by
		// beginWorld(true).
		TeleportOcclusionRenderer.captureSceneDepth();
		TeleportCameraEnvironment.captureSceneDepth();
		TeleportCameraEnvironment.renderProtection();
		TeleportOcclusionRenderer.composeIfReady();
		TerrainCapsuleRuntime.endWorld();
	}

	/**
	 * <p>バニラの地形レイヤー描画をカプセルで挟む（Sodium では SodiumTerrainLayerMixin が同じことをする）。</p>
	 */
	@Inject(method = "method_3251", at = @At("HEAD"))
	private void twilightTeleport$beginTerrainCapsule(class_1921 layer, double cameraX, double cameraY, double cameraZ,
			Matrix4f positionMatrix, Matrix4f projectionMatrix, CallbackInfo ci) {
		// method_3251 calls made outside a world pass opened by beginWorld get no capsule.
		if (!TerrainCapsuleRuntime.isWorldRender()) return;
		// The player is updated first, so the x, y, z and height read on the next line reflect
		// this call.
		CameraFramePlayer.update();
		TerrainCapsuleRuntime.begin(TeleportCameraController.isRunning(), cameraX, cameraY, cameraZ,
				CameraFramePlayer.x(), CameraFramePlayer.y(), CameraFramePlayer.z(), CameraFramePlayer.height(),
				positionMatrix, projectionMatrix);
	}

	@Inject(method = "method_3251", at = @At("RETURN"))
	private void twilightTeleport$endTerrainCapsule(CallbackInfo ci) {
		TerrainCapsuleRuntime.end();
	}
}
