/*
 * Carries one ClientConfigAction as its integer wire id under twilightteleport:client_config. The
 * writer sends action.wireId(), and the reader turns the integer back into an action with
 * fromWireId.
 */
package net.evberio.twilightteleport.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ClientConfigPayload(ClientConfigAction action) implements class_8710 {
    public static final class_8710.class_9154<ClientConfigPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "client_config"));
    public static final class_9139<class_9129, ClientConfigPayload> CODEC =
            class_9139.method_56438(ClientConfigPayload::write, ClientConfigPayload::new);

    private ClientConfigPayload(class_9129 buf) {
        // An id outside 0 to 3 makes fromWireId throw IllegalArgumentException, so decoding fails
        // instead of producing a null action.
        this(ClientConfigAction.fromWireId(buf.method_10816()));
    }

    private void write(class_9129 buf) {
        buf.method_10804(action.wireId());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
