/*
 * Lifts the squared-distance cutoff that the target particle-spawning method compares against, but
 * only for teleport shard particles; every other particle type keeps the original limit.
 */
package net.evberio.twilightteleport.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_2394;
import net.minecraft.class_761;
import net.evberio.twilightteleport.ModParticles;
import net.evberio.twilightteleport.TeleportClientConstants;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * <p>粒子生成時の距離の二乗上限 1024.0 を、シャード粒子に限り 128 ブロック相当まで広げる。他の粒子は既定値のまま。</p>
 */
@Mixin(class_761.class)
public class ShardParticleDistanceMixin {

	/**
	 * The literal 1024.0 is 32 squared; for shards it becomes the square of the configured
	 * distance, so a distance of 128 would give 16384.
	 */
	@ModifyExpressionValue(
			method = "method_3288(Lnet/minecraft/class_2394;ZZDDDDDD)Lnet/minecraft/class_703;",
			at = @At(value = "CONSTANT", args = "doubleValue=1024.0")
	)
	private double twilightTeleport$shardSpawnDistance(
			double original, class_2394 parameters, boolean forced, boolean minimal,
			double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
		if (parameters.method_10295() != ModParticles.TELEPORT_SHARD) return original;
		double distance = TeleportClientConstants.Shards.MAX_SPAWN_DISTANCE;
		// Math.max keeps the limit from dropping below the default if the configured distance is
		// under 32.
		return Math.max(original, distance * distance);
	}
}
