// Stand-in for Fabric API's ParticleFactoryRegistry: the client particle factory of each particle type, read by the stand-in class_702.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_707;

public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();
    private static final Map<class_2396<?>, class_707<?>> FACTORIES = new HashMap<>();

    private ParticleFactoryRegistry() {
    }

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    public <T extends class_2394> void register(class_2396<T> type, class_707<T> factory) {
        FACTORIES.put(type, factory);
    }

    /** The factory is built at once with this type's sprite provider (the stand-in has no sprite atlas). */
    public <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> constructor) {
        FACTORIES.put(type, constructor.create(new FabricSpriteProvider() {
        }));
    }

    @FunctionalInterface
    public interface PendingParticleFactory<T extends class_2394> {
        class_707<T> create(FabricSpriteProvider provider);
    }

    /** Stand-in: the factory registered for a type, or null. */
    public static class_707<?> standinFactory(class_2396<?> type) {
        return FACTORIES.get(type);
    }
}
