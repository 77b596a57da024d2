/*
 * Wraps method_7488 of class_1684. When the projectile's method_24921 owner is a class_3222, the
 * original call runs between TeleportCauseContext.begin and end with Cause.ENDER_PEARL. Any other
 * owner gets the plain call with no cause marked.
 */
package net.evberio.twilightteleport.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_1297;
import net.minecraft.class_1684;
import net.minecraft.class_239;
import net.minecraft.class_3222;
import net.evberio.twilightteleport.server.TeleportCauseContext;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1684.class)
public abstract class EnderPearlEntityMixin {
    @WrapMethod(method = "method_7488(Lnet/minecraft/class_239;)V")
    private void twilightTeleport$markEnderPearlTeleport(class_239 hitResult, Operation<Void> original) {
        class_1684 pearl = (class_1684) (Object) this;
        class_1297 owner = pearl.method_24921();
        // instanceof is false for null, so a pearl with no owner also takes this unmarked path.
        if (!(owner instanceof class_3222)) {
            original.call(hitResult);
            return;
        }

        TeleportCauseContext.begin(TeleportCauseContext.Cause.ENDER_PEARL);
        try {
            original.call(hitResult);
        } finally {
            TeleportCauseContext.end(TeleportCauseContext.Cause.ENDER_PEARL);
        }
    }
}
