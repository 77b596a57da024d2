/*
 * Before class_634's method_45730 handles a command string, passes the same string to
 * CommandOriginClientSender.beforeVanillaCommand. Injecting at HEAD lets the sender act before
 * anything the method itself does.
 */
package net.evberio.twilightteleport.mixin.client;

import net.minecraft.class_634;
import net.evberio.twilightteleport.client.network.CommandOriginClientSender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public abstract class ClientCommandOriginMixin {
    @Inject(method = "method_45730", at = @At("HEAD"))
    private void twilightTeleport$beforeVanillaCommand(String command, CallbackInfo ci) {
        CommandOriginClientSender.beforeVanillaCommand(command);
    }
}
