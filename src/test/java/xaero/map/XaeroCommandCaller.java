package xaero.map;

import net.minecraft.class_634;

/** Stands in for Xaero's World Map's code: a class of that mod sending a chat command, as its map's teleport does. */
public final class XaeroCommandCaller {
    private XaeroCommandCaller() {
    }

    /**
     * Kept in package xaero.map so the call comes from that mod's package.
     */
    public static void sendCommand(class_634 networkHandler, String command) {
        networkHandler.method_45730(command);
    }
}
