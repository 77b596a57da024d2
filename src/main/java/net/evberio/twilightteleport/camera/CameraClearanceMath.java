/*
 * Works out how much of a camera's sideways offset can be kept, as a factor from 0 to 1, before
 * the camera would run into a set of axis-aligned boxes. safeScale applies two tests to one
 * SidePath. orbitScale checks the horizontal arc the offset sweeps around the center.
 * approachScale checks straight segments from the start point to the center plus a scaled offset.
 * Both grow each box by the path's clearance and return 1 when nothing is in the way, and the
 * smaller factor wins.
 */
package net.evberio.twilightteleport.camera;

import java.util.Arrays;
import java.util.List;

import net.evberio.twilightteleport.TeleportClientConstants;

public final class CameraClearanceMath {
    /**
     * SURFACE_EPSILON shrinks boxes in approachScale so that a segment only grazing a face does
     * not count as a hit. GEOMETRY_EPSILON is the tolerance used for a zero radius, a zero
     * distance and the sector edges.
     */
    private static final double SURFACE_EPSILON = TeleportClientConstants.Camera.CLEARANCE_SURFACE_EPSILON;
    private static final double GEOMETRY_EPSILON = TeleportClientConstants.Camera.CLEARANCE_GEOMETRY_EPSILON;

    private CameraClearanceMath() {}

    /**
     * Holds the start point, the orbit center, a horizontal offset from the center, a sweep angle
     * in degrees and a clearance distance; y never takes an offset.
     */
    public record SidePath(double startX, double startY, double startZ, double centerX, double centerY,
                           double centerZ, double offsetX, double offsetZ, double sweepDegrees, double clearance) {
        /**
         * A path is usable only when every component is finite and the clearance is not negative;
         * a NaN clearance also fails the last test.
         */
        boolean isFinite() {
            return Double.isFinite(this.startX)
                    && Double.isFinite(this.startY)
                    && Double.isFinite(this.startZ)
                    && Double.isFinite(this.centerX)
                    && Double.isFinite(this.centerY)
                    && Double.isFinite(this.centerZ)
                    && Double.isFinite(this.offsetX)
                    && Double.isFinite(this.offsetZ)
                    && Double.isFinite(this.sweepDegrees)
                    && Double.isFinite(this.clearance)
                    && this.clearance >= 0.0;
        }
    }

    public static double safeScale(List<CameraInteriorMath.Box> boxes, SidePath path) {
        // A malformed path is not checked at all and yields 1, the full offset.
        if (!path.isFinite()) {
            return 1.0;
        }
        return clamp01(Math.min(orbitScale(boxes, path), approachScale(boxes, path)));
    }

    public static double orbitScale(List<CameraInteriorMath.Box> boxes, SidePath path) {
        // The offset length is the orbit radius; with a near-zero radius there is nothing to
        // shrink, so the full scale is returned.
        double radius = Math.hypot(path.offsetX, path.offsetZ);
        if (radius < GEOMETRY_EPSILON) {
            return 1.0;
        }

        double sweep = Math.toRadians(path.sweepDegrees);
        // Sweeps of about π radians or more skip the angular test in sectorDistance and measure
        // distance in every direction.
        boolean fullCircle = Math.abs(sweep) >= Math.PI - GEOMETRY_EPSILON;
        double start = Math.atan2(path.offsetZ, path.offsetX);
        // low and high are the angular edges of the swept arc whatever the sign of the sweep; for
        // example, a start of 0° and a sweep of -30° give edges at -30° and 0°.
        double low = start + Math.min(0.0, sweep);
        double high = start + Math.max(0.0, sweep);
        double lowX = Math.cos(low);
        double lowZ = Math.sin(low);
        double highX = Math.cos(high);
        double highZ = Math.sin(high);
        double clearance = path.clearance;
        double nearest = Double.POSITIVE_INFINITY;

        for (CameraInteriorMath.Box box : boxes) {
            // Only boxes whose clearance-grown vertical span strictly contains the center height
            // can block the orbit; all other boxes are skipped.
            if (!(box.minY() - clearance < path.centerY && path.centerY < box.maxY() + clearance)) {
                continue;
            }

            // The grown box is shifted into center-relative coordinates so the apex of the sector
            // sits at the origin.
            double distance = sectorDistance(
                    box.minX() - clearance - path.centerX,
                    box.minZ() - clearance - path.centerZ,
                    box.maxX() + clearance - path.centerX,
                    box.maxZ() + clearance - path.centerZ,
                    lowX,
                    lowZ,
                    highX,
                    highZ,
                    fullCircle
            );
            nearest = Math.min(nearest, distance);
        }

        // The orbit shrinks to the nearest blocking distance: a radius of 4 with a box 3 away
        // gives 0.75. With no blocking box, nearest stays infinite and clamps to 1.
        return clamp01(nearest / radius);
    }

    /**
     * Finds the distance from the origin to a box within the sector bounded by the low and high
     * unit vectors. Clamping 0 into each range gives the point of the box nearest the origin. If
     * that point lies inside the sector, its distance is returned; otherwise the result is the
     * nearer entry distance of the two edge rays, or infinity if neither ray hits.
     */
    private static double sectorDistance(double minX, double minZ, double maxX, double maxZ,
                                         double lowX, double lowZ, double highX, double highZ,
                                         boolean fullCircle) {
        double nearestX = clamp(0.0, minX, maxX);
        double nearestZ = clamp(0.0, minZ, maxZ);
        double distance = Math.hypot(nearestX, nearestZ);
        // The center lies inside or on the grown box, so no part of the offset is clear.
        if (distance <= GEOMETRY_EPSILON) {
            return 0.0;
        }
        if (fullCircle || inSector(nearestX, nearestZ, lowX, lowZ, highX, highZ)) {
            return distance;
        }
        return Math.min(
                rayEntry(minX, minZ, maxX, maxZ, lowX, lowZ),
                rayEntry(minX, minZ, maxX, maxZ, highX, highZ)
        );
    }

    /**
     * Uses two 2D cross products: the point must not be clockwise of the low edge nor
     * counterclockwise of the high edge. A small tolerance lets points on an edge count as inside.
     */
    private static boolean inSector(double x, double z, double lowX, double lowZ, double highX, double highZ) {
        return lowX * z - lowZ * x >= -GEOMETRY_EPSILON
                && x * highZ - z * highX >= -GEOMETRY_EPSILON;
    }

    /**
     * Slab test for a ray from the origin along (dx, dz): each axis narrows the entry/exit
     * interval, which starts at 0 so hits behind the origin are ignored. orbitScale passes unit
     * directions, so the result is a distance, and a box that already contains the origin gives 0.
     */
    private static double rayEntry(double minX, double minZ, double maxX, double maxZ, double dx, double dz) {
        double low = 0.0;
        double high = Double.POSITIVE_INFINITY;

        // A ray parallel to an axis can hit only if the origin already lies inside that slab.
        if (Math.abs(dx) < 1.0E-12) {
            if (0.0 < minX || 0.0 > maxX) {
                return Double.POSITIVE_INFINITY;
            }
        } else {
            double a = minX / dx;
            double b = maxX / dx;
            low = Math.max(low, Math.min(a, b));
            high = Math.min(high, Math.max(a, b));
        }

        if (Math.abs(dz) < 1.0E-12) {
            if (0.0 < minZ || 0.0 > maxZ) {
                return Double.POSITIVE_INFINITY;
            }
        } else {
            double a = minZ / dz;
            double b = maxZ / dz;
            low = Math.max(low, Math.min(a, b));
            high = Math.min(high, Math.max(a, b));
        }

        // An empty interval means the ray misses the box.
        return low <= high ? low : Double.POSITIVE_INFINITY;
    }

    /**
     * Finds the smallest offset factor s for which the straight segment from start to center +
     * s·offset enters a box. Points are written as start + p·direction + l·offset with 0 ≤ l ≤ p ≤
     * 1, so l/p equals s. Each box clips that triangle, and l/p on a convex polygon is smallest at
     * a vertex. Example: a remaining vertex at p 0.5, l 0.2 means s 0.4.
     */
    public static double approachScale(List<CameraInteriorMath.Box> boxes, SidePath path) {
        double[] start = {path.startX, path.startY, path.startZ};
        double[] direction = {path.centerX - path.startX, path.centerY - path.startY,
                path.centerZ - path.startZ};
        double[] offset = {path.offsetX, 0.0, path.offsetZ};
        double nearest = 1.0;

        for (CameraInteriorMath.Box box : boxes) {
            double[] minimum = {box.minX(), box.minY(), box.minZ()};
            double[] maximum = {box.maxX(), box.maxY(), box.maxZ()};
            // separation is the largest per-axis gap between the start point and the box, and is 0
            // when the start is inside the box.
            double separation = 0.0;
            for (int axis = 0; axis < 3; axis++) {
                separation = Math.max(separation, Math.max(
                        Math.max(minimum[axis] - start[axis], start[axis] - maximum[axis]), 0.0));
            }
            // The clearance margin never exceeds the start's own gap, so a start that sits close
            // to a box is not itself treated as blocked.
            double margin = Math.min(path.clearance, separation);
            // Triangle (0,0), (1,0), (1,1) in (p, l) space, stored as flat pairs.
            double[] area = {0.0, 0.0, 1.0, 0.0, 1.0, 1.0};
            boolean empty = false;

            for (int axis = 0; axis < 3 && !empty; axis++) {
                // The margin-grown box is shrunk by SURFACE_EPSILON; if that leaves no width on an
                // axis, the box cannot be hit.
                double low = minimum[axis] - margin + SURFACE_EPSILON;
                double high = maximum[axis] + margin - SURFACE_EPSILON;
                if (low >= high) {
                    empty = true;
                    break;
                }
                // Two half-plane clips per axis keep only the (p, l) pairs whose point lies above
                // the low face and below the high face.
                area = clip(area, start[axis] - low, direction[axis], offset[axis]);
                area = clip(area, high - start[axis], -direction[axis], -offset[axis]);
                empty = area.length == 0;
            }
            if (empty) {
                continue;
            }

            double boxNearest = Double.POSITIVE_INFINITY;
            boolean containsStart = false;
            for (int vertex = 0; vertex < area.length; vertex += 2) {
                double parallel = area[vertex];
                // A vertex at p ≈ 0 means the start itself lies in the box. That box is ignored,
                // and so is a box first hit at an s of about 0.
                if (parallel <= 1.0E-12) {
                    containsStart = true;
                    break;
                }
                boxNearest = Math.min(boxNearest, area[vertex + 1] / parallel);
            }
            if (!containsStart && !(boxNearest <= GEOMETRY_EPSILON)) {
                nearest = Math.min(nearest, boxNearest);
            }
        }

        return clamp01(nearest);
    }

    /**
     * Performs one Sutherland–Hodgman step. It keeps the part of the polygon where parallel +
     * parallelStep·p + lateralStep·l ≥ 0, copying inside vertices and adding the linear crossing
     * point on each edge that changes side. An empty input returns an empty array, and the buffer
     * has room for two vertices beyond the input.
     */
    private static double[] clip(double[] area, double parallel, double parallelStep, double lateralStep) {
        int vertices = area.length / 2;
        double[] next = new double[2 * (vertices + 2)];
        int count = 0;

        for (int index = 0; index < vertices; index++) {
            int nextIndex = (index + 1) % vertices;
            double currentParallel = area[2 * index];
            double currentLateral = area[2 * index + 1];
            double nextParallel = area[2 * nextIndex];
            double nextLateral = area[2 * nextIndex + 1];
            double current = parallel + parallelStep * currentParallel + lateralStep * currentLateral;
            double following = parallel + parallelStep * nextParallel + lateralStep * nextLateral;
            boolean currentInside = current >= 0.0;
            boolean followingInside = following >= 0.0;
            if (currentInside) {
                next[2 * count] = currentParallel;
                next[2 * count + 1] = currentLateral;
                count++;
            }
            if (currentInside != followingInside) {
                // The two values lie on opposite sides of 0, so the denominator is never zero;
                // values 2 and -1 give a crossing 2/3 of the way along the edge.
                double blend = current / (current - following);
                next[2 * count] = currentParallel + blend * (nextParallel - currentParallel);
                next[2 * count + 1] = currentLateral + blend * (nextLateral - currentLateral);
                count++;
            }
        }
        return Arrays.copyOf(next, 2 * count);
    }

    /**
     * The value comes first, then the range; sectorDistance passes 0 as the value.
     */
    private static double clamp(double value, double low, double high) {
        return Math.max(low, Math.min(high, value));
    }

    private static double clamp01(double value) {
        return clamp(value, 0.0, 1.0);
    }
}
