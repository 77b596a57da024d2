/*
 * Keeps per-thread stacks of player render frames and decides how vertex consumer providers and
 * body consumers for a player are wrapped for the teleport dissolve effect and rendered-height
 * measurement. begin and end push and pop frames. beginExternalRender and endExternalRender keep a
 * parallel stack of scopes and, for client players, also open and close a render with
 * TeleportRenderedHeightManager. The wrap methods consult the top frame, which caches its
 * shadow-pass, shader-pack and dissolve answers and memoizes wrapped providers by identity. Calls
 * must be balanced on one thread, and each thread-local is removed once its stack empties.
 */
package net.evberio.twilightteleport.client.render;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.evberio.twilightteleport.client.effect.TeleportEntityEffectManager;

/**
 * Tracks per-thread player render frames and wraps vertex consumers and providers for the
 * teleport dissolve effect and rendered-height measurement.
 */
public final class TeleportPlayerRenderCompat {
    // Per-thread stacks of active player render frames and external render scopes.
private static final ThreadLocal<Deque<RenderFrame>> RENDER_FRAMES = new ThreadLocal<>(); private static final ThreadLocal<Deque<ExternalRenderScope>> EXTERNAL_RENDER_SCOPES = new ThreadLocal<>();
private TeleportPlayerRenderCompat() {}
/**
 * Non-player entities still push a scope, with a null player, so every begin has a matching end;
 * only players start a height measurement and a frame.
 */
public static void beginExternalRender(class_1309 entity, float tickDelta) { Deque<ExternalRenderScope> scopes = EXTERNAL_RENDER_SCOPES.get(); if (scopes == null) { scopes = new ArrayDeque<>(); EXTERNAL_RENDER_SCOPES.set(scopes); } class_742 player = entity instanceof class_742 clientPlayer ? clientPlayer : null; scopes.push(new ExternalRenderScope(player)); if (player != null) { TeleportRenderedHeightManager.beginPlayerRender(player, tickDelta, player.method_43078()); begin(player, tickDelta); } }
/** Closes the most recent non-player external scope or player scope; balance is required. */ public static void endExternalRender() { Deque<ExternalRenderScope> scopes = EXTERNAL_RENDER_SCOPES.get(); if (scopes == null || scopes.isEmpty()) { EXTERNAL_RENDER_SCOPES.remove(); return; } ExternalRenderScope scope = scopes.pop(); class_742 player = scope.player(); if (player != null) { try { TeleportRenderedHeightManager.endPlayerRender(player); } finally { end(player); } } if (scopes.isEmpty()) EXTERNAL_RENDER_SCOPES.remove(); }
/**
 * The frame pushed last is the one every wrap and query method reads.
 */
public static void begin(class_742 player, float tickDelta) { Deque<RenderFrame> frames = RENDER_FRAMES.get(); if (frames == null) { frames = new ArrayDeque<>(); RENDER_FRAMES.set(frames); } frames.push(new RenderFrame(player, tickDelta)); }
/**
 * An end with no stack, or an empty one, just clears the thread-local and returns. Example: with
 * frames [B, A] and B on top, end(A) does not match the top, so removeIf drops A and leaves [B].
 */
public static void end(class_742 player) { Deque<RenderFrame> frames = RENDER_FRAMES.get(); if (frames == null || frames.isEmpty()) { RENDER_FRAMES.remove(); return; }
// Normal rendering is LIFO; the fallback only repairs unbalanced integrations and preserves
// frames for other players.
RenderFrame top = frames.peek(); if (top != null && top.player.method_5667().equals(player.method_5667())) frames.pop(); else frames.removeIf(frame -> frame.player.method_5667().equals(player.method_5667())); if (frames.isEmpty()) RENDER_FRAMES.remove(); }
/**
 * With no active frame the provider is returned unchanged; otherwise it is wrapped with
 * preserveOriginalLayers set to true.
 */
public static class_4597 wrapCurrentProvider(class_4597 provider) { RenderFrame frame = currentFrame(); return frame == null ? provider : frame.wrap(provider, true); }
/**
 * The current frame is reused only when its UUID matches this player's, so its caches are shared.
 * Otherwise a new frame is built for this call alone, and its wrapper cache does not outlive the
 * call.
 */
public static class_4597 wrapProvider(class_742 player, float tickDelta, class_4597 provider) { RenderFrame frame = currentFrame(); if (frame != null && frame.player.method_5667().equals(player.method_5667())) { return frame.wrap(provider, false); } return new RenderFrame(player, tickDelta).wrap(provider, false); }
/**
 * Returns the original during a shadow pass. The CPU fallback consumer is used only when dissolve
 * is wanted, a shader pack or occlusion capture applies, the layer passes supportsCpuFallback and
 * the effect snapshot is ready. Height measurement then wraps whatever consumer results, so it is
 * the outermost wrapper. Unlike the frame path, nothing here is cached per frame.
 */
public static class_4588 wrapBodyConsumer(class_742 player, float tickDelta, class_1921 layer, class_4588 originalConsumer) { if (TeleportShaderPackCompat.isShadowPass()) return originalConsumer; UUID uuid = player.method_5667(); boolean measureHeight = TeleportRenderedHeightManager.isMeasurementActive(uuid); class_4588 consumer = originalConsumer; boolean wantsDissolve = TeleportEntityEffectManager.shouldRenderDissolve(uuid); if (wantsDissolve && (TeleportShaderPackCompat.isShaderPackInUse() || TeleportOcclusionRenderer.shouldCapture(player.method_5667())) && supportsCpuFallback(layer) && TeleportRenderedHeightManager.ensureEffectSnapshotReady(player)) { TeleportDissolveRenderState.prepare(player, tickDelta); consumer = new TeleportShaderPackFallbackVertexConsumer(originalConsumer, uuid, layer.method_23033()); } if (measureHeight) { consumer = TeleportHeightMeasuringVertexConsumerProvider.wrap(consumer, uuid, layer.method_23033()); } return consumer; }
/**
 * True only when the top frame is in a shadow pass and the dissolve is wanted for its player.
 */
public static boolean shouldDiscardCurrentExternalRender() { RenderFrame frame = currentFrame(); return frame != null && frame.discardForShadowPass(); }
public static boolean isCurrentDissolveActive() { RenderFrame frame = currentFrame(); return frame != null && frame.isDissolveReady(); }
private static RenderFrame currentFrame() { Deque<RenderFrame> frames = RENDER_FRAMES.get(); return frames == null || frames.isEmpty() ? null : frames.peek(); }
/**
 * Requires both the layer's method_23031 to equal class_290.field_1580 and its method_23033 to be
 * field_27382; any other layer gets no fallback consumer.
 */
private static boolean supportsCpuFallback(class_1921 layer) { return layer.method_23031().equals(class_290.field_1580) && layer.method_23033() == class_293.class_5596.field_27382; }
// player is null when the external render is for a non-player entity.
private record ExternalRenderScope(class_742 player) {}
/**
 * Per-frame wrap decision: the discarding singleton passes through, and a compatible wrapper for
 * this player is kept when no preservation is asked or it already preserves layers. Otherwise, for
 * example a non-preserving wrapper passed with preserveOriginalLayers true, its delegate is
 * rewrapped. A shadow pass with dissolve yields the discarding provider. With neither measurement
 * nor dissolve the provider is returned as is; otherwise wrappers are cached by identity in one
 * map per preservation flag. Shadow pass, shader pack and dissolve readiness are null until first
 * asked and then fixed, so prepare runs at most once per frame. The measurement flag is read on
 * every wrap.
 */
private static final class RenderFrame { private final class_742 player; private final float tickDelta; private final Map<class_4597, class_4597> wrappedProviders = new IdentityHashMap<>(); private final Map<class_4597, class_4597> preservingWrappedProviders = new IdentityHashMap<>(); private Boolean shadowPass; private Boolean shaderPackInUse; private Boolean dissolveReady; private RenderFrame(class_742 player, float tickDelta) { this.player = player; this.tickDelta = tickDelta; } private class_4597 wrap(class_4597 provider, boolean preserveOriginalLayers) { if (provider == TeleportDiscardingVertexConsumerProvider.INSTANCE) return provider; if (provider instanceof TeleportCompatibleVertexConsumerProvider compatible && compatible.isFor(player.method_5667())) { if (!preserveOriginalLayers || compatible.preservesOriginalLayers()) return provider; provider = compatible.delegateProvider(); } if (discardForShadowPass()) return TeleportDiscardingVertexConsumerProvider.INSTANCE; boolean measureHeight = TeleportRenderedHeightManager.isMeasurementActive(player.method_5667()); boolean dissolve = isDissolveReady(); if (!measureHeight && !dissolve) return provider; Map<class_4597, class_4597> cache = preserveOriginalLayers ? preservingWrappedProviders : wrappedProviders; return cache.computeIfAbsent(provider, baseProvider -> new TeleportCompatibleVertexConsumerProvider(baseProvider, player.method_5667(), dissolve, isShaderPackInUse(), measureHeight, preserveOriginalLayers)); } private boolean discardForShadowPass() { return isShadowPass() && TeleportEntityEffectManager.shouldRenderDissolve(player.method_5667()); } private boolean isDissolveReady() { if (dissolveReady != null) return dissolveReady; boolean wantsDissolve = TeleportEntityEffectManager.shouldRenderDissolve(player.method_5667()); boolean ready = wantsDissolve && !isShadowPass() && TeleportRenderedHeightManager.ensureEffectSnapshotReady(player); if (ready) TeleportDissolveRenderState.prepare(player, tickDelta); dissolveReady = ready; return ready; } private boolean isShadowPass() { if (shadowPass == null) shadowPass = TeleportShaderPackCompat.isShadowPass(); return shadowPass; } private boolean isShaderPackInUse() { if (shaderPackInUse == null) shaderPackInUse = TeleportShaderPackCompat.isShaderPackInUse() || TeleportOcclusionRenderer.shouldCapture(player.method_5667()); return shaderPackInUse; } }
}
