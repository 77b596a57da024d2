// Stand-in for Minecraft's TeleportCommand (intermediary class_3143): /teleport and /tp with <location>,
// <destination>, <targets> <location> and <targets> <destination>; coordinates may be relative (~).
// Players end in requestTeleport (same world) or teleportTo (another world, e.g. /execute in <dimension> run tp).
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class class_3143 {
    private class_3143() {
    }

    static void register(CommandDispatcher<class_2168> dispatcher) {
        // Only the position forms exist here; the game's /teleport also takes rotation and facing
        // arguments and ^ local coordinates.
        LiteralCommandNode<class_2168> node = dispatcher.register(class_2170.method_9247("teleport")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("location", new Location())
                        .executes(c -> toLocation(c, List.of(c.getSource().method_9229()))))
                .then(class_2170.method_9244("destination", class_2186.method_9309())
                        .executes(c -> toEntity(c, List.of(c.getSource().method_9229()))))
                .then(class_2170.method_9244("targets", class_2186.method_9306())
                        .then(class_2170.method_9244("location", new Location())
                                .executes(c -> toLocation(c, class_2186.method_9317(c, "targets"))))
                        .then(class_2170.method_9244("destination", class_2186.method_9309())
                                .executes(c -> toEntity(c, class_2186.method_9317(c, "targets"))))));
        dispatcher.register(class_2170.method_9247("tp").requires(source -> source.method_9259(2)).redirect(node));
    }

    private static int toLocation(CommandContext<class_2168> context, Collection<? extends class_1297> targets) {
        double[] location = context.getArgument("location", double[].class);
        class_243 origin = context.getSource().method_9222();
        class_243 pos = new class_243(location[1] != 0 ? origin.field_1352 + location[0] : location[0],
                location[3] != 0 ? origin.field_1351 + location[2] : location[2],
                location[5] != 0 ? origin.field_1350 + location[4] : location[4]);
        // No world-bounds check is made, where the game rejects a position outside the world with
        // an error.
        return teleport(context.getSource(), targets, context.getSource().method_9225(), pos);
    }

    private static int toEntity(CommandContext<class_2168> context, Collection<? extends class_1297> targets) throws CommandSyntaxException {
        class_1297 destination = class_2186.method_9313(context, "destination");
        // The feedback here gives the destination's coordinates, where the game names the
        // destination entity instead.
        return teleport(context.getSource(), targets, (class_3218) destination.method_37908(), destination.method_19538());
    }

    private static int teleport(class_2168 source, Collection<? extends class_1297> targets, class_3218 world, class_243 pos) {
        for (class_1297 target : targets) {
            if (target instanceof class_3222 player) {
                player.method_48105(world, pos.field_1352, pos.field_1351, pos.field_1350, Set.of(), player.method_36454(), player.method_36455());
            } else {
                target.method_5731(new class_5454(world, pos, class_243.field_1353, target.method_36454(), target.method_36455()));
            }
        }
        String who = targets.size() == 1 ? targets.iterator().next().method_5477().getString() : targets.size() + " entities";
        source.method_9226(() -> class_2561.method_43470(String.format(Locale.ROOT, "Teleported %s to %.6f, %.6f, %.6f",
                who, pos.field_1352, pos.field_1351, pos.field_1350)), true);
        return targets.size();
    }

    /** x y z, each absolute or ~relative: {x, xRelative, y, yRelative, z, zRelative}. */
    private static final class Location implements ArgumentType<double[]> {
        @Override
        public double[] parse(StringReader reader) throws CommandSyntaxException {
            double[] result = new double[6];
            for (int axis = 0; axis < 3; axis++) {
                if (axis > 0) {
                    if (!reader.canRead() || reader.peek() != ' ') {
                        throw CommandSyntaxException.create("Incomplete (expected 3 coordinates)", reader);
                    }
                    reader.skip();
                }
                boolean relative = reader.canRead() && reader.peek() == '~';
                if (relative) {
                    reader.skip();
                    result[axis * 2 + 1] = 1;
                }
                // Whole-number absolute x and z stay as typed, unlike the game, which centres them
                // on the block by adding 0.5 (10 becomes 10.5).
                result[axis * 2] = relative && (!reader.canRead() || reader.peek() == ' ') ? 0 : reader.readDouble();
            }
            return result;
        }
    }
}
