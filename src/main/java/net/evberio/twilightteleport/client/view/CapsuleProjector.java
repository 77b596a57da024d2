package net.evberio.twilightteleport.client.view;

/**
 * Projects a 3D capsule segment onto the screen. Works on a raw column-major
 * clip matrix and primitives only.
 */
public final class CapsuleProjector {
    private CapsuleProjector() {
    }

    /** Screen-space result. */
    public static final class Result {
        /** Projected segment endpoints A and B, window pixels. */
        public double ax, ay, bx, by;
        /** Projected capsule radius, pixels. */
        public double radiusPx;
        /** Feather width, pixels. */
        public double featherPx;
        /** Minimum clip w over both endpoints minus the model front extent. */
        public double frontDepth;
    }

    /**
     * Project the capsule endpoints through {@code clip} (column-major 4x4).
     *
     * @param modelFrontExtent subtracted from the nearest endpoint depth to
     *         give {@link Result#frontDepth}
     * @return false for invalid input, when an endpoint is closer than
     *         {@code minAxisDepth}, or when the projection is not finite or
     *         the projected radius is at most half a pixel.
     */
    public static boolean project(double[] clip, double vpX, double vpY,
            double vpW, double vpH,
            double ax, double ay, double az,
            double bx, double by, double bz,
            double radius,
            double modelFrontExtent,
            double minAxisDepth, double featherRatio, Result out) {
        if (clip == null || clip.length < 16 || vpW <= 0 || vpH <= 0
                || radius <= 0) {
            return false;
        }
        double wa = w(clip, ax, ay, az);
        double wb = w(clip, bx, by, bz);
        // Both endpoints must lie at least minAxisDepth in front of the camera.
        double minW = Math.min(wa, wb);
        if (!(minW >= minAxisDepth) || !Double.isFinite(minW)) {
            return false;
        }
        out.ax = windowX(clip, vpX, vpW, ax, ay, az, wa);
        out.ay = windowY(clip, vpY, vpH, ax, ay, az, wa);
        out.bx = windowX(clip, vpX, vpW, bx, by, bz, wb);
        out.by = windowY(clip, vpY, vpH, bx, by, bz, wb);
        // Mid-segment depth sets the pixels-per-unit scale for the radius.
        double mid = 0.5 * (wa + wb);
        // Screen scale from the lengths of the matrix's x and y rows,
        // averaged over both axes.
        double fx = Math.sqrt(
                clip[0] * clip[0] + clip[4] * clip[4] + clip[8] * clip[8]);
        double fy = Math.sqrt(
                clip[1] * clip[1] + clip[5] * clip[5] + clip[9] * clip[9]);
        double pxPerUnit = 0.5 * (0.5 * vpW * fx + 0.5 * vpH * fy) / mid;
        out.radiusPx = radius * pxPerUnit;
        out.featherPx = Math.max(2.0, out.radiusPx * featherRatio);
        out.frontDepth = minW - modelFrontExtent;
        return Double.isFinite(out.ax) && Double.isFinite(out.ay)
                && Double.isFinite(out.bx) && Double.isFinite(out.by)
                && Double.isFinite(out.radiusPx) && out.radiusPx > 0.5;
    }

    private static double w(double[] m, double x, double y, double z) {
        return m[3] * x + m[7] * y + m[11] * z + m[15];
    }

    private static double windowX(double[] m, double vpX, double vpW,
            double x, double y, double z, double w) {
        double cx = m[0] * x + m[4] * y + m[8] * z + m[12];
        return vpX + (cx / w * 0.5 + 0.5) * vpW;
    }

    private static double windowY(double[] m, double vpY, double vpH,
            double x, double y, double z, double w) {
        double cy = m[1] * x + m[5] * y + m[9] * z + m[13];
        return vpY + (cy / w * 0.5 + 0.5) * vpH;
    }
}
