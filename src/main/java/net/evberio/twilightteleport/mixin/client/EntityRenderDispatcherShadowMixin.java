package net.evberio.twilightteleport.mixin.client;

import net.minecraft.class_1297;
import net.minecraft.class_742;
import net.minecraft.class_898;
import net.evberio.twilightteleport.client.effect.TeleportEntityEffectManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_898.class)
public abstract class EntityRenderDispatcherShadowMixin {
   @ModifyArgs(
      method = "method_3954(Lnet/minecraft/class_1297;DDDFFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_898;method_23166(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1297;FFLnet/minecraft/class_4538;F)V"
      )
   )
   private void twilightTeleport$hideShadow(Args args) {
      class_1297 entity = args.get(2);
      if (entity instanceof class_742 player && TeleportEntityEffectManager.shouldRenderDissolve(player.method_5667())) {
         // Shadow radius argument; zero suppresses the shadow while the player dissolves.
         args.set(6, 0.0F);
      }
   }
}
