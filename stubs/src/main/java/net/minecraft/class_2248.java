// Stand-in for Minecraft's Block (intermediary class_2248): a block kind with its default state.
package net.minecraft;

public class class_2248 {
    private final class_2680 defaultState;

    public class_2248(boolean solid) {
        this.defaultState = new class_2680(this, solid);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    /** Whether the shape changes without a state change (never in the stand-in). */
    public boolean method_9543() {
        return false;
    }
}
