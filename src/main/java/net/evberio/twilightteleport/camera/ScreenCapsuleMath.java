package net.evberio.twilightteleport.camera;

import java.util.ArrayList;
import java.util.List;

import net.evberio.twilightteleport.ScreenOcclusionConstants;

/** Projects a bounding box to a screen-space capsule in pixel coordinates. */
public final class ScreenCapsuleMath {
    private static final int[][] BOX_FACES = {
        {0, 2, 6, 4}, {1, 5, 7, 3}, {0, 4, 5, 1},
        {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 6, 7, 5}
    };

    private ScreenCapsuleMath() {}

    public record Projection(
        double centerX, double centerY, double radius,
        double halfSegment, double nearestWindowDepth, boolean valid) {
        public static Projection invalid() {
            return new Projection(0, 0, 0, 0, 0, false);
        }
    }

    public static Projection projectBounds(double[] matrix,
            double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ,
            int width, int height) {
        if (matrix == null || matrix.length != 16 || width <= 0 || height <= 0
                || !Double.isFinite(minX) || !Double.isFinite(minY) || !Double.isFinite(minZ)
                || !Double.isFinite(maxX) || !Double.isFinite(maxY) || !Double.isFinite(maxZ)
                || minX > maxX || minY > maxY || minZ > maxZ) {
            return Projection.invalid();
        }
        for (double value : matrix) {
            if (!Double.isFinite(value)) return Projection.invalid();
        }
        double left = Double.POSITIVE_INFINITY;
        double bottom = Double.POSITIVE_INFINITY;
        double right = Double.NEGATIVE_INFINITY;
        double top = Double.NEGATIVE_INFINITY;
        double nearest = Double.POSITIVE_INFINITY;
        boolean inside = true;
        // Fast path only for a box that is fully inside the frustum
        // and therefore cannot be clipped by the projection singularity.
        for (int i = 0; i < 8; i++) {
            double x = (i & 1) == 0 ? minX : maxX;
            double y = (i & 2) == 0 ? minY : maxY;
            double z = (i & 4) == 0 ? minZ : maxZ;
            double cx = matrix[0] * x + matrix[4] * y
                + matrix[8] * z + matrix[12];
            double cy = matrix[1] * x + matrix[5] * y
                + matrix[9] * z + matrix[13];
            double cz = matrix[2] * x + matrix[6] * y
                + matrix[10] * z + matrix[14];
            double cw = matrix[3] * x + matrix[7] * y
                + matrix[11] * z + matrix[15];
            if (!(cw > 0.0) || cx < -cw || cx > cw
                    || cy < -cw || cy > cw
                    || cz < -cw || cz > cw
                    || !Double.isFinite(cx)
                    || !Double.isFinite(cy)
                    || !Double.isFinite(cz)
                    || !Double.isFinite(cw)) {
                inside = false;
                break;
            }
            double px = (cx / cw + 1.0) * width * 0.5;
            double py = (cy / cw + 1.0) * height * 0.5;
            double depth = (cz / cw + 1.0) * 0.5;
            left = Math.min(left, px);
            right = Math.max(right, px);
            bottom = Math.min(bottom, py);
            top = Math.max(top, py);
            nearest = Math.min(nearest, depth);
        }
        if (inside) return projection(left, bottom, right, top, nearest);
        double[][] corners = new double[8][];
        for (int i = 0; i < 8; i++) {
            double x = (i & 1) == 0 ? minX : maxX;
            double y = (i & 2) == 0 ? minY : maxY;
            double z = (i & 4) == 0 ? minZ : maxZ;
            corners[i] = transform(matrix, x, y, z);
        }
        left = Double.POSITIVE_INFINITY;
        bottom = Double.POSITIVE_INFINITY;
        right = Double.NEGATIVE_INFINITY;
        top = Double.NEGATIVE_INFINITY;
        nearest = Double.POSITIVE_INFINITY;
        for (int[] face : BOX_FACES) {
            List<double[]> polygon = new ArrayList<>(4);
            for (int corner : face) polygon.add(corners[corner]);
            // Clip in homogeneous space before perspective divide,
            // so objects crossing the camera plane remain correct.
            for (int plane = 0; plane < 6 && !polygon.isEmpty(); plane++) {
                polygon = clip(polygon, plane);
            }
            for (double[] point : polygon) {
                if (point[3] <= 0.0 || !Double.isFinite(point[3])) continue;
                double px = (point[0] / point[3] + 1.0) * width * 0.5;
                double py = (point[1] / point[3] + 1.0) * height * 0.5;
                double depth = (point[2] / point[3] + 1.0) * 0.5;
                if (!Double.isFinite(px) || !Double.isFinite(py)
                        || !Double.isFinite(depth)) continue;
                left = Math.min(left, px);
                right = Math.max(right, px);
                bottom = Math.min(bottom, py);
                top = Math.max(top, py);
                nearest = Math.min(nearest, depth);
            }
        }
        return projection(left, bottom, right, top, nearest);
    }

    private static Projection projection(double left, double bottom,
            double right, double top, double nearest) {
        if (!Double.isFinite(left) || !Double.isFinite(right)
                || !Double.isFinite(bottom) || !Double.isFinite(top)
                || right <= left || top <= bottom) {
            return Projection.invalid();
        }
        double width = right - left;
        double height = top - bottom;
        double radius = Math.min(width, height) * 0.5;
        double halfSegment = (height - width) * 0.5;
        if (radius <= 0.0 || !Double.isFinite(radius)
                || !Double.isFinite(halfSegment)) return Projection.invalid();
        return new Projection((left + right) * 0.5,
            (bottom + top) * 0.5, radius, halfSegment,
            Math.max(0.0, Math.min(1.0, nearest)), true);
    }

    private static double[] transform(double[] matrix,
            double x, double y, double z) {
        // Column-major matrix layout.
        return new double[] {
            matrix[0] * x + matrix[4] * y + matrix[8] * z + matrix[12],
            matrix[1] * x + matrix[5] * y + matrix[9] * z + matrix[13],
            matrix[2] * x + matrix[6] * y + matrix[10] * z + matrix[14],
            matrix[3] * x + matrix[7] * y + matrix[11] * z + matrix[15]
        };
    }

    private static double distanceToPlane(double[] point, int plane) {
        return switch (plane) {
            case 0 -> point[3] + point[0];
            case 1 -> point[3] - point[0];
            case 2 -> point[3] + point[1];
            case 3 -> point[3] - point[1];
            case 4 -> point[3] + point[2];
            default -> point[3] - point[2];
        };
    }

    private static List<double[]> clip(List<double[]> input, int plane) {
        List<double[]> output = new ArrayList<>(input.size() + 2);
        double[] previous = input.get(input.size() - 1);
        double previousDistance = distanceToPlane(previous, plane);
        for (double[] current : input) {
            double currentDistance = distanceToPlane(current, plane);
            boolean previousInside = previousDistance >= 0.0;
            boolean currentInside = currentDistance >= 0.0;
            if (previousInside != currentInside) {
                double t = previousDistance
                    / (previousDistance - currentDistance);
                double[] intersection = new double[4];
                for (int i = 0; i < 4; i++) {
                    intersection[i] = previous[i]
                        + t * (current[i] - previous[i]);
                }
                output.add(intersection);
            }
            if (currentInside) output.add(current);
            previous = current;
            previousDistance = currentDistance;
        }
        return output;
    }

    /**
     * Opacity at a pixel: 0 inside the projected capsule, 1 outside a capsule
     * scaled by two, with a smooth transition in between.
     */
    public static double opacityAtPixel(Projection projection,
            double pixelX, double pixelY) {
        if (projection == null || !projection.valid()
                || !Double.isFinite(pixelX) || !Double.isFinite(pixelY)) {
            return 1.0;
        }
        boolean vertical = projection.halfSegment() >= 0.0;
        double transverse = vertical
            ? pixelX - projection.centerX()
            : pixelY - projection.centerY();
        double longitudinal = vertical
            ? Math.abs(pixelY - projection.centerY())
            : Math.abs(pixelX - projection.centerX());
        double segment = Math.abs(projection.halfSegment());
        double inner = Math.hypot(transverse,
            Math.max(longitudinal - segment, 0.0)) - projection.radius();
        if (inner <= 0.0) return 0.0;

        double outerScale = ScreenOcclusionConstants.OUTER_SCALE;
        double outer = Math.hypot(transverse,
            Math.max(longitudinal - segment * outerScale, 0.0))
            - projection.radius() * outerScale;
        if (outer >= 0.0) return 1.0;
        return smoothstep(inner / (inner - outer));
    }

    /** Per-pixel dither threshold in [0, 1), matching the shaders. */
    public static double screenHash(double x, double y) {
        double value = Math.floor(x) * ScreenOcclusionConstants.DITHER_HASH_X
            + Math.floor(y) * ScreenOcclusionConstants.DITHER_HASH_Y;
        return value - Math.floor(value);
    }

    /**
     * Opacity of a box near the camera: hidden within 0.1 of the eye,
     * fully opaque from 0.75 on.
     */
    public static double nearEntityOpacity(double eyeX, double eyeY, double eyeZ,
            double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ) {
        double dx = Math.max(Math.max(minX - eyeX, 0.0), eyeX - maxX);
        double dy = Math.max(Math.max(minY - eyeY, 0.0), eyeY - maxY);
        double dz = Math.max(Math.max(minZ - eyeZ, 0.0), eyeZ - maxZ);
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double t = (distance - ScreenOcclusionConstants.NEAR_ENTITY_START)
            / (ScreenOcclusionConstants.NEAR_ENTITY_FULL - ScreenOcclusionConstants.NEAR_ENTITY_START);
        t = Math.max(0.0, Math.min(1.0, t));
        return t * t * (3.0 - 2.0 * t);
    }

    private static double smoothstep(double t) {
        t = Math.max(0.0, Math.min(1.0, t));
        return t * t * (3.0 - 2.0 * t);
    }
}
