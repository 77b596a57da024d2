/*
 * Four teleport effect steps, START_DISSOLVE through CLEAR, each bound to a fixed wire id from 0
 * to 3. fromWireId reverses the mapping by scanning values() and throws IllegalArgumentException
 * on an unknown id.
 */
package net.evberio.twilightteleport.network;

public enum TeleportEffectAction {
    START_DISSOLVE(0),
    HIDDEN(1),
    START_REBUILD(2),
    CLEAR(3);

    private final int wireId;

    TeleportEffectAction(int wireId) {
        this.wireId = wireId;
    }

    public int wireId() {
        return this.wireId;
    }

    public static TeleportEffectAction fromWireId(int wireId) {
        for (TeleportEffectAction action : values()) {
            if (action.wireId == wireId) {
                return action;
            }
        }

        throw new IllegalArgumentException("Unknown teleport effect action: " + wireId);
    }
}
