// Stand-in for Minecraft's EntityArgumentType (intermediary class_2186): @s, @p, @a, @r, @e or a player name,
// resolved against the server when the command runs (the parsed value is the selector text).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class class_2186 implements ArgumentType<String> {
    private final boolean single;
    private final boolean playersOnly;

    private class_2186(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static class_2186 method_9308() {
        return new class_2186(false, true);
    }

    public static class_2186 method_9309() {
        return new class_2186(true, false);
    }

    public static class_2186 method_9306() {
        return new class_2186(false, false);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only a bare selector or name is read, so bracketed options such as @e[type=pig] are not
        // parsed here, unlike Minecraft.
        String selector = reader.readUnquotedString();
        boolean many = selector.equals("@a") || selector.equals("@e");
        if (selector.isEmpty() || selector.startsWith("@") && !List.of("@s", "@p", "@a", "@r", "@e").contains(selector)) {
            reader.setCursor(start);
            throw CommandSyntaxException.create("Invalid entity selector", reader);
        }
        if (single && many) {
            reader.setCursor(start);
            throw CommandSyntaxException.create("Only one entity is allowed, but the provided selector allows more than one", reader);
        }
        if (playersOnly && selector.equals("@e")) {
            reader.setCursor(start);
            throw CommandSyntaxException.create("Only players may be affected by this command, but the provided selector includes entities", reader);
        }
        return selector;
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : select(context, name)) {
            if (entity instanceof class_3222 player) {
                players.add(player);
            }
        }
        if (players.isEmpty()) {
            throw class_2170.error("No player was found");
        }
        return players;
    }

    public static Collection<? extends class_1297> method_9317(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        List<class_1297> entities = select(context, name);
        if (entities.isEmpty()) {
            throw class_2170.error("No entity was found");
        }
        return entities;
    }

    public static class_1297 method_9313(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return method_9317(context, name).iterator().next();
    }

    private static List<class_1297> select(CommandContext<class_2168> context, String name) {
        class_2168 source = context.getSource();
        String selector = context.getArgument(name, String.class);
        List<class_3222> players = source.method_9211().getPlayers();
        List<class_1297> result = new ArrayList<>();
        switch (selector) {
            case "@s" -> {
                if (source.method_9228() != null) {
                    result.add(source.method_9228());
                }
            }
            case "@a" -> result.addAll(players);
            case "@p" -> players.stream().filter(p -> p.method_37908() == source.method_9225())
                    .min(Comparator.comparingDouble(p -> p.method_19538().method_1025(source.method_9222())))
                    .ifPresent(result::add);
            case "@r" -> {
                if (!players.isEmpty()) {
                    result.add(players.get((int) (Math.random() * players.size())));
                }
            }
            case "@e" -> source.method_9211().standinWorlds().forEach(world -> result.addAll(world.entities()));
            // Only player names match here, while Minecraft also accepts an entity UUID.
            default -> players.stream().filter(p -> p.method_7334().getName().equals(selector)).forEach(result::add);
        }
        return result;
    }
}
