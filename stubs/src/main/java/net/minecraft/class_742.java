// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742): a player as the client world holds it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }
}
