/*
 * Computes portal particle sizes as pure functions of their inputs, then uses those functions to
 * tell whether any particle is still visible at a given age. random01 hashes its inputs into a
 * sample. staticSize and radialSize turn that sample into a peak size and a rise-then-fall curve.
 * The lookback methods bound how far back a spawn tick can still hold a live particle, and
 * hasVisibleParticles scans only that window. No state is kept, so any age gives the same answer
 * every time.
 */
package net.evberio.twilightteleport.client.effect;

import net.evberio.twilightteleport.TeleportConstants.Portal;
import net.evberio.twilightteleport.TeleportConstants.PortalParticles;

/**
 * Deterministic size model for the portal particles.
 *
 * <p>Each particle's size is derived from the effect seed, its spawn tick, its slot and its current
 * age, so the set of still-visible particles can be reconstructed for any age.
 */
public final class PortalParticleAnimation {
    public static final int STATIC_SPAWN_TICKS = Portal.PORTAL_BLACK_FORM_TICKS;

    private static final float RADIAL_GROWTH_PER_TICK = PortalParticles.RADIAL_SIZE_SPEED;

    private PortalParticleAnimation() {
    }

    /**
     * Mixes tick and slot into the seed with odd 64-bit multipliers, XORs in the stream salt, then
     * runs the SplitMix64 finalizer so neighbouring ticks and slots give unrelated samples.
     * Different salts give independent samples for the same particle. The masked low bits are
     * divided by SAMPLE_RANGE to produce the float.
     */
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
        return (value & PortalParticles.SAMPLE_MASK) / PortalParticles.SAMPLE_RANGE;
    }

    private static float lerp(float unit, float min, float max) {
        return min + (max - min) * unit;
    }

    /**
     * The size grows linearly from zero to a seeded peak over STATIC_GROWTH_TICKS, then falls at
     * STATIC_SHRINK_SPEED per tick and can go negative. With a peak of 4 and 8 growth ticks, age 2
     * gives 1. Negative ages are clamped to zero only on the rising side.
     */
    public static float staticSize(long seed, int startTick, int slot, float age) {
        float maxSize = lerp(random01(seed, startTick, slot, PortalParticles.STATIC_SIZE_RANDOM_SALT),
                PortalParticles.STATIC_MIN_SIZE, PortalParticles.STATIC_MAX_SIZE);
        if (age <= PortalParticles.STATIC_GROWTH_TICKS) {
            return maxSize * Math.max(age, 0f) / PortalParticles.STATIC_GROWTH_TICKS;
        }
        return maxSize - PortalParticles.STATIC_SHRINK_SPEED * (age - PortalParticles.STATIC_GROWTH_TICKS);
    }

    /**
     * Produces a symmetric triangle. For example, with a peak of 0.6 and a rate of 0.1, riseEnd is
     * 6, age 9 gives 0.3, and the size reaches zero at age 12, which is 2 * peak / rate.
     */
    public static float radialSize(long seed, int spawnTick, float age) {
        float maxSize = lerp(random01(seed, spawnTick, 0, PortalParticles.RADIAL_SIZE_RANDOM_SALT),
                PortalParticles.RADIAL_MIN_SIZE, PortalParticles.RADIAL_MAX_SIZE);
        float riseEnd = maxSize / RADIAL_GROWTH_PER_TICK;
        if (age <= riseEnd) {
            return age * RADIAL_GROWTH_PER_TICK;
        }
        return maxSize - (age - riseEnd) * RADIAL_GROWTH_PER_TICK;
    }

    /**
     * A static particle lives for its growth ticks plus peak / shrink speed. Using the largest
     * possible peak and rounding up, with the configured value as a floor, keeps the scan window
     * covering every live particle.
     */
    public static int staticLookbackTicks() {
        return Math.max(PortalParticles.STATIC_LOOKBACK_TICKS,
                (int) Math.ceil((double) (PortalParticles.STATIC_GROWTH_TICKS
                        + PortalParticles.STATIC_MAX_SIZE / PortalParticles.STATIC_SHRINK_SPEED)));
    }

    /**
     * A radial particle reaches zero after 2 * peak / rate ticks, so the largest peak bounds how
     * long it can live.
     */
    public static int radialLookbackTicks() {
        return Math.max(PortalParticles.RADIAL_LOOKBACK_TICKS,
                (int) Math.ceil((double) (2.0F * PortalParticles.RADIAL_MAX_SIZE / PortalParticles.RADIAL_SIZE_SPEED)));
    }

    /**
     * Floors the age to the current tick and tests each candidate spawn tick t at age ageTicks -
     * t, returning on the first positive size. For example, age 10.5 checks tick 10 at age 0.5.
     * Static spawns stop at STATIC_SPAWN_TICKS - 1, and radial spawns stop at the floored
     * radialSpawnEndTicks.
     */
    public static boolean hasVisibleParticles(long seed, float ageTicks,
                                              float radialSpawnEndTicks) {
        int entityTick = (int) Math.floor(ageTicks);

        int staticStartTick = Math.max(0, entityTick - staticLookbackTicks());
        int staticEndTick = Math.min(entityTick, STATIC_SPAWN_TICKS - 1);
        for (int tick = staticStartTick; tick <= staticEndTick; tick++) {
            for (int slot = 0; slot < PortalParticles.STATIC_SHARDS_PER_TICK; slot++) {
                if (staticSize(seed, tick, slot, ageTicks - tick) > 0f) return true;
            }
        }

        int radialStartTick = Math.max(0, entityTick - radialLookbackTicks());
        int radialEndTick = Math.min(entityTick, (int) Math.floor(radialSpawnEndTicks));
        for (int tick = radialStartTick; tick <= radialEndTick; tick++) {
            // Radial particles exist only on multiples of the interval, so with an interval of 4
            // only ticks 0, 4, 8 and so on are tested.
            if (tick % PortalParticles.RADIAL_SPAWN_INTERVAL != 0) continue;
            if (radialSize(seed, tick, ageTicks - tick) > 0f) return true;
        }
        return false;
    }
}
