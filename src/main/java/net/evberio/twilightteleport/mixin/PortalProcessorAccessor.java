/*
 * Generates a read accessor for one field of the mixed-in class, reached by casting an instance to
 * this interface.
 */
package net.evberio.twilightteleport.mixin;

import net.minecraft.class_9787;
import net.minecraft.class_9797;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_9787.class)
public interface PortalProcessorAccessor {
    @Accessor("field_51998") class_9797 twilightTeleport$getPortal();
}
