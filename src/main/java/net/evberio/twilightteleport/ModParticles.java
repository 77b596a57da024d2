/*
 * Registers one simple particle type under the mod's identifier; the field is created when the
 * class first loads, which is what publishes it.
 */
package net.evberio.twilightteleport;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_2378;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModParticles {
    public static final class_2400 TELEPORT_SHARD = class_2378.method_10230(
            class_7923.field_41180,
            class_2960.method_60655(TeleportConstants.Identity.MOD_ID, TeleportConstants.Identity.PARTICLE_ID),
            FabricParticleTypes.simple()
    );

    private ModParticles() {
    }

    /**
     * Has no body: calling it loads the class, which runs the static registration of
     * TELEPORT_SHARD above.
     */
    public static void register() {
    }
}
