/*
 * Captures a fixed set of OpenGL bindings, enable flags, blend, depth and polygon-offset settings,
 * the viewport, the scissor box, clear values and RenderSystem shader state when constructed, and
 * puts them back when closed, so it fits a try-with-resources block around code that changes GL
 * state. Field initializers query GL as the object is built, and the constructor adds the
 * array-valued state and the per-unit texture bindings. close then replays the snapshot twice:
 * first through RenderSystem setters, then with raw GL calls. Every query and set goes to the
 * context current on the calling thread.
 */
package net.evberio.twilightteleport.client.render;

import static org.lwjgl.opengl.GL33C.*;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;

import net.minecraft.class_5944;

import org.lwjgl.BufferUtils;

/** Snapshots OpenGL and RenderSystem state and restores it on close. */
final class TeleportOcclusionGlState implements AutoCloseable {
    /**
     * Field initializers run before the constructor body, so these queries, including the active
     * texture unit, see the state from before the constructor starts switching texture units.
     */
    private final int read = glGetInteger(GL_READ_FRAMEBUFFER_BINDING);
    private final int draw = glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING);
    private final int program = glGetInteger(GL_CURRENT_PROGRAM);
    private final int vao = glGetInteger(GL_VERTEX_ARRAY_BINDING);
    private final int buffer = glGetInteger(GL_ARRAY_BUFFER_BINDING);
    private final int active = glGetInteger(GL_ACTIVE_TEXTURE);
    /**
     * Raw TEXTURE_2D bindings of units 0 to 3, filled in the constructor.
     */
    private final int[] textures = new int[4];
    /**
     * Texture ids RenderSystem holds for shader slots 0 to 2, kept apart from the raw GL bindings
     * above.
     */
    private final int[] engineTextures = new int[3];
    private final int[] viewport = new int[4], scissorBox = new int[4];
    private final boolean scissor = glIsEnabled(GL_SCISSOR_TEST), stencil = glIsEnabled(GL_STENCIL_TEST);
    private final boolean depth = glIsEnabled(GL_DEPTH_TEST), blend = glIsEnabled(GL_BLEND), cull = glIsEnabled(GL_CULL_FACE);
    private final boolean polygon = glIsEnabled(GL_POLYGON_OFFSET_FILL), depthMask = glGetBoolean(GL_DEPTH_WRITEMASK);
    /**
     * One byte per RGBA channel, because glGetBooleanv writes into a ByteBuffer; close treats a
     * nonzero byte as writes enabled.
     */
    private final ByteBuffer colorMask = BufferUtils.createByteBuffer(4);
    private final int depthFunc = glGetInteger(GL_DEPTH_FUNC), src = glGetInteger(GL_BLEND_SRC_RGB), dst = glGetInteger(GL_BLEND_DST_RGB);
    private final int srcAlpha = glGetInteger(GL_BLEND_SRC_ALPHA), dstAlpha = glGetInteger(GL_BLEND_DST_ALPHA);
    private final int equation = glGetInteger(GL_BLEND_EQUATION_RGB), equationAlpha = glGetInteger(GL_BLEND_EQUATION_ALPHA);
    private final float factor = glGetFloat(GL_POLYGON_OFFSET_FACTOR), units = glGetFloat(GL_POLYGON_OFFSET_UNITS);
    private final float[] clearColor = new float[4];
    private final double clearDepth = glGetDouble(GL_DEPTH_CLEAR_VALUE);
    /**
     * Cloned so the saved color does not share an array with RenderSystem.
     */
    private final float[] shaderColor = RenderSystem.getShaderColor().clone();
    private final Runnable restoreShader;

    /** Captures the current GL and RenderSystem state. */
    TeleportOcclusionGlState() {
        class_5944 shader = RenderSystem.getShader();
        // The captured value is held in this closure; close hands it back to
        // RenderSystem.setShader through a lambda that returns it.
        restoreShader = () -> RenderSystem.setShader(() -> shader);
        glGetIntegerv(GL_VIEWPORT, viewport);
        glGetIntegerv(GL_SCISSOR_BOX, scissorBox);
        glGetBooleanv(GL_COLOR_WRITEMASK, colorMask);
        glGetFloatv(GL_COLOR_CLEAR_VALUE, clearColor);
        // Selecting each unit changes GL_ACTIVE_TEXTURE, which is why the original unit is read
        // beforehand and selected again afterwards.
        for (int i = 0; i < textures.length; i++) { glActiveTexture(GL_TEXTURE0 + i); textures[i] = glGetInteger(GL_TEXTURE_BINDING_2D); }
        for (int i = 0; i < engineTextures.length; i++) engineTextures[i] = RenderSystem.getShaderTexture(i);
        glActiveTexture(active);
    }

    /** Restores the captured state through RenderSystem and then directly in GL. */
    @Override public void close() {
        // RenderSystem setters are applied first so the state it tracks matches the snapshot
        // before the raw GL values are written.
        restoreShader.run(); RenderSystem.setShaderColor(shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
        // Each unit is bound through both GL and RenderSystem so the two agree; the active unit is
        // left on unit 3 until the next line resets it.
        for (int i = 0; i < textures.length; i++) { glActiveTexture(GL_TEXTURE0 + i); RenderSystem.activeTexture(GL_TEXTURE0 + i); glBindTexture(GL_TEXTURE_2D, textures[i]); RenderSystem.bindTexture(textures[i]); }
        for (int i = 0; i < engineTextures.length; i++) RenderSystem.setShaderTexture(i, engineTextures[i]);
        glActiveTexture(active); RenderSystem.activeTexture(active);
        if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest(); if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
        if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull(); RenderSystem.depthMask(depthMask); RenderSystem.depthFunc(depthFunc);
        RenderSystem.blendFuncSeparate(src, dst, srcAlpha, dstAlpha); RenderSystem.blendEquation(equation);
        RenderSystem.colorMask(colorMask.get(0) != 0, colorMask.get(1) != 0, colorMask.get(2) != 0, colorMask.get(3) != 0);
        RenderSystem.polygonOffset(factor, units); if (polygon) RenderSystem.enablePolygonOffset(); else RenderSystem.disablePolygonOffset();
        if (scissor) RenderSystem.enableScissor(scissorBox[0], scissorBox[1], scissorBox[2], scissorBox[3]); else RenderSystem.disableScissor();
        // Apply the captured values directly to GL as well.
        glBindFramebuffer(GL_READ_FRAMEBUFFER, read); glBindFramebuffer(GL_DRAW_FRAMEBUFFER, draw); glUseProgram(program);
        glBindVertexArray(vao); glBindBuffer(GL_ARRAY_BUFFER, buffer); glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        // The alpha blend equation is restored only here, since the RenderSystem path passes just
        // the RGB equation.
        glBlendEquationSeparate(equation, equationAlpha); if (depth) glEnable(GL_DEPTH_TEST); else glDisable(GL_DEPTH_TEST);
        if (blend) glEnable(GL_BLEND); else glDisable(GL_BLEND); if (cull) glEnable(GL_CULL_FACE); else glDisable(GL_CULL_FACE);
        glDepthMask(depthMask); glDepthFunc(depthFunc); glBlendFuncSeparate(src, dst, srcAlpha, dstAlpha);
        glColorMask(colorMask.get(0) != 0, colorMask.get(1) != 0, colorMask.get(2) != 0, colorMask.get(3) != 0);
        // Clear color, clear depth and the stencil enable flag have no RenderSystem counterpart in
        // close.
        glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]); glClearDepth(clearDepth);
        if (polygon) glEnable(GL_POLYGON_OFFSET_FILL); else glDisable(GL_POLYGON_OFFSET_FILL); glPolygonOffset(factor, units);
        // glScissor runs even when the test is disabled, so the saved box is back in place for any
        // later enable.
        if (scissor) glEnable(GL_SCISSOR_TEST); else glDisable(GL_SCISSOR_TEST); glScissor(scissorBox[0], scissorBox[1], scissorBox[2], scissorBox[3]);
        if (stencil) glEnable(GL_STENCIL_TEST); else glDisable(GL_STENCIL_TEST);
    }
}
