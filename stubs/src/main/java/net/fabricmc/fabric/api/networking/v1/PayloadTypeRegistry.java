// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, per direction of the play phase.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;

import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends class_9129> {
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>(Loopback.S2C_CODECS);
    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>(Loopback.C2S_CODECS);

    private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs;

    private PayloadTypeRegistry(Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs) {
        this.codecs = codecs;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return S2C;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return C2S;
    }

    /**
     * Fabric API's register returns the id it was given; this one returns nothing.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.containsKey(id)) {
            throw new IllegalArgumentException("Payload type " + id + " is already registered");
        }
        @SuppressWarnings("unchecked")
        class_9139<? super class_9129, ?> stored = (class_9139<? super class_9129, ?>) codec;
        codecs.put(id, stored);
    }
}
