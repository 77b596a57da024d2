// Stand-in for Minecraft's ResourceMetadataReader (intermediary class_3270): reads one .mcmeta section.
package net.minecraft;

import com.google.gson.JsonObject;

public interface class_3270<T> {
    String method_14420();

    T method_14421(JsonObject json);
}
