// Stand-in for Minecraft's Framebuffer (intermediary class_276): only its GL name (0: no GL here).
package net.minecraft;

public class class_276 {
    public int field_1476;
}
