/*
 * Two client teleport states with fixed wire ids 0 and 1. fromWireId maps an integer back and
 * throws IllegalArgumentException for any other value, such as 2.
 */
package net.evberio.twilightteleport.network;

public enum TeleportClientState {
    BLACK_READY(0),
    RENDER_READY(1);

    private final int wireId;

    TeleportClientState(int wireId) {
        this.wireId = wireId;
    }

    public int wireId() {
        return this.wireId;
    }

    public static TeleportClientState fromWireId(int wireId) {
        for (TeleportClientState state : values()) {
            if (state.wireId == wireId) {
                return state;
            }
        }

        throw new IllegalArgumentException("Unknown teleport client state: " + wireId);
    }
}
