// Stand-in for Fabric API's EntityRendererRegistry: the renderer factory of each entity type, read by the stand-in class_898.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;

public final class EntityRendererRegistry {
    private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new HashMap<>();

    private EntityRendererRegistry() {
    }

    public static <E extends class_1297> void register(class_1299<? extends E> entityType, class_5617<E> factory) {
        FACTORIES.put(entityType, factory);
    }

    /** Stand-in: the factory registered for a type, or null. */
    public static class_5617<?> standinFactory(class_1299<?> entityType) {
        return FACTORIES.get(entityType);
    }
}
