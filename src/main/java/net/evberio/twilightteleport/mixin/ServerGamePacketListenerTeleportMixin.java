package net.evberio.twilightteleport.mixin;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.RelativeMovement;
import net.evberio.twilightteleport.server.PendingTeleportManager;
import net.evberio.twilightteleport.server.TeleportOriginModResolver;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerTeleportMixin {
    @Shadow
    public ServerPlayer f_9743_;

    @Inject(method = "teleport(DDDFF)V", at = @At("HEAD"), cancellable = true)
    private void twilightTeleport$interceptAbsoluteTeleport(
            double destinationX,
            double destinationY,
            double destinationZ,
            float yaw,
            float pitch,
            CallbackInfo ci
    ) {
        if (!isExternalModTeleport()) {
            return;
        }

        ServerGamePacketListenerImpl connection = (ServerGamePacketListenerImpl) (Object) this;
        boolean intercepted = PendingTeleportManager.interceptExternalTeleport(
                f_9743_,
                f_9743_.m_284548_(),
                destinationX,
                destinationY,
                destinationZ,
                () -> {
                    connection.m_9774_(destinationX, destinationY, destinationZ, yaw, pitch);
                    return true;
                }
        );
        if (intercepted) {
            ci.cancel();
        }
    }

    @Inject(method = "teleport(DDDFFLjava/util/Set;)V", at = @At("HEAD"), cancellable = true)
    private void twilightTeleport$interceptRelativeTeleport(
            double destinationX,
            double destinationY,
            double destinationZ,
            float yaw,
            float pitch,
            Set<RelativeMovement> flags,
            CallbackInfo ci
    ) {
        if (!isExternalModTeleport()) {
            return;
        }

        ServerGamePacketListenerImpl connection = (ServerGamePacketListenerImpl) (Object) this;
        Set<RelativeMovement> copiedFlags = Set.copyOf(flags);
        boolean intercepted = PendingTeleportManager.interceptExternalTeleport(
                f_9743_,
                f_9743_.m_284548_(),
                destinationX,
                destinationY,
                destinationZ,
                () -> {
                    connection.m_9780_(destinationX, destinationY, destinationZ, yaw, pitch, copiedFlags);
                    return true;
                }
        );
        if (intercepted) {
            ci.cancel();
        }
    }

    private static boolean isExternalModTeleport() {
        return !TeleportOriginModResolver.findCallingModIds().isEmpty();
    }
}
