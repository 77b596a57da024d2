// Stand-in for Minecraft's RenderLayer (intermediary class_1921): format, draw mode, buffer size, flags and its phases' begin/end; nothing is drawn.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public abstract class class_1921 extends class_4668 {
    private static final Map<class_2960, class_1921> ENTITY_TRANSLUCENT = new ConcurrentHashMap<>();
    private final class_293 format;
    private final class_293.class_5596 drawMode;
    private final int expectedBufferSize;
    private final boolean hasCrumbling;
    private final boolean field_21402;

    public class_1921(String name, class_293 format, class_293.class_5596 drawMode, int expectedBufferSize,
            boolean hasCrumbling, boolean translucent, Runnable startAction, Runnable endAction) {
        super(name, startAction, endAction);
        this.format = format;
        this.drawMode = drawMode;
        this.expectedBufferSize = expectedBufferSize;
        this.hasCrumbling = hasCrumbling;
        this.field_21402 = translucent;
    }

    /**
     * Only four phases are applied, fewer than Minecraft's translucent entity layer sets.
     */
    public static class_1921 method_23580(class_2960 texture) {
        return ENTITY_TRANSLUCENT.computeIfAbsent(texture, id -> {
            class_4668[] phases = {new class_4668.class_4683(id, false, false), field_21370, field_21384, field_21386};
            return new class_1921("entity_translucent", class_290.field_1580, class_293.class_5596.field_27382, 1536,
                    true, true, () -> {
                for (class_4668 phase : phases) {
                    phase.method_23516();
                }
            }, () -> {
                for (class_4668 phase : phases) {
                    phase.method_23518();
                }
            }) {
            };
        });
    }

    public class_293 method_23031() {
        return format;
    }

    public class_293.class_5596 method_23033() {
        return drawMode;
    }

    public int method_22722() {
        return expectedBufferSize;
    }

    public boolean method_23037() {
        return hasCrumbling;
    }

    public boolean method_60894() {
        return field_21402;
    }

    /**
     * Always empty here, whereas Minecraft returns an outline layer for layers that affect
     * outlines, as the translucent entity layer does.
     */
    public Optional<class_1921> method_23289() {
        return Optional.empty();
    }

    public boolean method_24295() {
        return false;
    }
}
