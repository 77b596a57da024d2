/*
 * Holds the screen to return to and the working config that the screen edits, taken from
 * TwilightTeleportConfigManager.copy() at construction. resetClientConfig swaps in defaults
 * without saving. Only saveClientConfig hands the working config to the manager and then saves it.
 */
package net.evberio.twilightteleport.client.config;

import net.minecraft.class_437;
import net.evberio.twilightteleport.config.TwilightTeleportConfig;
import net.evberio.twilightteleport.config.TwilightTeleportConfigManager;

final class TwilightTeleportConfigScreenState {
    private final class_437 parent;
    private TwilightTeleportConfig working;

    TwilightTeleportConfigScreenState(class_437 parent) {
        this.parent = parent;
        this.working = TwilightTeleportConfigManager.copy();
    }

    class_437 parent() {
        return parent;
    }

    TwilightTeleportConfig working() {
        return working;
    }

    void resetClientConfig() {
        working = TwilightTeleportConfig.defaults();
    }

    void saveClientConfig() {
        TwilightTeleportConfigManager.set(working);
        TwilightTeleportConfigManager.save();
    }
}
