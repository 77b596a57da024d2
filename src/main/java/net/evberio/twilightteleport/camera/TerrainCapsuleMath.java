package net.evberio.twilightteleport.camera;

import net.evberio.twilightteleport.TeleportTerrainConstants;

/** Opacity of terrain fragments in front of the player's body capsule. */
public final class TerrainCapsuleMath {
    private TerrainCapsuleMath() {}

    public static double opacity(double cameraX, double cameraY, double cameraZ,
            double sampleX, double sampleY, double sampleZ,
            double bodyX, double bodyY, double bodyZ, double strength) {
        if (strength <= 0.0) return 1.0;
        double rx = sampleX - cameraX;
        double ry = sampleY - cameraY;
        double rz = sampleZ - cameraZ;
        double distance = Math.sqrt(rx * rx + ry * ry + rz * rz);
        if (distance < TeleportTerrainConstants.RAY_EPSILON) return 1.0;
        rx /= distance;
        ry /= distance;
        rz /= distance;
        // Fragments whose view ray misses the outer capsule, or that lie
        // beyond it, stay fully visible.
        Closest outer = closest(cameraX, cameraY, cameraZ,
            rx, ry, rz, bodyX, bodyY, bodyZ,
            TeleportTerrainConstants.INNER_SEGMENT_HALF_HEIGHT * TeleportTerrainConstants.OUTER_SCALE);
        if (outer.distance >= TeleportTerrainConstants.INNER_RADIUS * TeleportTerrainConstants.OUTER_SCALE
            || distance >= outer.rayDistance) {
            return 1.0;
        }

        double inner = pointCapsuleDistance(sampleX, sampleY, sampleZ,
            bodyX, bodyY, bodyZ, TeleportTerrainConstants.INNER_SEGMENT_HALF_HEIGHT)
            - TeleportTerrainConstants.INNER_RADIUS;
        double outerSdf = pointCapsuleDistance(sampleX, sampleY, sampleZ,
            bodyX, bodyY, bodyZ, TeleportTerrainConstants.INNER_SEGMENT_HALF_HEIGHT * TeleportTerrainConstants.OUTER_SCALE)
            - TeleportTerrainConstants.INNER_RADIUS * TeleportTerrainConstants.OUTER_SCALE;
        if (inner <= 0.0) return 1.0 - Math.min(1.0, strength);
        if (outerSdf >= 0.0) return 1.0;

        double t = clamp(inner / (inner - outerSdf));
        t = t * t * (3.0 - 2.0 * t);
        return 1.0 - Math.min(1.0, strength) * (1.0 - t);
    }

    private static double pointCapsuleDistance(double x, double y, double z,
            double bodyX, double bodyY, double bodyZ, double halfHeight) {
        double dx = x - bodyX;
        double dy = Math.max(0.0, Math.abs(y - bodyY) - halfHeight);
        double dz = z - bodyZ;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static Closest closest(double cameraX, double cameraY, double cameraZ,
            double rayX, double rayY, double rayZ,
            double bodyX, double bodyY, double bodyZ, double halfHeight) {
        double minY = bodyY - halfHeight;
        double dy = 2.0 * halfHeight;
        double wx = cameraX - bodyX;
        double wy = cameraY - minY;
        double wz = cameraZ - bodyZ;
        double b = rayY * dy;
        double c = dy * dy;
        double d = rayX * wx + rayY * wy + rayZ * wz;
        double e = dy * wy;
        double denominator = c - b * b;
        double v = clamp(
            denominator > TeleportTerrainConstants.RAY_EPSILON ? (e - b * d) / denominator : e / c);
        double t = Math.max(0.0, b * v - d);
        v = clamp((b * t + e) / c);
        t = Math.max(0.0, b * v - d);
        double closestX = wx + t * rayX;
        double closestY = wy + t * rayY - v * dy;
        double closestZ = wz + t * rayZ;
        return new Closest(t, Math.sqrt(
            closestX * closestX + closestY * closestY
                + closestZ * closestZ));
    }


    private static double clamp(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    private record Closest(double rayDistance, double distance) {}
}
