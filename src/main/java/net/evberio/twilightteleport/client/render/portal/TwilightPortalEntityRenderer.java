/*
 * Draws the portal entity as stacked horizontal quads, a black base, a green layer and a smaller
 * core, followed by the shard particles. Nothing is drawn during a shadow pass. When a shader pack
 * is in use or the portal shaders are unavailable, the fallback path draws textured quads. There
 * the green and core alpha follow the green fade, and the core's UVs rotate with age. Otherwise
 * the path uses per-portal render layers keyed by the entity's method_5667 value. Both paths share
 * renderQuad, which rotates UVs about the texture centre and maps them into a frame rectangle
 * before writing through PortalParticleRenderer.vertex.
 */
package net.evberio.twilightteleport.client.render.portal;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;
import net.evberio.twilightteleport.TeleportConstants.Portal;
import net.evberio.twilightteleport.TeleportConstants.PortalRendering;
import net.evberio.twilightteleport.client.render.TeleportShaderPackCompat;
import net.evberio.twilightteleport.entity.TwilightPortalEntity;

public final class TwilightPortalEntityRenderer extends class_897<TwilightPortalEntity> {
    /**
     * Used by the six-argument renderQuad for quads that have no animation frame.
     */
    private static final PortalTextureAnimation.UvRect FULL_UV =
            new PortalTextureAnimation.UvRect(0.0F, 0.0F, 1.0F, 1.0F);

    public TwilightPortalEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.0F;
        this.field_4672 = 0.0F;
    }

    @Override
    public void method_3936(
            TwilightPortalEntity portal,
            float yaw,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light) {
        // Returns before the push, so a shadow pass draws nothing and leaves the matrix stack
        // untouched.
        if (TeleportShaderPackCompat.isShadowPass()) {
            return;
        }
        // This push is balanced by the pop after the particles; any early return placed between
        // them would leave the stack unbalanced.
        matrices.method_22903();
        // Must run before either path, because the fallback path reads the green animation from
        // TwilightPortalRenderState.
        TwilightPortalRenderState.prepare(portal, tickDelta);

        boolean fallback = TeleportShaderPackCompat.isShaderPackInUse()
                || !TwilightPortalShaders.areAvailable();
        if (fallback) {
            renderFallback(portal, tickDelta, matrices, vertexConsumers);
        } else {
            renderShaderPath(portal, tickDelta, matrices, vertexConsumers);
        }
        // Particles are drawn on both paths, after the portal layers.
        PortalParticleRenderer.render(portal, tickDelta, matrices, vertexConsumers);
        matrices.method_22909();
        // The superclass runs after the pop, so it sees the caller's original transform.
        super.method_3936(portal, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    private static void renderShaderPath(
            TwilightPortalEntity portal,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers) {
        float radius = Portal.PORTAL_RADIUS;
        class_4587.class_4665 matrix = matrices.method_23760();

        class_4588 black = vertexConsumers.getBuffer(
                TwilightPortalRenderLayer.black(portal.method_5667()));
        // The black base is always drawn on this path, at height 0 with full alpha and no UV
        // rotation.
        renderQuad(matrix, black, radius, 0.0F, 255, 0.0F);

        // When the green fade is zero, the green and core quads are skipped, but the black base
        // stays.
        if (portal.getGreenAlpha(tickDelta) <= 0.0F) {
            return;
        }

        class_4588 green = vertexConsumers.getBuffer(
                TwilightPortalRenderLayer.green(portal.method_5667()));
        // Unlike the fallback path, alpha stays 255 here; the green fade only decides whether
        // these layers are drawn.
        renderQuad(matrix, green, radius, PortalRendering.GREEN_LAYER_HEIGHT, 255, 0.0F);

        // Smaller inner core quad drawn just above the green layer.
        class_4588 core = vertexConsumers.getBuffer(
                TwilightPortalRenderLayer.core(portal.method_5667()));
        renderQuad(matrix, core, Portal.CORE_RADIUS, PortalRendering.CORE_LAYER_HEIGHT, 255, 0.0F);
    }

    private static void renderFallback(
            TwilightPortalEntity portal,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers) {
        PortalParticleRenderer.renderFallbackBlack(portal, tickDelta, matrices, vertexConsumers);

        float greenAlpha = portal.getGreenAlpha(tickDelta);
        if (greenAlpha <= 0.0F) {
            return;
        }
        // Converts the fade to 0..255; for example, 0.5 gives floor(127.5) = 127, and the clamp
        // keeps values above 1 at 255.
        int alpha = class_3532.method_15340(class_3532.method_15375(greenAlpha * 255.0F), 0, 255);
        class_4587.class_4665 matrix = matrices.method_23760();

        class_4588 green = vertexConsumers.getBuffer(
                class_1921.method_23580(TwilightPortalRenderLayer.GREEN_TEXTURE));
        PortalTextureAnimation.Sample greenAnimation =
                TwilightPortalRenderState.getGreenAnimation(portal.method_5667());
        renderQuad(matrix, green, Portal.PORTAL_RADIUS, PortalRendering.GREEN_LAYER_HEIGHT, alpha, 0.0F,
                greenAnimation.current());

        class_4588 core = vertexConsumers.getBuffer(
                class_1921.method_23580(TwilightPortalRenderLayer.CORE_COLOR_TEXTURE));
        // The core's UV rotation grows with age: the angle is age times
        // FALLBACK_ROTATION_PER_TICK, and its sine and cosine are taken in renderQuad.
        renderQuad(matrix, core, Portal.CORE_RADIUS, PortalRendering.CORE_LAYER_HEIGHT, alpha,
                portal.getSynchronizedAge(tickDelta) * PortalRendering.FALLBACK_ROTATION_PER_TICK);
    }

    private static void renderQuad(
            class_4587.class_4665 matrix,
            class_4588 vertices,
            float radius,
            float y,
            int alpha,
            float uvRotation) {
        renderQuad(matrix, vertices, radius, y, alpha, uvRotation, FULL_UV);
    }

    /**
     * Draws a square from -radius to radius on x and z at height y, with its corners in the same
     * order as PortalParticleRenderer.renderHorizontalQuad. At angles that are not right angles,
     * rotated corners fall outside 0..1; for example, at 45° one corner's U is about 1.207.
     */
    private static void renderQuad(
            class_4587.class_4665 matrix,
            class_4588 vertices,
            float radius,
            float y,
            int alpha,
            float uvRotation,
            PortalTextureAnimation.UvRect uvRect) {
        float sine = class_3532.method_15374(uvRotation);
        float cosine = class_3532.method_15362(uvRotation);

        vertex(matrix, vertices, -radius, y, -radius,
                mapU(rotateU(0.0F, 0.0F, cosine, sine), uvRect),
                mapV(rotateV(0.0F, 0.0F, cosine, sine), uvRect),
                alpha);
        vertex(matrix, vertices, -radius, y, radius,
                mapU(rotateU(0.0F, 1.0F, cosine, sine), uvRect),
                mapV(rotateV(0.0F, 1.0F, cosine, sine), uvRect),
                alpha);
        vertex(matrix, vertices, radius, y, radius,
                mapU(rotateU(1.0F, 1.0F, cosine, sine), uvRect),
                mapV(rotateV(1.0F, 1.0F, cosine, sine), uvRect),
                alpha);
        vertex(matrix, vertices, radius, y, -radius,
                mapU(rotateU(1.0F, 0.0F, cosine, sine), uvRect),
                mapV(rotateV(1.0F, 0.0F, cosine, sine), uvRect),
                alpha);
    }

    private static float mapU(float u, PortalTextureAnimation.UvRect uvRect) {
        // Scales, then offsets, a 0..1 coordinate into the frame; for example, an offset of 0.25
        // and a scale of 0.25 map u = 1 to 0.5.
        return uvRect.offsetU() + u * uvRect.scaleU();
    }

    private static float mapV(float v, PortalTextureAnimation.UvRect uvRect) {
        return uvRect.offsetV() + v * uvRect.scaleV();
    }

    private static float rotateU(float u, float v, float cosine, float sine) {
        float x = u - 0.5F;
        float y = v - 0.5F;
        // Rotates about (0.5, 0.5); at a quarter turn (cosine 0, sine 1), corner (0,0) gives u = 0
        // - (-0.5) + 0.5 = 1.
        return x * cosine - y * sine + 0.5F;
    }

    private static float rotateV(float u, float v, float cosine, float sine) {
        float x = u - 0.5F;
        float y = v - 0.5F;
        // At that quarter turn, corner (0,0) gives v = -0.5 + 0 + 0.5 = 0, so it moves to (1,0).
        return x * sine + y * cosine + 0.5F;
    }

    private static void vertex(
            class_4587.class_4665 matrix,
            class_4588 vertices,
            float x,
            float y,
            float z,
            float u,
            float v,
            int alpha) {
        // Delegates with shade 255, so portal layers and particles share one vertex layout.
        PortalParticleRenderer.vertex(matrix, vertices, x, y, z, u, v, alpha);
    }

    @Override
    public class_2960 method_3931(TwilightPortalEntity entity) {
        // Reports GREEN_TEXTURE as the entity's texture, while the quads above choose their own
        // layers.
        return TwilightPortalRenderLayer.GREEN_TEXTURE;
    }
}
