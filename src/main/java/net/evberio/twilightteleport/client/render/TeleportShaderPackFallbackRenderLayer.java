/*
 * Builds and caches, per original render layer, a copy that takes its constructor inputs from the
 * original. Its setup runs the original's setup and then two extra class_4668 phases, and its
 * teardown undoes them in reverse. wrap returns one shared instance per original until clear
 * empties the cache.
 */
package net.evberio.twilightteleport.client.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1921;
import net.minecraft.class_4668;

/** Copy of another render layer that applies two extra render phases around it; cached per original layer. */
public final class TeleportShaderPackFallbackRenderLayer extends class_1921 {
private static final Map<class_1921, class_1921> CACHE = new ConcurrentHashMap<>();
/**
 * The sixth constructor argument is fixed to true instead of being taken from the original.
 */
private TeleportShaderPackFallbackRenderLayer(String name, class_1921 original, LayerActions actions) { super(name, original.method_23031(), original.method_23033(), original.method_22722(), original.method_23037(), true, actions.startAction(), actions.endAction()); }
/**
 * Passing a layer that is already wrapped returns it as is, so wrapping never nests.
 */
public static class_1921 wrap(class_1921 original) { if (original instanceof TeleportShaderPackFallbackRenderLayer) return original; return CACHE.computeIfAbsent(original, TeleportShaderPackFallbackRenderLayer::create); }
/**
 * After clearing, wrap builds new instances, so earlier ones are no longer identical to what it
 * returns.
 */
public static void clear() { CACHE.clear(); }
/**
 * Identity hash codes are not unique, so two originals can end up with the same name.
 */
private static class_1921 create(class_1921 original) { LayerActions actions = createActions(original); String name = "twilightteleport_shaderpack_fallback_" + Integer.toHexString(System.identityHashCode(original)); return new TeleportShaderPackFallbackRenderLayer(name, original, actions); }
/**
 * Teardown runs in the reverse order of setup so the phases unwind like nested scopes.
 */
private static LayerActions createActions(class_1921 original) { Runnable startAction = () -> { original.method_23516(); class_4668.field_21370.method_23516(); class_4668.field_21350.method_23516(); }; Runnable endAction = () -> { class_4668.field_21350.method_23518(); class_4668.field_21370.method_23518(); original.method_23518(); }; return new LayerActions(startAction, endAction); }
private record LayerActions(Runnable startAction, Runnable endAction) {}
}
