package net.evberio.twilightteleport.network;

/**
 * Maps each client config action to a fixed integer sent over the network, and maps an integer
 * back.
 */
public enum ClientConfigAction {
    PARTICLE_NONE(0),
    PARTICLE_FEW(1),
    PARTICLE_DEFAULT(2),
    RESET(3);

    private final int wireId;

    ClientConfigAction(int wireId) {
        this.wireId = wireId;
    }

    public int wireId() {
        return this.wireId;
    }

    /**
     * Scans every constant. An unmatched id such as 7 throws IllegalArgumentException rather than
     * returning null.
     */
    public static ClientConfigAction fromWireId(int wireId) {
        for (ClientConfigAction action : values()) {
            if (action.wireId == wireId) {
                return action;
            }
        }

        throw new IllegalArgumentException("Unknown client config action: " + wireId);
    }
}
