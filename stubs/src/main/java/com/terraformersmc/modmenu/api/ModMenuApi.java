// Stand-in for ModMenu's ModMenuApi: the "modmenu" entrypoint that offers a mod's config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
