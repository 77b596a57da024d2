// Stand-in for Mojang's GlStateManager: hands out shader/program names and keeps the shader sources it is given; no GL.
package com.mojang.blaze3d.platform;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class GlStateManager {
    private static final AtomicInteger NAMES = new AtomicInteger();
    private static final Map<Integer, String> SOURCES = new ConcurrentHashMap<>();

    private GlStateManager() {
    }

    public static int glCreateShader(int type) {
        return NAMES.incrementAndGet();
    }

    public static int glCreateProgram() {
        return NAMES.incrementAndGet();
    }

    public static void glShaderSource(int shader, List<String> source) {
        SOURCES.put(shader, String.join("\n", source));
    }

    public static void glCompileShader(int shader) {
    }

    /** Stand-in: the (possibly patched) source last handed to a shader name. */
    public static String standinShaderSource(int shader) {
        return SOURCES.get(shader);
    }
}
