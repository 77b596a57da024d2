// Stand-in for Brigadier's ArgumentBuilder: then / executes / requires / redirect for a node under construction.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.SingleRedirectModifier;
import com.mojang.brigadier.tree.CommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final List<CommandNode<S>> arguments = new ArrayList<>();
    protected Command<S> command;
    protected Predicate<S> requirement = source -> true;
    protected CommandNode<S> target;
    protected SingleRedirectModifier<S> modifier;

    protected abstract T getThis();

    /**
     * Brigadier throws IllegalStateException when children are added to a redirected builder or a
     * builder with children is redirected, but this stub checks neither.
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        return then(argument.build());
    }

    public T then(CommandNode<S> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T redirect(CommandNode<S> target) {
        return redirect(target, null);
    }

    public T redirect(CommandNode<S> target, SingleRedirectModifier<S> modifier) {
        this.target = target;
        this.modifier = modifier;
        return getThis();
    }

    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (CommandNode<S> argument : arguments) {
            node.addChild(argument);
        }
        return node;
    }

    public abstract CommandNode<S> build();
}
