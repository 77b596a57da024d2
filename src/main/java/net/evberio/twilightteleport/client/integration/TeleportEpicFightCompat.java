package net.evberio.twilightteleport.client.integration;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Locale;

/** Epic Fight's control engine while the teleport blocks input. */
public final class TeleportEpicFightCompat {
    private TeleportEpicFightCompat() {
    }

    /**
     * Drops what the control engine has queued or half-pressed (packets to send, a reserved key, press
     * counters and toggles), so nothing fires when input comes back after the teleport.
     */
    public static void discardPendingInput(Object controlEngine) {
        for (Class<?> type = controlEngine == null ? null : controlEngine.getClass();
                type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                String name = field.getName().toLowerCase(Locale.ROOT);
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
                        && !Collection.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    if (Collection.class.isAssignableFrom(field.getType())
                            && (name.contains("packet") || name.contains("queue") || name.contains("pending"))) {
                        Collection<?> values = (Collection<?>) field.get(controlEngine);
                        if (values != null) {
                            values.clear();
                        }
                    } else if (name.contains("reserve") && !field.getType().isPrimitive()) {
                        field.set(controlEngine, null);
                    } else if (field.getType() == int.class && name.contains("counter")) {
                        field.setInt(controlEngine, 0);
                    } else if (field.getType() == boolean.class && name.contains("toggle")) {
                        field.setBoolean(controlEngine, false);
                    }
                } catch (RuntimeException | IllegalAccessException ignored) {
                    // A field this version of Epic Fight does not expose stays as it is.
                }
            }
        }
    }
}
