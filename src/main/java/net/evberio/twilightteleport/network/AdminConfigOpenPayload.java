/*
 * Wraps a ServerConfigOpenPayload in its own payload type with the id
 * twilightteleport:admin_config_open, so the same config data travels under a separate id. Reading
 * and writing both delegate to ServerConfigOpenPayload.CODEC.
 */
package net.evberio.twilightteleport.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record AdminConfigOpenPayload(ServerConfigOpenPayload config) implements class_8710 {
    public static final class_8710.class_9154<AdminConfigOpenPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "admin_config_open"));
    /**
     * The codec pairs write with the private buffer constructor, so the nested config is encoded
     * and decoded in the same way.
     */
    public static final class_9139<class_9129, AdminConfigOpenPayload> CODEC =
            class_9139.method_56438(AdminConfigOpenPayload::write, AdminConfigOpenPayload::new);

    private AdminConfigOpenPayload(class_9129 buf) {
        this(ServerConfigOpenPayload.CODEC.decode(buf));
    }

    private void write(class_9129 buf) {
        ServerConfigOpenPayload.CODEC.encode(buf, config);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
