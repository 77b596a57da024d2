/*
 * Mixin accessor that reads class_1921's boolean field field_21402, which is otherwise not
 * reachable from mod code.
 */
package net.evberio.twilightteleport.mixin.client;

import net.minecraft.class_1921;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1921.class)
public interface RenderTypeAccessor {
   @Accessor("field_21402")
   boolean twilightTeleport$sortOnUpload();
}
