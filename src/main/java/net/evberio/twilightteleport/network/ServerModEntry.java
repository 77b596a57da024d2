/*
 * Pairs a mod id with its display name and rejects null for either with a NullPointerException.
 */
package net.evberio.twilightteleport.network;

import java.util.Objects;

public record ServerModEntry(String modId, String displayName) {
    public ServerModEntry {
        modId = Objects.requireNonNull(modId, "modId");
        displayName = Objects.requireNonNull(displayName, "displayName");
    }
}
