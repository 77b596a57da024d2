/*
 * Stops the two teleport methods of the target connection class before they run when the teleport
 * comes from another mod or a command. It passes the player, the destination and a replay callback
 * to PendingTeleportManager. If the manager accepts the teleport, the original call is cancelled,
 * and the callback can later re-issue the same teleport with the same arguments. Other teleports
 * run unchanged.
 */
package net.evberio.twilightteleport.mixin;

import java.util.Set;

import net.minecraft.class_2709;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.evberio.twilightteleport.server.PendingTeleportManager;
import net.evberio.twilightteleport.server.TeleportCauseContext;
import net.evberio.twilightteleport.server.TeleportOriginModResolver;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public abstract class ServerGamePacketListenerTeleportMixin {
    @Shadow
    public class_3222 field_14140;

    @Inject(method = "method_14363(DDDFF)V", at = @At("HEAD"), cancellable = true)
    private void twilightTeleport$interceptAbsoluteTeleport(
            double destinationX,
            double destinationY,
            double destinationZ,
            float yaw,
            float pitch,
            CallbackInfo ci
    ) {
        // A teleport with no calling mod ids and a cause other than COMMAND passes straight
        // through.
        if (!isExternalModTeleport() && TeleportCauseContext.current() != TeleportCauseContext.Cause.COMMAND) {
            return;
        }

        // The cast through Object is needed because the mixin class is not a subtype of the target
        // when compiled. At runtime this object is the target instance.
        class_3244 connection = (class_3244) (Object) this;
        boolean intercepted = PendingTeleportManager.interceptExternalTeleport(
                field_14140,
                field_14140.method_51469(),
                destinationX,
                destinationY,
                destinationZ,
                () -> {
                    // The replay calls the same method again, so this injector runs again for it.
                    // Whether the replay is intercepted a second time depends on the resolver, the
                    // cause and the manager at that moment.
                    connection.method_14363(destinationX, destinationY, destinationZ, yaw, pitch);
                    return true;
                }
        );
        // Only an accepted teleport is cancelled. When the manager returns false, the original
        // teleport goes on as normal.
        if (intercepted) {
            ci.cancel();
        }
    }

    @Inject(method = "method_14360(DDDFFLjava/util/Set;)V", at = @At("HEAD"), cancellable = true)
    private void twilightTeleport$interceptRelativeTeleport(
            double destinationX,
            double destinationY,
            double destinationZ,
            float yaw,
            float pitch,
            Set<class_2709> flags,
            CallbackInfo ci
    ) {
        if (!isExternalModTeleport() && TeleportCauseContext.current() != TeleportCauseContext.Cause.COMMAND) {
            return;
        }

        class_3244 connection = (class_3244) (Object) this;
        // The flags are copied so a later replay uses the set as it was at this call, even if the
        // caller changes or reuses its own set afterwards.
        Set<class_2709> copiedFlags = Set.copyOf(flags);
        boolean intercepted = PendingTeleportManager.interceptExternalTeleport(
                field_14140,
                field_14140.method_51469(),
                destinationX,
                destinationY,
                destinationZ,
                () -> {
                    connection.method_14360(destinationX, destinationY, destinationZ, yaw, pitch, copiedFlags);
                    return true;
                }
        );
        if (intercepted) {
            ci.cancel();
        }
    }

    /**
     * Any calling mod id found by the resolver marks the teleport as coming from another mod.
     */
    private static boolean isExternalModTeleport() {
        return !TeleportOriginModResolver.findCallingModIds().isEmpty();
    }
}
