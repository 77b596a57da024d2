// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): a world's saved data by name, loaded from
// and saved to <world>/data/<name>.dat through each state's own read/write.
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    static final class_7225.class_7874 REGISTRIES = new class_7225.class_7874() { };
    private final Path directory;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            Path file = directory.resolve(id + ".dat");
            if (Files.isRegularFile(file)) {
                // The file is read as plain, uncompressed NBT, whereas the game's .dat files are
                // gzip-compressed.
                try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                    in.readByte();
                    state = type.deserializer().apply(class_2487.readCompound(in).method_10562("data"), REGISTRIES);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                state = type.constructor().get();
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** Writes every dirty state as {"data": state.writeNbt(...)}. */
    void save() {
        for (Map.Entry<String, class_18> entry : loaded.entrySet()) {
            class_18 state = entry.getValue();
            if (!state.dirty) {
                continue;
            }
            // Only "data" goes into the root here; the game also stores a DataVersion entry beside
            // it.
            class_2487 root = new class_2487();
            root.method_10566("data", state.method_75(new class_2487(), REGISTRIES));
            try {
                Files.createDirectories(directory);
                try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(directory.resolve(entry.getKey() + ".dat")))) {
                    out.writeByte(root.method_10711());
                    root.write(out);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            state.dirty = false;
        }
    }
}
