/*
 * Drives one shard particle of the teleport effect, which either rises out of a dissolving body or
 * falls back onto it. The constructor decodes the spawn velocity: a vertical speed equal to the
 * rebuild marker switches to rebuild mode and turns the x speed into a target height. Each tick,
 * method_3070 then either accelerates the shard upward while fading it by age, or brakes it down
 * toward that height while fading it by distance. The nested Factory creates each shard and gives
 * it its sprite set.
 */
package net.evberio.twilightteleport.client.effect;

import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;
import net.evberio.twilightteleport.TeleportClientConstants.Shards;
import net.evberio.twilightteleport.TeleportConstants.ShardParticle;

/**
 * A dark shard of a dissolving body. Outgoing shards rise ever faster; rebuild shards (vertical speed
 * {@link Shards#REBUILD_VELOCITY_MARKER}, x speed the height they fall to) fall and brake onto the body.
 */
public final class TeleportShardParticle extends class_4003 {
    private final boolean rebuild;
    private final double targetY;

    private TeleportShardParticle(class_638 world, double x, double y, double z, double velocityX, double velocityY,
            double velocityZ) {
        super(world, x, y, z);
        // The mode comes from an exact float comparison, so only a vertical speed that is exactly
        // the marker value selects rebuild.
        this.rebuild = velocityY == Shards.REBUILD_VELOCITY_MARKER;
        // Holds the raw x speed in both modes, but only rebuild shards read it, as the height they
        // stop at.
        this.targetY = velocityX;
        // A rebuild shard moves only vertically and starts at its top downward speed. An outgoing
        // shard keeps the velocity it was spawned with.
        this.field_3852 = rebuild ? 0.0 : velocityX;
        this.field_3869 = rebuild ? -ShardParticle.REBUILD_MAX_DOWNWARD_SPEED : velocityY;
        this.field_3850 = rebuild ? 0.0 : velocityZ;
        this.field_3862 = false;
        // Lifetime is a minimum plus a random extra number of ticks, drawn separately for each
        // mode.
        this.field_3847 = rebuild
                ? Shards.REBUILD_MIN_AGE_TICKS + this.field_3840.method_43048(Shards.REBUILD_AGE_VARIATION_TICKS)
                : Shards.OUTGOING_MIN_AGE_TICKS + this.field_3840.method_43048(Shards.OUTGOING_AGE_VARIATION_TICKS);
        this.field_17867 = Shards.size(this.field_3840.method_43057());
        this.method_3084(Shards.RED, Shards.GREEN, Shards.BLUE);
    }

    @Override
    public void method_3070() {
        // Stores the current coordinates in the previous-position fields before the shard moves
        // this tick.
        this.field_3858 = this.field_3874;
        this.field_3838 = this.field_3854;
        this.field_3856 = this.field_3871;
        // The age is compared before it is incremented, so a shard with a lifetime of 10 runs its
        // motion on ages 0 to 10 and is removed on the next tick.
        if (this.field_3866++ >= this.field_3847) {
            this.method_3085();
            return;
        }
        if (rebuild) {
            double distance = this.field_3854 - targetY;
            // A shard that has reached or passed its target height is removed at once, so a shard
            // that overshoots, giving a negative distance, also ends here.
            if (distance <= ShardParticle.REBUILD_ARRIVAL_DISTANCE) {
                this.method_3085();
                return;
            }
            // The brake factor is 1 beyond the braking start distance and falls linearly inside
            // it. For example, at half that distance it is 0.5, and the speed becomes the top
            // speed times 0.5 raised to the deceleration strength, but never less than the minimum
            // speed.
            double brake = Math.min(1.0, distance / ShardParticle.REBUILD_BRAKE_START_DISTANCE);
            double speed = Math.max(ShardParticle.REBUILD_MIN_DOWNWARD_SPEED, ShardParticle.REBUILD_MAX_DOWNWARD_SPEED
                    * Math.pow(brake, ShardParticle.REBUILD_DECELERATION_STRENGTH));
            // The step is capped at the remaining distance, so one tick never carries the shard
            // below targetY.
            this.field_3869 = -Math.min(speed, distance);
            // Opacity is the distance as a fraction of the fade distance, capped at 1, so the
            // shard fades out over the last stretch of its fall.
            this.field_3841 = (float) Math.min(1.0, distance / ShardParticle.REBUILD_FADE_DISTANCE);
        } else {
            // The upward speed grows by a fixed amount each tick until it reaches the cap.
            this.field_3869 = Math.min(ShardParticle.OUTGOING_MAX_UPWARD_SPEED,
                    this.field_3869 + ShardParticle.OUTGOING_UPWARD_ACCELERATION);
            // The shard stays fully opaque until half its lifetime and then fades linearly. For
            // example, with a multiplier of 2 at three quarters of its life, 1 − 2·0.25 gives 0.5.
            // Before the midpoint the value is above 1 and is clamped.
            this.field_3841 = Math.clamp(
                    1.0F - Shards.AGE_FADE_MULTIPLIER * ((float) this.field_3866 / this.field_3847 - 0.5F), 0.0F, 1.0F);
        }
        this.method_3069(this.field_3852, this.field_3869, this.field_3850);
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    public static final class Factory implements class_707<class_2400> {
        private final class_4002 sprites;

        public Factory(class_4002 sprites) {
            this.sprites = sprites;
        }

        @Override
        public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z, double velocityX,
                double velocityY, double velocityZ) {
            // Passes the raw velocities through unchanged, so the rebuild marker and target height
            // reach the constructor intact.
            TeleportShardParticle particle = new TeleportShardParticle(world, x, y, z, velocityX, velocityY, velocityZ);
            particle.method_18140(sprites);
            return particle;
        }
    }
}
