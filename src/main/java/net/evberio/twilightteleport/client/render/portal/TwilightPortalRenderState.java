/*
 * Holds per-portal shader values: prepare computes them once per frame, and the upload methods
 * called from TwilightPortalRenderLayer's uniform phases push them to the shader programs. prepare
 * stores an immutable PreparedState under the portal's UUID in a concurrent map. uploadBlack,
 * uploadGreen and uploadCore read that state back, use a default state when none exists, and set
 * only the uniforms the program declares. prepare must run before the uniform phase for current
 * values; otherwise the default or the last stored state is uploaded.
 */
package net.evberio.twilightteleport.client.render.portal;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_243;
import net.minecraft.class_284;
import net.minecraft.class_310;
import net.minecraft.class_5944;
import net.evberio.twilightteleport.TeleportConstants.PortalParticles;
import net.evberio.twilightteleport.TeleportConstants.PortalRendering;
import net.evberio.twilightteleport.entity.TwilightPortalEntity;

public final class TwilightPortalRenderState {
    private static final float PARALLAX_DEPTH = PortalRendering.PARALLAX_DEPTH;
    /**
     * A one-frame static animation sampled at time zero, used by the default state when nothing
     * has been prepared.
     */
    private static final PortalTextureAnimation.Sample DEFAULT_ANIMATION = PortalTextureAnimation.staticTexture(1, 1).sample(0.0D);
    private static final Map<UUID, PreparedState> STATES = new ConcurrentHashMap<>();

    private TwilightPortalRenderState() {
    }

    public static void prepare(final TwilightPortalEntity portal, final float tickDelta) {
        class_310 client = class_310.method_1551();
        class_243 camera = client.field_1773.method_19418().method_19326();
        class_243 relative = camera.method_1020(portal.method_19538());
        // Each component of the relative vector is divided by this fixed diameter, so a component
        // of 10.6 becomes 2.0.
        float diameter = 5.3F;
        long seed = portal.getVisualSeed();
        // This single age drives the green animation, the black animation and the portal time, so
        // all three advance together.
        float synchronizedAge = portal.getSynchronizedAge(tickDelta);
        PortalTextureAnimation.Sample greenAnimation = PortalTextureAnimationManager.sampleGreen(synchronizedAge);
        PortalTextureAnimation.Sample blackAnimation = PortalTextureAnimationManager.sampleBlack(synchronizedAge);

        // Like the layer cache, the map is flushed whole once it exceeds STATE_CACHE_LIMIT; active
        // portals reappear on their next prepare, since each call puts a fresh entry.
        if (STATES.size() > PortalRendering.STATE_CACHE_LIMIT) {
            STATES.clear();
        }
        // portalTime is the age divided by 20, so an age of 50 gives 2.5; seedHi uses the seed
        // rotated by SEED_ROTATION_BITS, so it is masked from different bits than seedLo.
        STATES.put(portal.method_5667(), new PreparedState(
                portal.getBlackVisibility(tickDelta),
                portal.getGreenAlpha(tickDelta),
                synchronizedAge / 20.0F,
                (float) (relative.field_1352 / diameter),
                (float) (relative.field_1350 / diameter),
                (float) (relative.field_1351 / diameter),
                seedComponent(seed),
                seedComponent(Long.rotateLeft(seed, PortalRendering.SEED_ROTATION_BITS)),
                greenAnimation,
                blackAnimation
        ));
    }

    public static void uploadBlack(final UUID portalUuid) {
        class_5944 program = TwilightPortalShaders.getBlackProgram();
        // The state is fetched before the null check, but a missing program leaves every uniform
        // untouched.
        PreparedState state = state(portalUuid);

        if (program == null) {
            return;
        }

        setFloat(program, "BlackProgress", state.blackProgress());
        // The grid size is a shared constant, not per-portal state.
        setFloat(program, "BlackGridSize", PortalParticles.FALLBACK_GRID_SIZE);
        setFloat(program, "VisualSeedLo", state.seedLo());
        setFloat(program, "VisualSeedHi", state.seedHi());
        uploadAnimation(program, state.blackAnimation());
    }

    public static void uploadGreen(final UUID portalUuid) {
        class_5944 program = TwilightPortalShaders.getGreenProgram();
        PreparedState state = state(portalUuid);

        if (program == null) {
            return;
        }

        setFloat(program, "GreenAlpha", state.greenAlpha());
        // The components are passed as viewX, viewZ, viewY, which is the same order prepare stored
        // them in, so the shader gets them in the relative vector's component order.
        setVec3(program, "ViewPositionTS", state.viewX(), state.viewZ(), state.viewY());
        uploadAnimation(program, state.greenAnimation());
    }

    /**
     * Sends the current and next frame rectangles as offset U, offset V, scale U, scale V, plus
     * the blend factor between the two frames.
     */
    private static void uploadAnimation(final class_5944 program, final PortalTextureAnimation.Sample animation) {
        PortalTextureAnimation.UvRect current = animation.current();
        PortalTextureAnimation.UvRect next = animation.next();
        setVec4(program, "FrameUvCurrent", current.offsetU(), current.offsetV(), current.scaleU(), current.scaleV());
        setVec4(program, "FrameUvNext", next.offsetU(), next.offsetV(), next.scaleU(), next.scaleV());
        setFloat(program, "FrameBlend", animation.blend());
    }

    /**
     * Returns the static default animation when the portal has no prepared state.
     */
    public static PortalTextureAnimation.Sample getGreenAnimation(final UUID portalUuid) {
        return state(portalUuid).greenAnimation();
    }

    /**
     * Unlike the black and green passes, the core pass uploads no frame animation and no seedHi.
     */
    public static void uploadCore(final UUID portalUuid) {
        class_5944 program = TwilightPortalShaders.getCoreProgram();
        PreparedState state = state(portalUuid);

        if (program == null) {
            return;
        }

        setFloat(program, "GreenAlpha", state.greenAlpha());
        setFloat(program, "PortalTime", state.portalTime());
        setFloat(program, "ParallaxDepth", PARALLAX_DEPTH);
        setVec3(program, "ViewPositionTS", state.viewX(), state.viewZ(), state.viewY());
        setFloat(program, "VisualSeedLo", state.seedLo());
    }

    public static void clear(final UUID portalUuid) {
        STATES.remove(portalUuid);
    }

    /**
     * Never returns null: an unknown UUID gets DEFAULT, whose greenAlpha and blackProgress are
     * zero.
     */
    private static PreparedState state(final UUID portalUuid) {
        return STATES.getOrDefault(portalUuid, PreparedState.DEFAULT);
    }

    private static float seedComponent(final long seed) {
        // Keeps only the seed bits selected by SEED_MASK and divides them by SEED_RANGE to get the
        // float value the shaders receive.
        return (seed & PortalRendering.SEED_MASK) / PortalRendering.SEED_RANGE;
    }

    private static void setFloat(final class_5944 program, final String name, final float value) {
        // When the lookup returns null the value is skipped, so this helper and the vector helpers
        // work with any of the three programs.
        class_284 uniform = program.method_34582(name);

        if (uniform != null) {
            uniform.method_1251(value);
        }
    }

    private static void setVec3(final class_5944 program, final String name, final float x, final float y, final float z) {
        class_284 uniform = program.method_34582(name);

        if (uniform != null) {
            uniform.method_1249(x, y, z);
        }
    }

    private static void setVec4(final class_5944 program, final String name, final float x, final float y, final float z, final float w) {
        class_284 uniform = program.method_34582(name);

        if (uniform != null) {
            uniform.method_35657(x, y, z, w);
        }
    }

    private record PreparedState(float blackProgress, float greenAlpha, float portalTime, float viewX, float viewZ, float viewY, float seedLo, float seedHi,
                                 PortalTextureAnimation.Sample greenAnimation, PortalTextureAnimation.Sample blackAnimation) {
        /**
         * All fields are zero except viewY, which is -1 and becomes the third component of
         * ViewPositionTS when no state exists.
         */
        private static final PreparedState DEFAULT = new PreparedState(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, DEFAULT_ANIMATION, DEFAULT_ANIMATION);
    }
}
