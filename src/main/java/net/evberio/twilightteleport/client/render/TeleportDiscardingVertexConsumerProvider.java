package net.evberio.twilightteleport.client.render;

import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/** A provider whose buffers drop every vertex; hides the player's geometry in the shadow pass. */
public final class TeleportDiscardingVertexConsumerProvider implements class_4597 {
    public static final TeleportDiscardingVertexConsumerProvider INSTANCE = new TeleportDiscardingVertexConsumerProvider();

    private TeleportDiscardingVertexConsumerProvider() {
    }

    @Override
    public class_4588 getBuffer(class_1921 layer) {
        return TeleportFiguraVertexConsumerProvider.DISCARDING_CONSUMER;
    }
}
