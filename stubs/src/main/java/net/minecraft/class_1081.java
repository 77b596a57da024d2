// Stand-in for Minecraft's AnimationResourceMetadataReader (intermediary class_1081): reads the "animation" .mcmeta section.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class class_1081 implements class_3270<class_1079> {
    @Override
    public String method_14420() {
        return "animation";
    }

    @Override
    public class_1079 method_14421(JsonObject json) {
        // There are no range checks here, unlike Minecraft's reader, which rejects a default frame
        // time below 1.
        int defaultFrameTime = json.has("frametime") ? json.get("frametime").getAsInt() : 1;
        List<int[]> frames = new ArrayList<>();
        if (json.has("frames")) {
            for (JsonElement frame : json.getAsJsonArray("frames")) {
                if (frame.isJsonObject()) {
                    JsonObject object = frame.getAsJsonObject();
                    frames.add(new int[] {object.get("index").getAsInt(), object.has("time") ? object.get("time").getAsInt() : -1});
                } else {
                    frames.add(new int[] {frame.getAsInt(), -1});
                }
            }
        }
        return new class_1079(List.copyOf(frames), json.has("width") ? json.get("width").getAsInt() : -1,
                json.has("height") ? json.get("height").getAsInt() : -1, defaultFrameTime,
                json.has("interpolate") && json.get("interpolate").getAsBoolean());
    }
}
