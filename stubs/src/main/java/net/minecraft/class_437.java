// Stand-in for Minecraft's Screen (intermediary class_437): title, size, children and drawables, focus and input dispatch; drawn into a recording class_332, background (blur) first.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_4068, class_364 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        clearChildren();
        method_25426();
    }

    protected void method_25426() {
    }

    protected void method_41843() {
        clearChildren();
        method_25426();
    }

    private void clearChildren() {
        children.clear();
        drawables.clear();
        focused = null;
    }

    protected <T extends class_364 & class_4068> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 drawable : List.copyOf(drawables)) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.standinBlur();
    }

    public void method_25393() {
    }

    public void method_25432() {
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : List.copyOf(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                standinFocus(child);
                return true;
            }
        }
        standinFocus(null);
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (class_364 child : List.copyOf(children)) {
            // Each child under the mouse is tried in turn until one takes the scroll, unlike
            // Minecraft, which offers it only to the first child under the mouse.
            if (child.method_25405(mouseX, mouseY) && child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen even when method_25421 returns false, and Tab never moves
        // focus. Minecraft closes only when it returns true and uses Tab to navigate.
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    @Override
    public void method_25365(boolean focused) {
    }

    @Override
    public boolean method_25370() {
        return false;
    }

    /** Stand-in: moves keyboard focus to one child (or none), as a click does. */
    public void standinFocus(class_364 child) {
        if (focused != null && focused != child) {
            focused.method_25365(false);
        }
        focused = child;
        if (child != null) {
            child.method_25365(true);
        }
    }

    /** Stand-in: the screen's class name as printed (the Yarn name for the stand-in's own screens). */
    protected String standinName() {
        return getClass().getSimpleName();
    }

    /** Stand-in: the screen as the player sees it: class, title, then the texts and visible widgets it draws, in order. */
    public String standinDescribe() {
        class_332 context = new class_332(field_22787);
        method_25394(context, -1, -1, 0.0F);
        StringBuilder out = new StringBuilder(standinName()).append(" \"").append(field_22785.getString()).append('"');
        for (String line : context.standinLines()) {
            out.append("\n  ").append(line);
        }
        return out.toString();
    }
}
