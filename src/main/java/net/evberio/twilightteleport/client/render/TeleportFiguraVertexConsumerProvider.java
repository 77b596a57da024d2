/*
 * Wraps a player's buffer provider for Figura rendering. The constructor first strips this mod's
 * own delegating wrappers, then samples the measuring, shadow pass, shader pack or occlusion
 * capture, and effect flags once, preparing dissolve render state only when dissolving. getBuffer
 * sends quad layers in the class_290.field_1580 format through the dissolve layer or the shader
 * pack fallback consumer. It returns a no-op consumer for other layers while dissolving, and for
 * every layer during a shadow pass with the effect requested. Because wrap reuses an instance for
 * the same player, the flags stay as first sampled.
 */
package net.evberio.twilightteleport.client.render;

import java.util.UUID;

import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.evberio.twilightteleport.TeleportClientConstants;
import net.evberio.twilightteleport.client.effect.TeleportEntityEffectManager;

/**
 * Routes Figura's player buffers through the dissolve path, discarding layers that cannot dissolve
 * while the effect is active.
 */
public final class TeleportFiguraVertexConsumerProvider implements class_4597,
        TeleportDelegatingVertexConsumerProvider {
    /**
     * Shared across instances and stateless. Each overridden method stores nothing and returns the
     * consumer itself, so vertex chains written to it are dropped.
     */
    static final class_4588 DISCARDING_CONSUMER = new DiscardingVertexConsumer();

    private final class_4597 delegate;
    private final UUID playerUuid;
    private final boolean measuring;
    private final boolean effectRequested;
    private final boolean dissolve;
    private final boolean shadowPass;
    private final boolean shaderPack;

    /**
     * Because of short-circuiting, ensureEffectSnapshotReady runs only when the effect is
     * requested outside a shadow pass. prepare runs only when dissolving.
     */
    private TeleportFiguraVertexConsumerProvider(class_4597 delegate, class_742 player,
                                                 float partialTicks) {
        // Avoid stacking wrappers around other wrappers of this mod.
        this.delegate = unwrapTwilightTeleportProviders(delegate);
        this.playerUuid = player.method_5667();
        this.measuring = TeleportRenderedHeightManager.isMeasurementActive(playerUuid);
        this.shadowPass = TeleportShaderPackCompat.isShadowPass();
        this.shaderPack = TeleportShaderPackCompat.isShaderPackInUse()
                || TeleportOcclusionRenderer.shouldCapture(playerUuid);
        this.effectRequested = TeleportEntityEffectManager.shouldRenderDissolve(playerUuid);
        // Dissolve only once the effect snapshot is ready.
        this.dissolve = effectRequested && !shadowPass
                && TeleportRenderedHeightManager.ensureEffectSnapshotReady(player);
        if (this.dissolve) {
            TeleportDissolveRenderState.prepare(player, partialTicks);
        }
    }

    /**
     * Reusing an existing wrapper for the same player avoids a second unwrap and a second prepare
     * call. A provider for a different player is wrapped anew.
     */
    public static class_4597 wrap(class_4597 provider, class_742 player,
                                  float partialTicks) {
        if (provider instanceof TeleportFiguraVertexConsumerProvider existing
                && existing.playerUuid.equals(player.method_5667())) {
            return existing;
        }
        return new TeleportFiguraVertexConsumerProvider(provider, player, partialTicks);
    }

    @Override
    public class_4588 getBuffer(class_1921 layer) {
        // Only quad layers in this one vertex format can take the dissolve path.
        boolean quadLayer = layer.method_23033() == class_293.class_5596.field_27382
                && layer.method_23031().equals(class_290.field_1580);
        if (!quadLayer) {
            // Layers that cannot dissolve are dropped while the body is dissolving or its shadow is hidden.
            return dissolve || shadowPass && effectRequested
                    ? DISCARDING_CONSUMER : delegate.getBuffer(layer);
        }

        // The shadow pass is hidden together with the body.
        if (shadowPass && effectRequested) return DISCARDING_CONSUMER;

        class_4588 consumer;
        // Dissolve off leaves the buffer untouched. Otherwise the shader pack flag, which is also
        // set during occlusion capture, picks the fallback consumer over swapping in the dissolve
        // layer.
        if (!dissolve) {
            consumer = delegate.getBuffer(layer);
        } else if (shaderPack) {
            consumer = new TeleportShaderPackFallbackVertexConsumer(
                    delegate.getBuffer(layer), playerUuid, layer.method_23033());
        } else {
            consumer = delegate.getBuffer(TeleportDissolveRenderLayer.wrap(playerUuid, layer));
        }
        if (measuring) {
            consumer = TeleportHeightMeasuringVertexConsumerProvider.wrap(consumer, playerUuid, layer.method_23033());
        }
        return consumer;
    }

    @Override
    public class_4597 twilightTeleport$getDelegate() {
        return delegate;
    }

    /**
     * Follows delegates up to MAX_PROVIDER_UNWRAP_DEPTH steps and stops on null or a
     * self-reference so a cycle cannot loop. If the limit is hit, the result may still be one of
     * this mod's wrappers.
     */
    private static class_4597 unwrapTwilightTeleportProviders(class_4597 provider) {
        class_4597 current = provider;
        for (int depth = 0; depth < TeleportClientConstants.Figura.MAX_PROVIDER_UNWRAP_DEPTH
                && current instanceof TeleportDelegatingVertexConsumerProvider wrapper; depth++) {
            class_4597 next = wrapper.twilightTeleport$getDelegate();
            if (next == null || next == current) break;
            current = next;
        }
        return current;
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
