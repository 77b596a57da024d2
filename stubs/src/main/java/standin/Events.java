// Stand-in host: the record of what the player gets (chat, screens, teleports, entities, payloads,
// particles, sounds, camera, HUD text). The stand-in game emits here; the example prints it, tests read it.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class Events {
    private static final List<BiConsumer<String, String>> LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<String> LOG = new ArrayList<>();

    private Events() {
    }

    public static void listen(BiConsumer<String, String> listener) {
        LISTENERS.add(listener);
    }

    public static synchronized void emit(String kind, String text) {
        LOG.add(kind + ": " + text);
        for (BiConsumer<String, String> listener : LISTENERS) {
            listener.accept(kind, text);
        }
    }

    /** Every event so far, as "kind: text", oldest first. */
    public static synchronized List<String> all() {
        return List.copyOf(LOG);
    }

    /** The texts of the events of one kind so far. */
    public static synchronized List<String> of(String kind) {
        String prefix = kind + ": ";
        return LOG.stream().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length())).toList();
    }

    public static synchronized void clear() {
        LOG.clear();
    }
}
