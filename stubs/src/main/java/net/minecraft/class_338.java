// Stand-in for Minecraft's ChatHud (intermediary class_338): each message added is shown to the player as Events "chat".
package net.minecraft;

public class class_338 {

    public void method_1812(class_2561 message) {
        String text = message.getString();
        standin.Events.emit("chat", text);
    }
}
