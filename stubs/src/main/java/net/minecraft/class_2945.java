// Stand-in for Minecraft's DataTracker (intermediary class_2945): an entity's synced values, copied to the client mirror.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class class_2945 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<class_2940<?>, Object> values;

    private class_2945(Map<class_2940<?>, Object> values) {
        this.values = values;
    }

    public static <T> class_2940<T> method_12791(Class<?> owner, class_2941<T> handler) {
        return new class_2940<>(NEXT_ID.getAndIncrement(), handler);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) {
        if (!values.containsKey(data)) {
            throw new IllegalArgumentException("Tracked data " + data.method_12713() + " is not registered");
        }
        return (T) values.get(data);
    }

    public <T> void method_12778(class_2940<T> data, T value) {
        method_12789(data);
        values.put(data, value);
    }

    /** Stand-in helper for the client mirror: takes every value this tracker shares with the other one. */
    public void copyFrom(class_2945 other) {
        for (Map.Entry<class_2940<?>, Object> entry : other.values.entrySet()) {
            if (values.containsKey(entry.getKey())) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
    }

    // Stand-in for DataTracker.Builder (intermediary class_9222): the entries an entity declares with defaults.
    public static class class_9222 {
        private final Map<class_2940<?>, Object> values = new LinkedHashMap<>();

        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            values.put(data, value);
            return this;
        }

        class_2945 build() {
            return new class_2945(values);
        }
    }
}
