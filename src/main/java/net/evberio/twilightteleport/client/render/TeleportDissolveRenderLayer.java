/*
 * Wraps an existing render layer so it draws through the dissolve program with one player's
 * uniforms, keeping the original's other settings and its setup and cleanup around the shader
 * swap. wrap caches one wrapper per player and layer.
 */
package net.evberio.twilightteleport.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.evberio.twilightteleport.mixin.client.RenderTypeAccessor;

/** Copy of an entity render layer drawn with the teleport_dissolve program and one player's dissolve uniforms. */
public final class TeleportDissolveRenderLayer extends class_1921 {
    private static final Map<LayerKey, class_1921> CACHE = new ConcurrentHashMap<>();

    private TeleportDissolveRenderLayer(String name, class_1921 original, UUID playerUuid) {
        super(name, class_290.field_1580, class_293.class_5596.field_27382, original.method_22722(), original.method_23037(),
                ((RenderTypeAccessor) original).twilightTeleport$sortOnUpload(),
                () -> {
                    // The original setup runs first, then the program is swapped and this player's
                    // uniforms uploaded, so the dissolve shader replaces whatever the original
                    // set.
                    original.method_23516();
                    RenderSystem.setShader(TeleportDissolveShaders::getProgram);
                    TeleportDissolveRenderState.upload(playerUuid, TeleportDissolveShaders.getProgram());
                },
                original::method_23518);
    }

    public static class_1921 wrap(UUID playerUuid, class_1921 layer) {
        // An already wrapped layer comes back unchanged, so wrapping twice never nests.
        if (layer instanceof TeleportDissolveRenderLayer) return layer;
        // Above 512 entries the whole cache is dropped and rebuilt on demand, which bounds its
        // growth across many players and layers.
        if (CACHE.size() > 512) CACHE.clear();
        // The name joins the layer's identity hash and the player's UUID, so each pair gets its
        // own name.
        return CACHE.computeIfAbsent(new LayerKey(playerUuid, layer), key -> new TeleportDissolveRenderLayer(
                "twilightteleport_dissolve_" + Integer.toHexString(System.identityHashCode(layer)) + "_" + playerUuid,
                layer, playerUuid));
    }

    private record LayerKey(UUID playerUuid, class_1921 layer) {
    }
}
