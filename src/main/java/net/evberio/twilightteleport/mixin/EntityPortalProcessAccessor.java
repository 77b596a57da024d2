/*
 * Exposes a nullable field of the mixed-in class through a generated getter, so code holding that
 * object can cast and read it.
 */
package net.evberio.twilightteleport.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_9787;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1297.class)
public interface EntityPortalProcessAccessor {
    /**
     * Returns null whenever the field is unset, so callers must check it.
     */
    @Accessor("field_51994") @Nullable class_9787 twilightTeleport$getPortalProcess();
}
