// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the local player; follows the server player's position, rotation and dimension each tick.
package net.minecraft;

public class class_746 extends class_742 {
    public final class_634 field_3944;
    public class_744 field_3913 = new class_743();
    private final class_310 client;

    public class_746(class_310 client, class_638 world, class_634 networkHandler, class_3222 serverPlayer) {
        super(world, serverPlayer.method_7334());
        this.client = client;
        this.field_3944 = networkHandler;
        method_5838(serverPlayer.method_5628());
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) {
            standin.Events.emit("hud", message.getString());
        } else {
            client.field_1705.method_1743().method_1812(message);
        }
    }

    /** Stand-in: takes the server player's position and rotation (the client world follows its dimension). */
    void standinFollow(class_3222 serverPlayer) {
        field_3913.method_3129(false, 0.3F);
        method_5808(serverPlayer.method_23317(), serverPlayer.method_23318(), serverPlayer.method_23321(),
                serverPlayer.method_36454(), serverPlayer.method_36455());
    }

    void standinSetWorld(class_638 world) {
        changeWorld(world);
    }
}
