/*
 * Keeps a per-thread boundary flag that callers set and later restore around a dissolve capture.
 */
package net.evberio.twilightteleport.client.render;

/** Thread-local flag marking a dissolve capture boundary. */
public final class TeleportDissolveCaptureMarker {
    private static final ThreadLocal<Boolean> BOUNDARY = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private TeleportDissolveCaptureMarker() {
    }

    public static boolean isBoundary() {
        return BOUNDARY.get();
    }

    /**
     * Returns the prior value so a caller can restore it after a nested scope; clearing removes
     * the entry instead of storing false, so the thread keeps no stored value and reads false
     * again.
     */
    public static boolean setBoundary(boolean boundary) {
        boolean previous = BOUNDARY.get();
        if (boundary) {
            BOUNDARY.set(Boolean.TRUE);
        } else {
            BOUNDARY.remove();
        }
        return previous;
    }
}
