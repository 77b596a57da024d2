// Stand-in for Minecraft's RenderPhase (intermediary class_4668): a named pair of begin/end actions; the shared phases only set stand-in RenderSystem state.
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.blaze3d.systems.RenderSystem;

public abstract class class_4668 {
    protected final String name;
    private final Runnable beginAction;
    private final Runnable endAction;

    /**
     * Only turns blending on and off, unlike Minecraft, which also sets the alpha blend function
     * and restores the default one at the end.
     */
    protected static final class_4685 field_21370 = new class_4685("translucent_transparency",
            RenderSystem::enableBlend, RenderSystem::disableBlend);
    protected static final class_4672 field_21348 = new class_4672("<=", 515);
    protected static final class_4671 field_21345 = new class_4671(false);
    protected static final class_4676 field_21384 = new class_4676(false);
    protected static final class_4679 field_21386 = new class_4679(false);
    protected static final class_4675 field_21352 = new class_4675("no_layering", () -> { }, () -> { });
    protected static final class_4678 field_21358 = new class_4678("main_target", () -> { }, () -> { });
    protected static final class_4686 field_21349 = new class_4686(true, true);
    protected static final class_4686 field_21350 = new class_4686(true, false);
    protected static final class_8559 field_44815 = new class_8559("no_color_logic", () -> { }, () -> { });

    public class_4668(String name, Runnable beginAction, Runnable endAction) {
        this.name = name;
        this.beginAction = beginAction;
        this.endAction = endAction;
    }

    public void method_23516() {
        beginAction.run();
    }

    public void method_23518() {
        endAction.run();
    }

    @Override
    public String toString() {
        return name;
    }

    public static class class_4683 extends class_4668 {
        public class_4683(class_2960 id, boolean blur, boolean mipmap) {
            // Blur and mipmap are ignored, unlike Minecraft, which also sets the texture's filter
            // from them.
            super("texture", () -> RenderSystem.setShaderTexture(0, id), () -> { });
        }
    }

    public static class class_5942 extends class_4668 {
        public class_5942(Supplier<class_5944> supplier) {
            super("shader", () -> RenderSystem.setShader(supplier), () -> { });
        }
    }

    public static class class_4684 extends class_4668 {
        public class_4684(String name, Runnable beginAction, Runnable endAction) {
            super(name, beginAction, endAction);
        }
    }

    public static class class_4685 extends class_4668 {
        public class_4685(String name, Runnable beginAction, Runnable endAction) {
            super(name, beginAction, endAction);
        }
    }

    public static class class_4672 extends class_4668 {
        public class_4672(String name, int depthFunction) {
            // The depth function is ignored and always enabled, unlike Minecraft, which sets it
            // and skips depth testing for "always".
            super("depth_test", RenderSystem::enableDepthTest, RenderSystem::disableDepthTest);
        }
    }

    public static class class_4671 extends class_4668 {
        public class_4671(boolean cull) {
            super("cull", cull ? RenderSystem::enableCull : RenderSystem::disableCull, RenderSystem::enableCull);
        }
    }

    public static class class_4676 extends class_4668 {
        public class_4676(boolean lightmap) {
            // Does nothing whatever the argument, unlike Minecraft, which enables the lightmap
            // texture when it is true.
            super("lightmap", () -> { }, () -> { });
        }
    }

    public static class class_4679 extends class_4668 {
        public class_4679(boolean overlay) {
            // Does nothing whatever the argument, unlike Minecraft, which sets up the overlay
            // texture when it is true.
            super("overlay", () -> { }, () -> { });
        }
    }

    public static class class_4675 extends class_4668 {
        public class_4675(String name, Runnable beginAction, Runnable endAction) {
            super(name, beginAction, endAction);
        }
    }

    public static class class_4678 extends class_4668 {
        public class_4678(String name, Runnable beginAction, Runnable endAction) {
            super(name, beginAction, endAction);
        }
    }

    public static class class_4686 extends class_4668 {
        public class_4686(boolean color, boolean depth) {
            super("write_mask_state", () -> {
                RenderSystem.depthMask(depth);
                RenderSystem.colorMask(color, color, color, color);
            }, () -> {
                RenderSystem.depthMask(true);
                RenderSystem.colorMask(true, true, true, true);
            });
        }
    }

    public static class class_8559 extends class_4668 {
        public class_8559(String name, Runnable beginAction, Runnable endAction) {
            super(name, beginAction, endAction);
        }
    }
}
