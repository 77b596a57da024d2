// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command, where, with which
// permission level; feedback and errors go to the player as chat (to a "console" event without a player).
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

import standin.Events;

public class class_2168 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final class_3218 world;
    private final class_243 position;
    private final int level;

    public class_2168(MinecraftServer server, class_1297 entity, class_3218 world, class_243 position, int level) {
        this.server = server;
        this.entity = entity;
        this.world = world;
        this.position = position;
        this.level = level;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public class_1297 method_9228() {
        return entity;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) {
            return player;
        }
        throw new CommandSyntaxException(new LiteralMessage("A player is required to run this command here"));
    }

    public class_1297 method_9229() throws CommandSyntaxException {
        if (entity == null) {
            throw new CommandSyntaxException(new LiteralMessage("An entity is required to run this command here"));
        }
        return entity;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3218 method_9225() {
        return world;
    }

    public class_243 method_9222() {
        return position;
    }

    /** The same source in another world (as /execute in does). */
    public class_2168 method_9227(class_3218 world) {
        return new class_2168(server, entity, world, position, level);
    }

    /**
     * broadcastToOps is ignored here, while Minecraft also relays the feedback to other operators
     * when it is set.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        show(feedback.get());
    }

    public void method_9213(class_2561 message) {
        show(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }

    private void show(class_2561 message) {
        if (entity instanceof class_3222 player) {
            player.method_7353(message, false);
        } else {
            Events.emit("console", message.getString());
        }
    }
}
