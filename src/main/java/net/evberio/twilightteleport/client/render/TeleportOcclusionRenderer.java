/*
 * Captures the vertices sent through a wrapped vertex consumer provider, redraws them into an
 * offscreen framebuffer, and later blends a full-screen pass that samples that capture against a
 * copy of the scene depth. wrapPlayerProvider snapshots the matrices and routes each layer's
 * vertices into a per-layer Batch queued in ORDER. captureSceneDepth then copies the scene depth,
 * draws every queued batch, records a screen-space bounding box and empties the queue.
 * composeIfReady draws the boundary pass inside that box, once per preparation. All state is
 * static; endSession deletes every GL object whenever neither the camera controller nor the entity
 * effects are active, and a failure sets failed, which stops capture until the world changes or
 * the session ends.
 */
package net.evberio.twilightteleport.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1921;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.evberio.twilightteleport.TeleportCameraController;
import net.evberio.twilightteleport.TeleportOcclusionConstants;
import net.evberio.twilightteleport.client.effect.TeleportEntityEffectManager;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.BufferUtils;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL12.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL14.*;
import static org.lwjgl.opengl.GL15.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

/** Captures player triangles into an offscreen target and composes a black boundary against the scene depth. */
public final class TeleportOcclusionRenderer {
    /**
     * Floats per captured vertex: position in slots 0-2, a four-float color in slots 3-6, and UV
     * in slots 7-8, matching the attribute offsets used when drawing.
     */
    private static final int STRIDE = TeleportOcclusionConstants.CAPTURE_STRIDE;
    private static final String SHADERS = "/assets/twilightteleport/shaders/core/";
    /**
     * Keyed by layer identity, so two equal but distinct layer objects get separate batches;
     * local-player batches live in LOCAL_BATCHES so they can also write the local depth
     * attachment.
     */
    private static final Map<class_1921, Batch> BATCHES = new IdentityHashMap<>();
    private static final Map<class_1921, Batch> LOCAL_BATCHES = new IdentityHashMap<>();
    /**
     * Batches touched since the last clearCapture, in first-use order; batch() adds each batch at
     * most once per capture because of its queued flag.
     */
    private static final List<Batch> ORDER = new ArrayList<>();
    /**
     * Copies of the matrices current at the latest wrapPlayerProvider call; every batch is drawn
     * with these, and null means nothing is ready to draw.
     */
    private static Matrix4f modelView, projection;
    private static int width, height, playerFbo, playerColor, playerDepth, localPlayerDepth, sceneDepth, playerProgram, revealProgram, vao, vbo;
    /**
     * prepared marks a finished capture that composeIfReady has not consumed yet; playerDepthReady
     * is true only when that capture drew at least one local batch.
     */
    private static boolean prepared, playerDepthReady, localDrawn, failed;
    /**
     * capturedVertices counts vertices across all batches against MAX_CAPTURE_VERTICES; the
     * min/max values are the pixel bounding box used as the scissor for the boundary pass.
     */
    private static int capturedVertices, captureMinX, captureMinY, captureMaxX, captureMaxY;
    /**
     * Compared by identity in captureTerrainDepth so that entering a different world clears an
     * earlier failure.
     */
    private static Object captureWorld;
    private static final System.Logger LOGGER = System.getLogger(TeleportOcclusionRenderer.class.getName());

    private TeleportOcclusionRenderer() {}

    private static boolean active() { return TeleportCameraController.isRunning() || TeleportEntityEffectManager.hasActiveEffects(); }

    /**
     * Allows capture only when nothing has failed, this is not a shadow pass, a shader pack is in
     * use or the dissolve shaders are unavailable, and the effect manager wants the dissolve for
     * this entity.
     */
    public static boolean shouldCapture(UUID player) {
        return !failed && !TeleportShaderPackCompat.isShadowPass()
            && (TeleportShaderPackCompat.isShaderPackInUse() || !TeleportDissolveShaders.isAvailable())
            && TeleportEntityEffectManager.shouldRenderDissolve(player);
    }

    public static class_4597 wrapPlayerProvider(class_4597 delegate) {
        class_310 client = class_310.method_1551();
        // Without a local player the capture id is null, which makes every batch non-local in the
        // overload below.
        return wrapPlayerProvider(delegate, client.field_1724 == null ? null : client.field_1724.method_5667());
    }

    public static class_4597 wrapPlayerProvider(class_4597 delegate, UUID captureId) {
        if (failed || !active() || class_310.method_1551().field_1724 == null
            || TeleportShaderPackCompat.isShadowPass()) {
            // Returning the delegate unchanged leaves rendering untouched and captures nothing.
            return delegate;
        }
        // The matrices are copied because RenderSystem's instances are read again later in
        // captureSceneDepth, after the game has moved on.
        modelView = new Matrix4f(RenderSystem.getModelViewMatrix());
        projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        boolean local = captureId != null && captureId.equals(class_310.method_1551().field_1724.method_5667());
        // Each getBuffer call forwards to the real buffer and also queues this layer's batch, so
        // the game still draws normally while vertices are recorded.
        return layer -> new CapturingVertexConsumer(delegate.getBuffer(layer), batch(layer, local));
    }

    private static Batch batch(class_1921 layer, boolean local) {
        Map<class_1921, Batch> batches = local ? LOCAL_BATCHES : BATCHES;
        Batch batch = batches.get(layer);
        if (batch == null) batches.put(layer, batch = new Batch(layer, local));
        // The queued flag keeps ORDER free of duplicates; reset() clears it when the capture is
        // emptied.
        if (!batch.queued) { batch.queued = true; ORDER.add(batch); }
        return batch;
    }

    public static void captureTerrainDepth() {
        if (TeleportShaderPackCompat.isShadowPass()) return;
        // Resets the per-frame flags before any capture, so a stale prepared flag from an earlier
        // frame cannot trigger composeIfReady.
        prepared = playerDepthReady = localDrawn = false;
        clearCapture();
        if (!active()) { endSession(); return; }
        Object world = class_310.method_1551().field_1687;
        if (captureWorld != world) { captureWorld = world; failed = false; }
    }

    public static void captureSceneDepth() {
        playerDepthReady = localDrawn = false;
        // Without a queued batch or the snapshot matrices there is nothing to draw, so the
        // leftover capture is dropped.
        if (failed || ORDER.isEmpty() || modelView == null || projection == null) { clearCapture(); return; }
        try (var state = new TeleportOcclusionGlState()) {
            class_310 client = class_310.method_1551();
            int w = client.method_22683().method_4480(), h = client.method_22683().method_4507();
            if (w <= 0 || h <= 0) { clearCapture(); return; }
            // Every piece of GL state this method changes is saved here and restored in the
            // finally block, whether or not drawing throws.
            int oldRead = glGetInteger(GL_READ_FRAMEBUFFER_BINDING), oldDraw = glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING), oldProgram = glGetInteger(GL_CURRENT_PROGRAM), oldVao = glGetInteger(GL_VERTEX_ARRAY_BINDING), oldArrayBuffer = glGetInteger(GL_ARRAY_BUFFER_BINDING), oldActiveTex = glGetInteger(GL_ACTIVE_TEXTURE), oldTexture = glGetInteger(GL_TEXTURE_BINDING_2D);
            int[] oldViewport = new int[4]; glGetIntegerv(GL_VIEWPORT, oldViewport);
            boolean oldDepth = glIsEnabled(GL_DEPTH_TEST), oldBlend = glIsEnabled(GL_BLEND), oldCull = glIsEnabled(GL_CULL_FACE);
            int oldDepthFunc = glGetInteger(GL_DEPTH_FUNC); boolean oldDepthMask = glGetBoolean(GL_DEPTH_WRITEMASK);
            float[] oldClearColor = new float[4]; glGetFloatv(GL_COLOR_CLEAR_VALUE, oldClearColor);
            double oldClearDepth = glGetDouble(GL_DEPTH_CLEAR_VALUE);
            try {
                // Targets and programs are created lazily; an incomplete framebuffer or a shader
                // error throws and reaches fail() through the catch.
                ensureTargets(w, h);
                ensurePrograms();
                glBindFramebuffer(GL_READ_FRAMEBUFFER, client.method_1522().field_1476);
                glActiveTexture(GL_TEXTURE0); glBindTexture(GL_TEXTURE_2D, sceneDepth);
                // sceneDepth has a depth format, so this copies the depth of the bound read
                // framebuffer, from its lower-left corner over width by height pixels.
                glCopyTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
                glBindFramebuffer(GL_FRAMEBUFFER, playerFbo);
                glViewport(0, 0, width, height); glDisable(GL_SCISSOR_TEST); glDisable(GL_STENCIL_TEST); glColorMask(true, true, true, true); glClearColor(0, 0, 0, 0); glClearDepth(1.0); glDepthMask(true);
                // Clears the player color to transparent black and the player depth to 1.0 before
                // any batch is drawn.
                glDrawBuffers(new int[]{GL_COLOR_ATTACHMENT0, GL_COLOR_ATTACHMENT1}); glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
                // The second attachment holds the local player's depth and is cleared to 1.0, the
                // far value, replacing the zero written by glClear.
                glClearBufferfv(GL_COLOR, 1, new float[]{1.0F, 0.0F, 0.0F, 0.0F});
                glEnable(GL_DEPTH_TEST); glDepthFunc(GL_LEQUAL); glDepthMask(true); glDisable(GL_BLEND); glDisable(GL_CULL_FACE);
                drawPlayer();
                // Draw-buffer state belongs to the framebuffer, so playerFbo is left writing only
                // its color attachment once the local depth has been drawn.
                glBindFramebuffer(GL_DRAW_FRAMEBUFFER, playerFbo); glDrawBuffers(new int[]{GL_COLOR_ATTACHMENT0, GL_NONE});
                // playerDepthReady follows localDrawn, so playerDepthTexture offers the local
                // depth only when a local batch was actually drawn.
                prepared = true; playerDepthReady = localDrawn;
            } finally {
                glBindFramebuffer(GL_READ_FRAMEBUFFER, oldRead); glBindFramebuffer(GL_DRAW_FRAMEBUFFER, oldDraw);
                glViewport(oldViewport[0], oldViewport[1], oldViewport[2], oldViewport[3]); glUseProgram(oldProgram);
                glBindVertexArray(oldVao); glBindBuffer(GL_ARRAY_BUFFER, oldArrayBuffer); glActiveTexture(oldActiveTex); glBindTexture(GL_TEXTURE_2D, oldTexture);
                if (oldDepth) glEnable(GL_DEPTH_TEST); else glDisable(GL_DEPTH_TEST); if (oldBlend) glEnable(GL_BLEND); else glDisable(GL_BLEND); if (oldCull) glEnable(GL_CULL_FACE); else glDisable(GL_CULL_FACE);
                // clearCapture runs here, even after an exception, so batches and matrices never
                // carry over into the next capture.
                glDepthFunc(oldDepthFunc); glDepthMask(oldDepthMask); glClearColor(oldClearColor[0], oldClearColor[1], oldClearColor[2], oldClearColor[3]); glClearDepth(oldClearDepth); clearCapture();
            }
        } catch (RuntimeException | IOException exception) { fail(exception); }
    }

    private static void drawPlayer() {
        // The box starts inverted, at min = size and max = 0, so with no vertices max stays at or
        // below min and drawBlackBoundary skips the pass.
        captureMinX = width; captureMinY = height; captureMaxX = 0; captureMaxY = 0;
        // Projection times model-view maps a captured position straight to clip space, matching
        // the matrices given to the shader.
        Matrix4f clipTransform = new Matrix4f(projection).mul(modelView); var point = new Vector4f();
        glBindVertexArray(vao); glBindBuffer(GL_ARRAY_BUFFER, vbo); glUseProgram(playerProgram); uniformMatrix(playerProgram, "ModelViewMat", modelView); uniformMatrix(playerProgram, "ProjMat", projection);
        glUniform1i(glGetUniformLocation(playerProgram, "Sampler0"), 0); int pos = glGetAttribLocation(playerProgram, "Position"), color = glGetAttribLocation(playerProgram, "Color"), uv = glGetAttribLocation(playerProgram, "UV0");
        for (Batch batch : ORDER) {
            FloatBuffer triangles = batch.triangles(); if (triangles.limit() == 0) continue; if (batch.local) localDrawn = true;
            // Every captured vertex is projected, not only the triangle corners, so the box covers
            // all geometry the batch can draw.
            for (int i = 0; i < triangles.limit(); i += STRIDE) { point.set(triangles.get(i), triangles.get(i + 1), triangles.get(i + 2), 1.0F); clipTransform.transform(point);
                // A vertex behind the camera or non-finite makes the screen bounds unreliable, so cover the whole viewport.
                if (point.w <= 0.0F || !point.isFinite()) { captureMinX = captureMinY = 0; captureMaxX = width; captureMaxY = height; break; }
                // Converts NDC to pixels and clamps to the target; for example, x/w = 0.5 on a
                // 1920-wide target gives (1.5) * 960 = 1440.
                double x = Math.max(0.0, Math.min(width, (point.x / point.w + 1.0) * width * 0.5)); double y = Math.max(0.0, Math.min(height, (point.y / point.w + 1.0) * height * 0.5));
                // Floor on the minimum and ceil on the maximum round the box outward so edge
                // pixels stay inside the scissor.
                captureMinX = Math.min(captureMinX, (int) Math.floor(x)); captureMinY = Math.min(captureMinY, (int) Math.floor(y)); captureMaxX = Math.max(captureMaxX, (int) Math.ceil(x)); captureMaxY = Math.max(captureMaxY, (int) Math.ceil(y));
            }
            // The layer's own setup step runs before the draw so that RenderSystem's shader
            // texture 0 refers to this layer's texture; the matching clear step runs in finally.
            batch.layer.method_23516();
            try {
                // The texture id is read after the layer setup, and the framebuffer, viewport and
                // depth, blend and cull state are then set again so the draw does not depend on
                // what that setup left bound.
                int texture = RenderSystem.getShaderTexture(0); glBindFramebuffer(GL_FRAMEBUFFER, playerFbo); glViewport(0, 0, width, height); glDisable(GL_STENCIL_TEST); glEnable(GL_DEPTH_TEST); glDepthFunc(GL_LEQUAL); glDepthMask(true); glDisable(GL_BLEND); glDisable(GL_CULL_FACE); glDisable(GL_POLYGON_OFFSET_FILL); glColorMask(true, true, true, true);
                // Only local batches write the local depth attachment; other batches write color
                // and depth alone.
                glDrawBuffers(new int[]{GL_COLOR_ATTACHMENT0, batch.local ? GL_COLOR_ATTACHMENT1 : GL_NONE});
                glBindVertexArray(vao); glUseProgram(playerProgram); glActiveTexture(GL_TEXTURE0); glBindTexture(GL_TEXTURE_2D, texture); glBindBuffer(GL_ARRAY_BUFFER, vbo); glBufferData(GL_ARRAY_BUFFER, triangles, GL_STREAM_DRAW);
                // The draw count is the float count divided by STRIDE, one vertex per STRIDE
                // floats.
                setAttribute(pos, 3, 0); setAttribute(color, 4, 3); setAttribute(uv, 2, 7); glDrawArrays(GL_TRIANGLES, 0, triangles.limit() / STRIDE);
            } finally { batch.layer.method_23518(); }
        }
    }

    /**
     * Attributes the linked program lacks have location -1 and are skipped; the offset is given in
     * floats and converted to bytes.
     */
    private static void setAttribute(int location, int components, int offset) { if (location < 0) return; glEnableVertexAttribArray(location); glVertexAttribPointer(location, components, GL_FLOAT, false, STRIDE * Float.BYTES, offset * 4L); }
    /**
     * Does nothing unless captureSceneDepth finished since the last call, and clears prepared
     * either way, so each capture is composed at most once.
     */
    public static void composeIfReady() {
        if (!active()) { endSession(); return; }
        if (!prepared || failed) { prepared = false; return; }
        prepared = false;
        try (var state = new TeleportOcclusionGlState()) { drawBlackBoundary(); }
        catch (RuntimeException exception) { fail(exception); }
    }
    /**
     * Returns 0 when no local batch was drawn in the latest capture, so callers must treat 0 as no
     * texture.
     */
    public static int playerDepthTexture() { return playerDepthReady ? localPlayerDepth : 0; }

    private static void drawBlackBoundary() {
        // An empty or inverted box means no vertex was projected, so no pass is drawn.
        if (captureMaxX <= captureMinX || captureMaxY <= captureMinY) return;
        // The scissor limits the full-screen pass to the pixels the captured geometry can touch.
        glDisable(GL_DEPTH_TEST); glDisable(GL_CULL_FACE); glDisable(GL_STENCIL_TEST); glEnable(GL_SCISSOR_TEST); glScissor(captureMinX, captureMinY, captureMaxX - captureMinX, captureMaxY - captureMinY);
        glViewport(0, 0, width, height); glColorMask(true, true, true, true);
        // Color blends by source alpha, while the destination alpha uses ONE for the source
        // factor.
        glDepthMask(false); glEnable(GL_BLEND); glBlendFuncSeparate(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        glBlendEquationSeparate(GL_FUNC_ADD, GL_FUNC_ADD); glUseProgram(revealProgram); glBindVertexArray(vao); glBindBuffer(GL_ARRAY_BUFFER, vbo);
        // One oversized triangle with vertices (-1,-1), (3,-1) and (-1,3) covers the whole
        // viewport; each vertex has three position floats and two UV floats, so UV runs from 0 to
        // 1 across the visible part.
        float[] quad = {-1, -1, 0, 0, 0, 3, -1, 0, 2, 0, -1, 3, 0, 0, 2}; glBufferData(GL_ARRAY_BUFFER, quad, GL_STREAM_DRAW);
        int pos = glGetAttribLocation(revealProgram, "Position"), uv = glGetAttribLocation(revealProgram, "UV0");
        if (pos >= 0) { glEnableVertexAttribArray(pos); glVertexAttribPointer(pos, 3, GL_FLOAT, false, 5 * 4, 0L); } if (uv >= 0) { glEnableVertexAttribArray(uv); glVertexAttribPointer(uv, 2, GL_FLOAT, false, 5 * 4, 3 * 4L); }
        // Texture units 0, 1 and 2 carry the player color, player depth and scene depth, and each
        // sampler uniform is set to its unit.
        bindSampler(0, playerColor, "PlayerColor"); bindSampler(1, playerDepth, "PlayerDepth"); bindSampler(2, sceneDepth, "SceneDepth"); glUniform1f(glGetUniformLocation(revealProgram, "DepthEpsilon"), TeleportOcclusionConstants.DEPTH_EPSILON); glDrawArrays(GL_TRIANGLES, 0, 3);
    }

    private static void bindSampler(int unit, int texture, String name) { glActiveTexture(GL_TEXTURE0 + unit); glBindTexture(GL_TEXTURE_2D, texture); glUniform1i(glGetUniformLocation(revealProgram, name), unit); }
    private static void ensureTargets(int w, int h) {
        // Targets are rebuilt only on first use or when the window size changes.
        if (playerFbo != 0 && width == w && height == h) return;
        // width and height must be set before texture() runs, since it sizes each texture from
        // these fields.
        width = w; height = h;
        if (playerFbo != 0) glDeleteFramebuffers(playerFbo); if (playerColor != 0) glDeleteTextures(playerColor); if (playerDepth != 0) glDeleteTextures(playerDepth);
        if (localPlayerDepth != 0) glDeleteTextures(localPlayerDepth); if (sceneDepth != 0) glDeleteTextures(sceneDepth);
        // sceneDepth is not attached to playerFbo; it only receives the copied scene depth and is
        // sampled by the boundary pass.
        playerColor = texture(GL_RGBA8, GL_RGBA, GL_UNSIGNED_BYTE); playerDepth = texture(GL_DEPTH_COMPONENT24, GL_DEPTH_COMPONENT, GL_UNSIGNED_INT); localPlayerDepth = texture(GL_R32F, GL_RED, GL_FLOAT); sceneDepth = texture(GL_DEPTH_COMPONENT24, GL_DEPTH_COMPONENT, GL_UNSIGNED_INT);
        playerFbo = glGenFramebuffers(); glBindFramebuffer(GL_FRAMEBUFFER, playerFbo); glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, playerColor, 0);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D, playerDepth, 0);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT1, GL_TEXTURE_2D, localPlayerDepth, 0);
        // Throwing here reaches fail() in captureSceneDepth, which turns capture off for the
        // session.
        if (glCheckFramebufferStatus(GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) throw new IllegalStateException("Player occlusion framebuffer is incomplete");
    }
    /**
     * Nearest filtering and edge clamping make each texel map to exactly one screen pixel when
     * sampled at full size.
     */
    private static int texture(int internalFormat, int format, int type) { int texture = glGenTextures(); glBindTexture(GL_TEXTURE_2D, texture); glTexImage2D(GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, (ByteBuffer) null); glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST); glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST); glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE); glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE); return texture; }

    /**
     * Both programs and the shared vertex array and buffer are made once and kept until endSession
     * deletes them.
     */
    private static void ensurePrograms() throws IOException { if (playerProgram != 0 && revealProgram != 0) return;
        playerProgram = program("twilight_camera_player"); revealProgram = program("twilight_camera_reveal"); vao = glGenVertexArrays(); vbo = glGenBuffers(); }
    /**
     * Output locations are bound before linking because a binding only takes effect at link time;
     * the player program also binds its second output, LocalDepth, to attachment 1.
     */
    static int program(String name) throws IOException { int vertex = 0, fragment = 0, program = 0; boolean linked = false;
        try { vertex = compile(GL_VERTEX_SHADER, name + ".vsh"); fragment = compile(GL_FRAGMENT_SHADER, name + ".fsh"); program = glCreateProgram(); glAttachShader(program, vertex); glAttachShader(program, fragment);
        glBindFragDataLocation(program, 0, "fragColor"); if (name.equals("twilight_camera_player")) glBindFragDataLocation(program, 1, "LocalDepth");
        glLinkProgram(program); if (glGetProgrami(program, GL_LINK_STATUS) == GL_FALSE) throw new IllegalStateException(glGetProgramInfoLog(program)); linked = true; return program;
        } finally { if (vertex != 0) glDeleteShader(vertex); if (fragment != 0) glDeleteShader(fragment); if (!linked && program != 0) glDeleteProgram(program); }
    }
    /**
     * Reads the shader source from the classpath; a missing resource gives an IOException and a
     * compile error gives an IllegalStateException carrying the driver's log.
     */
    private static int compile(int type, String name) throws IOException { try (InputStream input = TeleportOcclusionRenderer.class.getResourceAsStream(SHADERS + name)) { if (input == null) throw new IOException("Missing shader " + name); int shader = glCreateShader(type); glShaderSource(shader, new String(input.readAllBytes(), StandardCharsets.UTF_8)); glCompileShader(shader); if (glGetShaderi(shader, GL_COMPILE_STATUS) == GL_FALSE) { String error = glGetShaderInfoLog(shader); glDeleteShader(shader); throw new IllegalStateException(error); } return shader; } }
    /**
     * JOML writes the matrix in column-major order, which is why transpose is false.
     */
    private static void uniformMatrix(int program, String name, Matrix4f matrix) { FloatBuffer floats = BufferUtils.createFloatBuffer(16); matrix.get(floats); glUniformMatrix4fv(glGetUniformLocation(program, name), false, floats); }
    /**
     * Only the first failure is logged; later ones just keep capture disabled and drop any pending
     * capture.
     */
    private static void fail(Exception exception) { if (!failed) LOGGER.log(System.Logger.Level.WARNING, "Cinematic visibility pass disabled for this session", exception); failed = true; prepared = playerDepthReady = false; clearCapture(); }
    /**
     * Resets the batch maps and clears failed, then, if any GL object exists, deletes them all and
     * zeroes the ids and the size so that ensureTargets and ensurePrograms rebuild them later.
     */
    private static void endSession() { clearCapture(); BATCHES.clear(); LOCAL_BATCHES.clear(); prepared = playerDepthReady = localDrawn = false; captureWorld = null; failed = false; if (playerFbo == 0 && playerProgram == 0 && revealProgram == 0 && playerColor == 0 && playerDepth == 0 && localPlayerDepth == 0 && sceneDepth == 0 && vao == 0 && vbo == 0) return; try (var state = new TeleportOcclusionGlState()) { if (playerFbo != 0) glDeleteFramebuffers(playerFbo); if (playerColor != 0) glDeleteTextures(playerColor); if (playerDepth != 0) glDeleteTextures(playerDepth); if (localPlayerDepth != 0) glDeleteTextures(localPlayerDepth); if (sceneDepth != 0) glDeleteTextures(sceneDepth); if (playerProgram != 0) glDeleteProgram(playerProgram); if (revealProgram != 0) glDeleteProgram(revealProgram); if (vao != 0) glDeleteVertexArrays(vao); if (vbo != 0) glDeleteBuffers(vbo); playerFbo = playerColor = playerDepth = localPlayerDepth = sceneDepth = playerProgram = revealProgram = vao = vbo = width = height = 0; } }
    /**
     * Nulling the matrices also stops captureSceneDepth until wrapPlayerProvider takes a new
     * snapshot.
     */
    private static void clearCapture() { for (Batch batch : ORDER) batch.reset(); ORDER.clear(); capturedVertices = 0; modelView = projection = null; }

    private static final class Batch {
        private static final int[] QUAD_INDICES = TeleportOcclusionConstants.quadIndices();
        private static final int[] TRIANGLE_INDICES = TeleportOcclusionConstants.triangleIndices();
        final class_1921 layer; final boolean local; float[] vertices = new float[TeleportOcclusionConstants.INITIAL_CAPTURE_VERTICES * STRIDE]; int vertexCount; boolean queued; FloatBuffer triangleBuffer; CapturingVertexConsumer activeConsumer;
        Batch(class_1921 layer, boolean local) { this.layer = layer; this.local = local; }
        /**
         * When a different consumer starts writing to this batch, the previous consumer's pending
         * vertex is stored first so vertex order is kept.
         */
        void activate(CapturingVertexConsumer consumer) { if (activeConsumer != consumer) { if (activeConsumer != null) activeConsumer.flush(); activeConsumer = consumer; } }
        /**
         * Grows the array to at least double its size, so many adds take amortized constant time;
         * the vertex is copied, so the caller may reuse its array.
         */
        void add(float[] vertex) { int required = (vertexCount + 1) * STRIDE; if (required > vertices.length) vertices = Arrays.copyOf(vertices, Math.max(required, vertices.length * 2)); System.arraycopy(vertex, 0, vertices, vertexCount++ * STRIDE, STRIDE); }
        void reset() { vertexCount = 0; queued = false; activeConsumer = null; }
        /**
         * The pending vertex of the last consumer is stored first, since a vertex is otherwise
         * committed only when the next one starts.
         */
        FloatBuffer triangles() { if (activeConsumer != null) activeConsumer.flush(); activeConsumer = null;
            class_293.class_5596 mode = layer.method_23033();
            // Four-vertex modes use QUAD_INDICES and three-vertex modes use TRIANGLE_INDICES; any
            // other mode gives zero groups and an empty buffer, which drawPlayer skips.
            int primitive = mode == class_293.class_5596.field_27382 ? 4 : mode == class_293.class_5596.field_27379 ? 3 : 0;
            // Integer division drops an incomplete trailing group; for example, 10 vertices in the
            // four-vertex mode give 2 groups and the last 2 vertices are ignored.
            int groups = primitive == 0 ? 0 : vertexCount / primitive; int[] indices = primitive == 4 ? QUAD_INDICES : TRIANGLE_INDICES;
            int count = groups * indices.length * STRIDE;
            // The buffer is reused while it is large enough and has at least STRIDE floats, so it
            // is never created with zero capacity.
            if (triangleBuffer == null || triangleBuffer.capacity() < count) triangleBuffer = BufferUtils.createFloatBuffer(Math.max(STRIDE, count));
            triangleBuffer.clear();
            for (int group = 0; group < groups; group++) for (int index : indices) triangleBuffer.put(vertices, (group * primitive + index) * STRIDE, STRIDE);
            // flip sets the limit to the floats written, which is what drawPlayer reads as the
            // data length.
            triangleBuffer.flip(); return triangleBuffer;
        }
    }

    private static final class CapturingVertexConsumer implements class_4588 {
        /**
         * current points at scratch while a vertex is being built; flush copies it into the batch,
         * so scratch can be reused for every vertex.
         */
        private final class_4588 delegate; private final Batch batch; private float[] current; private final float[] scratch = new float[STRIDE];
        CapturingVertexConsumer(class_4588 delegate, Batch batch) { this.delegate = delegate; this.batch = batch; }
        /**
         * Past MAX_CAPTURE_VERTICES across all batches, further vertices are dropped while still
         * being drawn normally by the delegate.
         */
        private void flush() { if (current != null) { if (capturedVertices < TeleportOcclusionConstants.MAX_CAPTURE_VERTICES) { batch.add(current); capturedVertices++; } current = null; } }
        /**
         * Starting a vertex commits the previous one; the boundary marker fills the three color
         * slots with 0 for boundary geometry and 1 otherwise, alpha defaults to 1 and UV to 0.
         */
        @Override public class_4588 method_22912(float x, float y, float z) { batch.activate(this); flush(); float marker = TeleportDissolveCaptureMarker.isBoundary() ? 0.0F : 1.0F; current = scratch; current[0] = x; current[1] = y; current[2] = z; current[3] = current[4] = current[5] = marker; current[6] = 1; current[7] = current[8] = 0; delegate.method_22912(x, y, z); return this; }
        /**
         * Only alpha is kept, scaled to 0-1; for example, 128 becomes 128 / 255, about 0.502,
         * while r, g and b keep the marker.
         */
        @Override public class_4588 method_1336(int r, int g, int b, int a) { if (current != null) current[6] = a / 255.0F; delegate.method_1336(r, g, b, a); return this; }
        /**
         * UV is recorded into the pending vertex; calls made before any vertex has started only
         * reach the delegate.
         */
        @Override public class_4588 method_22913(float u, float v) { if (current != null) { current[7] = u; current[8] = v; } delegate.method_22913(u, v); return this; }
        /**
         * These remaining attributes are not captured and only reach the delegate.
         */
        @Override public class_4588 method_60796(int u, int v) { delegate.method_60796(u, v); return this; }
        @Override public class_4588 method_22921(int u, int v) { delegate.method_22921(u, v); return this; }
        @Override public class_4588 method_22914(float x, float y, float z) { delegate.method_22914(x, y, z); return this; }
    }
}
