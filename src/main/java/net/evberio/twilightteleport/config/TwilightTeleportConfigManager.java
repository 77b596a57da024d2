/*
 * Keeps the one process-wide client config. load() replaces it from a pretty-printed JSON file in
 * the Fabric config directory, set() installs a copy, and save() writes the current one back. A
 * missing, empty or unreadable file yields defaults instead of an error.
 */
package net.evberio.twilightteleport.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.evberio.twilightteleport.TeleportServerConstants;
import net.evberio.twilightteleport.TwilightTeleport;

public final class TwilightTeleportConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static TwilightTeleportConfig config = TwilightTeleportConfig.defaults();

    private TwilightTeleportConfigManager() {
    }

    public static void load() {
        config = read(path());
    }

    /**
     * Returns the live instance, so setters called on it change the stored config directly; copy()
     * gives an independent one for editing.
     */
    public static TwilightTeleportConfig get() {
        return config;
    }

    public static TwilightTeleportConfig copy() {
        return config.copy();
    }

    public static void set(TwilightTeleportConfig newConfig) {
        config = newConfig.copy();
    }

    public static void save() {
        Path path = path();
        try {
            // The config directory may not exist yet. Without this the writer would fail with an
            // IOException that is only logged.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException exception) {
            TwilightTeleport.LOGGER.error("Failed to save {}", path, exception);
        }
    }

    private static TwilightTeleportConfig read(Path path) {
        if (!Files.isRegularFile(path)) {
            return TwilightTeleportConfig.defaults();
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            TwilightTeleportConfig loaded = GSON.fromJson(reader, TwilightTeleportConfig.class);
            // Gson returns null for an empty file. copy() turns enum fields left null by unknown
            // names into defaults.
            return loaded == null ? TwilightTeleportConfig.defaults() : loaded.copy();
        } catch (IOException | JsonParseException exception) {
            TwilightTeleport.LOGGER.warn("Failed to read {}, using defaults", path, exception);
            return TwilightTeleportConfig.defaults();
        }
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(TeleportServerConstants.Config.FILE_NAME);
    }
}
