/*
 * A stationary portal entity that runs a server-side sequence of phases: forming black, fading in
 * green, active, fading out green, dissolving black and finished. It also exposes timing and
 * visibility values for rendering. The server sets the session, owner, seed and spawn time once
 * through initialize. After that, each tick advances at most one phase once the current phase's
 * duration has passed. Every phase change stamps its start age and world time into tracked data,
 * so elapsed time is measured against world time when it is available. A close request is held
 * back until the portal is active, and in the finished phase the entity discards itself once the
 * particle animation reports nothing visible.
 */
package net.evberio.twilightteleport.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3532;
import net.evberio.twilightteleport.TeleportConstants;
import net.evberio.twilightteleport.client.effect.PortalParticleAnimation;

public final class TwilightPortalEntity extends class_1297 {
    public static final float PORTAL_DIAMETER = TeleportConstants.Portal.PORTAL_DIAMETER;
    public static final float PORTAL_RADIUS = PORTAL_DIAMETER / 2.0F;
    public static final float CORE_RADIUS = TeleportConstants.Portal.CORE_RADIUS;
    public static final float SHARD_TRAVEL_MARGIN = TeleportConstants.Portal.SHARD_TRAVEL_MARGIN;

    public static final int PORTAL_BLACK_FORM_TICKS = TeleportConstants.Portal.PORTAL_BLACK_FORM_TICKS;
    public static final int PORTAL_GREEN_FADE_START_TICKS = TeleportConstants.Portal.PORTAL_GREEN_FADE_START_TICKS;
    public static final int PORTAL_GREEN_FADE_IN_TICKS = TeleportConstants.Portal.PORTAL_GREEN_FADE_IN_TICKS;
    public static final int PORTAL_GREEN_FADE_OUT_TICKS = TeleportConstants.Portal.PORTAL_GREEN_FADE_OUT_TICKS;
    public static final int PORTAL_BLACK_DISSOLVE_TICKS = TeleportConstants.Portal.PORTAL_BLACK_DISSOLVE_TICKS;

    /**
     * Phase and timing state lives in tracked data rather than plain fields because tick returns
     * early on the client, so clients only learn the phase through these entries.
     */
    private static final class_2940<Byte> PHASE = class_2945.method_12791(
            TwilightPortalEntity.class, class_2943.field_13319
    );
    private static final class_2940<Integer> PHASE_START_AGE = class_2945.method_12791(
            TwilightPortalEntity.class, class_2943.field_13327
    );
    private static final class_2940<Long> PHASE_START_WORLD_TIME = class_2945.method_12791(
            TwilightPortalEntity.class, class_2943.field_39965
    );
    private static final class_2940<Long> SPAWN_WORLD_TIME = class_2945.method_12791(
            TwilightPortalEntity.class, class_2943.field_39965
    );
    private static final class_2940<Long> VISUAL_SEED = class_2945.method_12791(
            TwilightPortalEntity.class, class_2943.field_39965
    );
    private static final class_2940<Optional<UUID>> SESSION_ID = class_2945.method_12791(
            TwilightPortalEntity.class, class_2943.field_13313
    );
    private static final class_2940<Float> RADIAL_SPAWN_END_AGE = class_2945.method_12791(
            TwilightPortalEntity.class, class_2943.field_13320
    );
    private static final class_2940<Optional<UUID>> OWNER_UUID = class_2945.method_12791(
            TwilightPortalEntity.class, class_2943.field_13313
    );

    /**
     * This server-side flag is set when closing is requested before the portal is active. It is
     * neither tracked nor saved, and only the ACTIVE case in tick reads it.
     */
    private boolean closeRequested;

    /**
     * The entity starts gravity-free, invulnerable, without block collision and with zero
     * velocity; tick reapplies these settings every tick.
     */
    public TwilightPortalEntity(class_1299<? extends TwilightPortalEntity> entityType, class_1937 world) {
        super(entityType, world);
        this.method_5875(true);
        this.method_5684(true);
        this.field_5960 = true;
        this.method_18799(class_243.field_1353);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(PHASE, PortalPhase.FORMING_BLACK.trackedValue());
        builder.method_56912(PHASE_START_AGE, 0);
        // Long.MIN_VALUE marks both world times as unset. While they are unset, getSynchronizedAge
        // and getPhaseElapsed fall back to the entity's own age counter.
        builder.method_56912(PHASE_START_WORLD_TIME, Long.MIN_VALUE);
        builder.method_56912(SPAWN_WORLD_TIME, Long.MIN_VALUE);
        builder.method_56912(VISUAL_SEED, 0L);
        builder.method_56912(SESSION_ID, Optional.empty());
        builder.method_56912(OWNER_UUID, Optional.empty());
        // Float.MAX_VALUE means there is no cut-off yet, so getRadialShardSpawnEndAge follows the
        // current age until dissolving begins.
        builder.method_56912(RADIAL_SPAWN_END_AGE, Float.MAX_VALUE);
    }

    /**
     * Calls made on the client are ignored. Calling setPhase here restarts the forming phase with
     * a fresh world-time stamp, so phase timing counts from initialisation rather than from
     * construction.
     */
    public void initialize(UUID sessionId, UUID ownerUuid, long visualSeed) {
        if (this.method_37908().field_9236) {
            return;
        }

        long worldTime = this.method_37908().method_8510();
        this.field_6011.method_12778(SESSION_ID, Optional.of(sessionId));
        this.field_6011.method_12778(OWNER_UUID, Optional.of(ownerUuid));
        this.field_6011.method_12778(VISUAL_SEED, visualSeed);
        this.field_6011.method_12778(SPAWN_WORLD_TIME, worldTime);
        this.setPhase(PortalPhase.FORMING_BLACK);
    }

    @Override
    public void method_5773() {
        // Reasserting the stationary state here undoes any velocity, gravity or fall distance
        // picked up since the previous tick.
        super.method_5773();
        this.method_5875(true);
        this.field_5960 = true;
        this.method_18799(class_243.field_1353);
        this.field_6017 = 0.0F;

        if (this.method_37908().field_9236) {
            return;
        }

        PortalPhase phase = this.getPhase();
        // This is the floored number of whole ticks in the current phase. Because setPhase
        // restarts the count at zero, a single tick can never skip a phase.
        int phaseAge = this.getPhaseElapsedTicks(0.0F);

        switch (phase) {
            case FORMING_BLACK -> {
                if (phaseAge >= PORTAL_GREEN_FADE_START_TICKS) {
                    this.setPhase(PortalPhase.FADING_IN_GREEN);
                }
            }
            case FADING_IN_GREEN -> {
                if (phaseAge >= PORTAL_GREEN_FADE_IN_TICKS) {
                    this.setPhase(PortalPhase.ACTIVE);
                }
            }
            case ACTIVE -> {
                // A close requested during forming or fading in takes effect here, on the first
                // tick after the portal becomes active.
                if (this.closeRequested) {
                    this.setPhase(PortalPhase.FADING_OUT_GREEN);
                }
            }
            case FADING_OUT_GREEN -> {
                if (phaseAge >= PORTAL_GREEN_FADE_OUT_TICKS) {
                    this.setPhase(PortalPhase.DISSOLVING_BLACK);
                }
            }
            case DISSOLVING_BLACK -> {
                if (phaseAge >= PORTAL_BLACK_DISSOLVE_TICKS) {
                    this.setPhase(PortalPhase.FINISHED);
                }
            }
            // The entity is discarded only when the particle animation, given the seed,
            // synchronized age and frozen radial cut-off, reports no particles still visible, so
            // shards in flight can finish first.
            case FINISHED -> {
                if (!PortalParticleAnimation.hasVisibleParticles(
                        this.getVisualSeed(),
                        this.getSynchronizedAge(0.0F),
                        this.getRadialShardSpawnEndAge(0.0F)
                )) {
                    this.method_31472();
                }
            }
        }
    }

    public void beginClosing() {
        if (this.method_37908().field_9236) {
            return;
        }

        PortalPhase phase = this.getPhase();
        // Phases that are already closing return unchanged, so repeated calls have no further
        // effect.
        if (phase == PortalPhase.FADING_OUT_GREEN || phase == PortalPhase.DISSOLVING_BLACK || phase == PortalPhase.FINISHED) {
            return;
        }

        // Closing is deferred rather than cutting the fade-in short; the ACTIVE case in tick
        // starts the fade-out later.
        if (phase == PortalPhase.FORMING_BLACK || phase == PortalPhase.FADING_IN_GREEN) {
            this.closeRequested = true;
            return;
        }

        this.setPhase(PortalPhase.FADING_OUT_GREEN);
    }

    private void setPhase(PortalPhase phase) {
        // Entering DISSOLVING_BLACK freezes the radial shard cut-off one tick below the current
        // synchronized age, clamped at zero. For example, at age 120 it becomes 119, and
        // getRadialShardSpawnEndAge stays at 119 while the age keeps growing.
        if (phase == PortalPhase.DISSOLVING_BLACK) {
            this.field_6011.method_12778(RADIAL_SPAWN_END_AGE, Math.max(0.0F, this.getSynchronizedAge(0.0F) - 1.0F));
        }
        this.field_6011.method_12778(PHASE, phase.trackedValue());
        // Both the age and the world time of the change are stored; getPhaseElapsed only uses the
        // age when the world time is still the sentinel.
        this.field_6011.method_12778(PHASE_START_AGE, this.field_6012);
        this.field_6011.method_12778(PHASE_START_WORLD_TIME, this.method_37908().method_8510());
    }

    public PortalPhase getPhase() {
        return PortalPhase.fromTrackedValue(this.field_6011.method_12789(PHASE));
    }

    public int getPhaseStartAge() {
        return this.field_6011.method_12789(PHASE_START_AGE);
    }

    public long getVisualSeed() {
        return this.field_6011.method_12789(VISUAL_SEED);
    }

    public Optional<UUID> getSessionId() {
        return this.field_6011.method_12789(SESSION_ID);
    }

    public Optional<UUID> getOwnerUuid() {
        return this.field_6011.method_12789(OWNER_UUID);
    }

    /**
     * This returns ticks since initialize measured in world time, plus the partial-tick fraction,
     * and never a negative value. Before initialize has run, the entity's own age is used instead.
     */
    public float getSynchronizedAge(float tickDelta) {
        long spawnTime = this.field_6011.method_12789(SPAWN_WORLD_TIME);
        if (spawnTime == Long.MIN_VALUE) {
            return Math.max(0.0F, this.field_6012 + tickDelta);
        }

        return Math.max(0.0F, (this.method_37908().method_8510() - spawnTime) + tickDelta);
    }

    public int getPhaseElapsedTicks(float tickDelta) {
        // The fractional elapsed time is floored, so 7.6 becomes 7.
        return class_3532.method_15375(this.getPhaseElapsed(tickDelta));
    }

    private float getPhaseElapsed(float tickDelta) {
        long phaseStartTime = this.field_6011.method_12789(PHASE_START_WORLD_TIME);
        if (phaseStartTime == Long.MIN_VALUE) {
            return Math.max(0.0F, this.field_6012 - this.getPhaseStartAge() + tickDelta);
        }

        return Math.max(0.0F, (this.method_37908().method_8510() - phaseStartTime) + tickDelta);
    }

    public float getPhaseProgress(float tickDelta) {
        // ACTIVE and FINISHED have no fixed length. A duration of 1 makes their progress reach 1
        // after one tick.
        int duration = switch (this.getPhase()) {
            case FORMING_BLACK -> PORTAL_GREEN_FADE_START_TICKS;
            case FADING_IN_GREEN -> PORTAL_GREEN_FADE_IN_TICKS;
            case ACTIVE -> 1;
            case FADING_OUT_GREEN -> PORTAL_GREEN_FADE_OUT_TICKS;
            case DISSOLVING_BLACK -> PORTAL_BLACK_DISSOLVE_TICKS;
            case FINISHED -> 1;
        };
        // Dividing by at least 1 guards against zero-length constants. For example, 5.5 ticks into
        // a 20-tick phase gives 0.275, and anything beyond 20 ticks clamps to 1.
        return class_3532.method_15363(this.getPhaseElapsed(tickDelta) / Math.max(duration, 1), 0.0F, 1.0F);
    }

    public float getBlackVisibility(float tickDelta) {
        return switch (this.getPhase()) {
            // During forming, black visibility ramps from 0 up to GREEN_FADE_START_PROGRESS.
            case FORMING_BLACK -> TeleportConstants.Portal.GREEN_FADE_START_PROGRESS * this.getPhaseProgress(tickDelta);
            // During the fade-in, black visibility continues from the total synchronized age
            // instead of restarting. The lower clamp keeps it from dropping below the level
            // reached when forming ended.
            case FADING_IN_GREEN -> class_3532.method_15363(
                    this.getSynchronizedAge(tickDelta) / PORTAL_BLACK_FORM_TICKS,
                    TeleportConstants.Portal.GREEN_FADE_START_PROGRESS,
                    1.0F
            );
            case ACTIVE, FADING_OUT_GREEN -> 1.0F;
            // Black visibility falls linearly from 1 to 0 over the dissolve.
            case DISSOLVING_BLACK -> 1.0F - this.getPhaseProgress(tickDelta);
            case FINISHED -> 0.0F;
        };
    }

    public float getGreenAlpha(float tickDelta) {
        return switch (this.getPhase()) {
            case FORMING_BLACK, DISSOLVING_BLACK, FINISHED -> 0.0F;
            // Green is drawn only between the two fades, ramping up and down by phase progress.
            case FADING_IN_GREEN -> this.getPhaseProgress(tickDelta);
            case ACTIVE -> 1.0F;
            case FADING_OUT_GREEN -> 1.0F - this.getPhaseProgress(tickDelta);
        };
    }

    public boolean shouldSpawnStaticShards(float tickDelta) {
        // Static shards appear only while the total synchronized age is below the black-form
        // duration, whatever the current phase.
        return this.getSynchronizedAge(tickDelta) < PORTAL_BLACK_FORM_TICKS;
    }

    public float getRadialShardSpawnEndAge(float tickDelta) {
        // Taking the minimum makes this follow the current age until setPhase stores a cut-off on
        // entering DISSOLVING_BLACK.
        return Math.min(
                this.getSynchronizedAge(tickDelta),
                this.field_6011.method_12789(RADIAL_SPAWN_END_AGE)
        );
    }

    // Render bounds wide enough to cover the portal disc and shards still travelling outward.
    @Override
    public class_238 method_5830() {
        // The radial extent is the shard spawn radius plus both jitters, plus the distance a shard
        // can travel over the lookback window, plus half the largest shard size.
        double radialExtent = PORTAL_RADIUS * TeleportConstants.PortalParticles.RADIAL_RADIUS_RATIO
                + TeleportConstants.PortalParticles.RADIAL_RADIUS_JITTER + TeleportConstants.PortalParticles.RADIAL_TANGENT_JITTER
                + TeleportConstants.PortalParticles.RADIAL_MOVE_SPEED * PortalParticleAnimation.radialLookbackTicks()
                + TeleportConstants.PortalParticles.RADIAL_MAX_SIZE / 2.0D;
        // Whichever is larger, the disc plus its margin or the radial shard reach, sets the
        // horizontal half-width; the vertical margin is fixed.
        double radius = Math.max(PORTAL_RADIUS + SHARD_TRAVEL_MARGIN, radialExtent);

        return new class_238(
                this.method_23317() - radius,
                this.method_23318() - TeleportConstants.Portal.VISIBILITY_HEIGHT_MARGIN,
                this.method_23321() - radius,
                this.method_23317() + radius,
                this.method_23318() + TeleportConstants.Portal.VISIBILITY_HEIGHT_MARGIN,
                this.method_23321() + radius
        );
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    @Override
    public boolean method_49108() {
        return false;
    }

    @Override
    public boolean method_5659(class_1927 explosion) {
        return true;
    }

    @Override
    public boolean method_30948() {
        return false;
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    public boolean method_30949(class_1297 other) {
        return false;
    }

    @Override
    public boolean method_5675() {
        return false;
    }

    /**
     * Every damage source and amount is rejected.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    /**
     * Nothing is read or written, so after a reload the tracked values stay at the defaults from
     * method_5693 until initialize is called again.
     */
    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }
}
