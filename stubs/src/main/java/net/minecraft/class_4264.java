// Stand-in for Minecraft's PressableWidget (intermediary class_4264): a widget that is pressed when clicked.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25306();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (field_22763 && field_22764 && (keyCode == 257 || keyCode == 32 || keyCode == 335)) {
            // Unlike Minecraft, which plays the button click sound first, this stub presses
            // silently.
            method_25306();
            return true;
        }
        return false;
    }
}
