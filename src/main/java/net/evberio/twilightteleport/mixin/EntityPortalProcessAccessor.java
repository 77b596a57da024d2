package net.evberio.twilightteleport.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PortalProcessor;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Entity.class)
public interface EntityPortalProcessAccessor {
    @Accessor("portalProcess") @Nullable PortalProcessor twilightTeleport$getPortalProcess();
}
