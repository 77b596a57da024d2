// Stand-in for Minecraft's BlockState (intermediary class_2680): a block's state (solid full cube or not).
package net.minecraft;

public class class_2680 {
    private final class_2248 block;
    private final boolean solid;

    class_2680(class_2248 block, boolean solid) {
        this.block = block;
        this.solid = solid;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    public boolean method_26225() {
        return solid;
    }

    public class_265 method_26220(class_1922 world, class_2338 pos) {
        return solid ? class_265.FULL_CUBE : class_265.EMPTY;
    }

    /** Outline shape: the collision shape in the stand-in. */
    public class_265 method_26218(class_1922 world, class_2338 pos) {
        return method_26220(world, pos);
    }

    /** Culling shape: the collision shape in the stand-in. */
    public class_265 method_26201(class_1922 world, class_2338 pos) {
        return method_26220(world, pos);
    }
}
