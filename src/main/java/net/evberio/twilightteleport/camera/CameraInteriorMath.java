/*
 * Measures how deep a point lies inside a union of axis-aligned boxes and turns that depth into a
 * fade alpha. signedDepth is negative outside, giving the Euclidean distance to the nearest box.
 * Inside, it is positive: the smallest distance to the union's boundary along the three axes,
 * found by axisDepth. alphaFromDepth maps depth to 0..1 with a smoothstep, and frameAlpha combines
 * a center sample with averaged near-plane samples.
 */
package net.evberio.twilightteleport.camera;

import java.util.List;

import net.evberio.twilightteleport.TeleportCameraConstants;

public final class CameraInteriorMath {

    private CameraInteriorMath() {}

    public record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {}

    /**
     * True when the box touches the cube from -radius to radius around the origin on every axis;
     * faces that only touch still count.
     */
    public static boolean nearPlaneBoundsOverlap(double radius, double minX, double minY, double minZ,
                                                 double maxX, double maxY, double maxZ) {
        return minX <= radius && maxX >= -radius
                && minY <= radius && maxY >= -radius
                && minZ <= radius && maxZ >= -radius;
    }

    public static double signedDepth(List<Box> boxes, double x, double y, double z) {
        boolean inside = false;
        double nearestOutsideSquared = Double.POSITIVE_INFINITY;

        // Containment uses the epsilon slack but the outside distance does not, so a point within
        // epsilon outside a box counts as inside, with a depth of 0.
        for (Box box : boxes) {
            if (contains(x, box.minX, box.maxX)
                    && contains(y, box.minY, box.maxY)
                    && contains(z, box.minZ, box.maxZ)) {
                inside = true;
            }
            double dx = outsideDistance(x, box.minX, box.maxX);
            double dy = outsideDistance(y, box.minY, box.maxY);
            double dz = outsideDistance(z, box.minZ, box.maxZ);
            nearestOutsideSquared = Math.min(nearestOutsideSquared, dx * dx + dy * dy + dz * dz);
        }

        // An empty list gives negative infinity, which alphaFromDepth turns into 0.
        if (!inside) {
            return nearestOutsideSquared == Double.POSITIVE_INFINITY
                    ? Double.NEGATIVE_INFINITY
                    : -Math.sqrt(nearestOutsideSquared);
        }

        double xDepth = axisDepth(boxes, 0, x, y, z);
        double yDepth = axisDepth(boxes, 1, x, y, z);
        double zDepth = axisDepth(boxes, 2, x, y, z);
        // The inside depth is the shortest of the three axis depths, not a true Euclidean
        // distance.
        return Math.min(xDepth, Math.min(yDepth, zDepth));
    }

    public static double alpha(List<Box> boxes, double x, double y, double z) {
        return alphaFromDepth(signedDepth(boxes, x, y, z));
    }

    public static double alphaFromDepth(double depth) {
        // Smooth transition band of 0.03 just outside the surface.
        double t = (depth + TeleportCameraConstants.INTERIOR_FADE_OUTSIDE)
                / TeleportCameraConstants.INTERIOR_FADE_OUTSIDE;
        // A depth of -INTERIOR_FADE_OUTSIDE or less gives 0, and a depth of 0 or more gives 1.
        // Halfway between, t is 0.5 and the smoothstep gives 0.5.
        t = Math.max(0.0, Math.min(1.0, t));
        return t * t * (3.0 - 2.0 * t);
    }

    public static double frameAlpha(double centerDepth, double[] nearPlaneDepths) {
        double nearAlpha = 0.0;
        for (double depth : nearPlaneDepths) {
            nearAlpha += alphaFromDepth(depth);
        }
        // An empty array leaves nearAlpha at 0, so only the center sample counts.
        if (nearPlaneDepths.length > 0) {
            nearAlpha /= nearPlaneDepths.length;
        }

        // The center sample counts fully; the averaged near-plane samples are weighted by 0.7.
        return Math.max(alphaFromDepth(centerDepth),
                nearAlpha * TeleportCameraConstants.INTERIOR_NEAR_PLANE_WEIGHT);
    }

    /**
     * Grows the interval [low, high] along one axis, starting at the point. It merges every box
     * whose cross-section on the other two axes contains the point and whose span touches the
     * interval within epsilon. It repeats until a full pass changes nothing, so box order does not
     * matter. Example: boxes spanning x 0..1 and 1..2 with x = 0.4 give low 0, high 2 and depth
     * 0.4.
     */
    private static double axisDepth(List<Box> boxes, int axis, double x, double y, double z) {
        final double epsilon = TeleportCameraConstants.INTERIOR_GEOMETRY_EPSILON;
        double coordinate = axis == 0 ? x : axis == 1 ? y : z;
        double low = coordinate;
        double high = coordinate;
        boolean changed;

        do {
            changed = false;
            for (Box box : boxes) {
                if (!crossSectionContains(box, axis, x, y, z)) {
                    continue;
                }

                double min = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
                double max = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
                if (min > high + epsilon || max < low - epsilon) {
                    continue;
                }
                if (min < low) {
                    low = min;
                    changed = true;
                }
                if (max > high) {
                    high = max;
                    changed = true;
                }
            }
        } while (changed);

        return Math.min(coordinate - low, high - coordinate);
    }

    private static boolean crossSectionContains(Box box, int axis, double x, double y, double z) {
        return (axis == 0 || contains(x, box.minX, box.maxX))
                && (axis == 1 || contains(y, box.minY, box.maxY))
                && (axis == 2 || contains(z, box.minZ, box.maxZ));
    }

    /**
     * Inclusive range test, widened by the epsilon at both ends.
     */
    private static boolean contains(double value, double min, double max) {
        final double epsilon = TeleportCameraConstants.INTERIOR_GEOMETRY_EPSILON;
        return value >= min - epsilon && value <= max + epsilon;
    }

    private static double outsideDistance(double value, double min, double max) {
        return Math.max(0.0, Math.max(min - value, value - max));
    }
}
