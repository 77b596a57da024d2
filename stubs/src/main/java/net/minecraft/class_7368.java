// Stand-in for Minecraft's ResourceMetadata (intermediary class_7368): the sections of a .mcmeta file.
package net.minecraft;

import com.google.gson.JsonObject;
import java.util.Optional;

public interface class_7368 {
    <T> Optional<T> method_43041(class_3270<T> reader);

    /** Stand-in helper: metadata over a parsed .mcmeta object (empty object: no sections). */
    static class_7368 standinOf(JsonObject root) {
        return new class_7368() {
            @Override
            public <T> Optional<T> method_43041(class_3270<T> reader) {
                return root.has(reader.method_14420())
                        ? Optional.ofNullable(reader.method_14421(root.getAsJsonObject(reader.method_14420())))
                        : Optional.empty();
            }
        };
    }
}
