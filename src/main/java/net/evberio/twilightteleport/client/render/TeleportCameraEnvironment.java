/*
 * Decides each frame whether a running teleport camera's near plane cuts into block shapes, and if
 * so draws a full-screen pass that uses a cell volume of nearby terrain. update collects
 * eye-relative boxes that overlap the near plane into NEAR_MIN/NEAR_MAX. When the player changes
 * block or the cache expires, it rebuilds VOLUME around the player, then marks the air reachable
 * from a player seed. captureSceneDepth copies the framebuffer depth into a texture and sets
 * depthReady, which renderProtection consumes once to upload the volume and draw. All state is
 * static and shared, so per frame the calls must run as update, then captureSceneDepth, then
 * renderProtection. The change callbacks only flag rebuilds, and release frees every GL object
 * when the camera stops.
 */
package net.evberio.twilightteleport.client.render;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2533;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_4184;
import net.evberio.twilightteleport.ScreenOcclusionConstants;
import net.evberio.twilightteleport.TeleportCameraConstants;
import net.evberio.twilightteleport.TeleportCameraController;
import net.evberio.twilightteleport.camera.CameraInteriorMath;
import net.evberio.twilightteleport.camera.CameraInteriorVolume;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;

public final class TeleportCameraEnvironment {
    private static final int RADIUS = TeleportCameraConstants.INTERIOR_VOLUME_RADIUS;
    private static final int SIZE = 46;
    private static final CameraInteriorVolume VOLUME = new CameraInteriorVolume(SIZE, 0.5);
    /**
     * One byte per volume cell, so 46 * 46 * 46 = 97,336 bytes; the upload assumes VOLUME.cells()
     * fits in this.
     */
    private static final ByteBuffer UPLOAD = BufferUtils.createByteBuffer(SIZE * SIZE * SIZE);
    /**
     * Three floats (x, y, z) per near box, relative to the eye. The whole arrays go to the shader
     * each draw, and NearBoxCount tells it how many slots are valid.
     */
    private static final float[] NEAR_MIN = new float[TeleportCameraConstants.INTERIOR_MAX_NEAR_BOXES * 3];
    private static final float[] NEAR_MAX = new float[NEAR_MIN.length];
    private static final float[] MATRIX = new float[16];
    /**
     * These unpack settings are read, set to zero for the 3D upload so UPLOAD is read tightly
     * packed, and restored in the finally block of renderProtection.
     */
    private static final int[] UNPACK_NAMES = {
            GL11.GL_UNPACK_ROW_LENGTH,
            GL12.GL_UNPACK_IMAGE_HEIGHT,
            GL11.GL_UNPACK_SKIP_PIXELS,
            GL11.GL_UNPACK_SKIP_ROWS,
            GL12.GL_UNPACK_SKIP_IMAGES
    };
    private static final int[] UNPACK_VALUES = new int[UNPACK_NAMES.length];
    private static final Matrix4f INVERSE = new Matrix4f();
    private static final class_2338.class_2339 POSITION = new class_2338.class_2339();
    /**
     * The true access-order flag makes this an LRU cache: each get moves an entry to the end, and
     * removeEldestEntry evicts the least recently used once the limit is passed. Keys are packed
     * block positions.
     */
    private static final LinkedHashMap<Long, ShapeEntry> SHAPES = new LinkedHashMap<>(256, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, ShapeEntry> e) {
            return size() > TeleportCameraConstants.INTERIOR_SHAPE_CACHE_LIMIT;
        }
    };
    /**
     * The state is kept so a lookup can tell, by identity, whether the cached boxes still belong
     * to the block now at that position.
     */
    private record ShapeEntry(class_2680 state, List<class_238> boxes) {
    }
    /**
     * Uniform locations belong to one program, so this cache is cleared in release together with
     * the program.
     */
    private static final Map<String, Integer> LOCATIONS = new HashMap<>();

    /**
     * Held only for identity comparison with the world passed to the change callbacks.
     */
    private static Object world;
    /**
     * Block at the centre of VOLUME; compared with the player's block to trigger rebuilds and used
     * by the callbacks for range checks.
     */
    private static int cx;
    private static int cy;
    private static int cz;
    /**
     * Player seed cell in INTERIOR_CELLS_PER_BLOCK units; a change re-floods the connected air.
     */
    private static int seedX;
    private static int seedY;
    private static int seedZ;
    /**
     * System.nanoTime of the last volume rebuild; 0 means never built and forces a rebuild.
     */
    private static long refreshed;
    private static class_243 eye;
    private static int nearCount;
    private static boolean active;
    /**
     * Set when the volume cells changed since the last texture upload.
     */
    private static boolean dirty;
    /**
     * Set by the first GL exception; blocks capture and drawing until release resets it.
     */
    private static boolean failed;
    /**
     * One-shot handshake: only a successful capture in the same frame lets renderProtection draw.
     */
    private static boolean depthReady;
    private static boolean geometryInvalidated;
    private static int program;
    private static int depthTexture;
    private static int volumeTexture;
    private static int vao;
    private static int vbo;
    private static int width;
    private static int height;
    private static final System.Logger LOGGER = System.getLogger(TeleportCameraEnvironment.class.getName());

    private TeleportCameraEnvironment() {
    }

    public static void update(class_4184 camera) {
        class_310 client = class_310.method_1551();
        // Reset first so every early return below leaves the frame inactive and not inside
        // terrain.
        active = false;
        nearCount = 0;
        TerrainCapsuleRuntime.setInsideTerrain(false);
        // When the camera stops or anything it needs is missing, all GL resources and caches are
        // dropped.
        if (!TeleportCameraController.isRunning()
                || client.field_1687 == null || client.field_1724 == null || camera == null || !camera.method_19332()) {
            release();
            return;
        }

        CameraFramePlayer.update();
        eye = camera.method_19326();
        // A non-finite eye would poison every relative coordinate, so the frame is skipped without
        // releasing resources.
        if (!Double.isFinite(eye.field_1352) || !Double.isFinite(eye.field_1351) || !Double.isFinite(eye.field_1350)) {
            return;
        }
        // Shape entries and the volume belong to one world, so a new world clears them and forces
        // a rebuild.
        if (world != client.field_1687) {
            world = client.field_1687;
            SHAPES.clear();
            refreshed = 0L;
            failed = false;
        }

        // Collect the block boxes around the camera that overlap its near plane, relative to the eye.
        int x = (int) Math.floor(eye.field_1352);
        int y = (int) Math.floor(eye.field_1351);
        int z = (int) Math.floor(eye.field_1350);
        class_4184.class_6355 plane = camera.method_36425();
        // The largest of the four values read from the near plane, passed to the overlap test as
        // the reach around the eye.
        double nearExtent = Math.max(Math.max(plane.method_36431().method_1033(), plane.method_36429().method_1033()),
                Math.max(plane.method_36430().method_1033(), plane.method_36426().method_1033()));
        // Scans a cube of (2r + 1)^3 blocks centred on the eye block; for r = 2 that is 125
        // blocks.
        for (int bx = x - TeleportCameraConstants.INTERIOR_BLOCK_RADIUS;
                bx <= x + TeleportCameraConstants.INTERIOR_BLOCK_RADIUS; bx++) {
            for (int by = y - TeleportCameraConstants.INTERIOR_BLOCK_RADIUS;
                    by <= y + TeleportCameraConstants.INTERIOR_BLOCK_RADIUS; by++) {
                for (int bz = z - TeleportCameraConstants.INTERIOR_BLOCK_RADIUS;
                        bz <= z + TeleportCameraConstants.INTERIOR_BLOCK_RADIUS; bz++) {
                    for (class_238 b : shape(client, bx, by, bz)) {
                        // Each box is made eye-relative by adding its block origin and subtracting
                        // the eye, matching what the shader receives.
                        if (!CameraInteriorMath.nearPlaneBoundsOverlap(nearExtent,
                                bx + b.field_1323 - eye.field_1352, by + b.field_1322 - eye.field_1351, bz + b.field_1321 - eye.field_1350,
                                bx + b.field_1320 - eye.field_1352, by + b.field_1325 - eye.field_1351, bz + b.field_1324 - eye.field_1350)) {
                            continue;
                        }
                        // Once every slot is full, later boxes widen the last slot instead of
                        // being dropped. With a last slot min x of -0.1, a box at min x -0.3
                        // lowers it to -0.3.
                        if (nearCount >= TeleportCameraConstants.INTERIOR_MAX_NEAR_BOXES) {
                            int i = (nearCount - 1) * 3;
                            NEAR_MIN[i] = Math.min(NEAR_MIN[i], (float) (bx + b.field_1323 - eye.field_1352));
                            NEAR_MIN[i + 1] = Math.min(NEAR_MIN[i + 1], (float) (by + b.field_1322 - eye.field_1351));
                            NEAR_MIN[i + 2] = Math.min(NEAR_MIN[i + 2], (float) (bz + b.field_1321 - eye.field_1350));
                            NEAR_MAX[i] = Math.max(NEAR_MAX[i], (float) (bx + b.field_1320 - eye.field_1352));
                            NEAR_MAX[i + 1] = Math.max(NEAR_MAX[i + 1], (float) (by + b.field_1325 - eye.field_1351));
                            NEAR_MAX[i + 2] = Math.max(NEAR_MAX[i + 2], (float) (bz + b.field_1324 - eye.field_1350));
                        } else {
                            // Post-increment, so the slot written is the old count.
                            int i = nearCount++ * 3;
                            NEAR_MIN[i] = (float) (bx + b.field_1323 - eye.field_1352);
                            NEAR_MIN[i + 1] = (float) (by + b.field_1322 - eye.field_1351);
                            NEAR_MIN[i + 2] = (float) (bz + b.field_1321 - eye.field_1350);
                            NEAR_MAX[i] = (float) (bx + b.field_1320 - eye.field_1352);
                            NEAR_MAX[i + 1] = (float) (by + b.field_1325 - eye.field_1351);
                            NEAR_MAX[i + 2] = (float) (bz + b.field_1324 - eye.field_1350);
                        }
                    }
                }
            }
        }
        active = nearCount > 0;
        TerrainCapsuleRuntime.setInsideTerrain(active && !failed);
        if (!active || failed) {
            return;
        }

        // Seed cell at the player's mid-height. With 2 cells per block, x = 10.7 gives floor(21.4)
        // = 21.
        int px = (int) Math.floor(CameraFramePlayer.x() * TeleportCameraConstants.INTERIOR_CELLS_PER_BLOCK);
        int py = (int) Math.floor((CameraFramePlayer.y() + CameraFramePlayer.height() * 0.5)
                * TeleportCameraConstants.INTERIOR_CELLS_PER_BLOCK);
        int pz = (int) Math.floor(CameraFramePlayer.z() * TeleportCameraConstants.INTERIOR_CELLS_PER_BLOCK);
        // The volume is centred on the player's block, not the eye, so it moves only when the
        // player crosses a block boundary.
        int volumeX = (int) Math.floor(CameraFramePlayer.x());
        int volumeY = (int) Math.floor(CameraFramePlayer.y() + CameraFramePlayer.height() * 0.5);
        int volumeZ = (int) Math.floor(CameraFramePlayer.z());
        long now = System.nanoTime();
        // Rebuild after a block or chunk change, on first use, when the player changes block, or
        // when the cache is older than INTERIOR_CACHE_NANOS.
        if (geometryInvalidated || refreshed == 0L || volumeX != cx || volumeY != cy || volumeZ != cz
                || now - refreshed >= TeleportCameraConstants.INTERIOR_CACHE_NANOS) {
            cx = volumeX;
            cy = volumeY;
            cz = volumeZ;
            // The origin is the minimum corner, and every block shape within RADIUS is filled into
            // the reset volume.
            VOLUME.reset(cx - RADIUS, cy - RADIUS, cz - RADIUS);
            for (int bx = cx - RADIUS; bx <= cx + RADIUS; bx++) {
                for (int by = cy - RADIUS; by <= cy + RADIUS; by++) {
                    for (int bz = cz - RADIUS; bz <= cz + RADIUS; bz++) {
                        for (class_238 b : shape(client, bx, by, bz)) {
                            VOLUME.fillBox(bx + b.field_1323, by + b.field_1322, bz + b.field_1321,
                                    bx + b.field_1320, by + b.field_1325, bz + b.field_1324);
                        }
                    }
                }
            }
            refreshed = now;
            // Marks the new cells for upload and forces the air flood below, since it tests dirty.
            dirty = true;
            geometryInvalidated = false;
        }
        // The reachable air is recomputed after a rebuild or when the player moves into another
        // cell.
        if (dirty || px != seedX || py != seedY || pz != seedZ) {
            seedX = px;
            seedY = py;
            seedZ = pz;
            double playerY = CameraFramePlayer.y() + CameraFramePlayer.height() * 0.5;
            CameraInteriorVolume.Point seed = VOLUME.playerSeed(eye.field_1352, eye.field_1351, eye.field_1350,
                    CameraFramePlayer.x(), playerY, CameraFramePlayer.z());
            // If the volume rejects the player point, a ray cast from the seed to the player
            // decides instead, and counts as clear when its result type equals
            // class_239.class_240.field_1333.
            boolean clear = VOLUME.contains(CameraFramePlayer.x(), playerY, CameraFramePlayer.z());
            if (!clear) {
                class_243 from = new class_243(seed.x(), seed.y(), seed.z());
                class_243 to = new class_243(CameraFramePlayer.x(), playerY, CameraFramePlayer.z());
                clear = client.field_1687.method_17742(new class_3959(from, to, class_3959.class_3960.field_23142,
                        class_3959.class_242.field_1348, client.field_1724)).method_17783() == class_239.class_240.field_1333;
            }
            // Clear means air is flooded from the seed; otherwise any connected-air marking is
            // removed.
            if (clear) {
                VOLUME.connectAir(seed.x(), seed.y(), seed.z());
            } else {
                VOLUME.clearConnectedAir();
            }
            dirty = true;
        }
    }

    /**
     * Returns the cached boxes for one block, or an empty list when the state fails method_26225
     * and is not one of the two barrier classes. Barrier blocks take their boxes from method_26218
     * and others from method_26201. An entry is rebuilt when the state differs by identity, or on
     * every call when method_9543 is true for the block. POSITION is shared, so this must not run
     * on two threads at once.
     */
    private static List<class_238> shape(class_310 client, int x, int y, int z) {
        POSITION.method_10103(x, y, z);
        class_2680 state = client.field_1687.method_8320(POSITION);
        boolean barrier = state.method_26204() instanceof class_2323 || state.method_26204() instanceof class_2533;
        if (!state.method_26225() && !barrier) {
            return List.of();
        }
        long key = POSITION.method_10063();
        ShapeEntry entry = SHAPES.get(key);
        if (entry == null || entry.state != state || state.method_26204().method_9543()) {
            entry = new ShapeEntry(state, barrier
                    ? state.method_26218(client.field_1687, POSITION).method_1090()
                    : state.method_26201(client.field_1687, POSITION).method_1090());
            SHAPES.put(key, entry);
        }
        return entry.boxes;
    }

    /**
     * Only flags a rebuild when the block lies inside the volume cube. SHAPES is left alone
     * because shape already replaces entries whose state identity changed.
     */
    public static void onBlockChanged(Object sourceWorld, int x, int y, int z) {
        if (sourceWorld != world) {
            return;
        }
        if (Math.abs(x - cx) <= RADIUS && Math.abs(y - cy) <= RADIUS && Math.abs(z - cz) <= RADIUS) {
            geometryInvalidated = true;
        }
    }

    /**
     * Ignores Y and tests overlap of the X/Z range with the volume. It clears every shape entry
     * because a whole chunk may have changed.
     */
    public static void onChunkChanged(Object sourceWorld, int minX, int minZ, int maxX, int maxZ) {
        if (sourceWorld != world || minX > cx + RADIUS || maxX < cx - RADIUS || minZ > cz + RADIUS || maxZ < cz - RADIUS) {
            return;
        }
        geometryInvalidated = true;
        SHAPES.clear();
    }

    /**
     * Binary: fully on whenever near boxes were found this frame, with no partial fade.
     */
    public static float getInteriorAlpha() {
        return active ? 1.0f : 0.0f;
    }

    public static boolean isInsideTerrain() {
        return active;
    }

    /**
     * Skipped in shader-pack shadow passes and after a failure. The try-with-resources closes the
     * TeleportOcclusionGlState on every exit, including the early return for a zero-sized window.
     */
    public static void captureSceneDepth() {
        depthReady = false;
        if (!active || failed || TeleportShaderPackCompat.isShadowPass()) {
            return;
        }
        class_310 client = class_310.method_1551();
        try (TeleportOcclusionGlState state = new TeleportOcclusionGlState()) {
            int w = client.method_22683().method_4489();
            int h = client.method_22683().method_4506();
            if (w <= 0 || h <= 0) {
                return;
            }
            if (depthTexture == 0) {
                depthTexture = GL11.glGenTextures();
            }
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthTexture);
            // Storage is reallocated only when the window size changes; width and height also set
            // the viewport in renderProtection.
            if (w != width || h != height) {
                width = w;
                height = h;
                GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24, w, h, 0,
                        GL11.GL_DEPTH_COMPONENT, GL11.GL_UNSIGNED_INT, (ByteBuffer) null);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            }
            // Since the bound texture has a depth format, the copy takes depth from the read
            // framebuffer into it.
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, client.method_1522().field_1476);
            GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, w, h);
            depthReady = true;
        } catch (RuntimeException e) {
            failure(e);
        }
    }

    public static void renderProtection() {
        // The flag is consumed before any check, so a later call without a new capture draws
        // nothing.
        boolean ready = depthReady;
        depthReady = false;
        if (!ready || !active || failed || depthTexture == 0 || !TerrainCapsuleRuntime.copyInverseClip(INVERSE)) {
            return;
        }
        try (TeleportOcclusionGlState state = new TeleportOcclusionGlState()) {
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            // Bindings and pack state touched here are saved so the finally block can put them
            // back for other renderers.
            int old3d = GL11.glGetInteger(GL12.GL_TEXTURE_BINDING_3D);
            int oldUnpack = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
            int oldPbo = GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING);
            // With no unpack buffer bound, the null and UPLOAD arguments are read as client
            // memory, not buffer offsets.
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
            int[] unpackNames = UNPACK_NAMES;
            int[] unpack = UNPACK_VALUES;
            for (int i = 0; i < unpack.length; i++) {
                unpack[i] = GL11.glGetInteger(unpackNames[i]);
                GL11.glPixelStorei(unpackNames[i], 0);
            }
            try {
            // The program, VAO and VBO are created on first draw and live until release.
            if (program == 0) {
                program = TeleportOcclusionRenderer.program("twilight_camera_interior");
                vao = GL30.glGenVertexArrays();
                vbo = GL15.glGenBuffers();
                GL30.glBindVertexArray(vao);
                GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
                // One triangle with corners (-1,-1), (3,-1) and (-1,3) covers the whole [-1,1]
                // clip square. Its UVs run to 2, so the visible part maps to 0..1. Each vertex is
                // 5 floats (20 bytes), with UV starting at byte 12.
                GL15.glBufferData(GL15.GL_ARRAY_BUFFER, new float[] {
                        -1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
                        3.0f, -1.0f, 0.0f, 2.0f, 0.0f,
                        -1.0f, 3.0f, 0.0f, 0.0f, 2.0f
                }, GL15.GL_STATIC_DRAW);
                int pos = GL20.glGetAttribLocation(program, "Position");
                int uv = GL20.glGetAttribLocation(program, "UV0");
                GL20.glEnableVertexAttribArray(pos);
                GL20.glVertexAttribPointer(pos, 3, GL11.GL_FLOAT, false, 5 * 4, 0L);
                GL20.glEnableVertexAttribArray(uv);
                GL20.glVertexAttribPointer(uv, 2, GL11.GL_FLOAT, false, 5 * 4, 3L * 4L);
            }
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            // Rows are 46 bytes, and 46 mod 4 = 2, so the default alignment of 4 would misread
            // them.
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
            // A newly allocated texture is empty, so dirty is forced to fill it in the same call.
            if (volumeTexture == 0) {
                volumeTexture = GL11.glGenTextures();
                GL11.glBindTexture(GL12.GL_TEXTURE_3D, volumeTexture);
                GL12.glTexImage3D(GL12.GL_TEXTURE_3D, 0, GL30.GL_R8, SIZE, SIZE, SIZE, 0,
                        GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
                GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
                GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
                dirty = true;
            }
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, volumeTexture);
            if (dirty) {
                UPLOAD.clear();
                // clear resets position and limit, put copies the cells, and flip sets the limit
                // to the bytes written for the upload.
                UPLOAD.put(VOLUME.cells()).flip();
                GL12.glTexSubImage3D(GL12.GL_TEXTURE_3D, 0, 0, 0, 0, SIZE, SIZE, SIZE,
                        GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, UPLOAD);
                dirty = false;
            }

            GL20.glUseProgram(program);
            GL30.glBindVertexArray(vao);
            uniform("ScreenOuterScale", (float) ScreenOcclusionConstants.OUTER_SCALE);
            uniform("ScreenDepthEpsilon", (float) ScreenOcclusionConstants.DEPTH_EPSILON);
            GL20.glUniform2f(location("ScreenHash"), (float) ScreenOcclusionConstants.DITHER_HASH_X,
                    (float) ScreenOcclusionConstants.DITHER_HASH_Y);
            // Texture units used: 1 holds the volume, 0 the scene depth and 2 the player depth.
            GL20.glUniform1i(location("InteriorVolume"), 1);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthTexture);
            GL20.glUniform1i(location("SceneDepth"), 0);
            int playerDepth = TeleportOcclusionRenderer.playerDepthTexture();
            GL13.glActiveTexture(GL13.GL_TEXTURE2);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, playerDepth);
            GL20.glUniform1i(location("PlayerDepth"), 2);
            // When no player depth texture exists, unit 2 is bound to 0 and this flag tells the
            // shader so.
            GL20.glUniform1i(location("HasPlayerDepth"), playerDepth != 0 ? 1 : 0);
            GL20.glUniformMatrix4fv(location("InverseClip"), false, INVERSE.get(MATRIX));
            // The volume origin and air seed are sent relative to the eye, in the same space as
            // the near boxes.
            GL20.glUniform3f(location("VolumeOrigin"), (float) (VOLUME.minX() - eye.field_1352),
                    (float) (VOLUME.minY() - eye.field_1351), (float) (VOLUME.minZ() - eye.field_1350));
            uniform("CellSize", (float) VOLUME.cellSize());
            uniform("VolumeSize", SIZE);
            uniform("TraceStep", (float) (VOLUME.cellSize() * TeleportCameraConstants.INTERIOR_TRACE_STEP_SCALE));
            uniform("NearProbeDistance", TeleportCameraConstants.INTERIOR_NEAR_PROBE_DISTANCE);
            GL20.glUniform3f(location("PlayerAirSeed"), (float) (VOLUME.playerAirX() - eye.field_1352),
                    (float) (VOLUME.playerAirY() - eye.field_1351), (float) (VOLUME.playerAirZ() - eye.field_1350));
            GL20.glUniform1i(location("NearBoxCount"), nearCount);
            GL20.glUniform3fv(location("NearBoxMin[0]"), NEAR_MIN);
            GL20.glUniform3fv(location("NearBoxMax[0]"), NEAR_MAX);
            // Uses the size recorded by the last depth capture, which is the size of the depth
            // texture.
            GL11.glViewport(0, 0, width, height);
            TerrainCapsuleRuntime.uploadScreenUniforms(program, width, height);
            // The pass must cover every pixel with no depth writes, so depth, culling, scissor,
            // stencil and offset are switched off.
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            GL11.glDisable(GL11.GL_STENCIL_TEST);
            GL11.glDisable(GL11.GL_POLYGON_OFFSET_FILL);
            GL11.glColorMask(true, true, true, true);
            GL11.glEnable(GL11.GL_BLEND);
            // Colour is alpha-blended over the scene, while destination alpha is kept with ONE /
            // ONE_MINUS_SRC_ALPHA.
            GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                    GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            } finally {
                // The restore runs even when a GL call throws, before the outer catch marks the
                // failure.
                GL13.glActiveTexture(GL13.GL_TEXTURE1);
                GL11.glBindTexture(GL12.GL_TEXTURE_3D, old3d);
                GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, oldUnpack);
                GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, oldPbo);
                for (int i = 0; i < unpack.length; i++) {
                    GL11.glPixelStorei(unpackNames[i], unpack[i]);
                }
            }
        } catch (Exception e) {
            failure(e);
        }
    }

    private static int location(String name) {
        // Each name's location is looked up once per program, and a missing uniform's -1 is cached
        // too.
        return LOCATIONS.computeIfAbsent(name, key -> GL20.glGetUniformLocation(program, key));
    }

    private static void uniform(String name, float value) {
        GL20.glUniform1f(location(name), value);
    }

    /**
     * Only the first failure is logged; later ones just keep failed set.
     */
    private static void failure(Exception e) {
        if (!failed) {
            LOGGER.log(System.Logger.Level.WARNING, "Terrain-interior visibility failed", e);
        }
        failed = true;
    }

    /**
     * The program is handed to forgetProgram before deletion. Resetting refreshed and world forces
     * a full rebuild on the next active frame, and failed is cleared so rendering can try again.
     */
    private static void release() {
        TerrainCapsuleRuntime.setInsideTerrain(false);
        if (program != 0) {
            TerrainCapsuleRuntime.forgetProgram(program);
            GL20.glDeleteProgram(program);
        }
        if (depthTexture != 0) {
            GL11.glDeleteTextures(depthTexture);
        }
        if (volumeTexture != 0) {
            GL11.glDeleteTextures(volumeTexture);
        }
        if (vao != 0) {
            GL30.glDeleteVertexArrays(vao);
        }
        if (vbo != 0) {
            GL15.glDeleteBuffers(vbo);
        }
        program = 0;
        vao = 0;
        vbo = 0;
        volumeTexture = 0;
        depthTexture = 0;
        failed = false;
        depthReady = false;
        geometryInvalidated = false;
        width = 0;
        height = 0;
        refreshed = 0L;
        world = null;
        SHAPES.clear();
        LOCATIONS.clear();
    }
}
