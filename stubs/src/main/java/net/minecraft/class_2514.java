// Stand-in for Minecraft's AbstractNbtNumber (intermediary class_2514): a numeric tag.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    public abstract Number numberValue();

    @Override
    public String toString() {
        return String.valueOf(numberValue());
    }
}
