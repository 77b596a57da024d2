// Stand-in for Minecraft's TextRenderer (intermediary class_327): a fixed 6-pixel advance per character, 9-pixel lines.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }

}
