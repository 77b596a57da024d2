/*
 * Wraps method_5731 of class_3222, which takes a class_5454 and returns a class_1297. The whole
 * call sits between PendingTeleportManager.beginTeleportTargetTransition and
 * endTeleportTargetTransition for this player. Inside that pair, the manager may intercept the
 * target, and then the original call is skipped.
 */
package net.evberio.twilightteleport.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_1297;
import net.minecraft.class_3222;
import net.minecraft.class_5454;
import net.evberio.twilightteleport.server.PendingTeleportManager;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_3222.class)
public abstract class ServerPlayerEntityTeleportTargetMixin {
    @WrapMethod(method = "method_5731(Lnet/minecraft/class_5454;)Lnet/minecraft/class_1297;")
    private class_1297 twilightTeleport$wrapTeleportTargetTransition(
            class_5454 teleportTarget,
            Operation<class_1297> original
    ) {
        class_3222 player = (class_3222) (Object) this;
        PendingTeleportManager.beginTeleportTargetTransition(player);
        try {
            // When interceptTeleportTarget returns true, the original method never runs and the
            // player itself is returned as the resulting entity.
            if (PendingTeleportManager.interceptTeleportTarget(player, teleportTarget)) {
                return player;
            }
            return original.call(teleportTarget);
        } finally {
            PendingTeleportManager.endTeleportTargetTransition(player);
        }
    }
}
