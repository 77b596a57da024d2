// Stand-in for Minecraft's Particle (intermediary class_703): a client particle with position, velocity and age that moves each tick; nothing is drawn.
package net.minecraft;

public abstract class class_703 {
    protected final class_638 field_3851;
    protected final class_5819 field_3840 = class_5819.method_43047();
    protected double field_3858;
    protected double field_3838;
    protected double field_3856;
    protected double field_3874;
    protected double field_3854;
    protected double field_3871;
    protected double field_3852;
    protected double field_3869;
    protected double field_3850;
    protected int field_3866;
    protected int field_3847;
    protected boolean field_3862 = true;
    private float red = 1.0F;
    private float green = 1.0F;
    private float blue = 1.0F;
    protected float field_3841 = 1.0F;
    private boolean dead;

    protected class_703(class_638 world, double x, double y, double z) {
        this.field_3851 = world;
        this.field_3874 = x;
        this.field_3854 = y;
        this.field_3871 = z;
        this.field_3858 = x;
        this.field_3838 = y;
        this.field_3856 = z;
        // Unlike Minecraft, which draws a random lifetime, every particle here lives a fixed 20
        // ticks.
        this.field_3847 = 20;
    }

    protected class_703(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this(world, x, y, z);
        // Minecraft adds random spread to the given velocity, but this stub keeps it exactly.
        this.field_3852 = velocityX;
        this.field_3869 = velocityY;
        this.field_3850 = velocityZ;
    }

    public void method_3070() {
        field_3858 = field_3874;
        field_3838 = field_3854;
        field_3856 = field_3871;
        if (field_3866++ >= field_3847) {
            method_3085();
            return;
        }
        // Unlike Minecraft, velocity gets no gravity or drag, so a particle moves in a straight
        // line at a steady speed.
        method_3069(field_3852, field_3869, field_3850);
    }

    /** Moves by the offset (no block collision in the stand-in). */
    public void method_3069(double dx, double dy, double dz) {
        field_3874 += dx;
        field_3854 += dy;
        field_3871 += dz;
    }

    public void method_3084(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public abstract class_3999 method_18122();

    public void method_3085() {
        dead = true;
    }

    public boolean method_3086() {
        return !dead;
    }
}
