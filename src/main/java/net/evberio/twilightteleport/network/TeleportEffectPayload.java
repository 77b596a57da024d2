/*
 * Sent from the server to every receiving player in the teleporting player's world, telling each
 * client which effect step a session has reached. The same session id, entity UUID, destination
 * dimension and coordinates travel with every action.
 */
package net.evberio.twilightteleport.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record TeleportEffectPayload(
        UUID sessionId,
        UUID entityUuid,
        TeleportEffectAction action,
        class_2960 dimension,
        double x,
        double y,
        double z
) implements class_8710 {
    public static final class_8710.class_9154<TeleportEffectPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "teleport_effect"));
    public static final class_9139<class_9129, TeleportEffectPayload> CODEC =
            class_9139.method_56438(TeleportEffectPayload::write, TeleportEffectPayload::new);

    /**
     * Field order must match write exactly: two UUIDs, the action's wire id, the dimension
     * identifier, then x, y and z as doubles.
     */
    private TeleportEffectPayload(class_9129 buf) {
        this(
                buf.method_10790(),
                buf.method_10790(),
                TeleportEffectAction.fromWireId(buf.method_10816()),
                buf.method_10810(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble()
        );
    }

    private void write(class_9129 buf) {
        buf.method_10797(sessionId);
        buf.method_10797(entityUuid);
        buf.method_10804(action.wireId());
        buf.method_10812(dimension);
        buf.method_52940(x);
        buf.method_52940(y);
        buf.method_52940(z);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
