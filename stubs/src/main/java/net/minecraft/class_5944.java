// Stand-in for Minecraft's ShaderProgram (intermediary class_5944): reads shaders/core/<name>.json and its stages from the resources, keeps its uniforms by name; no GL program.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

public class class_5944 implements class_3679, AutoCloseable {
    private final String name;
    private final int glRef;
    private final Map<String, class_284> uniforms = new LinkedHashMap<>();

    public class_5944(class_3300 resources, String name, class_293 format) throws IOException {
        this.name = name;
        class_2960 id = id(name, "shaders/core/", ".json");
        JsonObject json;
        try (InputStream in = open(resources, id)) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader program " + id + ": " + e.getMessage(), e);
        }
        this.glRef = GlStateManager.glCreateProgram();
        stage(resources, json, "vertex", class_281.class_282.field_1530);
        stage(resources, json, "fragment", class_281.class_282.field_1531);
        if (json.has("uniforms")) {
            for (JsonElement element : json.getAsJsonArray("uniforms")) {
                JsonObject uniform = element.getAsJsonObject();
                String uniformName = uniform.get("name").getAsString();
                int count = uniform.has("count") ? uniform.get("count").getAsInt() : 1;
                // Only the name and count are kept. Minecraft also reads each uniform's type and
                // values from the JSON.
                uniforms.put(uniformName, new class_284(uniformName, count));
            }
        }
    }

    private static class_2960 id(String name, String prefix, String suffix) {
        int colon = name.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : name.substring(0, colon);
        return class_2960.method_60655(namespace, prefix + name.substring(colon + 1) + suffix);
    }

    private static InputStream open(class_3300 resources, class_2960 id) throws IOException {
        var resource = resources.method_14486(id);
        if (resource.isEmpty()) {
            throw new IOException("Missing shader resource " + id);
        }
        return resource.get().method_14482();
    }

    private void stage(class_3300 resources, JsonObject json, String key, class_281.class_282 type) throws IOException {
        if (!json.has(key)) {
            throw new IOException("Shader program " + name + " names no " + key + " stage");
        }
        String stageName = json.get(key).getAsString();
        class_2960 file = id(stageName, "shaders/core/", type.method_1284());
        try (InputStream in = open(resources, file)) {
            class_281.method_34416(type, stageName, in, stageName.contains(":") ? stageName.substring(0, stageName.indexOf(':')) : "minecraft", null);
        }
    }

    public class_284 method_34582(String uniformName) {
        return uniforms.get(uniformName);
    }

    /**
     * Only records the program as bound, unlike Minecraft, which also binds its samplers and
     * uploads its uniforms.
     */
    public void method_34586() {
        RenderSystem.standinBoundProgram(this);
    }

    @Override
    public int method_1270() {
        return glRef;
    }

    /** Stand-in: the program's id as registered ("namespace:path"). */
    public String standinName() {
        return name;
    }

    /**
     * Does nothing, unlike Minecraft, which deletes the program and its uniforms.
     */
    @Override
    public void close() {
    }
}
