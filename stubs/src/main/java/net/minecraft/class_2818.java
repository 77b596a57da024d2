// Stand-in for Minecraft's WorldChunk (intermediary class_2818): the blocks set in one chunk column of a world.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_2818 {
    private final class_1937 world;
    private final class_1923 pos;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();

    public class_2818(class_1937 world, class_1923 pos) {
        this.world = world;
        this.pos = pos;
    }

    public class_1937 method_12200() {
        return world;
    }

    public class_1923 method_12004() {
        return pos;
    }

    /** The block set here, else the flat world's: stone below y 64, air above. */
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        return state != null ? state : (pos.method_10264() < 64 ? class_2246.field_10340 : class_2246.field_10124).method_9564();
    }

    /** Sets the block; returns the previous state, or null when nothing changed. */
    public class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved) {
        class_2680 previous = method_8320(pos);
        if (previous == state) {
            return null;
        }
        blocks.put(new class_2338(pos.method_10263(), pos.method_10264(), pos.method_10260()), state);
        return previous;
    }

    /** The client receives a chunk (the stand-in copies the server's blocks instead of reading the buffer). */
    public void method_12224(class_2540 buf, class_2487 nbt, Consumer<?> blockEntityVisitor) {
    }
}
