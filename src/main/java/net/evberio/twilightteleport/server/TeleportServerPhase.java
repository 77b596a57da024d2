/*
 * Package-private enum listing four teleport phase constants, with no attached behaviour.
 */
package net.evberio.twilightteleport.server;

enum TeleportServerPhase {
    DISSOLVING,
    HIDDEN,
    DESTINATION_HOLD,
    REBUILDING
}
