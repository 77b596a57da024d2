/*
 * Case-insensitive substring filter. The query is trimmed and lowercased with Locale.ROOT, and a
 * blank query matches everything.
 */
package net.evberio.twilightteleport.client.config;

import java.util.Locale;

public final class AdminModSearch {
    private AdminModSearch() {
    }

    public static boolean matches(String displayName, String modId, String query) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        return needle.isEmpty()
                || displayName.toLowerCase(Locale.ROOT).contains(needle)
                || modId.toLowerCase(Locale.ROOT).contains(needle);
    }
}
