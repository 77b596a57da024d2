// Stand-in for Minecraft's GameRenderer (intermediary class_757): owns the camera; the stand-in client updates it once per tick (no world drawn).
package net.minecraft;

public class class_757 {
    private final class_4184 camera = new class_4184();

    public class_4184 method_19418() {
        return camera;
    }
}
