/*
 * Decides whether the player's current portal transition goes through one of three specific portal
 * classes. It reads the player's portal process, and then that process's portal, through mixin
 * accessor interfaces.
 */
package net.evberio.twilightteleport.server;

import net.minecraft.class_2329;
import net.minecraft.class_2334;
import net.minecraft.class_2423;
import net.minecraft.class_3222;
import net.minecraft.class_9787;
import net.minecraft.class_9797;
import net.evberio.twilightteleport.mixin.EntityPortalProcessAccessor;
import net.evberio.twilightteleport.mixin.PortalProcessorAccessor;

final class VanillaPortalDetector {
    private VanillaPortalDetector() {
    }

    /**
     * ポータル処理中に、ネザー/エンド/エンドゲートウェイの vanilla ポータルで遷移しているか判定する。
     * ポータル情報が取得できない場合は true を返す。
     */
    static boolean isVanillaPortalTransition(class_3222 player) {
        // Outside a portal handler call the answer is false, whatever portal state the player
        // still holds.
        if (!TeleportCauseContext.isPortalHandlerOnStack()) {
            return false;
        }

        try {
            class_9787 processor = ((EntityPortalProcessAccessor) player).twilightTeleport$getPortalProcess();
            if (processor == null) {
                return true;
            }

            class_9797 portal = ((PortalProcessorAccessor) processor).twilightTeleport$getPortal();
            // Only instances of class_2423, class_2334 or class_2329 give true; any other portal,
            // including null, gives false.
            return portal instanceof class_2423
                    || portal instanceof class_2334
                    || portal instanceof class_2329;
        } catch (RuntimeException | LinkageError ignored) {
            // A ClassCastException from the accessor casts, or any other runtime or linkage
            // failure, ends up here and gives the same true as a missing processor.
            return true;
        }
    }
}
