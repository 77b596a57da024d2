package net.evberio.twilightteleport.client.render;

import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/** A provider whose buffers drop every vertex; hides the player's geometry in the shadow pass. */
public final class TeleportDiscardingVertexConsumerProvider implements class_4597 {
    public static final TeleportDiscardingVertexConsumerProvider INSTANCE = new TeleportDiscardingVertexConsumerProvider();
    private static final class_4588 DISCARDING_CONSUMER = new DiscardingVertexConsumer();

    private TeleportDiscardingVertexConsumerProvider() {
    }

    @Override
    public class_4588 getBuffer(class_1921 layer) {
        return DISCARDING_CONSUMER;
    }

    private static final class DiscardingVertexConsumer implements class_4588 {
        @Override
        public class_4588 method_22912(float x, float y, float z) {
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            return this;
        }
    }
}
