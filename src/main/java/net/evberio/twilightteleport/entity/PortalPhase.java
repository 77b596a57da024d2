/*
 * Orders the portal's lifecycle and maps each phase to its ordinal as a byte; any byte outside 0
 * to 5 decodes as FORMING_BLACK.
 */
package net.evberio.twilightteleport.entity;

public enum PortalPhase {
    FORMING_BLACK,
    FADING_IN_GREEN,
    ACTIVE,
    FADING_OUT_GREEN,
    DISSOLVING_BLACK,
    FINISHED;

    private static final PortalPhase[] VALUES = values();

    public byte trackedValue() {
        return (byte) this.ordinal();
    }

    public static PortalPhase fromTrackedValue(byte value) {
        return value >= 0 && value < VALUES.length ? VALUES[value] : FORMING_BLACK;
    }
}
