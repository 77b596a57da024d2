// Stand-in for Fabric API's EventFactory: array-backed events whose invoker calls every listener.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.function.Function;

public final class EventFactory {
    private static final java.util.List<ArrayEvent<?>> EVENTS = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final java.util.Set<String> OFF = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static String phase = "";

    private EventFactory() {
    }

    /** Stand-in host: listeners registered from now on belong to this phase (standin.Game: "client" while client entrypoints run). */
    public static void standinPhase(String name) {
        phase = name;
    }

    /** Stand-in host: switches the listeners of one phase on or off (a client without the mod). */
    public static void standinEnable(String name, boolean enabled) {
        if (enabled ? OFF.remove(name) : OFF.add(name)) {
            EVENTS.forEach(ArrayEvent::rebuild);
        }
    }

    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new ArrayEvent<>(type, invokerFactory);
    }

    public static <T> Event<T> createArrayBacked(Class<T> type, T emptyInvoker, Function<T[], T> invokerFactory) {
        // Fabric returns emptyInvoker when there are no listeners and the listener itself when
        // there is only one, but this stub ignores emptyInvoker and always calls the factory.
        return createArrayBacked(type, invokerFactory);
    }

    private static final class ArrayEvent<T> extends Event<T> {
        private final Function<T[], T> factory;
        private T[] listeners;
        private final java.util.List<String> phases = new java.util.ArrayList<>();

        @SuppressWarnings("unchecked")
        ArrayEvent(Class<? super T> type, Function<T[], T> factory) {
            this.factory = factory;
            this.listeners = (T[]) Array.newInstance(type, 0);
            this.invoker = factory.apply(listeners);
            EVENTS.add(this);
        }

        @Override
        public synchronized void register(T listener) {
            T[] grown = java.util.Arrays.copyOf(listeners, listeners.length + 1);
            grown[listeners.length] = listener;
            listeners = grown;
            phases.add(phase);
            rebuild();
        }

        synchronized void rebuild() {
            T[] active = java.util.Arrays.copyOf(listeners, 0);
            for (int i = 0; i < listeners.length; i++) {
                if (!OFF.contains(phases.get(i))) {
                    active = java.util.Arrays.copyOf(active, active.length + 1);
                    active[active.length - 1] = listeners[i];
                }
            }
            invoker = factory.apply(active);
        }
    }
}
