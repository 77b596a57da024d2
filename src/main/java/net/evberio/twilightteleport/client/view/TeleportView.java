package net.evberio.twilightteleport.client.view;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_4076;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.evberio.twilightteleport.TeleportCameraController;
import net.evberio.twilightteleport.TeleportClientConstants.CinematicEntity;
import net.evberio.twilightteleport.camera.CinematicEntityFade;
import net.evberio.twilightteleport.client.render.TeleportShaderPackCompat;
import net.evberio.twilightteleport.mixin.client.CameraAccessor;

import org.joml.Matrix4f;

/**
 * Per-frame view state for the teleport camera: the buried-camera culling
 * override, the entity fade strength and entity hiding.
 */
public final class TeleportView {
    private TeleportView() {
    }

    /**
     * With Sodium loaded the culling override goes through
     * {@link #sodiumCullingSection()} instead of {@link #cullingCamera}.
     */
    private static final boolean SODIUM = FabricLoader.getInstance().isModLoaded("sodium");

    private static boolean cinematic;
    private static boolean animationRunning;
    private static boolean buried;

    /** Nesting depth of world rendering. */
    private static int worldDepth;
    /** True while the outermost world pass is not a shader-pack shadow pass. */
    private static boolean mainPass;

    private static float strength;
    /**
     * Zero means there is no previous sample, and the next update uses FIRST_FRAME_SECONDS.
     */
    private static long lastNanos;

    /** Buried override: this frame culls from the player's eye instead. */
    private static boolean cullingOverride;
    private static boolean lastCullingOverride;
    /**
     * Only read while the override is active. beginWorld sets it on every frame that turns the
     * override on.
     */
    private static class_243 cullingOrigin = class_243.field_1353;

    public static void onCameraUpdated(class_4184 camera, boolean cinematicFrame) {
        boolean running = TeleportCameraController.isRunning();
        // A new animation run drops the old timestamp, so the idle gap is not counted as one
        // frame.
        if (running && !animationRunning) {
            lastNanos = 0;
        }
        animationRunning = running;
        cinematic = cinematicFrame;
        // Blocks are only probed on cinematic frames. Otherwise buried stays false.
        buried = cinematicFrame && isBuried(camera.method_19326());
    }

    // ---- buried camera probe -----------------------------------------------

    private static final class_2338.class_2339 PROBE = new class_2338.class_2339();

    private static boolean isBuried(class_243 pos) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) {
            return false;
        }
        double m = TeleportViewConstants.BURIED_PROBE_MARGIN;
        // Probe the centre first, then the eight corners of a small cube.
        for (int i = 0; i < 9; i++) {
            // Bits 0, 1 and 2 of i-1 pick the sign on x, y and z. i=1 gives all -m and i=8 gives
            // all +m, which covers all eight corners.
            double dx = i == 0 ? 0 : ((i - 1) & 1) == 0 ? -m : m;
            double dy = i == 0 ? 0 : ((i - 1) & 2) == 0 ? -m : m;
            double dz = i == 0 ? 0 : ((i - 1) & 4) == 0 ? -m : m;
            PROBE.method_10103(class_3532.method_15357(pos.field_1352 + dx),
                    class_3532.method_15357(pos.field_1351 + dy),
                    class_3532.method_15357(pos.field_1350 + dz));
            class_2680 state = world.method_8320(PROBE);
            if (!state.method_26215() && state.method_26225()) {
                return true;
            }
        }
        return false;
    }

    // ---- world-render brackets ---------------------------------------------

    /**
     * Called when world rendering starts. Nested calls only increase the
     * depth; the outermost call updates the fade strength and culling
     * override.
     *
     * @return true when the culling override is active this frame or was
     *         active last frame, so terrain culling needs refreshing.
     */
    public static boolean beginWorld(class_4184 camera, Matrix4f view,
            Matrix4f projection) {
        // Post-increment counts every call. Only the 0 to 1 transition goes on to update state.
        boolean outermost = worldDepth++ == 0;
        if (!outermost) {
            return false;
        }
        mainPass = !TeleportShaderPackCompat.isShadowPass();
        // Cleared before the shadow check, so a shadow frame never keeps last frame's override.
        // Strength and lastCullingOverride are left unchanged on shadow frames.
        cullingOverride = false;
        if (!mainPass) {
            return false;
        }

        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // Strength rises only while the animation runs with a player present. Otherwise it decays
        // toward zero.
        updateStrength(animationRunning && player != null);

        // The override requires a player, so cullingOrigin is always set below whenever the
        // override is on.
        cullingOverride = cinematic && buried && player != null;
        float tickDelta = client.method_60646().method_60637(false);
        if (player != null && cullingOverride) {
            class_243 p = player.method_30950(tickDelta);
            // The interpolated position is raised by the difference between the two player values,
            // which puts the origin at the eye point named in the override's doc.
            cullingOrigin = new class_243(p.field_1352,
                    p.field_1351 + (player.method_23320()
                            - player.method_23318()),
                    p.field_1350);
        }

        // Refresh on the frame the override turns off as well.
        boolean refresh = cullingOverride || lastCullingOverride;
        lastCullingOverride = cullingOverride;
        return refresh;
    }

    public static void endWorld() {
        // An unmatched end clamps the depth at zero instead of letting it go negative.
        if (worldDepth <= 0) {
            worldDepth = 0;
            return;
        }
        if (--worldDepth == 0) {
            // With mainPass false, the fade and the override both read as inactive between frames.
            mainPass = false;
            // Entity visibility cache lives for one frame.
            ENTITY_VISIBLE.clear();
        }
    }

    private static void updateStrength(boolean on) {
        long now = System.nanoTime();
        // dt is clamped to [0, MAX_FRAME_SECONDS], so a stall or a backwards clock cannot jump the
        // fade. A full fade-in takes about FADE_OUT_SECONDS of frames, and a full restore takes
        // RESTORE_SECONDS.
        double dt = lastNanos == 0 ? CinematicEntity.FIRST_FRAME_SECONDS
                : class_3532.method_15350((now - lastNanos) * 1.0e-9, 0.0, CinematicEntity.MAX_FRAME_SECONDS);
        lastNanos = now;
        double step = on ? dt / CinematicEntity.FADE_OUT_SECONDS : -dt / CinematicEntity.RESTORE_SECONDS;
        strength = (float) class_3532.method_15350(strength + step, 0.0, 1.0);
    }

    // ---- shader / pipeline facts ------------------------------------------

    /** Only in the outermost non-shadow world pass while the fade strength is above zero. */
    public static boolean isEntityFadeActive() {
        // worldDepth == 1 excludes nested passes, and the shadow flag is read again live.
        return worldDepth == 1 && mainPass && strength > 0
                && !TeleportShaderPackCompat.isShadowPass();
    }

    public static float entityOpacity() {
        return CinematicEntityFade.opacity(strength);
    }

    public static boolean isNearPlayer(class_1297 entity, float tickDelta) {
        class_746 player = class_310.method_1551().field_1724;
        // The player itself is never counted as near.
        return player != null && entity != player
                && CinematicEntityFade.inRange(entity.method_30950(tickDelta)
                        .method_1025(player.method_30950(tickDelta)));
    }

    // ---- buried culling override ------------------------------------------

    public static boolean isCullingOverrideActive() {
        // Only the outermost non-shadow pass uses the override.
        return worldDepth == 1 && mainPass && cullingOverride
                && !TeleportShaderPackCompat.isShadowPass();
    }

    /** Lazily created camera copy used for culling. */
    private static class_4184 cullingCameraCopy;

    /**
     * Camera used for culling: while the override is active and Sodium is
     * absent, a copy of the real camera moved to the culling origin;
     * otherwise the real camera.
     */
    public static class_4184 cullingCamera(class_4184 real) {
        // With Sodium the real camera is always returned, and the override goes through
        // sodiumCullingSection().
        if (!isCullingOverrideActive() || SODIUM) {
            return real;
        }
        // A single copy is reused and overwritten on every call, so the returned camera is only
        // valid until the next call.
        if (cullingCameraCopy == null) {
            cullingCameraCopy = new class_4184();
        }
        CameraAccessor copy = (CameraAccessor) cullingCameraCopy;
        CameraAccessor source = (CameraAccessor) real;
        // State is copied from the real camera and only the position is replaced, so culling keeps
        // the same rotation.
        copy.twilightTeleport$setArea(source.twilightTeleport$getArea());
        copy.twilightTeleport$setFocusedEntity(real.method_19331());
        copy.twilightTeleport$setThirdPerson(real.method_19333());
        copy.twilightTeleport$setReady(real.method_19332());
        copy.twilightTeleport$setPos(cullingOrigin);
        copy.twilightTeleport$setRotation(real.method_19330(), real.method_19329());
        return cullingCameraCopy;
    }

    private static boolean sodiumSearchOpen;

    public static void openSodiumSearch() {
        sodiumSearchOpen = true;
    }

    public static void closeSodiumSearch() {
        sodiumSearchOpen = false;
    }

    /**
     * The section containing the culling origin while a Sodium search is
     * open and the override is active; null otherwise.
     */
    public static class_4076 sodiumCullingSection() {
        // Requires an open search bracket, so calls outside open/closeSodiumSearch() get null.
        if (!(sodiumSearchOpen && isCullingOverrideActive())) {
            return null;
        }
        return class_4076.method_18682(class_2338.method_49638(cullingOrigin));
    }

    /**
     * While the culling override is active, hides entities without a clear
     * line from the culling origin to their eye, box centre or feet. The
     * player, its vehicle and passengers, faded entities near the player and
     * entities outside the guard distances are never hidden. Results are
     * cached per frame.
     */
    private static final Map<Integer, Boolean> ENTITY_VISIBLE = new HashMap<>();

    public static boolean shouldHideEntity(class_1297 entity) {
        if (!isCullingOverrideActive()) {
            return false;
        }
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        class_638 world = client.field_1687;
        // The player and entities linked to it by either riding check are never hidden.
        if (player == null || world == null || entity == player
                || entity.method_5626(player)
                || entity.method_5794(player)) {
            return false;
        }
        // Entities faded near the player stay visible.
        if (isEntityFadeActive() && isNearPlayer(
                entity, client.method_60646().method_60637(false))) {
            return false;
        }
        // Only entities between 2.5 and 128 from the origin are ray-tested. Nearer or farther ones
        // stay visible.
        double distance = entity.method_19538().method_1022(cullingOrigin);
        if (distance < TeleportViewConstants.ENTITY_GUARD_ALWAYS_VISIBLE_DISTANCE
                || distance > TeleportViewConstants.ENTITY_GUARD_MAX_DISTANCE) {
            return false;
        }
        // The cache is consulted only after the cheap checks, and endWorld clears it, so results
        // never outlive the frame.
        Boolean cached = ENTITY_VISIBLE.get(entity.method_5628());
        if (cached != null) {
            return !cached;
        }
        // The three rays short-circuit, so the first clear line stops the remaining casts.
        boolean visible = clearLine(world, player, entity.method_33571())
                || clearLine(world, player, entity.method_5829().method_1005())
                || clearLine(world, player,
                        entity.method_19538().method_1031(0, 0.1, 0));
        ENTITY_VISIBLE.put(entity.method_5628(), visible);
        return !visible;
    }

    private static boolean clearLine(class_638 world, class_1297 viewer,
            class_243 target) {
        return world.method_17742(new class_3959(cullingOrigin, target,
                class_3959.class_3960.field_23142, class_3959.class_242.field_1348,
                viewer)).method_17783() == class_239.class_240.field_1333;
    }
}
