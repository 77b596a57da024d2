// Stand-in for Minecraft's Language (intermediary class_2477): English translations from every
// assets/<namespace>/lang/en_us.json on the classpath (directories and jars), formatted as Minecraft does (%s, %1$s, %%).
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class class_2477 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|\\.\\d+f)");
    private static Map<String, String> translations;

    private class_2477() {
    }

    /** The English text for a key, or the key itself when no language file names it. */
    public static String standinTranslate(String key) {
        return translations().getOrDefault(key, key);
    }

    static String translate(String key, Object[] args) {
        String format = standinTranslate(key);
        Matcher matcher = ARG.matcher(format);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String spec = matcher.group(2);
            String replacement;
            if (spec.equals("%")) {
                replacement = "%";
            } else {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                // An index past the arguments gives an empty string here, while Minecraft treats
                // it as an error and shows the raw format string.
                Object arg = index < args.length ? args[index] : null;
                Object value = arg instanceof class_2561 text ? text.getString() : arg;
                // Conversions such as %d or %.2f are run through String.format here, while
                // Minecraft's translatable text supports only %s and %%.
                replacement = value == null ? "" : spec.equals("s") ? String.valueOf(value) : format(spec, value);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static String format(String spec, Object value) {
        try {
            Object arg = !(value instanceof Number n) ? value : spec.equals("d") ? (Object) n.longValue() : n.doubleValue();
            return String.format(Locale.ROOT, "%" + spec, arg);
        } catch (RuntimeException e) {
            return String.valueOf(value);
        }
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            Map<String, String> loaded = new HashMap<>();
            for (Path root : roots()) {
                load(root, loaded);
            }
            translations = loaded;
        }
        return translations;
    }

    /** The classpath roots (directories and jars) that hold an assets/ folder. */
    private static List<Path> roots() {
        List<Path> roots = new ArrayList<>();
        for (ClassLoader loader : new ClassLoader[] {Thread.currentThread().getContextClassLoader(), class_2477.class.getClassLoader()}) {
            try {
                for (URL url : Collections.list(loader.getResources("assets"))) {
                    if (url.getProtocol().equals("file")) {
                        roots.add(Paths.get(url.toURI()).getParent());
                    } else if (url.getProtocol().equals("jar")) {
                        roots.add(Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()));
                    }
                }
            } catch (Exception | Error ignored) {
            }
        }
        return roots.stream().map(Path::normalize).distinct().toList();
    }

    private static void load(Path root, Map<String, String> into) {
        try {
            if (Files.isDirectory(root)) {
                Path assets = root.resolve("assets");
                if (Files.isDirectory(assets)) {
                    try (Stream<Path> namespaces = Files.list(assets)) {
                        for (Path ns : namespaces.toList()) {
                            Path file = ns.resolve("lang/en_us.json");
                            if (Files.isRegularFile(file)) {
                                try (InputStream in = Files.newInputStream(file)) {
                                    read(in, into);
                                }
                            }
                        }
                    }
                }
            } else if (Files.isRegularFile(root)) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (var entry : Collections.list(jar.entries())) {
                        if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                read(in, into);
                            }
                        }
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static void read(InputStream in, Map<String, String> into) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Map<String, String> map = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
            if (map != null) {
                into.putAll(map);
            }
        }
    }
}
