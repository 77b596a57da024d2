/*
 * Lists three phases, dissolving, hidden and rebuilding, for an entity teleport effect.
 */
package net.evberio.twilightteleport.client.effect;

enum TeleportEntityEffectPhase {
    DISSOLVING,
    HIDDEN,
    REBUILDING
}
