/*
 * Gives access to the class_4597 delegate behind a delegating provider.
 */
package net.evberio.twilightteleport.client.render;

import net.minecraft.class_4597;

interface TeleportDelegatingVertexConsumerProvider {
    class_4597 twilightTeleport$getDelegate();
}
