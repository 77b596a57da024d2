// Stand-in for Minecraft's GlUniform (intermediary class_284): a named uniform keeping the values last set (no GL upload).
package net.minecraft;

public class class_284 {
    private final String name;
    private final float[] values;

    public class_284(String name, int count) {
        this.name = name;
        this.values = new float[Math.max(1, count)];
    }

    public void method_1251(float value) {
        set(value);
    }

    public void method_1249(float x, float y, float z) {
        set(x, y, z);
    }

    public void method_35657(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    private void set(float... newValues) {
        System.arraycopy(newValues, 0, values, 0, Math.min(values.length, newValues.length));
    }

    /** Stand-in: the values last set. */
    public float[] standinValues() {
        return values.clone();
    }
}
