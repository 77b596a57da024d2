/*
 * Lists the per-player teleport-blocking modes and maps each one to and from the lowercase name
 * used in saved data.
 */
package net.evberio.twilightteleport.server;

import java.util.Locale;

public enum TeleportDisableMode {
    NONE("none"),
    ONLY_COMMAND("only_command"),
    ALL("all");

    private final String serializedName;

    TeleportDisableMode(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return serializedName;
    }

    /**
     * ALL blocks every teleport, and ONLY_COMMAND blocks only command teleports. For example,
     * ONLY_COMMAND.disables(false) is false.
     */
    public boolean disables(boolean commandTeleport) {
        return this == ALL || (this == ONLY_COMMAND && commandTeleport);
    }

    /**
     * The match ignores case, so "ALL" gives ALL. Null or an unknown name gives NONE.
     */
    public static TeleportDisableMode fromSerializedName(String value) {
        if (value == null) {
            return NONE;
        }

        String normalized = value.toLowerCase(Locale.ROOT);
        for (TeleportDisableMode mode : values()) {
            if (mode.serializedName.equals(normalized)) {
                return mode;
            }
        }

        return NONE;
    }
}
