/*
 * Wraps a vertex consumer so each vertex position of a player's model is reported to the height
 * manager before being passed on. For primitives with three or four corners it buffers the corners
 * and, when one is complete, also records points sampled inside it. All other vertex data goes
 * straight to the wrapped consumer.
 */
package net.evberio.twilightteleport.client.render;

import java.util.UUID;

import net.minecraft.class_293;
import net.minecraft.class_4588;
import net.evberio.twilightteleport.MeshSurfaceSampling;
import net.evberio.twilightteleport.TeleportConstants.MeshSampling;

/** Passes vertices through while recording the player's model into {@link TeleportRenderedHeightManager}. */
public final class TeleportHeightMeasuringVertexConsumerProvider {
    private TeleportHeightMeasuringVertexConsumerProvider() {
    }

    public static class_4588 wrap(class_4588 consumer, UUID playerUuid, class_293.class_5596 drawMode) {
        // A consumer already measuring the same player is returned as is, so no vertex is recorded
        // twice.
        if (consumer instanceof MeasuringVertexConsumer measuring && measuring.playerUuid.equals(playerUuid)) {
            return consumer;
        }
        // Corner count per primitive: 4 or 3 for the two matched draw modes; any other mode gives
        // 0, so only the vertices themselves are recorded.
        return new MeasuringVertexConsumer(consumer, playerUuid, drawMode == class_293.class_5596.field_27382 ? 4
                : drawMode == class_293.class_5596.field_27379 ? 3 : 0);
    }

    private static final class MeasuringVertexConsumer implements class_4588 {
        private final class_4588 delegate;
        private final UUID playerUuid;
        private final int primitiveSize;
        /**
         * Corner buffers sized for the largest primitive, four corners.
         */
        private final float[] xs = new float[4], ys = new float[4], zs = new float[4];
        /**
         * Corners gathered so far for the current primitive.
         */
        private int count;

        private MeasuringVertexConsumer(class_4588 delegate, UUID playerUuid, int primitiveSize) {
            this.delegate = delegate;
            this.playerUuid = playerUuid;
            this.primitiveSize = primitiveSize;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            TeleportRenderedHeightManager.record(playerUuid, x, y, z);
            if (primitiveSize > 0) {
                xs[count] = x;
                ys[count] = y;
                zs[count] = z;
                // E.g. for a quad the fourth vertex fills the set, count wraps to 0 and the four
                // corners are sampled.
                if (++count == primitiveSize) {
                    count = 0;
                    // Points inside each face give the shards a surface to start from, not just corners.
                    MeshSurfaceSampling.samplePrimitive(xs, ys, zs, primitiveSize, MeshSampling.INTERIOR_SAMPLE_DIVISIONS,
                            (px, py, pz) -> TeleportRenderedHeightManager.record(playerUuid, px, py, pz));
                }
            }
            // Forwarded unchanged after recording, so the drawn geometry is unaffected.
            delegate.method_22912(x, y, z);
            return this;
        }

        /**
         * The remaining attributes are only forwarded; returning this keeps chained calls going
         * through the wrapper.
         */
        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            delegate.method_1336(red, green, blue, alpha);
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            delegate.method_22913(u, v);
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            delegate.method_60796(u, v);
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            delegate.method_22921(u, v);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            delegate.method_22914(x, y, z);
            return this;
        }
    }
}
