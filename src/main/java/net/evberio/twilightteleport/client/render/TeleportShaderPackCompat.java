/*
 * Finds the Iris or Oculus API by reflection the first time it is needed and answers two questions
 * from it: whether a shader pack is in use, and whether the shadow pass is rendering. The probe
 * that is found holds the API instance and the resolved methods, and it is cached for the life of
 * the class. Every query goes through invoke, which turns any missing method, failure or
 * non-Boolean result into false.
 */
package net.evberio.twilightteleport.client.render;

import java.lang.reflect.Method;

import net.evberio.twilightteleport.TeleportConstants;
import net.evberio.twilightteleport.TwilightTeleport;

/** Reflective Iris/Oculus probe: whether a shader pack is active and whether its shadow pass is drawing. */
public final class TeleportShaderPackCompat {
    /**
     * Set once the first query is made. Two threads racing here may each build a probe, but both
     * resolve the same classes, so whichever write lands last does no harm.
     */
    private static volatile Probe probe;

    private TeleportShaderPackCompat() {
    }

    public static boolean isShaderPackInUse() {
        Probe current = probe();
        return current.api != null && invoke(current.shaderPackInUse, current.api);
    }

    public static boolean isShadowPass() {
        Probe current = probe();
        // The shadow-state class, when found, takes precedence over the API method for the
        // shadow-pass question. Its static method is invoked with no target.
        if (current.shadowState != null) return invoke(current.shadowState, null);
        return current.api != null && invoke(current.renderingShadowPass, current.api);
    }

    private static Probe probe() {
        Probe current = probe;
        if (current == null) {
            current = createProbe();
            probe = current;
        }
        return current;
    }

    private static Probe createProbe() {
        Object api = null;
        Method shaderPackInUse = null, renderingShadowPass = null, shadowState = null;
        try {
            Class<?> apiClass = find(TeleportConstants.ShaderCompatibility.irisApiClassNames());
            if (apiClass != null) {
                // The public API class exposes its instance through a static getInstance method.
                // The fallback implementation class below exposes it through an INSTANCE field
                // instead.
                api = apiClass.getMethod("getInstance").invoke(null);
                shaderPackInUse = apiClass.getMethod("isShaderPackInUse");
                renderingShadowPass = apiClass.getMethod("isRenderingShadowPass");
            } else {
                Class<?> implClass = find(TeleportConstants.ShaderCompatibility.irisApiImplClassNames());
                if (implClass != null) {
                    api = implClass.getField("INSTANCE").get(null);
                    shaderPackInUse = implClass.getMethod("isShaderPackInUse");
                    renderingShadowPass = implClass.getMethod("isRenderingShadowPass");
                }
            }
            Class<?> stateClass = find(TeleportConstants.ShaderCompatibility.shadowStateClassNames());
            if (stateClass != null) shadowState = stateClass.getMethod("areShadowsCurrentlyBeingRendered");
        } catch (ReflectiveOperationException | RuntimeException error) {
            TwilightTeleport.LOGGER.warn("Iris/Oculus was found but its API could not be read; shader-pack compatibility is off", error);
            return new Probe(null, null, null, null);
        }
        return new Probe(api, shaderPackInUse, renderingShadowPass, shadowState);
    }

    private static Class<?> find(String[] names) {
        for (String name : names) {
            try {
                // The class is loaded without running its static initialisers. The first name in
                // the list that resolves wins.
                return Class.forName(name, false, TeleportShaderPackCompat.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError ignored) {
                // Try the next package name.
            }
        }
        return null;
    }

    private static boolean invoke(Method method, Object target) {
        try {
            // A null method, meaning the class was not found, gives false. So does any return
            // value other than Boolean.TRUE.
            return method != null && Boolean.TRUE.equals(method.invoke(target));
        } catch (ReflectiveOperationException | RuntimeException error) {
            return false;
        }
    }

    private record Probe(Object api, Method shaderPackInUse, Method renderingShadowPass, Method shadowState) {
    }
}
