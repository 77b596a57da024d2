/*
 * Holds the six tick durations of the teleport sequence: moving to the side, dissolving, holding
 * at the destination, the delay before the mesh rebuild, the rebuild itself and the return to
 * first-person view. The compact constructor clamps every component into its bounds, so no
 * instance can carry an out-of-range duration.
 */
package net.evberio.twilightteleport;

public record TeleportTimingProfile(
        int moveToSideTicks,
        int dissolveTicks,
        int destinationHoldTicks,
        int rebuildMeshDelayTicks,
        int rebuildTicks,
        int returnToFirstPersonTicks
) {
    /**
     * The built-in durations, passed through the same clamping as any other instance.
     */
    public static final TeleportTimingProfile DEFAULT = new TeleportTimingProfile(
            TeleportConstants.Timings.MOVE_TO_SIDE_TICKS,
            TeleportConstants.Timings.DISSOLVE_TICKS,
            TeleportConstants.Timings.DESTINATION_HOLD_TICKS,
            TeleportConstants.Timings.REBUILD_MESH_DELAY_TICKS,
            TeleportConstants.Timings.REBUILD_TICKS,
            TeleportConstants.Timings.RETURN_TO_VIEW_TICKS
    );

    /**
     * Clamps rather than rejects: an out-of-range value becomes the nearest bound, e.g. a dissolve
     * below its minimum becomes that minimum. Math.clamp throws if a minimum is greater than its
     * maximum.
     */
    public TeleportTimingProfile {
        moveToSideTicks = Math.clamp(moveToSideTicks,
                TeleportConstants.TimingBounds.MIN_MOVE_TO_SIDE_TICKS, TeleportConstants.TimingBounds.MAX_MOVE_TO_SIDE_TICKS);
        dissolveTicks = Math.clamp(dissolveTicks,
                TeleportConstants.TimingBounds.MIN_DISSOLVE_TICKS, TeleportConstants.TimingBounds.MAX_DISSOLVE_TICKS);
        destinationHoldTicks = Math.clamp(destinationHoldTicks,
                TeleportConstants.TimingBounds.MIN_DESTINATION_HOLD_TICKS,
                TeleportConstants.TimingBounds.MAX_DESTINATION_HOLD_TICKS);
        rebuildMeshDelayTicks = Math.clamp(rebuildMeshDelayTicks,
                TeleportConstants.TimingBounds.MIN_REBUILD_MESH_DELAY_TICKS,
                TeleportConstants.TimingBounds.MAX_REBUILD_MESH_DELAY_TICKS);
        rebuildTicks = Math.clamp(rebuildTicks,
                TeleportConstants.TimingBounds.MIN_REBUILD_TICKS, TeleportConstants.TimingBounds.MAX_REBUILD_TICKS);
        returnToFirstPersonTicks = Math.clamp(returnToFirstPersonTicks,
                TeleportConstants.TimingBounds.MIN_RETURN_TO_VIEW_TICKS,
                TeleportConstants.TimingBounds.MAX_RETURN_TO_VIEW_TICKS);
    }
}
