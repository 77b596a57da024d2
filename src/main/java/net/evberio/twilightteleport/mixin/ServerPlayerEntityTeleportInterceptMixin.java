package net.evberio.twilightteleport.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_3222;
import net.minecraft.class_5454;
import net.evberio.twilightteleport.server.PendingTeleportManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3222.class)
public abstract class ServerPlayerEntityTeleportInterceptMixin {
    @Inject(
            method = "method_5731(Lnet/minecraft/class_5454;)Lnet/minecraft/class_1297;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void twilightTeleport$interceptTeleportTarget(
            class_5454 teleportTarget,
            CallbackInfoReturnable<class_1297> cir
    ) {
        class_3222 player = (class_3222) (Object) this;
        if (PendingTeleportManager.interceptTeleportTarget(player, teleportTarget)) {
            cir.setReturnValue(player);
        }
    }
}
