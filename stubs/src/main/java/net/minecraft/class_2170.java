// Stand-in for Minecraft's CommandManager (intermediary class_2170): the server's dispatcher with vanilla /tp and a
// small /execute (in <dimension> | run), Fabric command registration, and execute(ParseResults, String),
// the one path every command takes (errors go to the source in red, as the game shows them).
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        class_3143.register(dispatcher);
        registerExecute();
        // Registration gets an empty registry-access object and a null environment, where the game
        // passes real ones.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { }, null);
    }

    private void registerExecute() {
        LiteralCommandNode<class_2168> execute = dispatcher.register(method_9247("execute").requires(s -> s.method_9259(2)));
        ArgumentType<class_2960> dimension = reader -> {
            int start = reader.getCursor();
            class_2960 id = class_2960.method_60654(reader.readUnquotedString());
            // Only the three vanilla dimensions parse here; the game accepts any dimension the
            // server has loaded.
            if (!id.method_12836().equals("minecraft") || !java.util.List.of("overworld", "the_nether", "the_end").contains(id.method_12832())) {
                reader.setCursor(start);
                throw CommandSyntaxException.create("Unknown dimension '" + id + "'", reader);
            }
            return id;
        };
        dispatcher.register(method_9247("execute")
                .then(method_9247("in").then(method_9244("dimension", dimension).redirect(execute, context -> context.getSource()
                        .method_9227(context.getSource().method_9211().standinWorld(context.getArgument("dimension", class_2960.class))))))
                .then(method_9247("run").redirect(dispatcher.getRoot())));
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Parses and runs a command as the source (a leading "/" is dropped), through execute(ParseResults, String). */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        method_9249(dispatcher.parse(line, source), line);
    }

    public void method_9249(ParseResults<class_2168> parse, String command) {
        class_2168 source = parse.getContext().getSource();
        try {
            dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                // Same text as the game's context line (ten characters before the cursor, then the
                // rest), but unstyled and not clickable: cursor 15 gives "..." plus the input from
                // index 5.
                source.method_9213(class_2561.method_43470((cursor > 10 ? "..." : "")
                        + e.getInput().substring(Math.max(0, cursor - 10)) + "<--[HERE]"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    // Stand-in for CommandManager.RegistrationEnvironment (intermediary class_5364); the stand-in passes null.
    public enum class_5364 {
    }

    static CommandSyntaxException error(String message) {
        return new CommandSyntaxException(new LiteralMessage(message));
    }
}
