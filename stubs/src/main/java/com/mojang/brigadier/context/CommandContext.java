// Stand-in for Brigadier's CommandContext: the source, the input, the parsed arguments and the range of one command.
package com.mojang.brigadier.context;

import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.SingleRedirectModifier;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final Command<S> command;
    private final StringRange range;
    private final CommandContext<S> child;
    private final SingleRedirectModifier<S> modifier;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command,
            StringRange range, CommandContext<S> child, SingleRedirectModifier<S> modifier) {
        this.source = source;
        this.input = input;
        this.arguments = Map.copyOf(arguments);
        this.command = command;
        this.range = range;
        this.child = child;
        this.modifier = modifier;
    }

    public CommandContext<S> copyFor(S source) {
        return this.source == source ? this
                : new CommandContext<>(source, input, arguments, command, range, child, modifier);
    }

    public CommandContext<S> getChild() {
        return child;
    }

    public Command<S> getCommand() {
        return command;
    }

    public S getSource() {
        return source;
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object result = argument.getResult();
        if (!box(clazz).isInstance(result)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName()
                    + ", not " + clazz);
        }
        return (V) result;
    }

    /**
     * Brigadier maps all eight primitive types to their wrappers, but this stub maps only double,
     * int and boolean, so asking for float or long throws IllegalArgumentException even when a
     * matching value was parsed.
     */
    private static Class<?> box(Class<?> clazz) {
        return clazz == double.class ? Double.class : clazz == int.class ? Integer.class
                : clazz == boolean.class ? Boolean.class : clazz;
    }

    public SingleRedirectModifier<S> getRedirectModifier() {
        return modifier;
    }

    public StringRange getRange() {
        return range;
    }

    public String getInput() {
        return input;
    }
}
