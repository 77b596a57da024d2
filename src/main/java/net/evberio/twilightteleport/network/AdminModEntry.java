/*
 * Pairs a mod ID with its display name, and rejects null for either at construction.
 */
package net.evberio.twilightteleport.network;

import java.util.Objects;

public record AdminModEntry(String modId, String displayName) {
    public AdminModEntry {
        modId = Objects.requireNonNull(modId, "modId");
        displayName = Objects.requireNonNull(displayName, "displayName");
    }
}
