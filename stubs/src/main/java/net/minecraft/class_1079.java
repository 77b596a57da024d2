// Stand-in for Minecraft's AnimationResourceMetadata (intermediary class_1079): a texture's .mcmeta "animation" section.
package net.minecraft;

import java.util.List;

public final class class_1079 {
    public static final class_1081 field_5337 = new class_1081();
    private final List<int[]> frames;
    private final int width;
    private final int height;
    private final int defaultFrameTime;
    private final boolean interpolate;

    class_1079(List<int[]> frames, int width, int height, int defaultFrameTime, boolean interpolate) {
        this.frames = frames;
        this.width = width;
        this.height = height;
        this.defaultFrameTime = defaultFrameTime;
        this.interpolate = interpolate;
    }

    public class_7771 method_24143(int defaultWidth, int defaultHeight) {
        if (width != -1) {
            return new class_7771(width, height != -1 ? height : defaultHeight);
        }
        if (height != -1) {
            return new class_7771(defaultWidth, height);
        }
        int size = Math.min(defaultWidth, defaultHeight);
        return new class_7771(size, size);
    }

    public void method_33460(class_5792 consumer) {
        for (int[] frame : frames) {
            consumer.accept(frame[0], frame[1] == -1 ? defaultFrameTime : frame[1]);
        }
    }

    public int method_4684() {
        return defaultFrameTime;
    }

    public boolean method_4685() {
        return interpolate;
    }

    @FunctionalInterface
    public interface class_5792 {
        void accept(int index, int frameTime);
    }
}
