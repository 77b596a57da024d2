// Stand-in for Fabric API's ResourceManagerHelper: reload listeners per resource type, run in registration order when the stand-in client loads its resources.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3264;
import net.minecraft.class_3300;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new HashMap<>();
    private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    private ResourceManagerHelper() {
    }

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, key -> new ResourceManagerHelper());
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        listeners.add(listener);
    }

    /** Stand-in: runs every synchronous listener against the manager. */
    public void standinReload(class_3300 manager) {
        for (IdentifiableResourceReloadListener listener : List.copyOf(listeners)) {
            if (listener instanceof SimpleSynchronousResourceReloadListener simple) {
                simple.method_14491(manager);
            }
        }
    }
}
