// Stand-in for Minecraft's BlockView (intermediary class_1922): block lookup, height limits and raycasts.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    default int method_31607() {
        return -64;
    }

    default int method_31605() {
        return 384;
    }

    /** Steps along the segment (1/16 block) and stops just before the first block with a collision shape. */
    default class_3965 method_17742(class_3959 context) {
        class_243 start = context.start;
        class_243 delta = context.end.method_1020(start);
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(start.method_1025(context.end)) * 16));
        class_243 before = start;
        for (int i = 0; i <= steps; i++) {
            class_243 point = start.method_1031(delta.field_1352 * i / steps, delta.field_1351 * i / steps, delta.field_1350 * i / steps);
            class_2338 pos = class_2338.method_49638(point);
            if (!method_8320(pos).method_26220(this, pos).method_1110()) {
                return new class_3965(before, pos, false);
            }
            before = point;
        }
        return new class_3965(context.end, class_2338.method_49638(context.end), true);
    }
}
