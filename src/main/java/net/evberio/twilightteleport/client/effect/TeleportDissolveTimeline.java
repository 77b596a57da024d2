/*
 * Maps elapsed ticks onto clamped 0–1 progress values and active windows for a body dissolve and
 * its reverse rebuild. A presentation shift moves the dissolve start earlier and the rebuild start
 * later. Rebuild effects begin after REBUILD_VISUAL_HOLD_TICKS whatever the duration. Curves use
 * the quintic smootherstep, and the dissolve blends in a linear share. Every method is stateless,
 * and tick sums saturate at Integer.MAX_VALUE instead of wrapping.
 */
package net.evberio.twilightteleport.client.effect;

import net.evberio.twilightteleport.TeleportClientConstants.DissolveFallback;
import net.evberio.twilightteleport.TeleportConstants.ShardSpawner;

/**
 * Tick-based timeline for the body dissolve and rebuild effects. The rebuild plays the dissolve
 * in reverse after a fixed hold.
 */
public final class TeleportDissolveTimeline {
    /**
     * Feeds rebuildEffectsStartTicks, and through it rebuildElapsedTicks and
     * rebuildCompletionTicks.
     */
    public static final int REBUILD_VISUAL_HOLD_TICKS = 9;

    private TeleportDissolveTimeline() {}

    public static int totalTicks(int transitionTicks) {
        return Math.max(0, transitionTicks);
    }

    /**
     * A zero or negative duration counts as finished. Otherwise, for example, elapsed 15 with
     * delay 5 and duration 20 gives 0.5, and times before the delay clamp to 0.
     */
    public static float bodyProgress(float elapsedTicks, int delayTicks, int durationTicks) {
        if (durationTicks <= 0) return 1f;
        return clamp01((elapsedTicks - delayTicks) / durationTicks);
    }

    /**
     * The window is half-open, [delay, delay + duration). A zero duration is never active, even
     * though bodyProgress reports 1 for it.
     */
    public static boolean bodyActive(float elapsedTicks, int delayTicks, int durationTicks) {
        float delay = delayTicks;
        return durationTicks > 0 && elapsedTicks >= delay && elapsedTicks < delay + durationTicks;
    }

    public static boolean dissolveParticlesActive(float elapsedTicks, int delayTicks,
                                                  int durationTicks) {
        return bodyActive(elapsedTicks, delayTicks, durationTicks);
    }

    /**
     * Progress is measured from a zero delay, so elapsed must already be relative to the rebuild
     * start. Particles stop once the smoothed progress reaches PARTICLE_REBUILD_TIME, and negative
     * elapsed is never active.
     */
    public static boolean rebuildParticlesActive(float elapsedTicks, int durationTicks) {
        if (durationTicks <= 0 || elapsedTicks < 0f) return false;
        float progress = smootherStep(bodyProgress(elapsedTicks, 0, durationTicks));
        return progress < ShardSpawner.PARTICLE_REBUILD_TIME;
    }

    public static int rebuildEffectsStartTicks(int durationTicks) {
        return rebuildEffectsStartTicks(durationTicks, REBUILD_VISUAL_HOLD_TICKS);
    }

    public static int rebuildEffectsStartTicks(int durationTicks, int holdTicks) {
        // The duration is ignored; rebuild effects start after a fixed hold.
        return Math.max(0, holdTicks);
    }

    /**
     * Goes negative during the hold. With a hold of 9, elapsed 12 gives 3.
     */
    public static float rebuildElapsedTicks(float elapsedTicks, int durationTicks) {
        return elapsedTicks - rebuildEffectsStartTicks(durationTicks);
    }

    /**
     * Negative inputs count as zero, and the result never drops below zero: delay 10 with advance
     * 3 gives 7, and delay 5 with advance 8 gives 0.
     */
    public static int renderDelayTicks(int delayTicks, int advanceTicks) {
        int delay = Math.max(0, delayTicks);
        return delay - Math.min(delay, Math.max(0, advanceTicks));
    }

    public static int renderDelayTicks(int delayTicks, boolean rebuilding) {
        return renderDelayTicks(delayTicks, rebuilding, rebuilding ? DissolveFallback.REBUILD_START_DELAY_TICKS
                : DissolveFallback.DISSOLVE_START_ADVANCE_TICKS);
    }

    /**
     * The shift advances the dissolve but postpones the rebuild, so the same shift value moves the
     * two modes in opposite directions.
     */
    public static int renderDelayTicks(int delayTicks, boolean rebuilding,
                                       int presentationShiftTicks) {
        if (!rebuilding) return renderDelayTicks(delayTicks, presentationShiftTicks);
        // Rebuilding delays the start by the shift instead of advancing it.
        return saturatedSum(Math.max(0, delayTicks), Math.max(0, presentationShiftTicks));
    }

    public static int rebuildCompletionTicks(int delayTicks, int durationTicks) {
        return rebuildCompletionTicks(delayTicks, durationTicks, DissolveFallback.REBUILD_START_DELAY_TICKS);
    }

    /**
     * Completion is hold + shifted delay + duration. With hold 9, delay 2, shift 3 and duration
     * 20, that is 9 + 5 + 20 = 34 ticks. Every term is already non-negative.
     */
    public static int rebuildCompletionTicks(int delayTicks, int durationTicks,
                                             int presentationShiftTicks) {
        return saturatedSum(rebuildEffectsStartTicks(durationTicks),
                saturatedSum(renderDelayTicks(delayTicks, true, presentationShiftTicks),
                        totalTicks(durationTicks)));
    }

    /**
     * Adds in long and caps the result, so very large delays pin at Integer.MAX_VALUE instead of
     * wrapping negative.
     */
    private static int saturatedSum(int a, int b) {
        return (int) Math.min(Integer.MAX_VALUE, (long) a + (long) b);
    }

    public static float renderProgress(float elapsedTicks, int delayTicks, int durationTicks,
                                       boolean rebuilding) {
        return renderProgress(elapsedTicks, delayTicks, durationTicks, rebuilding,
                rebuilding ? DissolveFallback.REBUILD_START_DELAY_TICKS
                        : DissolveFallback.DISSOLVE_START_ADVANCE_TICKS);
    }

    /**
     * A rebuild returns 1 minus the smoothed progress, so it runs from 1 down to 0, the dissolve
     * in reverse. A zero duration jumps straight to each direction's end value.
     */
    public static float renderProgress(float elapsedTicks, int delayTicks, int durationTicks,
                                       boolean rebuilding, int presentationShiftTicks) {
        if (durationTicks <= 0) return rebuilding ? 0f : 1f;
        float raw = bodyProgress(elapsedTicks,
                renderDelayTicks(delayTicks, rebuilding, presentationShiftTicks), durationTicks);
        return rebuilding ? 1f - smootherStep(raw) : dissolveProgress(raw);
    }

    public static float dissolveProgress(float linearProgress) {
        return dissolveProgress(linearProgress, DissolveFallback.DISSOLVE_MIN_SPEED_RATIO);
    }

    /**
     * A non-finite ratio falls back to pure smootherstep. With a minimum of 0.2, t = 0.5 gives
     * 0.5, while t = 0.1 gives 0.02 + 0.8 * 0.00856 ≈ 0.027 instead of 0.0086.
     */
    public static float dissolveProgress(float linearProgress, float minimumSpeedRatio) {
        float t = clamp01(linearProgress);
        float minimum = Float.isFinite(minimumSpeedRatio) ? clamp01(minimumSpeedRatio) : 0f;
        // Blends a linear share into the smoother step so progress keeps a minimum speed at both ends.
        return minimum * t + (1f - minimum) * smootherStep(t);
    }

    /**
     * Computes 6t^5 - 15t^4 + 10t^3, which maps 0 to 0 and 1 to 1 with zero slope at both ends.
     * Inputs here are always clamped first.
     */
    private static float smootherStep(float value) {
        return value * value * value * (value * (value * 6f - 15f) + 10f);
    }

    private static float clamp01(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
