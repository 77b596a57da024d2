// Stand-in for Minecraft's VoxelShape (intermediary class_265): a block's boxes (a full cube or nothing here).
package net.minecraft;

import java.util.List;

public class class_265 {
    static final class_265 EMPTY = new class_265(List.of());
    static final class_265 FULL_CUBE = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));
    private final List<class_238> boxes;

    private class_265(List<class_238> boxes) {
        this.boxes = boxes;
    }

    public boolean method_1110() {
        return boxes.isEmpty();
    }

    public List<class_238> method_1090() {
        return boxes;
    }
}
