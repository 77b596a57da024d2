/*
 * Builds and caches one render object per portal and drawing pass (black, green or core). Each
 * object gets its own texture, its own shader supplier and a uniform phase that pushes that
 * portal's prepared values from TwilightPortalRenderState. The black, green and core methods all
 * go through get, which looks up or creates the object under a (UUID, pass) key in a shared
 * concurrent map. clear drops every cached entry for a portal and also its prepared state.
 */
package net.evberio.twilightteleport.client.render.portal;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4668;
import net.minecraft.class_5944;
import net.evberio.twilightteleport.TeleportConstants.PortalRendering;

public final class TwilightPortalRenderLayer extends class_1921 {
    public static final class_2960 BLACK_TEXTURE = class_2960.method_60655("twilightteleport", "textures/entity/portal/portal_mask.png");
    public static final class_2960 GREEN_TEXTURE = class_2960.method_60655("twilightteleport", "textures/entity/portal/portal_green.png");
    public static final class_2960 CORE_COLOR_TEXTURE = class_2960.method_60655("twilightteleport", "textures/entity/portal/portal_core_color.png");
    public static final class_2960 CORE_HEIGHT_TEXTURE = class_2960.method_60655("twilightteleport", "textures/entity/portal/portal_core_height.png");
    public static final class_2960 CORE_MASK_TEXTURE = class_2960.method_60655("twilightteleport", "textures/entity/portal/portal_core_mask.png");
    public static final class_2960 SOLID_BLACK_TEXTURE = class_2960.method_60655("twilightteleport", "textures/entity/portal/portal_black.png");

    private static final Map<LayerKey, class_1921> CACHE = new ConcurrentHashMap<>();

    private TwilightPortalRenderLayer(final String name, final LayerActions actions) {
        super(name, class_290.field_1580, class_293.class_5596.field_27382, 1536, false, true, actions.startAction(), actions.endAction());
    }

    public static class_1921 black(final UUID portalUuid) {
        return get(portalUuid, PortalPass.BLACK);
    }

    public static class_1921 green(final UUID portalUuid) {
        return get(portalUuid, PortalPass.GREEN);
    }

    public static class_1921 core(final UUID portalUuid) {
        return get(portalUuid, PortalPass.CORE);
    }

    public static void clear(final UUID portalUuid) {
        // Removes all passes of the portal in one sweep; a later black, green or core call for the
        // same UUID rebuilds the entry.
        CACHE.keySet().removeIf(key -> key.portalUuid().equals(portalUuid));
        TwilightPortalRenderState.clear(portalUuid);
    }

    private static class_1921 get(final UUID portalUuid, final PortalPass pass) {
        // Once the count exceeds LAYER_CACHE_LIMIT the whole map is flushed rather than trimmed,
        // so live portals are rebuilt on their next request; because the check runs before
        // insertion, the map can hold up to the limit plus one entries.
        if (CACHE.size() > PortalRendering.LAYER_CACHE_LIMIT) {
            CACHE.clear();
        }

        // computeIfAbsent makes repeated calls for the same portal and pass return the same
        // instance until it is cleared or flushed.
        return CACHE.computeIfAbsent(new LayerKey(portalUuid, pass), TwilightPortalRenderLayer::create);
    }

    private static class_1921 create(final LayerKey key) {
        // Switches over the enum with no default branch, so a new PortalPass constant must also be
        // added here and in the shader switch below.
        class_2960 texture = switch (key.pass()) {
            case BLACK -> BLACK_TEXTURE;
            case GREEN -> GREEN_TEXTURE;
            case CORE -> CORE_COLOR_TEXTURE;
        };
        // Method references are stored instead of fetched programs, so no program is looked up
        // while the layer is being built.
        Supplier<class_5944> shader = switch (key.pass()) {
            case BLACK -> TwilightPortalShaders::getBlackProgram;
            case GREEN -> TwilightPortalShaders::getGreenProgram;
            case CORE -> TwilightPortalShaders::getCoreProgram;
        };
        class_4668.class_4683 texturePhase = new class_4668.class_4683(texture, false, false);
        class_4668.class_5942 shaderPhase = new class_4668.class_5942(shader);
        // The uniform phase captures this key, which is how the shared shaders get values for this
        // particular portal.
        class_4668.class_4684 uniformPhase = createUniformPhase(key);
        // The start action runs these phases in array order and the end action in reverse, so the
        // uniform phase always runs after the texture and shader phases.
        class_4668[] phases = new class_4668[] {
                texturePhase,
                shaderPhase,
                field_21370,
                field_21348,
                field_21345,
                field_21384,
                field_21386,
                field_21352,
                field_21358,
                uniformPhase,
                field_21349,
                field_44815
        };
        Runnable startAction = () -> {
            for (class_4668 phase : phases) {
                phase.method_23516();
            }
        };
        Runnable endAction = () -> {
            // Walking backwards makes teardown mirror setup: the last phase started, field_44815,
            // is the first to get method_23518.
            for (int index = phases.length - 1; index >= 0; index--) {
                phases[index].method_23518();
            }
        };

        // The name includes the lowercased pass and the UUID, for example
        // "twilightteleport_portal_green_" followed by the UUID, so each portal and pass pair gets
        // a distinct name.
        return new TwilightPortalRenderLayer(
                "twilightteleport_portal_" + key.pass().name().toLowerCase() + "_" + key.portalUuid(),
                new LayerActions(startAction, endAction)
        );
    }

    private static class_4668.class_4684 createUniformPhase(final LayerKey key) {
        return new class_4668.class_4684(
                "twilightteleport_portal_uniforms_" + key.pass().name().toLowerCase() + "_" + key.portalUuid(),
                () -> {
                    // Only the core pass binds the extra height and mask textures, at shader
                    // texture slots 1 and 2.
                    if (key.pass() == PortalPass.CORE) {
                        RenderSystem.setShaderTexture(1, CORE_HEIGHT_TEXTURE);
                        RenderSystem.setShaderTexture(2, CORE_MASK_TEXTURE);
                    }

                    // Each upload reads this portal's prepared state and falls back to defaults if
                    // prepare has not run for the UUID.
                    switch (key.pass()) {
                        case BLACK -> TwilightPortalRenderState.uploadBlack(key.portalUuid());
                        case GREEN -> TwilightPortalRenderState.uploadGreen(key.portalUuid());
                        case CORE -> TwilightPortalRenderState.uploadCore(key.portalUuid());
                    }
                },
                () -> {
                }
        );
    }

    private enum PortalPass {
        BLACK,
        GREEN,
        CORE
    }

    /**
     * Record equality compares both fields, so one UUID with different passes gives separate cache
     * entries.
     */
    private record LayerKey(UUID portalUuid, PortalPass pass) {
    }

    private record LayerActions(Runnable startAction, Runnable endAction) {
    }
}
