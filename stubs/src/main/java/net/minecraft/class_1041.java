// Stand-in for Minecraft's Window (intermediary class_1041): a fixed 1920x1080 framebuffer at GUI scale 3; no GLFW.
package net.minecraft;

public final class class_1041 {
    private final int width = 1920;
    private final int height = 1080;
    private final int scale = 3;

    public int method_4480() {
        return width;
    }

    public int method_4507() {
        return height;
    }

    public int method_4489() {
        return width;
    }

    public int method_4506() {
        return height;
    }

    public int method_4486() {
        return width / scale;
    }

    public int method_4502() {
        return height / scale;
    }
}
