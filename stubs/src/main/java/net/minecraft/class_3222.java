// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a connected player with an op level;
// messages become "chat" events; teleports end in the network handler's requestTeleport.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.Set;

import standin.Events;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;
    private int opLevel;

    public class_3222(class_3218 world, GameProfile profile, int opLevel) {
        super(world, profile);
        this.opLevel = opLevel;
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    /** Stand-in helper: sets the op level (0 to 4) behind hasPermissionLevel. */
    public void standinSetOpLevel(int opLevel) {
        this.opLevel = opLevel;
    }

    @Override
    protected int permissionLevel() {
        return opLevel;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        Events.emit(overlay ? "hud" : "chat", message.getString());
    }

    /** Same world: requestTeleport; another world: teleportTo, as the game does. */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
        if (world == method_37908()) {
            field_13987.method_14360(x, y, z, yaw, pitch, flags);
        } else {
            method_5731(new class_5454(world, new class_243(x, y, z), class_243.field_1353, yaw, pitch));
        }
        return true;
    }

    /** Moves the player into the target's world (if another one), then through requestTeleport. */
    @Override
    public class_1297 method_5731(class_5454 target) {
        changeWorld(target.comp_2820());
        field_13987.method_14363(target.comp_2821().field_1352, target.comp_2821().field_1351, target.comp_2821().field_1350,
                target.comp_2823(), target.comp_2824());
        return this;
    }
}
