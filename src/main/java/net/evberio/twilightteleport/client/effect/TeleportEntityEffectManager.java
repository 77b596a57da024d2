/*
 * Keeps one effect per teleporting entity, created and changed by effect payloads and advanced
 * once per client tick, and answers render queries about how much of a body is gone. register
 * wires up both paths. Each payload updates the map and, for the local player, is then passed to
 * the camera controller; each client tick advances the effects, then the camera, then the loading
 * HUD. Effects belong to one network connection and are all dropped when it changes or no world is
 * loaded. Ticks also spawn shard particles, and sounds play when a dissolve or rebuild starts if
 * the config allows.
 */
package net.evberio.twilightteleport.client.effect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_638;
import net.evberio.twilightteleport.ModParticles;
import net.evberio.twilightteleport.TeleportCameraController;
import net.evberio.twilightteleport.TeleportClientConstants;
import net.evberio.twilightteleport.TeleportConstants;
import net.evberio.twilightteleport.TeleportTimingProfile;
import net.evberio.twilightteleport.client.hud.TeleportLoadingStatusHud;
import net.evberio.twilightteleport.client.network.TeleportClientNetworking;
import net.evberio.twilightteleport.config.TwilightTeleportConfigManager;
import net.evberio.twilightteleport.network.TeleportEffectAction;
import net.evberio.twilightteleport.network.TeleportEffectPayload;

/**
 * Client side of the effect payload: the dissolve, hidden and rebuild state of every teleporting player,
 * with its shards and sounds. The local player's payloads also drive {@link TeleportCameraController}.
 */
public final class TeleportEntityEffectManager {
    /**
     * Keyed by entity UUID; a new START_DISSOLVE replaces any earlier effect for that entity.
     */
    private static final Map<UUID, Effect> EFFECTS = new HashMap<>();
    private static final Random RANDOM = new Random();
    /**
     * The connection the map belongs to, compared by identity.
     */
    private static Object connection;

    private TeleportEntityEffectManager() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(TeleportEffectPayload.ID, (payload, context) -> {
            apply(context.client(), payload);
            // Only payloads about the local player reach the camera, after the map has been
            // updated.
            if (context.player() != null && context.player().method_5667().equals(payload.entityUuid())) {
                TeleportCameraController.onEffect(payload.sessionId(), payload.action());
            }
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Effects advance before the camera and the HUD within the same tick.
            tick(client);
            TeleportCameraController.tick(client);
            TeleportLoadingStatusHud.tick();
        });
    }

    public static boolean shouldRenderDissolve(UUID entityUuid) {
        return entityUuid != null && EFFECTS.containsKey(entityUuid);
    }

    public static boolean hasActiveEffects() {
        return !EFFECTS.isEmpty();
    }

    public static boolean isRebuilding(UUID entityUuid) {
        Effect effect = EFFECTS.get(entityUuid);
        return effect != null && effect.phase == TeleportEntityEffectPhase.REBUILDING;
    }

    /** How much of the body is gone this frame: 0 none of it, 1 all of it. */
    public static float renderProgress(UUID entityUuid, float tickDelta) {
        Effect effect = EFFECTS.get(entityUuid);
        if (effect == null) {
            return 0.0F;
        }
        float elapsed = effect.elapsed + tickDelta;
        return switch (effect.phase) {
            // The dissolve uses the delay and duration set at START_DISSOLVE. Hidden counts as
            // fully gone. The rebuild maps elapsed through rebuildElapsedTicks and passes the
            // rebuild flag.
            case DISSOLVING -> TeleportDissolveTimeline.renderProgress(elapsed, effect.delay, effect.duration, false);
            case HIDDEN -> 1.0F;
            case REBUILDING -> TeleportDissolveTimeline.renderProgress(
                    TeleportDissolveTimeline.rebuildElapsedTicks(elapsed, effect.duration), effect.delay,
                    effect.duration, true);
        };
    }

    private static void apply(class_310 client, TeleportEffectPayload payload) {
        // Runs first, so a payload on a new connection never lands in the stale map.
        forgetOldConnection(client);
        UUID uuid = payload.entityUuid();
        Effect effect = EFFECTS.get(uuid);
        // A different session's actions are ignored unless they start a new dissolve.
        if (effect != null && !effect.sessionId.equals(payload.sessionId())
                && payload.action() != TeleportEffectAction.START_DISSOLVE) {
            return;
        }
        TeleportTimingProfile timing = TeleportClientNetworking.timingProfile();
        // The entity may be missing; the dissolve sound is then skipped, and the rebuild sound
        // uses the payload position and the default height.
        class_1297 entity = client.field_1687 == null ? null : client.field_1687.method_18470(uuid);
        switch (payload.action()) {
            case START_DISSOLVE -> {
                // The delay and duration are the same moveToSideTicks and dissolveTicks that the
                // camera uses for its move to the side and its orbit.
                EFFECTS.put(uuid, new Effect(payload, TeleportEntityEffectPhase.DISSOLVING,
                        timing.moveToSideTicks(), timing.dissolveTicks()));
                if (entity != null) {
                    playSound(client.field_1687, entity.method_23317(), soundY(entity.method_23318(), entity),
                            entity.method_23321(), class_3417.field_14879, TeleportConstants.Audio.DISSOLVE_VOLUME,
                            TeleportConstants.Audio.DISSOLVE_PITCH);
                }
            }
            case HIDDEN -> {
                if (effect != null) {
                    // Without an existing effect, HIDDEN is ignored.
                    effect.enter(TeleportEntityEffectPhase.HIDDEN, 0, 0);
                }
            }
            case START_REBUILD -> {
                if (effect == null) {
                    // With no earlier effect, a new one is built from this payload's position.
                    EFFECTS.put(uuid, effect = new Effect(payload, TeleportEntityEffectPhase.REBUILDING, 0, 0));
                }
                // enter restarts elapsed at 0 for the rebuild timeline.
                effect.enter(TeleportEntityEffectPhase.REBUILDING, timing.rebuildMeshDelayTicks(), timing.rebuildTicks());
                playSound(client.field_1687, payload.x(), soundY(payload.y(), entity), payload.z(),
                        class_3417.field_14890, TeleportConstants.Audio.REBUILD_VOLUME,
                        TeleportConstants.Audio.REBUILD_PITCH);
            }
            case CLEAR -> {
                // A rebuild under way plays to its end; anything else stops at once.
                if (effect != null && effect.phase == TeleportEntityEffectPhase.REBUILDING
                        && effect.elapsed < effect.completionTicks()) {
                    // tick removes it once elapsed reaches completionTicks.
                    effect.clearRequested = true;
                } else {
                    EFFECTS.remove(uuid);
                }
            }
        }
    }

    private static void tick(class_310 client) {
        class_638 world = client.field_1687;
        // With no world or on a new connection, every effect is dropped and nothing spawns this
        // tick.
        if (world == null || forgetOldConnection(client)) {
            EFFECTS.clear();
            return;
        }
        // Read once per tick; with 0, no shards spawn, but effects still age and expire.
        int perTick = TwilightTeleportConfigManager.get().particleAmount().perTick();
        for (Iterator<Map.Entry<UUID, Effect>> it = EFFECTS.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<UUID, Effect> entry = it.next();
            Effect effect = entry.getValue();
            // elapsed restarts with each phase, but age never does, so every effect expires at the
            // network timeout counted from its creation, in any phase.
            effect.elapsed++;
            if (++effect.age > TeleportConstants.Camera.NETWORK_TELEPORT_TIMEOUT_TICKS
                    || effect.clearRequested && effect.elapsed >= effect.completionTicks()) {
                // Removal through the iterator is required while iterating the map.
                it.remove();
                continue;
            }
            if (perTick > 0) {
                spawnShards(world, entry.getKey(), effect, perTick);
            }
        }
    }

    /** Effects belong to one connection; a new one starts with none. */
    private static boolean forgetOldConnection(class_310 client) {
        // Identity check; the first call after any change of connection clears the map.
        if (client.method_1562() == connection) {
            return false;
        }
        connection = client.method_1562();
        EFFECTS.clear();
        return true;
    }

    private static void spawnShards(class_638 world, UUID uuid, Effect effect, int count) {
        class_1297 entity = world.method_18470(uuid);
        // With no entity, the default height and a width of 0.6 are used.
        double height = entity == null ? TeleportClientConstants.DissolveFallback.DEFAULT_ENTITY_HEIGHT
                : entity.method_17682();
        double radius = (entity == null ? 0.6 : entity.method_17681())
                * TeleportClientConstants.Mesh.PLAYER_WIDTH_RADIUS_FRACTION;
        // Dissolve shards need the entity present and the timeline's particle window active.
        if (effect.phase == TeleportEntityEffectPhase.DISSOLVING && entity != null
                && TeleportDissolveTimeline.dissolveParticlesActive(effect.elapsed,
                        TeleportDissolveTimeline.renderDelayTicks(effect.delay, false), effect.duration)) {
            // The height where the body is currently cut, less a small drop: e.g. 1.8 tall and 25%
            // gone gives feet + 1.35 minus the drop.
            double boundary = entity.method_23318() + height * (1.0 - renderProgress(uuid, 0.0F))
                    - TeleportClientConstants.Shards.OUTGOING_SPAWN_BELOW_BOUNDARY;
            for (int i = 0; i < count; i++) {
                // The same speed spreads both horizontal velocities.
                double speed = TeleportClientConstants.Shards.OUTGOING_MIN_SPEED;
                world.method_8406(ModParticles.TELEPORT_SHARD,
                        entity.method_23317() + spread(radius), boundary + spread(TeleportConstants.ShardSpawner.BOUNDARY_Y_JITTER),
                        entity.method_23321() + spread(radius), spread(speed),
                        TeleportClientConstants.Shards.outgoingVelocityY(RANDOM.nextDouble()), spread(speed));
            }
        } else if (effect.phase == TeleportEntityEffectPhase.REBUILDING
                && TeleportDissolveTimeline.rebuildParticlesActive(TeleportDissolveTimeline.rebuildElapsedTicks(
                        effect.elapsed - TeleportDissolveTimeline.renderDelayTicks(effect.delay, true), effect.duration),
                        effect.duration)) {
            // The top of the part rebuilt so far, measured from the effect's stored y.
            double target = effect.y + height * (1.0 - renderProgress(uuid, 0.0F));
            for (int i = 0; i < count; i++) {
                // Uniform between the minimum and maximum spawn height above the target.
                double rise = TeleportConstants.ShardSpawner.REBUILD_MIN_SPAWN_HEIGHT + RANDOM.nextDouble()
                        * (TeleportConstants.ShardSpawner.REBUILD_MAX_SPAWN_HEIGHT
                                - TeleportConstants.ShardSpawner.REBUILD_MIN_SPAWN_HEIGHT);
                // A rebuild shard carries the marker as its vertical speed and the height it falls to as its x speed.
                world.method_8406(ModParticles.TELEPORT_SHARD, effect.x + spread(radius), target + rise,
                        effect.z + spread(radius), target, TeleportClientConstants.Shards.REBUILD_VELOCITY_MARKER, 0.0);
            }
        }
    }

    private static double spread(double extent) {
        // Uniform over -extent..extent.
        return (RANDOM.nextDouble() * 2.0 - 1.0) * extent;
    }

    private static double soundY(double feetY, class_1297 entity) {
        double height = entity == null ? TeleportClientConstants.DissolveFallback.DEFAULT_ENTITY_HEIGHT
                : entity.method_17682();
        // Feet plus a fixed fraction of the body height.
        return feetY + height * TeleportClientConstants.Sound.ENTITY_HEIGHT_FRACTION;
    }

    private static void playSound(class_638 world, double x, double y, double z, class_3414 sound, float volume,
            float pitch) {
        // Needs a world and sound turned on in the config.
        if (world != null && TwilightTeleportConfigManager.get().sound()) {
            world.method_8486(x, y, z, sound, class_3419.field_15248, volume, pitch, false);
        }
    }

    /**
     * One entity's timeline. The position is fixed at creation; phase, elapsed, delay and duration
     * change on each enter, and age and clearRequested drive removal.
     */
    private static final class Effect {
        private final UUID sessionId;
        private final double x;
        private final double y;
        private final double z;
        private TeleportEntityEffectPhase phase;
        private int elapsed;
        private int age;
        private int delay;
        private int duration;
        private boolean clearRequested;

        private Effect(TeleportEffectPayload payload, TeleportEntityEffectPhase phase, int delay, int duration) {
            this.sessionId = payload.sessionId();
            this.x = payload.x();
            this.y = payload.y();
            this.z = payload.z();
            enter(phase, delay, duration);
        }

        private void enter(TeleportEntityEffectPhase phase, int delay, int duration) {
            this.phase = phase;
            this.elapsed = 0;
            this.delay = delay;
            this.duration = duration;
        }

        private int completionTicks() {
            // The tick at which a rebuild with this delay and duration ends, per the timeline.
            return TeleportDissolveTimeline.rebuildCompletionTicks(delay, duration);
        }
    }
}
