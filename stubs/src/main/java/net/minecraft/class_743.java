// Stand-in for Minecraft's KeyboardInput (intermediary class_743): movement from the keys held (the stand-in host holds none unless it sets them).
package net.minecraft;

public class class_743 extends class_744 {
    /** Stand-in: keys the host holds: forward/back (+1/-1), left/right (+1/-1), jump, sneak. */
    public float standinForward;
    public float standinSideways;
    public boolean standinJump;
    public boolean standinSneak;

    @Override
    public void method_3129(boolean slowDown, float slowDownFactor) {
        field_3907 = slowDown ? standinForward * slowDownFactor : standinForward;
        field_3905 = slowDown ? standinSideways * slowDownFactor : standinSideways;
        field_3904 = standinJump;
        field_3903 = standinSneak;
    }
}
