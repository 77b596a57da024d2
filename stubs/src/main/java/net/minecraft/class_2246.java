// Stand-in for Minecraft's Blocks (intermediary class_2246): the blocks the stand-in world uses.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248(false);
    public static final class_2248 field_10340 = new class_2248(true);
    public static final class_2248 field_10316 = new class_2423();

    private class_2246() {
    }
}
