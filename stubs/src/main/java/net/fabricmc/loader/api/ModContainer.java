// Stand-in for Fabric Loader's ModContainer: one loaded mod, its metadata and its files.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();

    /** The mod whose jar holds this one (a jar-in-jar), if any. */
    Optional<ModContainer> getContainingMod();

    /** The file at a path relative to the mod's roots, if one of them has it. */
    Optional<Path> findPath(String file);
}
