/*
 * Draws the portal's shard particles and its fallback black grid as flat horizontal quads centred
 * on the entity origin. No particle state is kept: each frame rebuilds every shard and grid cell
 * from the portal's visual seed, its synchronized age and its black visibility. Random values come
 * from random01, keyed by seed, spawn tick, slot and a per-attribute salt. render sends both shard
 * passes into one buffer. renderFallbackBlack fetches its own buffer and shows more cells as black
 * visibility rises. Every quad ends in the private vertex overload, which applies the shade, the
 * FULL_BRIGHT light and a normal of (0, -1, 0).
 */
package net.evberio.twilightteleport.client.render.portal;

import net.minecraft.class_1921;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.evberio.twilightteleport.TeleportConstants.Portal;
import net.evberio.twilightteleport.TeleportConstants.PortalParticles;
import net.evberio.twilightteleport.TeleportConstants.PortalRendering;
import net.evberio.twilightteleport.client.effect.PortalParticleAnimation;
import net.evberio.twilightteleport.entity.TwilightPortalEntity;

/**
 * Renders the portal's static and radial shard particles and the fallback
 * black noise grid.
 */
public final class PortalParticleRenderer {
    private static final int FULL_BRIGHT = PortalParticles.FULL_BRIGHT;
    private static final float RADIAL_MOVE_SPEED = PortalParticles.RADIAL_MOVE_SPEED;
    private static final int STATIC_SHARDS_PER_TICK = PortalParticles.STATIC_SHARDS_PER_TICK;
    /**
     * Radial shards spawn only on ticks that are a multiple of this interval.
     */
    private static final int RADIAL_SPAWN_INTERVAL = PortalParticles.RADIAL_SPAWN_INTERVAL;

    private PortalParticleRenderer() {
    }

    /**
     * Static shards are written before radial ones, and both use the current top matrix entry, so
     * the caller must set up the portal's transform before calling.
     */
    public static void render(
            TwilightPortalEntity portal,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers) {
        class_4588 vertices = vertexConsumers.getBuffer(
                class_1921.method_23580(TwilightPortalRenderLayer.SOLID_BLACK_TEXTURE));
        renderStaticShards(portal, tickDelta, matrices.method_23760(), vertices);
        renderRadialShards(portal, tickDelta, matrices.method_23760(), vertices);
    }

    /**
     * Fallback black noise grid. Each cell appears once the black visibility
     * reaches the cell's seeded threshold.
     */
    public static void renderFallbackBlack(
            TwilightPortalEntity portal,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers) {
        // Returns before requesting a buffer, so nothing is drawn while the black is fully hidden.
        float progress = portal.getBlackVisibility(tickDelta);
        if (progress <= 0.0F) {
            return;
        }

        class_4588 vertices = vertexConsumers.getBuffer(
                class_1921.method_23580(TwilightPortalRenderLayer.BLACK_TEXTURE));
        int gridSize = PortalParticles.FALLBACK_GRID_SIZE;
        float diameter = Portal.PORTAL_DIAMETER;
        // For example, a diameter of 4 with a grid size of 8 gives 0.5-wide cells, and the grid
        // spans -2 to 2 on both axes.
        float cellSize = diameter / gridSize;
        float start = -diameter * 0.5F;
        long seed = portal.getVisualSeed();
        // One animation frame is sampled per call and shared by every cell, so the whole grid
        // shows the same frame.
        PortalTextureAnimation.UvRect frame = PortalTextureAnimationManager
                .sampleBlack(portal.getSynchronizedAge(tickDelta)).current();

        for (int z = 0; z < gridSize; z++) {
            for (int x = 0; x < gridSize; x++) {
                // The threshold depends only on seed and cell, so cells appear in a fixed seeded
                // order, and a shown cell stays shown while progress does not fall.
                float threshold = blackCellThreshold(seed, x, z);
                if (threshold > progress) {
                    continue;
                }
                float x0 = start + x * cellSize;
                float z0 = start + z * cellSize;
                // Each cell takes its own slice of the frame's UV rectangle, so together the cells
                // tile the frame once; for example, cell x = 2 of 8 spans U from offsetU + scaleU
                // * 0.25 to offsetU + scaleU * 0.375.
                float u0 = frame.offsetU() + frame.scaleU() * x / gridSize;
                float v0 = frame.offsetV() + frame.scaleV() * z / gridSize;
                float u1 = frame.offsetU() + frame.scaleU() * (x + 1) / gridSize;
                float v1 = frame.offsetV() + frame.scaleV() * (z + 1) / gridSize;
                class_4587.class_4665 matrix = matrices.method_23760();
                // Calls the shade overload with shade 0, so these vertices get colour 0,0,0 and
                // alpha 255.
                vertex(matrix, vertices, x0, 0.0F, z0, u0, v0, 255, 0);
                vertex(matrix, vertices, x0, 0.0F, z0 + cellSize, u0, v1, 255, 0);
                vertex(matrix, vertices, x0 + cellSize, 0.0F, z0 + cellSize, u1, v1, 255, 0);
                vertex(matrix, vertices, x0 + cellSize, 0.0F, z0, u1, v0, 255, 0);
            }
        }
    }

    private static void renderStaticShards(
            TwilightPortalEntity portal,
            float tickDelta,
            class_4587.class_4665 matrix,
            class_4588 vertices) {
        float renderAge = portal.getSynchronizedAge(tickDelta);
        int currentTick = class_3532.method_15375(renderAge);
        // Only spawn ticks inside the lookback window are visited. For example, at render age 25.4
        // with a lookback of 10, ticks 15 through min(25, STATIC_SPAWN_TICKS - 1) are visited.
        int firstTick = Math.max(0, currentTick - PortalParticleAnimation.staticLookbackTicks());
        // Static shards only spawn during the first 20 ticks.
        int lastSpawnTick = Math.min(currentTick, PortalParticleAnimation.STATIC_SPAWN_TICKS - 1);
        long seed = portal.getVisualSeed();

        // If the window starts after lastSpawnTick, the loop runs zero times and no static shards
        // appear.
        for (int spawnTick = firstTick; spawnTick <= lastSpawnTick; spawnTick++) {
            // Shard age keeps the fractional part of the tick, so size changes smoothly between
            // ticks.
            float shardAge = renderAge - spawnTick;
            for (int index = 0; index < STATIC_SHARDS_PER_TICK; index++) {
                float size = PortalParticleAnimation.staticSize(seed, spawnTick, index, shardAge);
                // A size of zero or less means the shard is not yet or no longer visible; skipping
                // it avoids degenerate quads.
                if (size <= 0.0F) {
                    continue;
                }
                // Each attribute uses a different salt, so angle, radius and height are drawn
                // independently from the same seed, tick and index.
                float angle = random01(seed, spawnTick, index, 33449L) * 6.2831855F;
                // Taking the square root of a uniform value spreads shards evenly over the disc's
                // area instead of bunching them near the centre.
                float radius = class_3532.method_15355(random01(seed, spawnTick, index, 29029L))
                        * Portal.PORTAL_RADIUS * PortalParticles.STATIC_RADIUS_RATIO;
                float x = class_3532.method_15362(angle) * radius;
                float z = class_3532.method_15374(angle) * radius;
                float y = class_3532.method_16439(random01(seed, spawnTick, index, 19379L),
                        PortalParticles.STATIC_MIN_HEIGHT, PortalParticles.STATIC_MAX_HEIGHT);
                renderCenteredQuad(matrix, vertices, x, y, z, size, 255);
            }
        }
    }

    private static void renderRadialShards(
            TwilightPortalEntity portal,
            float tickDelta,
            class_4587.class_4665 matrix,
            class_4588 vertices) {
        float renderAge = portal.getSynchronizedAge(tickDelta);
        float spawnEndAge = portal.getRadialShardSpawnEndAge(tickDelta);
        int currentTick = class_3532.method_15375(renderAge);
        // Radial spawning stops at the floor of spawnEndAge, while shards spawned earlier keep
        // drifting until their size drops to zero.
        int lastSpawnTick = Math.min(currentTick, class_3532.method_15375(spawnEndAge));
        int firstTick = Math.max(0, currentTick - PortalParticleAnimation.radialLookbackTicks());
        long seed = portal.getVisualSeed();

        for (int spawnTick = firstTick; spawnTick <= lastSpawnTick; spawnTick++) {
            // Only one shard spawns per qualifying tick, in slot 0; with an interval of 3, ticks
            // 0, 3, 6 and so on qualify.
            if (spawnTick % RADIAL_SPAWN_INTERVAL != 0) {
                continue;
            }
            float shardAge = renderAge - spawnTick;
            float size = PortalParticleAnimation.radialSize(seed, spawnTick, shardAge);
            if (size <= 0.0F) {
                continue;
            }
            float angle = random01(seed, spawnTick, 0, 41685L) * 6.2831855F;
            float initialRadius = Portal.PORTAL_RADIUS * PortalParticles.RADIAL_RADIUS_RATIO
                    + class_3532.method_16439(random01(seed, spawnTick, 0, 51431L),
                            -PortalParticles.RADIAL_RADIUS_JITTER, PortalParticles.RADIAL_RADIUS_JITTER);
            // The radius grows linearly with age, so shards move outward; for example, an initial
            // radius of 1.5 at a speed of 0.05 reaches 2.0 after 10 ticks.
            float radius = initialRadius + RADIAL_MOVE_SPEED * shardAge;
            float tangentJitter = class_3532.method_16439(
                    random01(seed, spawnTick, 0, 56089L),
                    -PortalParticles.RADIAL_TANGENT_JITTER, PortalParticles.RADIAL_TANGENT_JITTER);
            // The jitter is applied along the direction perpendicular to the angle, shifting the
            // shard sideways without changing its outward path.
            float x = class_3532.method_15362(angle) * radius - class_3532.method_15374(angle) * tangentJitter;
            float z = class_3532.method_15374(angle) * radius + class_3532.method_15362(angle) * tangentJitter;
            float y = class_3532.method_16439(random01(seed, spawnTick, 0, 58379L),
                    PortalParticles.RADIAL_MIN_HEIGHT, PortalParticles.RADIAL_MAX_HEIGHT);
            renderCenteredQuad(matrix, vertices, x, y, z, size, 255);
        }
    }

    private static void renderCenteredQuad(
            class_4587.class_4665 matrix,
            class_4588 vertices,
            float centerX,
            float y,
            float centerZ,
            float size,
            int alpha) {
        // size is the full edge length, so the quad spans centre ± size / 2 on x and z.
        float half = size * 0.5F;
        renderHorizontalQuad(matrix, vertices,
                centerX - half, centerZ - half, centerX + half, centerZ + half, y, alpha);
    }

    /**
     * The corners run (x0,z0), (x0,z1), (x1,z1), (x1,z0) with UVs (0,0), (0,1), (1,1), (1,0), so
     * the whole texture covers the rectangle at height y.
     */
    public static void renderHorizontalQuad(
            class_4587.class_4665 matrix,
            class_4588 vertices,
            float x0,
            float z0,
            float x1,
            float z1,
            float y,
            int alpha) {
        vertex(matrix, vertices, x0, y, z0, 0.0F, 0.0F, alpha);
        vertex(matrix, vertices, x0, y, z1, 0.0F, 1.0F, alpha);
        vertex(matrix, vertices, x1, y, z1, 1.0F, 1.0F, alpha);
        vertex(matrix, vertices, x1, y, z0, 1.0F, 0.0F, alpha);
    }

    /**
     * Public overload that passes shade 255, keeping the texture's own colour;
     * TwilightPortalEntityRenderer routes its portal quads through it.
     */
    public static void vertex(
            class_4587.class_4665 matrix,
            class_4588 vertices,
            float x,
            float y,
            float z,
            float u,
            float v,
            int alpha) {
        vertex(matrix, vertices, x, y, z, u, v, alpha, 255);
    }

    private static void vertex(
            class_4587.class_4665 matrix,
            class_4588 vertices,
            float x,
            float y,
            float z,
            float u,
            float v,
            int alpha,
            int shade) {
        // Position and normal are both transformed by the same matrix entry, so the quads follow
        // the portal's transform. FULL_BRIGHT keeps the quads unaffected by world lighting.
        vertices.method_56824(matrix, x, y, z)
                .method_1336(shade, shade, shade, alpha)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(FULL_BRIGHT)
                .method_60831(matrix, 0.0F, -1.0F, 0.0F);
    }

    /**
     * A pass-through, so every shard attribute uses PortalParticleAnimation's random function.
     */
    private static float random01(long seed, int tick, int slot, long salt) {
        return PortalParticleAnimation.random01(seed, tick, slot, salt);
    }

    /**
     * A deterministic hash of seed and cell, so each portal keeps the same reveal pattern from
     * frame to frame.
     */
    private static float blackCellThreshold(long seed, int cellX, int cellZ) {
        int seedLo = (int) (seed & PortalRendering.SEED_MASK);
        // The rotated copy brings other seed bits under the mask, so more than the low bits of the
        // seed affect the pattern.
        int seedHi = (int) (Long.rotateLeft(seed, PortalRendering.SEED_ROTATION_BITS) & PortalRendering.SEED_MASK);
        // Both cell multipliers are odd, so distinct coordinates give distinct products before
        // mixing; int multiplication wraps silently, and the hash relies on that.
        int value = seedLo ^ (seedHi << 1) ^ (cellX * 0x9E3779B9)
                ^ (cellZ * 0x85EBCA6B);
        // Alternating xor-shifts and multiplies spread each input bit across the whole word, so
        // neighbouring cells get unrelated thresholds.
        value ^= value >>> 16;
        value *= 0x7FEB352D;
        value ^= value >>> 15;
        value *= 0x846CA68B;
        value ^= value >>> 16;
        // The masked bits, divided by SAMPLE_RANGE, become the threshold that is compared with
        // progress.
        return (value & PortalParticles.SAMPLE_MASK) / PortalParticles.SAMPLE_RANGE;
    }
}
