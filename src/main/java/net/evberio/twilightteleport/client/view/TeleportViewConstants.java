package net.evberio.twilightteleport.client.view;

/**
 * Distances used by the buried-camera probe and the entity visibility guard.
 */
public final class TeleportViewConstants {
    /**
     * Holds constants only and cannot be instantiated. Probe corners sit 0.1 off the camera on
     * every axis.
     */
    private TeleportViewConstants() { }

    /** Offset of the corner probes around the camera position. */
    public static final double BURIED_PROBE_MARGIN = 0.1;

    /** Entities farther than this from the culling origin are never hidden. */
    public static final double ENTITY_GUARD_MAX_DISTANCE = 128.0;

    /**
     * Entities closer than this to the culling origin are never hidden.
     */
    public static final double ENTITY_GUARD_ALWAYS_VISIBLE_DISTANCE = 2.5;
}
