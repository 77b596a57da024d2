// Stand-in for the client's resource manager (Minecraft's resource packs): assets/<namespace>/<path> and its .mcmeta read from the classpath.
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_7368;

public final class ClientResources implements class_3300 {
    @Override
    public Optional<class_3298> method_14486(class_2960 id) {
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        URL url = find(path);
        if (url == null) {
            return Optional.empty();
        }
        return Optional.of(new class_3298(url::openStream, () -> {
            URL meta = find(path + ".mcmeta");
            if (meta == null) {
                return class_7368.standinOf(new JsonObject());
            }
            try (InputStream in = meta.openStream()) {
                return class_7368.standinOf(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }));
    }

    private static URL find(String path) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url = loader == null ? null : loader.getResource(path);
        return url != null ? url : ClientResources.class.getClassLoader().getResource(path);
    }
}
