/*
 * Hooks three points of class_898's entity rendering for teleport effects. At the start of
 * method_3954 the provider argument is swapped for TeleportEntityFade's wrapper, so the rest of
 * that call draws through it. Inside that method, the method_23166 call gets a zero final float
 * for dissolving players. method_3950 returns false outright for entities that TeleportView hides.
 */
package net.evberio.twilightteleport.mixin.client;

import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_1297;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_742;
import net.minecraft.class_898;
import net.evberio.twilightteleport.client.effect.TeleportEntityEffectManager;
import net.evberio.twilightteleport.client.view.TeleportEntityFade;
import net.evberio.twilightteleport.client.view.TeleportView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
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
      // Index 2 is the entity, the third parameter of method_23166, after class_4587 and
      // class_4597.
      class_1297 entity = args.get(2);
      // Dissolve state is looked up by the player's method_5667 value, so other entities always
      // keep their shadow.
      if (entity instanceof class_742 player && TeleportEntityEffectManager.shouldRenderDissolve(player.method_5667())) {
         // Shadow radius argument; zero suppresses the shadow while the player dissolves.
         args.set(6, 0.0F);
      }
   }

   @ModifyVariable(
      method = "method_3954(Lnet/minecraft/class_1297;DDDFFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
      at = @At("HEAD"),
      argsOnly = true
   )
   private class_4597 twilightTeleport$fadeEntity(class_4597 provider, @Local(argsOnly = true) class_1297 entity,
         @Local(argsOnly = true, ordinal = 1) float tickDelta) {
      // Injecting at HEAD with argsOnly replaces the parameter before the body reads it. Ordinal 1
      // picks the second float parameter.
      return TeleportEntityFade.wrap(entity, tickDelta, provider);
   }

   @Inject(method = "method_3950", at = @At("HEAD"), cancellable = true)
   private void twilightTeleport$hideEntity(class_1297 entity, class_4604 frustum, double x, double y, double z,
         CallbackInfoReturnable<Boolean> cir) {
      // Setting a return value cancels the method, so its own logic is skipped.
      if (TeleportView.shouldHideEntity(entity)) cir.setReturnValue(false);
   }
}
