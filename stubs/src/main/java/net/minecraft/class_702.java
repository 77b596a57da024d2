// Stand-in for Minecraft's ParticleManager (intermediary class_702): creates particles through the registered factories and ticks them; each run of spawns of a type is reported as Events "particle" (start, then its total).
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;

public class class_702 {
    private final class_310 client;
    private final List<class_703> particles = new ArrayList<>();
    private final Map<String, int[]> runs = new LinkedHashMap<>();
    private final Map<String, double[]> lastAt = new LinkedHashMap<>();

    public class_702(class_310 client) {
        this.client = client;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_703 method_3056(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY,
            double velocityZ) {
        class_707 factory = ParticleFactoryRegistry.standinFactory(parameters.method_10295());
        if (factory == null || client.field_1687 == null) {
            return null;
        }
        class_703 particle = factory.method_3090(parameters, client.field_1687, x, y, z, velocityX, velocityY, velocityZ);
        if (particle != null) {
            particles.add(particle);
            String type = String.valueOf(class_7923.field_41180.method_10221(parameters.method_10295()));
            // Unlike Minecraft, this stub reports particles as events: per type, index 0 counts
            // spawns, index 1 counts ticks, and index 2 flags a spawn since the last tick. For
            // example, three spawns then a quiet tick give "3 x type over 1 ticks".
            int[] run = runs.computeIfAbsent(type, key -> new int[3]);
            if (run[0] == 0) {
                standin.Events.emit("particle", type + " spawning" + near(x, y, z));
            }
            run[0]++;
            run[2] = 1;
            lastAt.put(type, new double[] {x, y, z});
        }
        return particle;
    }

    public void method_3057() {
        particles.removeIf(particle -> {
            particle.method_3070();
            return !particle.method_3086();
        });
        runs.entrySet().removeIf(entry -> {
            int[] run = entry.getValue();
            if (run[2] == 1) {
                run[1]++;
                run[2] = 0;
                return false;
            }
            double[] at = lastAt.remove(entry.getKey());
            standin.Events.emit("particle", run[0] + " x " + entry.getKey() + " over " + run[1] + " ticks, last" + near(at[0], at[1], at[2]));
            return true;
        });
    }

    private static String near(double x, double y, double z) {
        return String.format(java.util.Locale.ROOT, " near %.1f, %.1f, %.1f", x, y, z);
    }
}
