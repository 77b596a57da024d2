/*
 * Keeps the per-frame state of a screen-space "capsule" mask around the player and writes it into
 * GL shader uniforms. begin derives a fade strength from the time between frames and builds the
 * clip matrix as projection times model-view. It inverts that matrix, captures the viewport and
 * projects the player's camera-relative box to a screen capsule. upload and uploadScreenUniforms
 * then write this state to a program, using uniform locations cached per program id.
 * beginWorld/endWorld nest on a stack, beginEntity/endEntity toggle an entity pass, and end clears
 * the terrain pass; each of the last three re-uploads to the currently bound program.
 */
package net.evberio.twilightteleport.client.render;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.evberio.twilightteleport.TeleportTerrainConstants;
import net.evberio.twilightteleport.camera.ScreenCapsuleMath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

public final class TerrainCapsuleRuntime {
    private static final Logger LOGGER = LogManager.getLogger("TwilightTeleport terrain capsule");
    /**
     * Scratch matrices and arrays that each begin call reuses instead of allocating new ones.
     */
    private static final Matrix4f INVERSE_CLIP = new Matrix4f(), CLIP = new Matrix4f();
    private static final float[] MATRIX_UPLOAD = new float[16];
    private static final int[] VIEWPORT = new int[4];
    /**
     * Uniform locations keyed by GL program id; invalidateUniformCache or forgetProgram must drop
     * an entry so that a reused id does not keep stale locations.
     */
    private static final Map<Integer, Locations> LOCATIONS = new HashMap<>();
    /**
     * Programs already warned about a missing strength uniform, so each one is logged at most
     * once.
     */
    private static final Set<Integer> MISSING_WARNED = new HashSet<>();
    private static float strength, feetRelativeY;
    private static long lastFrameNanos;
    private static boolean terrainPass, matrixValid, runningFrame, insideTerrain, worldRender, entityPass, boundsSet;
    private static final double[] CLIP_PROJECTION = new double[16];
    private static ScreenCapsuleMath.Projection screen;

    /**
     * Saved outer worldRender values, so nested beginWorld/endWorld pairs restore the enclosing
     * state.
     */
    private static final ArrayDeque<Boolean> WORLD_SCOPES = new ArrayDeque<>();
    private static float entityOpacity = 1.0F;
    private static double minX, minY, minZ, maxX, maxY, maxZ;
    public static void beginWorld(boolean worldRender) {
        WORLD_SCOPES.push(TerrainCapsuleRuntime.worldRender);
        TerrainCapsuleRuntime.worldRender = worldRender;
        // Entering world rendering discards last frame's matrix and capsule, so nothing is masked
        // until begin recomputes them.
        if (worldRender) {
            matrixValid = false;
            screen = null;
        }
    }
    public static void endWorld() {
        entityPass = false;
        // An unbalanced endWorld on an empty stack yields false rather than throwing.
        worldRender = !WORLD_SCOPES.isEmpty() && WORLD_SCOPES.pop();
        // Re-uploads so the bound program sees entityPass cleared.
        upload(GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM));
    }
    public static boolean isWorldRender() { return worldRender; }
    public static boolean hasWorldScope() { return !WORLD_SCOPES.isEmpty(); }
    public static void setInsideTerrain(boolean insideTerrain) { TerrainCapsuleRuntime.insideTerrain = insideTerrain; }
    public static void setPlayerBounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        TerrainCapsuleRuntime.minX = minX;
        TerrainCapsuleRuntime.minY = minY;
        TerrainCapsuleRuntime.minZ = minZ;
        TerrainCapsuleRuntime.maxX = maxX;
        TerrainCapsuleRuntime.maxY = maxY;
        TerrainCapsuleRuntime.maxZ = maxZ;
        boundsSet = true;
    }
    public static boolean isPlayerMaskActive() { return runningFrame && matrixValid && screen != null && screen.valid(); }
    public static boolean isInteriorMaskActive() { return insideTerrain && isPlayerMaskActive(); }
    /**
     * The entity pass only turns on inside a world render; the opacity is stored either way.
     */
    public static void beginEntity(float opacity) { entityPass = worldRender; entityOpacity = opacity; upload(GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM)); }
    public static void endEntity() { entityPass = false; upload(GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM)); }
    private TerrainCapsuleRuntime() {}

    public static void begin(boolean running, double cameraX, double cameraY, double cameraZ,
                             double feetX, double feetY, double feetZ, double height,
                             Matrix4f modelView, Matrix4f projection) {
        runningFrame = running;
        long now = System.nanoTime();
        // The first frame uses a fixed delta, and later deltas are clamped to between 0 and
        // MAX_FRAME_SECONDS. With a 0.05 s frame and a 0.5 s fade-in, strength rises by 0.1,
        // reaching 1 after ten frames.
        double delta = lastFrameNanos == 0L ? TeleportTerrainConstants.FIRST_FRAME_SECONDS
            : Math.min(TeleportTerrainConstants.MAX_FRAME_SECONDS, Math.max(0.0D, (now - lastFrameNanos) * 1.0E-9D));
        lastFrameNanos = now;
        double duration = running ? TeleportTerrainConstants.FADE_IN_SECONDS : TeleportTerrainConstants.FADE_OUT_SECONDS;
        // When not running, strength drops straight to 0.
        strength = running ? (float) Math.max(0.0D, Math.min(1.0D, strength + delta / duration)) : 0.0F;
        terrainPass = strength > 0.0F;
        // Stays false unless every later step succeeds; the early returns leave upload unable to
        // send the inverse matrix.
        matrixValid = false;
        if (modelView == null || projection == null) return;
        CLIP.set(projection).mul(modelView);
        // A non-finite or near-zero determinant means the matrix cannot be inverted usefully, so
        // the terrain pass is disabled.
        if (!Float.isFinite(CLIP.determinant()) || Math.abs(CLIP.determinant()) < 1.0E-10F) { terrainPass = false; return; }
        CLIP.invert(INVERSE_CLIP);
        // Feet height relative to the camera, taken from the stored bounds when setPlayerBounds
        // has been called.
        feetRelativeY = (float) ((boundsSet ? minY : feetY) - cameraY);
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, VIEWPORT);
        // A zero-width or zero-height viewport invalidates the frame.
        matrixValid = VIEWPORT[2] > 0 && VIEWPORT[3] > 0;
        terrainPass = matrixValid && strength > 0.0F;
        if (!matrixValid || !running) { screen = null; return; }
        CLIP.get(MATRIX_UPLOAD);
        // Widens JOML's column-major floats to the double array that ScreenCapsuleMath takes.
        for (int i = 0; i < 16; i++) CLIP_PROJECTION[i] = MATRIX_UPLOAD[i];
        // Half-width of the fallback box, capped at half the player height; for height 1.8 it is
        // at most 0.9.
        double radius = Math.min(TeleportTerrainConstants.INNER_RADIUS, height * 0.5D);
        // Projects the camera-relative box: either the stored bounds or a box of half-width radius
        // and the given height around the feet.
        screen = ScreenCapsuleMath.projectBounds(CLIP_PROJECTION,
                (boundsSet ? minX : feetX - radius) - cameraX,
                (boundsSet ? minY : feetY) - cameraY,
                (boundsSet ? minZ : feetZ - radius) - cameraZ,
                (boundsSet ? maxX : feetX + radius) - cameraX,
                (boundsSet ? maxY : feetY + height) - cameraY,
                (boundsSet ? maxZ : feetZ + radius) - cameraZ, VIEWPORT[2], VIEWPORT[3]);
    }

    /**
     * Clears the terrain pass and re-uploads, so the current program receives a strength of 0.
     */
    public static void end() { terrainPass = false; upload(GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM)); }
    public static void invalidateUniformCache() { LOCATIONS.clear(); MISSING_WARNED.clear(); }
    public static void forgetProgram(int program) { LOCATIONS.remove(program); MISSING_WARNED.remove(program); }
    /**
     * Leaves target untouched and returns false when the last begin did not produce a valid
     * matrix.
     */
    public static boolean copyInverseClip(Matrix4f target) {
        if (!matrixValid) return false;
        target.set(INVERSE_CLIP);
        return true;
    }

    private static Locations uniforms(int program) {
        // GL returns -1 for a uniform a program lacks, and every upload checks for a location of
        // at least 0 before writing.
        return LOCATIONS.computeIfAbsent(program, id -> new Locations(
                GL20.glGetUniformLocation(id, "twilightTerrainStrength"),
                GL20.glGetUniformLocation(id, "twilightInvViewProjection"),
                GL20.glGetUniformLocation(id, "twilightViewport"),
                GL20.glGetUniformLocation(id, "twilightScreenCapsule"),
                GL20.glGetUniformLocation(id, "twilightPlayerDepth"),
                GL20.glGetUniformLocation(id, "twilightScreenStrength"),
                GL20.glGetUniformLocation(id, "twilightEntityPass"),
                GL20.glGetUniformLocation(id, "twilightEntityOpacity"),
                GL20.glGetUniformLocation(id, "twilightFeetRelativeY")));
    }


    /**
     * Uploads the screen-space mask uniforms for the last captured viewport. No world-space
     * inverse matrix is uploaded here.
     */
    public static void uploadScreenUniforms(int program) {
        // Program 0 means no program is bound.
        if (program <= 0) return;
        uploadScreenUniforms(program, VIEWPORT[0], VIEWPORT[1], VIEWPORT[2], VIEWPORT[3]);
    }

    /**
     * Uploads the screen-space mask uniforms for a target of the given size whose origin is at zero;
     * the capsule is scaled from the captured viewport to that size.
     */
    public static void uploadScreenUniforms(int program, int targetWidth, int targetHeight) {
        if (program <= 0) return;
        uploadScreenUniforms(program, 0, 0, targetWidth, targetHeight);
    }

    private static void uploadScreenUniforms(int program, int viewportX, int viewportY,
                                             int viewportWidth, int viewportHeight) {
        Locations uniform = uniforms(program);
        // Strength and viewport are written even when inactive, so a stale mask is zeroed rather
        // than left showing.
        boolean active = isPlayerMaskActive() && viewportWidth > 0 && viewportHeight > 0;
        if (uniform.screenStrength >= 0) {
            GL20.glUniform1f(uniform.screenStrength, active ? strength : 0.0F);
        }
        if (uniform.viewport >= 0) {
            GL20.glUniform4f(uniform.viewport, viewportX, viewportY, viewportWidth, viewportHeight);
        }
        if (!active) return;
        // Rescales from the captured viewport to the target; a 1920x1080 capture drawn to 960x540
        // gives 0.5 on both axes.
        float scaleX = viewportWidth / (float) VIEWPORT[2];
        float scaleY = viewportHeight / (float) VIEWPORT[3];
        // A negative halfSegment stretches the capsule horizontally, a positive one vertically.
        // With radius 50 and halfSegment 30 this gives width 100 and height 160, which uploads as
        // radius 50 and half segment +30; halfSegment -30 uploads as -30. Recomputing from the
        // scaled sizes keeps this right under non-uniform scaling.
        float width = (float) (2.0D * (screen.radius() + Math.max(0.0D, -screen.halfSegment()))) * scaleX;
        float height = (float) (2.0D * (screen.radius() + Math.max(0.0D, screen.halfSegment()))) * scaleY;
        if (uniform.screenCapsule >= 0) {
            GL20.glUniform4f(uniform.screenCapsule,
                    (float) screen.centerX() * scaleX,
                    (float) screen.centerY() * scaleY,
                    Math.min(width, height) * 0.5F, (height - width) * 0.5F);
        }
        if (uniform.playerDepth >= 0) GL20.glUniform1f(uniform.playerDepth, (float) screen.nearestWindowDepth());
    }

    /**
     * Writes the entity uniforms first, then the screen mask, then the feet height and inverse
     * clip matrix when a pass needs them. The terrain strength is written last, and that step is
     * skipped when the program lacks the uniform.
     */
    public static void upload(int program) {
        if (program <= 0) return;
        Locations uniform = uniforms(program);
        if (uniform.entityPass >= 0) GL20.glUniform1f(uniform.entityPass, entityPass ? 1.0F : 0.0F);
        if (uniform.entityOpacity >= 0) GL20.glUniform1f(uniform.entityOpacity, entityOpacity);
        uploadScreenUniforms(program);
        if (matrixValid && (terrainPass || entityPass)) {
            if (uniform.feet >= 0) GL20.glUniform1f(uniform.feet, feetRelativeY);
            if (uniform.inverseClip >= 0) GL20.glUniformMatrix4fv(uniform.inverseClip, false, INVERSE_CLIP.get(MATRIX_UPLOAD));
        }
        if (uniform.strength < 0) {
            // Entity draws and inactive frames lack the uniform legitimately and are not reported.
            if (terrainPass && !entityPass && MISSING_WARNED.add(program)) {
                LOGGER.warn("Terrain draw bound program {} without TwilightTeleport capsule uniforms; this shader cannot reveal obscured terrain", program);
            }
            return;
        }
        GL20.glUniform1f(uniform.strength, terrainPass ? strength : 0.0F);
        // uploadScreenUniforms may have written a nonzero screen strength; outside both passes it
        // is forced back to 0.
        if (uniform.screenStrength >= 0 && !terrainPass && !entityPass) GL20.glUniform1f(uniform.screenStrength, 0.0F);
    }

    /**
     * Component order matches the lookup order in uniforms; feet holds the twilightFeetRelativeY
     * location.
     */
    private record Locations(int strength, int inverseClip, int viewport, int screenCapsule,
                             int playerDepth, int screenStrength, int entityPass,
                             int entityOpacity, int feet) {}
}
