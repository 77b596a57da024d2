/*
 * Keeps one entry per player that tracks whether a measured snapshot exists and runs the capture
 * that builds one. ensure marks the entry used and, with no snapshot, requests a capture; begin,
 * at the start of a non-shadow player render, clears the used flag and opens a requested capture;
 * record feeds vertex positions into it; end turns the capture into a snapshot or a failed
 * attempt. An entry that no ensure call marked between begin and end, with no capture open, is
 * removed, so ensure must run inside the render for the snapshot to survive.
 */
package net.evberio.twilightteleport.client.render;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.evberio.twilightteleport.MeshSurfaceSampling;
import net.evberio.twilightteleport.TeleportClientConstants.DissolveFallback;
import net.evberio.twilightteleport.TeleportConstants.MeshCapture;

/**
 * Measures a player's real rendered extent (armor, Figura and other additions included) once per effect,
 * so the dissolve band and the shards fit the visible model.
 *
 * <p>A dissolve render asks for a snapshot; the next render of that player records its vertices. A capture
 * with too few points or too many outliers is retried up to {@link MeshCapture#MAX_INITIAL_CAPTURE_ATTEMPTS}
 * times, then the entity height stands in. A render that no longer asks forgets the snapshot.</p>
 */
public final class TeleportRenderedHeightManager {
    /**
     * One entry per player that asked for a snapshot; removed once a render passes without a
     * request.
     */
    private static final Map<UUID, Entry> ENTRIES = new ConcurrentHashMap<>();

    private TeleportRenderedHeightManager() {
    }

    /**
     * True only between begin and end of a render that opened a capture.
     */
    public static boolean isMeasurementActive(UUID playerUuid) {
        Entry entry = ENTRIES.get(playerUuid);
        return entry != null && entry.capture != null;
    }

    public static boolean ensureEffectSnapshotReady(class_742 player) {
        return ensure(player.method_5667(), entityHeight(player));
    }

    public static void beginPlayerRender(class_742 player, float tickDelta, float bodyYaw) {
        // Shadow pass renders neither open a capture nor clear the used flag, and end ignores them
        // too, so only the main pass counts.
        if (TeleportShaderPackCompat.isShadowPass()) return;
        class_243 camera = class_310.method_1551().field_1773.method_19418().method_19326();
        class_243 feet = player.method_30950(tickDelta);
        // Feet are given relative to the camera; the recorded positions are measured against them
        // in that same space.
        begin(player.method_5667(), feet.field_1352 - camera.field_1352, feet.field_1351 - camera.field_1351,
                feet.field_1350 - camera.field_1350, bodyYaw, entityHeight(player));
    }

    public static void endPlayerRender(class_742 player) {
        end(player.method_5667(), TeleportShaderPackCompat.isShadowPass());
    }

    /** The measured height of the player's model, or its entity height while none was measured. */
    public static float renderedHeight(class_742 player) {
        return height(player.method_5667(), entityHeight(player));
    }

    /** Measured mesh points relative to the feet, in the body frame (body yaw removed); empty when unmeasured. */
    public static List<MeshPoint> meshPoints(UUID playerUuid) {
        Entry entry = ENTRIES.get(playerUuid);
        return entry == null || entry.snapshot == null ? List.of() : entry.snapshot.points();
    }

    static float height(UUID uuid, float entityHeight) {
        Entry entry = ENTRIES.get(uuid);
        return entry != null && entry.snapshot != null ? entry.snapshot.height() : entityHeight;
    }

    static boolean ensure(UUID uuid, float entityHeight) {
        Entry entry = ENTRIES.computeIfAbsent(uuid, key -> new Entry());
        entry.used = true;
        // After the attempt limit the entity height becomes the snapshot, with no points, so the
        // effect goes ahead unmeasured.
        if (entry.snapshot == null && entry.attempts >= MeshCapture.MAX_INITIAL_CAPTURE_ATTEMPTS) {
            entry.snapshot = new Snapshot(entityHeight, List.of());
        }
        // True means a snapshot is ready; false means a capture is requested for the next render.
        if (entry.snapshot != null) return true;
        entry.requested = true;
        return false;
    }

    static void begin(UUID uuid, double feetX, double feetY, double feetZ, float bodyYaw, float entityHeight) {
        Entry entry = ENTRIES.get(uuid);
        if (entry == null) return;
        // Cleared at each render start; an ensure call during this render sets it again.
        entry.used = false;
        // A capture opens once per request and only while no snapshot exists.
        if (entry.requested && entry.snapshot == null && entry.capture == null) {
            entry.capture = new Capture(feetX, feetY, feetZ, bodyYaw, entityHeight);
        }
    }

    static void end(UUID uuid, boolean shadowPass) {
        Entry entry = ENTRIES.get(uuid);
        if (entry == null || shadowPass) return;
        Capture capture = entry.capture;
        // Cleared before finishing so record stops adding points to it.
        entry.capture = null;
        if (capture != null) {
            Snapshot snapshot = capture.finish();
            if (snapshot != null) {
                entry.snapshot = snapshot;
                entry.requested = false;
            } else {
                // requested stays set, so the next render tries again until the attempt limit.
                entry.attempts++;
            }
        } else if (!entry.used) {
            // The effect is over: the next one measures again.
            ENTRIES.remove(uuid);
        }
    }

    static void record(UUID uuid, float x, float y, float z) {
        Entry entry = ENTRIES.get(uuid);
        Capture capture = entry == null ? null : entry.capture;
        if (capture != null) capture.add(x, y, z);
    }

    /**
     * NaN, infinite, zero or negative heights fall back to the default.
     */
    private static float entityHeight(class_742 player) {
        float height = player.method_17682();
        return Float.isFinite(height) && height > 0.0F ? height : DissolveFallback.DEFAULT_ENTITY_HEIGHT;
    }

    public record MeshPoint(float x, float y, float z) implements MeshSurfaceSampling.Point {
    }

    private record Snapshot(float height, List<MeshPoint> points) {
    }

    private static final class Entry {
        private volatile Capture capture;
        private Snapshot snapshot;
        /**
         * requested means a capture is wanted, used that ensure ran since the last begin, attempts
         * counts failed captures.
         */
        private boolean requested;
        private boolean used;
        private int attempts;
    }

    private static final class Capture {
        private final double feetX, feetY, feetZ;
        /**
         * Sine and cosine of the body yaw, fixed when the capture starts.
         */
        private final float sin, cos, entityHeight;
        private final List<MeshPoint> points = new ArrayList<>();
        private final Set<Long> seen = new HashSet<>();
        /**
         * vertices counts every recorded point and rejected those outside the bounds; maxY tracks
         * the highest accepted one.
         */
        private int vertices, rejected;
        private float maxY = Float.NEGATIVE_INFINITY;

        private Capture(double feetX, double feetY, double feetZ, float bodyYaw, float entityHeight) {
            this.feetX = feetX;
            this.feetY = feetY;
            this.feetZ = feetZ;
            double yaw = Math.toRadians(bodyYaw);
            this.sin = (float) Math.sin(yaw);
            this.cos = (float) Math.cos(yaw);
            this.entityHeight = entityHeight;
        }

        private void add(float x, float y, float z) {
            vertices++;
            float localX = (float) (x - feetX), localY = (float) (y - feetY), localZ = (float) (z - feetZ);
            // Rejects non-finite points, points more than a small epsilon below the feet, points
            // above the entity height plus an allowance, and points outside a horizontal radius
            // around the feet.
            if (!Float.isFinite(localX) || !Float.isFinite(localY) || !Float.isFinite(localZ)
                    || localY < -MeshCapture.LOCAL_POSITION_EPSILON
                    || localY > entityHeight + MeshCapture.MAX_EXTRA_RENDER_HEIGHT
                    || localX * localX + localZ * localZ > MeshCapture.MAX_CROSS_SECTION_RADIUS * MeshCapture.MAX_CROSS_SECTION_RADIUS) {
                rejected++;
                return;
            }
            // maxY keeps rising after the point cap, so the height comes from every accepted
            // vertex.
            maxY = Math.max(maxY, localY);
            if (points.size() >= MeshCapture.MAX_MESH_POINTS) return;
            // Body frame: undo the body yaw so the points can be turned with the player later.
            float bodyX = localX * cos + localZ * sin, bodyZ = localZ * cos - localX * sin;
            // Packs the three quantized coordinates into 21 bits each of one long key; points
            // rounding to the same cell count once, e.g. with q = 100 both 0.123 and 0.118 become
            // 12.
            float q = MeshCapture.MESH_POINT_QUANTIZATION;
            long key = ((long) Math.round(bodyX * q) & 0x1FFFFF) << 42 | ((long) Math.round(localY * q) & 0x1FFFFF) << 21
                    | (long) Math.round(bodyZ * q) & 0x1FFFFF;
            if (seen.add(key)) points.add(new MeshPoint(bodyX, localY, bodyZ));
        }

        private Snapshot finish() {
            // A capture fails, returning null, when it has too few distinct points.
            if (points.size() < MeshCapture.MIN_VALID_MESH_POINTS) return null;
            // It also fails when the rejects reach a minimum count and exceed the allowed share of
            // vertices; e.g. at a share of 0.25, 30 rejects out of 100 vertices fail, provided 30
            // reaches that minimum.
            if (rejected >= MeshCapture.MIN_REJECTED_VERTICES_FOR_FAILURE
                    && rejected > vertices * MeshCapture.MAX_REJECTED_VERTEX_RATIO) return null;
            // Enough points must lie near the top, so one stray high vertex cannot set the height
            // alone.
            int topSupport = 0;
            for (MeshPoint point : points) {
                if (point.y() >= maxY - MeshCapture.MAX_HEIGHT_GUARD_EPSILON) topSupport++;
            }
            if (topSupport < MeshCapture.MIN_TOP_SUPPORT_POINTS) return null;
            // The height is never below the minimum effect height, and the points are copied into
            // a list that cannot change afterwards.
            return new Snapshot(Math.max(DissolveFallback.MIN_EFFECT_HEIGHT, maxY), List.copyOf(points));
        }
    }
}
