/*
 * Wraps method_9249 of class_2170, which takes Brigadier parse results and the command text, so
 * that the original call runs inside TeleportCommandOriginContext.SERVER.run. That call receives
 * the source entity's method_5667 value when the entity is a class_3222, or null otherwise, along
 * with the command string.
 */
package net.evberio.twilightteleport.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.brigadier.ParseResults;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.evberio.twilightteleport.TeleportCommandOriginContext;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_2170.class)
public abstract class CommandOriginExecutionMixin {
    @WrapMethod(method = "method_9249")
    private void twilightTeleport$executeWithOrigin(
            ParseResults<class_2168> parse,
            String command,
            Operation<Void> original
    ) {
        // The entity is read from the parsed context's source and may be any class_1297 or null;
        // instanceof is false for null, so null is then passed as the first argument.
        class_1297 entity = parse.getContext().getSource().method_9228();
        // original.call runs inside the lambda, so whatever run sets up surrounds the whole
        // execution of the command.
        TeleportCommandOriginContext.SERVER.run(
                entity instanceof class_3222 player ? player.method_5667() : null,
                command,
                () -> original.call(parse, command)
        );
    }
}
