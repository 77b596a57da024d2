/*
 * A payload with no fields under twilightteleport:config_screen_open. Its arrival alone is the
 * message.
 */
package net.evberio.twilightteleport.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ConfigScreenOpenPayload() implements class_8710 {
    public static final ConfigScreenOpenPayload INSTANCE = new ConfigScreenOpenPayload();
    public static final class_8710.class_9154<ConfigScreenOpenPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "config_screen_open"));
    /**
     * The codec is built from INSTANCE alone, with no writer or reader functions, because the
     * record has no components to serialize.
     */
    public static final class_9139<class_9129, ConfigScreenOpenPayload> CODEC = class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
