package net.evberio.twilightteleport.client.effect;

/**
 * Deterministic size model for the portal particles.
 *
 * <p>Each particle's size is derived from the effect seed, its spawn tick, its slot and its current
 * age, so the set of still-visible particles can be reconstructed for any age.
 */
public final class PortalParticleAnimation {
    public static final int STATIC_SPAWN_TICKS = 20;
    public static final int RADIAL_SLOTS_PER_TICK = 2;

    private static final long RADIAL_SPAWN_STREAM = 61751L;
    private static final long BURST_STREAM = 13329L;

    private static final float RADIAL_GROWTH_PER_TICK = 0.018f;

    private PortalParticleAnimation() {
    }

    public static float random01(long seed, int tick, int slot, long stream) {
        long value = seed
                ^ ((long) tick * 0x9E3779B97F4A7C15L)
                ^ ((long) slot * -2960836687051489901L)
                ^ stream;
        value ^= value >>> 30;
        value *= 0xBF58476D1CE4E5B9L;
        value ^= value >>> 27;
        value *= 0x94D049BB133111EBL;
        value ^= value >>> 31;
        return (value & 0xFFFFFFL) / (float) 0xFFFFFF;
    }

    private static float lerp(float unit, float min, float max) {
        return min + (max - min) * unit;
    }

    public static float staticSize(long seed, int startTick, int slot, float age) {
        float maxSize = lerp(random01(seed, startTick, slot, BURST_STREAM), 0.13f, 0.46f);
        if (age <= 1.0f) {
            return maxSize * Math.max(age, 0f) / 1.0f;
        }
        return maxSize - 0.045f * (age - 1.0f);
    }

    public static float radialSize(long seed, int spawnTick, float age) {
        float maxSize = lerp(random01(seed, spawnTick, 0, RADIAL_SPAWN_STREAM), 0.4f, 0.8f);
        float riseEnd = maxSize / RADIAL_GROWTH_PER_TICK;
        if (age <= riseEnd) {
            return age * RADIAL_GROWTH_PER_TICK;
        }
        return maxSize - (age - riseEnd) * RADIAL_GROWTH_PER_TICK;
    }

    public static int staticLookbackTicks() {
        return Math.max(STATIC_SPAWN_TICKS + 8, (int) Math.ceil(11.222222328186035));
    }

    public static int radialLookbackTicks() {
        return Math.max(90, (int) Math.ceil(88.8888931274414));
    }

    public static boolean hasVisibleParticles(long seed, float ageTicks,
                                              float radialSpawnEndTicks) {
        int entityTick = (int) Math.floor(ageTicks);

        int staticStartTick = Math.max(0, entityTick - staticLookbackTicks());
        int staticEndTick = Math.min(entityTick, STATIC_SPAWN_TICKS - 1);
        for (int tick = staticStartTick; tick <= staticEndTick; tick++) {
            for (int slot = 0; slot < 2; slot++) {
                if (staticSize(seed, tick, slot, ageTicks - tick) > 0f) return true;
            }
        }

        int radialStartTick = Math.max(0, entityTick - radialLookbackTicks());
        int radialEndTick = Math.min(entityTick, (int) Math.floor(radialSpawnEndTicks));
        for (int tick = radialStartTick; tick <= radialEndTick; tick++) {
            if (tick % RADIAL_SLOTS_PER_TICK != 0) continue;
            if (radialSize(seed, tick, ageTicks - tick) > 0f) return true;
        }
        return false;
    }
}
