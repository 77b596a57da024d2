// Stand-in for Minecraft's ShaderStage (intermediary class_281): reads a stage's source and hands it to the stand-in GlStateManager (no GL).
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.mojang.blaze3d.platform.GlStateManager;

public class class_281 {
    public static int method_34416(class_282 type, String name, InputStream stream, String domain, class_5913 loader)
            throws IOException {
        String source = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        if (source.isBlank()) {
            throw new IOException("Could not load program " + type + " " + name);
        }
        // The loader is ignored, so #moj_import lines are not expanded, and compile status is not
        // checked, though the game throws on a failed compile.
        int shader = GlStateManager.glCreateShader(type.method_1287());
        GlStateManager.glShaderSource(shader, List.of(source));
        GlStateManager.glCompileShader(shader);
        return shader;
    }

    public enum class_282 {
        field_1530("vertex", ".vsh", 35633),
        field_1531("fragment", ".fsh", 35632);

        private final String name;
        private final String extension;
        private final int glType;

        class_282(String name, String extension, int glType) {
            this.name = name;
            this.extension = extension;
            this.glType = glType;
        }

        public String method_1284() {
            return extension;
        }

        public int method_1287() {
            return glType;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
