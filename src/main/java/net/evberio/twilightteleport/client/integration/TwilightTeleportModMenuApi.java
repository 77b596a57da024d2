/*
 * Registers the mod with the Mod Menu API so its entry in that menu can open the mod's config
 * screen.
 */
package net.evberio.twilightteleport.client.integration;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.evberio.twilightteleport.client.config.TwilightTeleportConfigScreen;

public final class TwilightTeleportModMenuApi implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor reference serves as the factory, so every request builds a new screen
        // from the parent screen Mod Menu passes in.
        return TwilightTeleportConfigScreen::new;
    }
}
