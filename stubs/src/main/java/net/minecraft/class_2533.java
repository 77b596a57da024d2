// Stand-in for Minecraft's TrapdoorBlock (intermediary class_2533).
package net.minecraft;

public class class_2533 extends class_2248 {
    public class_2533() {
        super(false);
    }
}
