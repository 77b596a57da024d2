// Stand-in for Mojang's RenderSystem: keeps the render state the mod reads back (matrices, shader, textures, color); no GL.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.class_5944;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static final Matrix4f PROJECTION = new Matrix4f();
    private static final int[] SHADER_TEXTURES = new int[12];
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static Supplier<class_5944> shader = () -> null;
    private static class_5944 boundProgram;

    private RenderSystem() {
    }

    public static Matrix4f getModelViewMatrix() {
        return MODEL_VIEW;
    }

    public static Matrix4f getProjectionMatrix() {
        return PROJECTION;
    }

    public static void setShader(Supplier<class_5944> supplier) {
        shader = supplier;
    }

    public static class_5944 getShader() {
        return shader.get();
    }

    public static void setShaderTexture(int unit, class_2960 texture) {
        // RenderSystem asks the texture manager for the GL id of the identifier's texture, but
        // this stub makes up a value from its hash code, from 1 to 65536, or 0 for null.
        SHADER_TEXTURES[unit] = texture == null ? 0 : 1 + (texture.hashCode() & 0xFFFF);
    }

    public static void setShaderTexture(int unit, int texture) {
        SHADER_TEXTURES[unit] = texture;
    }

    public static int getShaderTexture(int unit) {
        return unit >= 0 && unit < SHADER_TEXTURES.length ? SHADER_TEXTURES[unit] : 0;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    /**
     * This and the other state calls below have empty bodies here, whereas RenderSystem passes
     * them on to OpenGL.
     */
    public static void activeTexture(int texture) {
    }

    public static void bindTexture(int texture) {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void enablePolygonOffset() {
    }

    public static void disablePolygonOffset() {
    }

    public static void polygonOffset(float factor, float units) {
    }

    public static void depthMask(boolean mask) {
    }

    public static void depthFunc(int function) {
    }

    public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
    }

    public static void blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
    }

    public static void blendEquation(int mode) {
    }

    public static void enableScissor(int x, int y, int width, int height) {
    }

    public static void disableScissor() {
    }

    /** Stand-in: called by class_5944.method_34586 (bind). */
    public static void standinBoundProgram(class_5944 program) {
        boundProgram = program;
    }

    public static class_5944 standinBoundProgram() {
        return boundProgram;
    }
}
