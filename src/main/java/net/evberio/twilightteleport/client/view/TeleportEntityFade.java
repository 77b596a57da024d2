package net.evberio.twilightteleport.client.view;

import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1921;
import net.minecraft.class_4597;
import net.minecraft.class_7923;
import net.evberio.twilightteleport.ScreenOcclusionConstants;
import net.evberio.twilightteleport.camera.EntityCameraFadePolicy;

/**
 * Cinematic entity fade: wraps an entity render layer so that its draws set
 * the dither-fade opacity uniform when drawing starts and reset it when
 * drawing ends.
 */
public final class TeleportEntityFade extends class_1921 {
    /**
     * Wrapper cache keyed by the original layer's identity.
     */
    private static final IdentityHashMap<class_1921, class_1921> CACHE =
            new IdentityHashMap<>();

    private final class_1921 original;

    private TeleportEntityFade(class_1921 original) {
        // The name includes the original's identity hash, so wrappers of different layers normally
        // get different names.
        super("twilight_entity_fade_" + System.identityHashCode(original),
                original.method_23031(), original.method_23033(),
                original.method_22722(),
                original.method_23037(), original.method_60894(),
                () -> {
                    // The original's own start step runs first and the opacity uniform is set
                    // after it, so nothing in that step can overwrite the uniform.
                    original.method_23516();
                    TeleportShaderUniforms.beginEntity();
                },
                () -> {
                    // The finally block makes sure the original's end step runs even if resetting
                    // the uniform throws.
                    try {
                        TeleportShaderUniforms.endEntity();
                    } finally {
                        original.method_23518();
                    }
                });
        this.original = original;
    }

    /**
     * Delegated so the wrapper reports the same value as the layer it wraps.
     */
    @Override
    public Optional<class_1921> method_23289() {
        return original.method_23289();
    }

    @Override
    public boolean method_24295() {
        return original.method_24295();
    }

    /**
     * Route an entity's layers through the cached dither wrapper while the
     * fade is active, the entity is near the player and its type is allowed
     * by the fade policy. Everything else keeps the original provider.
     */
    public static class_4597 wrap(class_1297 entity, float tickDelta,
            class_4597 provider) {
        // If any check fails, the provider itself is returned, so entities outside the fade pay no
        // per-layer lookup.
        if (!TeleportView.isEntityFadeActive()
                || !TeleportView.isNearPlayer(entity, tickDelta)
                || !EntityCameraFadePolicy.allowsEntity(class_7923.field_41177
                        .method_10221(entity.method_5864()).method_12832())) {
            return provider;
        }
        boolean item = entity instanceof class_1542;
        // Each requested layer is swapped for its wrapper, or kept as is, before the buffer is
        // fetched.
        return layer -> provider.getBuffer(wrapLayer(layer, item));
    }

    static class_1921 wrapLayer(class_1921 layer, boolean item) {
        // Already-wrapped layers pass through, so a wrapper is never wrapped again.
        if (layer instanceof TeleportEntityFade
                || !allowsLayer(layer, item)) {
            return layer;
        }
        // The cache is keyed by identity, so two equal but distinct layer objects each get their
        // own wrapper.
        class_1921 wrapped = CACHE.get(layer);
        if (wrapped != null) {
            return wrapped;
        }
        // Clearing drops every entry. Wrappers already handed out still work, but later lookups
        // build new ones.
        if (CACHE.size() >= ScreenOcclusionConstants.ENTITY_LAYER_CACHE_LIMIT) {
            // Backstop against unbounded growth.
            CACHE.clear();
        }
        wrapped = new TeleportEntityFade(layer);
        CACHE.put(layer, wrapped);
        return wrapped;
    }

    /**
     * Layers accepted by the fade policy, plus entity_translucent layers
     * (excluding the emissive variant) recognised by name.
     */
    private static boolean allowsLayer(class_1921 layer, boolean item) {
        if (EntityCameraFadePolicy.allowsLayer(layer.toString(), item)) {
            return true;
        }
        String name = layer.toString().toLowerCase(Locale.ROOT);
        // Strip the prefix, e.g. "renderlayer[entity_translucent_cull..." becomes
        // "entity_translucent_cull...".
        if (name.startsWith("renderlayer[")) {
            name = name.substring("renderlayer[".length());
        }
        // A prefix match also accepts suffixed variants such as entity_translucent_cull. Only the
        // emissive variant is excluded.
        return name.startsWith("entity_translucent")
                && !name.startsWith("entity_translucent_emissive");
    }
}
