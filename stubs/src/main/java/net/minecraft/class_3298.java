// Stand-in for Minecraft's Resource (intermediary class_3298): a resource's content and its metadata (.mcmeta).
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class class_3298 {
    private final Callable<InputStream> stream;
    private final Callable<class_7368> metadata;

    public class_3298(Callable<InputStream> stream, Callable<class_7368> metadata) {
        this.stream = stream;
        this.metadata = metadata;
    }

    public InputStream method_14482() throws IOException {
        return call(stream);
    }

    /**
     * Reads the metadata anew on each call, unlike the game, which caches it after the first.
     */
    public class_7368 method_14481() throws IOException {
        return call(metadata);
    }

    private static <T> T call(Callable<T> callable) throws IOException {
        try {
            return callable.call();
        } catch (IOException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
