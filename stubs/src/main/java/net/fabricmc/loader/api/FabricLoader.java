// Stand-in for Fabric Loader's FabricLoader: the loaded mods, the game's folders and side.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.get();
    }

    Collection<ModContainer> getAllMods();

    boolean isModLoaded(String id);

    EnvType getEnvironmentType();

    Path getConfigDir();

    /** Instances of the classes the mods name for an entrypoint key, in mod order. */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
