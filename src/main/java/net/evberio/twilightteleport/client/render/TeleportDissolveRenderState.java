package net.evberio.twilightteleport.client.render;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_243;
import net.minecraft.class_284;
import net.minecraft.class_310;
import net.minecraft.class_5944;
import net.minecraft.class_742;
import net.evberio.twilightteleport.TeleportClientConstants.DissolveFallback;
import net.evberio.twilightteleport.TeleportConstants.Dissolve;
import net.evberio.twilightteleport.client.effect.TeleportEntityEffectManager;

/**
 * This frame's dissolve parameters per player: where the boundary is, in camera-relative space, and the
 * noise that shapes it. The dissolve shader and the CPU fallback both read them.
 */
public final class TeleportDissolveRenderState {
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    private TeleportDissolveRenderState() {
    }

    public static void prepare(class_742 player, float tickDelta) {
        UUID uuid = player.method_5667();
        class_243 camera = class_310.method_1551().field_1773.method_19418().method_19326();
        class_243 feet = player.method_30950(tickDelta);
        put(uuid, TeleportEntityEffectManager.renderProgress(uuid, tickDelta),
                TeleportEntityEffectManager.isRebuilding(uuid),
                (float) (feet.field_1352 - camera.field_1352), (float) (feet.field_1351 - camera.field_1351),
                (float) (feet.field_1350 - camera.field_1350), TeleportRenderedHeightManager.renderedHeight(player));
    }

    /** Stores the state of one player; progress 0 shows the whole body, 1 none of it. */
    static State put(UUID uuid, float progress, boolean rebuilding, float feetX, float feetY, float feetZ, float height) {
        float visible = 1.0F - Math.max(0.0F, Math.min(1.0F, progress));
        float envelope = DissolveFallback.SURFACE_NOISE_ENVELOPE;
        // The dissolve starts with its dark edge above the head and ends below the feet, noise included.
        float threshold = rebuilding
                ? visible * DissolveFallback.REBUILD_BAND_SCALE + DissolveFallback.REBUILD_BAND_OFFSET
                : visible * (1.0F + 2.0F * envelope + Dissolve.EDGE_WIDTH) - envelope;
        State state = new State(feetX, feetY, feetZ, Math.max(DissolveFallback.MIN_EFFECT_HEIGHT, height), threshold,
                rebuilding, (System.nanoTime() % 3_600_000_000_000L) * 1.0E-9F);
        STATES.put(uuid, state);
        return state;
    }

    static State get(UUID uuid) {
        return STATES.get(uuid);
    }

    static void clear(UUID uuid) {
        STATES.remove(uuid);
    }

    static void upload(UUID uuid, class_5944 program) {
        State state = STATES.get(uuid);
        if (program == null || state == null) return;
        setFloat(program, "DissolveThreshold", state.threshold());
        setFloat(program, "EffectHeight", state.height());
        class_284 feet = program.method_34582("FeetPos");
        if (feet != null) feet.method_1249(state.feetX(), state.feetY(), state.feetZ());
        setFloat(program, "NoiseScale", Dissolve.NOISE_SCALE);
        setFloat(program, "NoiseStrength", Dissolve.NOISE_STRENGTH);
        setFloat(program, "EdgeWidth", Dissolve.EDGE_WIDTH);
        setFloat(program, "BlackCoreWidth", Dissolve.BLACK_CORE_WIDTH);
        setFloat(program, "BlockNoiseScale", Dissolve.REBUILD_BLOCK_NOISE_SCALE);
        setFloat(program, "BlockBandWidth", Dissolve.REBUILD_BLOCK_BAND_WIDTH);
        setFloat(program, "BlockStrength", state.rebuilding() ? Dissolve.REBUILD_BLOCK_STRENGTH : 0.0F);
        setFloat(program, "DissolveTime", state.time() * Dissolve.REBUILD_BLOCK_SPEED);
    }

    private static void setFloat(class_5944 program, String name, float value) {
        class_284 uniform = program.method_34582(name);
        if (uniform != null) uniform.method_1251(value);
    }

    /**
     * One player's boundary. Heights are fractions of the effect height above the feet; a point is kept
     * while its height plus the surface noise stays at or below the threshold.
     */
    record State(float feetX, float feetY, float feetZ, float height, float threshold, boolean rebuilding, float time) {
        float localHeight(float y) {
            return (y - feetY) / height;
        }

        /** Distance of a camera-relative point below the noisy boundary; negative above it. */
        float edgeDistance(float x, float y, float z) {
            float noise = hash(x - feetX, y - feetY, z - feetZ, Dissolve.NOISE_SCALE * 10.0F);
            float block = hash(x - feetX, y - feetY, z - feetZ, Dissolve.IRIS_BLOCK_NOISE_SCALE);
            float displacement = (noise - 0.5F) * Dissolve.NOISE_STRENGTH
                    + (block - 0.5F) * Dissolve.IRIS_BLOCK_STRENGTH;
            return threshold - (localHeight(y) + displacement);
        }

        /** Colour factor near the boundary: black at the edge, the block tones in the band, 1 below it. */
        float shade(float x, float y, float z, float edgeDistance) {
            float bandWidth = Dissolve.IRIS_BLOCK_BAND_WIDTH * DissolveFallback.IRIS_BAND_WIDTH_SCALE;
            float band = 1.0F - Math.max(0.0F, Math.min(1.0F, edgeDistance / bandWidth));
            float block = hash(x - feetX, y - feetY, z - feetZ, Dissolve.IRIS_BLOCK_NOISE_SCALE * 0.5F);
            return DissolveFallback.boundaryShade(edgeDistance, band, block, threshold);
        }

        /** Value noise in [0, 1) from the cell of a body-local point. */
        private static float hash(float x, float y, float z, float scale) {
            int h = (int) Math.floor(x * scale) * 73856093 ^ (int) Math.floor(y * scale) * 19349663
                    ^ (int) Math.floor(z * scale) * 83492791;
            h ^= h >>> 13;
            h *= 0x5bd1e995;
            h ^= h >>> 15;
            return (h & 0xFFFFFF) / (float) 0x1000000;
        }
    }
}
