/*
 * Holds the one mod loading context given at startup and returns it to later callers. initialize
 * must run before any get call.
 */
package net.evberio.twilightteleport;

import java.util.Objects;

import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ModLoadingContextHolder {
    private static FMLJavaModLoadingContext context;

    private ModLoadingContextHolder() {
    }

    static void initialize(FMLJavaModLoadingContext loadingContext) {
        Objects.requireNonNull(loadingContext, "loadingContext");
        // Passing the same instance again does nothing, but a different one is rejected, so the
        // stored context never changes once set.
        if (context != null && context != loadingContext) {
            throw new IllegalStateException("TwilightTeleport loading context was initialized more than once");
        }
        context = loadingContext;
    }

    public static FMLJavaModLoadingContext get() {
        if (context == null) {
            throw new IllegalStateException("TwilightTeleport loading context has not been initialized");
        }
        return context;
    }
}
