package net.evberio.twilightteleport.server;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.PortalProcessor;
import net.minecraft.world.level.block.EndGatewayBlock;
import net.minecraft.world.level.block.EndPortalBlock;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.Portal;
import net.evberio.twilightteleport.mixin.EntityPortalProcessAccessor;
import net.evberio.twilightteleport.mixin.PortalProcessorAccessor;

final class VanillaPortalDetector {
    private VanillaPortalDetector() {
    }

    /**
     * ポータル処理中に、ネザー/エンド/エンドゲートウェイの vanilla ポータルで遷移しているか判定する。
     * ポータル情報が取得できない場合は true を返す。
     */
    static boolean isVanillaPortalTransition(ServerPlayer player) {
        if (!TeleportCauseContext.isPortalHandlerOnStack()) {
            return false;
        }

        try {
            PortalProcessor processor = ((EntityPortalProcessAccessor) player).twilightTeleport$getPortalProcess();
            if (processor == null) {
                return true;
            }

            Portal portal = ((PortalProcessorAccessor) processor).twilightTeleport$getPortal();
            return portal instanceof NetherPortalBlock
                    || portal instanceof EndPortalBlock
                    || portal instanceof EndGatewayBlock;
        } catch (RuntimeException | LinkageError ignored) {
            return true;
        }
    }
}
