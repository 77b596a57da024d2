// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898): finds an entity's renderer (from Fabric's EntityRendererRegistry), renders it, then its shadow.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public class class_898 {
    private final class_310 client;
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    private class_1007 playerRenderer;

    public class_898(class_310 client) {
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) {
        if (entity instanceof class_742) {
            if (playerRenderer == null) {
                playerRenderer = new class_1007(new class_5617.class_5618(this, client.field_1772));
            }
            return (class_897<? super T>) (class_897<?>) playerRenderer;
        }
        class_1299<?> type = entity.method_5864();
        return (class_897<? super T>) renderers.computeIfAbsent(type, key -> {
            class_5617<?> factory = EntityRendererRegistry.standinFactory(key);
            return factory == null ? null : factory.create(new class_5617.class_5618(this, client.field_1772));
        });
    }

    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_897<? super E> renderer = method_3953(entity);
        if (renderer == null) {
            return;
        }
        // The x, y, z offset is never applied to the matrices, unlike Minecraft, which translates
        // to the entity before rendering.
        matrices.method_22903();
        renderer.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        method_23166(matrices, vertexConsumers, entity, renderer.field_4672, tickDelta, client.field_1687,
                Math.min(renderer.field_4673, 32.0F));
        matrices.method_22909();
    }

    public <E extends class_1297> boolean method_3950(E entity, class_4604 frustum, double x, double y, double z) {
        // Unlike Minecraft, no frustum test is made and every entity counts as visible.
        return true;
    }

    private static void method_23166(class_4587 matrices, class_4597 vertexConsumers, class_1297 entity, float opacity,
            float tickDelta, class_4538 world, float radius) {
        if (radius <= 0.0F || opacity <= 0.0F) {
            return;
        }
        // No shadow is drawn: the stub only reads the top matrix entry.
        matrices.method_23760();
    }
}
