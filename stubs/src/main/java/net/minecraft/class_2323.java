// Stand-in for Minecraft's DoorBlock (intermediary class_2323).
package net.minecraft;

public class class_2323 extends class_2248 {
    public class_2323() {
        super(false);
    }
}
