/*
 * Turns a texture cut into an even grid of equal frames into precomputed UV rectangles and a
 * checked play sequence, then maps a tick time onto that sequence. The private constructor
 * validates sizes, divisibility and each frame's index and duration, builds one UvRect per grid
 * cell in row-major order, and sums the durations into the cycle length. sample() wraps the time
 * into that cycle, walks the sequence to find the active frame, and pairs it with the frame that
 * follows it.
 */
package net.evberio.twilightteleport.client.render.portal;

import java.util.List;

/**
 * Immutable animation state for one portal texture.
 *
 * <p>Each frame is stored as an exact UV rectangle within the texture.</p>
 */
public final class PortalTextureAnimation {
    private final int imageWidth;
    private final int imageHeight;
    private final int frameWidth;
    private final int frameHeight;
    private final int columns;
    private final UvRect[] frameUvs;
    private final List<Frame> frames;
    private final long totalDurationTicks;
    private final boolean interpolate;

    private PortalTextureAnimation(
            int imageWidth,
            int imageHeight,
            int frameWidth,
            int frameHeight,
            List<Frame> frames,
            boolean interpolate) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            throw new IllegalArgumentException("Image dimensions must be positive");
        }
        if (frameWidth <= 0 || frameHeight <= 0) {
            throw new IllegalArgumentException("Frame dimensions must be positive");
        }
        if (imageWidth % frameWidth != 0 || imageHeight % frameHeight != 0) {
            throw new IllegalArgumentException("Frame dimensions must divide the image dimensions");
        }
        if (frames.isEmpty()) {
            throw new IllegalArgumentException("Animation must contain at least one frame");
        }

        // Number of grid cells. For example, a 16x64 image with 16x16 frames gives 1 * 4 = 4
        // cells, so valid indices are 0 to 3.
        int frameCount = (imageWidth / frameWidth) * (imageHeight / frameHeight);
        long duration = 0L;
        for (Frame frame : frames) {
            if (frame.index() < 0 || frame.index() >= frameCount) {
                throw new IllegalArgumentException("Frame index is outside the texture: " + frame.index());
            }
            if (frame.durationTicks() <= 0) {
                throw new IllegalArgumentException("Frame duration must be positive");
            }
            // addExact throws ArithmeticException if the total overflows, instead of wrapping to a
            // negative cycle length.
            duration = Math.addExact(duration, frame.durationTicks());
        }

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Must be assigned before the loop below, because createUv divides by columns and would
        // divide by zero if it were still 0.
        this.columns = imageWidth / frameWidth;
        this.frameUvs = new UvRect[(imageWidth / frameWidth) * (imageHeight / frameHeight)];
        for (int index = 0; index < this.frameUvs.length; index++) {
            this.frameUvs[index] = createUv(index);
        }
        // Copying means later changes to the caller's list cannot alter the sequence.
        this.frames = List.copyOf(frames);
        this.totalDurationTicks = duration;
        this.interpolate = interpolate;
    }

    public static PortalTextureAnimation animated(
            int imageWidth,
            int imageHeight,
            int frameWidth,
            int frameHeight,
            List<Frame> frames,
            boolean interpolate) {
        return new PortalTextureAnimation(imageWidth, imageHeight, frameWidth, frameHeight, frames, interpolate);
    }

    public static PortalTextureAnimation staticTexture(int imageWidth, int imageHeight) {
        // A single frame at index 0 lasting 1 tick, so the cycle is 1 tick long and the UV is
        // always (0, 0, 1, 1).
        return animated(imageWidth, imageHeight, imageWidth, imageHeight, List.of(new Frame(0, 1)), false);
    }

    /**
     * Samples the animation at a tick time. A non-finite time samples the start
     * of the cycle; a negative time wraps into the cycle.
     */
    public Sample sample(double timeTicks) {
        // Worked case: durations 2 and 3 give a cycle of 5, and time 9 becomes 4. The first frame
        // ends at 2, and the second ends at 5 > 4, so it is current, the first frame is next, and
        // the blend is (4 - 2) / 3 ≈ 0.67.
        double cycleTime = normalizeTime(timeTicks);
        long frameStart = 0L;
        for (int sequenceIndex = 0; sequenceIndex < frames.size(); sequenceIndex++) {
            Frame frame = frames.get(sequenceIndex);
            long frameEnd = frameStart + frame.durationTicks();
            // The last-frame test still returns when rounding makes cycleTime equal the cycle
            // length. For example, -1e-20 % 5 + 5 evaluates to exactly 5.0.
            if (cycleTime < frameEnd || sequenceIndex == frames.size() - 1) {
                Frame nextFrame = frames.get((sequenceIndex + 1) % frames.size());
                float blend = 0.0F;
                if (interpolate && frame.durationTicks() > 0) {
                    blend = (float) ((cycleTime - frameStart) / frame.durationTicks());
                    // Clamping keeps the blend in 0..1 when that last-frame case puts cycleTime at
                    // or past the frame's end.
                    blend = Math.max(0.0F, Math.min(1.0F, blend));
                }
                return new Sample(frameUvs[frame.index()], frameUvs[nextFrame.index()], blend);
            }
            frameStart = frameEnd;
        }
        return new Sample(frameUvs[0], frameUvs[0], 0.0F);
    }

    private double normalizeTime(double timeTicks) {
        if (!Double.isFinite(timeTicks)) {
            return 0.0D;
        }
        // Java's double % keeps the dividend's sign, so -1 % 5 is -1, which the next line turns
        // into 4. The divisor is at least 1 because every duration is positive.
        double result = timeTicks % totalDurationTicks;
        return result < 0.0D ? result + totalDurationTicks : result;
    }

    private UvRect createUv(int frameIndex) {
        // Row-major layout. With 4 columns, index 5 is column 1, row 1. In a 64x32 image with
        // 16x16 frames, the scales are 0.25 and 0.5, giving offsets (0.25, 0.5).
        int frameX = frameIndex % columns;
        int frameY = frameIndex / columns;
        float scaleU = (float) frameWidth / imageWidth;
        float scaleV = (float) frameHeight / imageHeight;
        return new UvRect(frameX * scaleU, frameY * scaleV, scaleU, scaleV);
    }

    /**
     * index selects a grid cell, and durationTicks is how long it shows.
     */
    public record Frame(int index, int durationTicks) {
    }

    /**
     * Offsets and sizes are fractions of the whole texture, not pixels.
     */
    public record UvRect(float offsetU, float offsetV, float scaleU, float scaleV) {
    }

    /**
     * blend is the fraction of the current frame's duration already elapsed. It stays 0 when
     * interpolation is off.
     */
    public record Sample(UvRect current, UvRect next, float blend) {
    }
}
