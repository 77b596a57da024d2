// Stand-in for Minecraft's ClickableWidget (intermediary class_339): position, size, message, active/visible, focus; no pixels.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_8021 {
    protected int field_22758;
    protected int field_22759;
    private int x;
    private int y;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private final class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    @Override public void method_46421(int x) { this.x = x; }
    @Override public void method_46419(int y) { this.y = y; }
    @Override public int method_46426() { return x; }
    @Override public int method_46427() { return y; }
    @Override public int method_25368() { return field_22758; }
    @Override public int method_25364() { return field_22759; }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            context.standinWidget(this);
        }
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A left click inside the widget calls method_25348 but plays no click sound, unlike
        // Minecraft, which plays the button press sound before calling it.
        if (button != 0 || !method_25405(mouseX, mouseY)) {
            return false;
        }
        method_25348(mouseX, mouseY);
        return true;
    }

    public void method_25348(double mouseX, double mouseY) {
    }

    @Override public void method_25365(boolean focused) { this.focused = focused; }
    @Override public boolean method_25370() { return focused; }

    /** Stand-in: the widget's label as the host names it (its message text). */
    public String standinLabel() {
        return message == null ? "" : message.getString();
    }

    /** Stand-in: one line describing the widget's state for the host's screen print. */
    public String standinDescribe() {
        return "[" + standinKind() + " \"" + standinLabel() + "\"" + (field_22763 ? "" : " inactive")
                + (focused ? " focused" : "") + " @" + x + "," + y + " " + field_22758 + "x" + field_22759 + "]";
    }

    protected String standinKind() {
        return "widget";
    }
}
