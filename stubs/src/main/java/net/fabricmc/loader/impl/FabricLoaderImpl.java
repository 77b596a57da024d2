// Stand-in for Fabric Loader's loader implementation: finds the mods (every fabric.mod.json on the classpath and in
// the run folder's mods/), keeps their containers, entrypoints and mixin configs, and the game's folders.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoaderImpl implements FabricLoader {
    private static FabricLoaderImpl instance;

    private final Path gameDir;
    private final List<Mod> mods = new ArrayList<>();

    private FabricLoaderImpl(Path gameDir) {
        this.gameDir = gameDir;
        try {
            Path loaderRoot = codeRoot(FabricLoaderImpl.class);
            mods.add(new Mod("minecraft", "Minecraft", List.of(loaderRoot), null, new JsonObject(), null));
            mods.add(new Mod("java", System.getProperty("java.vm.name"), List.of(), null, new JsonObject(), null));
            mods.add(new Mod("fabricloader", "Fabric Loader", List.of(loaderRoot), null, new JsonObject(), null));
            ClassLoader system = ClassLoader.getSystemClassLoader();
            for (URL url : Collections.list(system.getResources("fabric.mod.json"))) {
                add(rootOf(url), null, system);
            }
            Path modsDir = gameDir.resolve("mods");
            if (Files.isDirectory(modsDir)) {
                try (Stream<Path> files = Files.list(modsDir)) {
                    for (Path file : files.sorted().toList()) {
                        Path root = Files.isDirectory(file) ? file : file.toString().endsWith(".jar") ? zipRoot(file) : null;
                        if (root != null && Files.exists(root.resolve("fabric.mod.json"))) {
                            add(root, null, new URLClassLoader(new URL[] {file.toUri().toURL()}, system));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized FabricLoaderImpl get() {
        if (instance == null) {
            instance = new FabricLoaderImpl(Path.of("").toAbsolutePath());
        }
        return instance;
    }

    /** The host starts the game in a run folder: the loader looks there (mods/, config/) from now on. */
    public static synchronized FabricLoaderImpl boot(Path runDir) {
        Path dir = runDir.toAbsolutePath().normalize();
        if (instance == null || !instance.gameDir.equals(dir)) {
            instance = new FabricLoaderImpl(dir);
        }
        return instance;
    }

    private void add(Path root, Mod parent, ClassLoader loader) throws IOException {
        JsonObject json = JsonParser.parseString(Files.readString(root.resolve("fabric.mod.json"))).getAsJsonObject();
        String id = json.get("id").getAsString();
        if (isModLoaded(id)) {
            return;
        }
        Mod mod = new Mod(id, json.has("name") ? json.get("name").getAsString() : id, List.of(root), parent, json, loader);
        mods.add(mod);
        if (json.has("jars")) {
            for (JsonElement jar : json.getAsJsonArray("jars")) {
                Path nested = root.resolve(jar.getAsJsonObject().get("file").getAsString());
                if (Files.exists(nested)) {
                    add(zipRoot(nested), mod, loader);
                }
            }
        }
    }

    private static Path rootOf(URL url) throws IOException {
        String text = url.toString();
        if (text.startsWith("jar:")) {
            return zipRoot(Path.of(URI.create(text.substring(4, text.indexOf("!/")))));
        }
        return Path.of(URI.create(text)).getParent();
    }

    private static Path codeRoot(Class<?> type) throws IOException {
        Path path = Path.of(URI.create(type.getProtectionDomain().getCodeSource().getLocation().toString()));
        return Files.isDirectory(path) ? path : zipRoot(path);
    }

    private static Path zipRoot(Path jar) throws IOException {
        return FileSystems.newFileSystem(jar).getPath("/");
    }

    /** The mixin configs the mods' fabric.mod.json name ("mixins"), as classpath resources. */
    public List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (Mod mod : mods) {
            if (mod.json.has("mixins")) {
                for (JsonElement entry : mod.json.getAsJsonArray("mixins")) {
                    configs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
                }
            }
        }
        return configs;
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods);
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods.stream().anyMatch(mod -> mod.id.equals(id));
    }

    @Override
    public EnvType getEnvironmentType() {
        // Always reports the client side, unlike Fabric Loader, which reports the side the game
        // was actually launched as.
        return EnvType.CLIENT;
    }

    @Override
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Mod mod : mods) {
            JsonObject entrypoints = mod.json.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    // Each entry must name a class with a no-argument constructor, and an entry's
                    // "adapter" field is ignored; Fabric Loader's default adapter also accepts
                    // "Class::member" references to static fields and methods.
                    result.add(type.cast(Class.forName(name, true, mod.loader).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    // Fabric Loader reports a failed entrypoint as an EntrypointException, not an
                    // IllegalStateException.
                    throw new IllegalStateException("Cannot create entrypoint " + key + " of " + mod.id + ": " + name, e);
                }
            }
        }
        return result;
    }

    private record Mod(String id, String name, List<Path> roots, Mod parent, JsonObject json, ClassLoader loader)
            implements ModContainer, ModMetadata {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Optional<ModContainer> getContainingMod() {
            return Optional.ofNullable(parent);
        }

        @Override
        public Optional<Path> findPath(String file) {
            return roots.stream().map(root -> root.resolve(file)).filter(Files::exists).findFirst();
        }
    }
}
