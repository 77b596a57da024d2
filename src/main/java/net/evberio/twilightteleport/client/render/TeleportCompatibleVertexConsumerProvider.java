/*
 * Wraps a buffer provider for one player and picks a path for each requested layer. The path is
 * either this mod's dissolve layer, the shader pack fallback consumer over the original buffer, or
 * the original buffer unchanged. The choice depends on the dissolve flag, whether the layer's
 * vertex format equals class_290.field_1580, and whether original layers must be kept. Every flag
 * is fixed at construction.
 */
package net.evberio.twilightteleport.client.render;

import java.util.UUID;

import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/**
 * Chooses the dissolve vertex path per layer, keeping the original layers when a shader pack is
 * active or the caller requires it.
 */
public final class TeleportCompatibleVertexConsumerProvider implements class_4597 {
    private final class_4597 delegate;
    private final UUID playerUuid;
    private final boolean dissolve;
    private final boolean shaderPackInUse;
    private final boolean measureHeight;
    private final boolean preserveOriginalLayers;

    public TeleportCompatibleVertexConsumerProvider(class_4597 delegate,
                                                    UUID playerUuid,
                                                    boolean dissolve,
                                                    boolean shaderPackInUse,
                                                    boolean measureHeight,
                                                    boolean preserveOriginalLayers) {
        this.delegate = delegate;
        this.playerUuid = playerUuid;
        this.dissolve = dissolve;
        this.shaderPackInUse = shaderPackInUse;
        this.measureHeight = measureHeight;
        this.preserveOriginalLayers = preserveOriginalLayers;
    }

    public boolean isFor(UUID uuid) {
        return playerUuid.equals(uuid);
    }

    public boolean preservesOriginalLayers() {
        return preserveOriginalLayers;
    }

    public class_4597 delegateProvider() {
        return delegate;
    }

    @Override
    public class_4588 getBuffer(class_1921 layer) {
        return createConsumer(layer);
    }

    /**
     * If dissolve is off or the format does not match, the original buffer is used. If layers must
     * be kept and the draw mode is one of the two supported modes, the fallback consumer is used.
     * If layers must be kept but the mode is unsupported, the buffer is left undissolved.
     * Otherwise the layer is swapped for the dissolve layer.
     */
    private class_4588 createConsumer(class_1921 layer) {
        class_4588 consumer;
        if (dissolve && canUseDissolveShader(layer)) {
            // A shader pack or the caller forbids replacing the layer, so dissolving can only
            // happen by altering vertices written to the original buffer.
            boolean mustPreserveLayer = shaderPackInUse || preserveOriginalLayers;
            if (mustPreserveLayer && supportsCpuFallback(layer.method_23033())) {
                consumer = new TeleportShaderPackFallbackVertexConsumer(
                        delegate.getBuffer(layer), playerUuid, layer.method_23033());
            } else if (mustPreserveLayer) {
                consumer = delegate.getBuffer(layer);
            } else {
                consumer = delegate.getBuffer(TeleportDissolveRenderLayer.wrap(playerUuid, layer));
            }
        } else {
            consumer = delegate.getBuffer(layer);
        }

        // Height measuring wraps last, so it sees vertices from whichever path was chosen.
        if (measureHeight) {
            consumer = TeleportHeightMeasuringVertexConsumerProvider.wrap(
                    consumer, playerUuid, layer.method_23033());
        }
        return consumer;
    }

    private static boolean supportsCpuFallback(class_293.class_5596 mode) {
        return mode == class_293.class_5596.field_27382 || mode == class_293.class_5596.field_27379;
    }

    private static boolean canUseDissolveShader(class_1921 layer) {
        return layer.method_23031().equals(class_290.field_1580);
    }
}
