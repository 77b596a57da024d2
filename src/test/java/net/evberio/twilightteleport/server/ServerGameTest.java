/*
 * Base for the server tests. Each test starts a game in its own JUnit temp directory, records
 * payloads the client receives by swapping handlers in Fabric's loopback receiver map, and reads
 * chat and console lines from the Events log. start clears the log first, and restart keeps the
 * same run directory so saved world state survives. stopGame puts the original handlers back after
 * each test.
 */
package net.evberio.twilightteleport.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_2170;
import net.minecraft.class_8710;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Events;
import standin.Game;

/** Starts the stand-in game with the mod, as the loader does, and records what the client receives. */
abstract class ServerGameTest {
    /**
     * JUnit gives each test its own directory, and restart reuses it, which is how the tests see
     * settings persist with the world.
     */
    @TempDir
    Path runDir;
    Game game;

    Game start() {
        return start(true);
    }

    Game start(boolean clientHasMod) {
        // Cleared first, so chatContains and the other Events checks see only this game's lines.
        Events.clear();
        game = Game.start(runDir, clientHasMod);
        return game;
    }

    Game restart() {
        game.stop();
        return start();
    }

    /** Runs a command on the server as the player, the way the server runs a command the client sent. */
    void serverCommand(String command) {
        class_2170 commands = game.server().method_3734();
        // Parses with game.player().method_5671() as the source and runs the result through the
        // object method_3734 returns, not through game.chat.
        commands.method_9249(commands.method_9235().parse(command, game.player().method_5671()), command);
    }

    @AfterEach
    void stopGame() {
        if (game != null) {
            game.stop();
        }
        // Unwraps every recorder back to the handler it replaced, so the next test starts with the
        // client's own receivers.
        Loopback.CLIENT_RECEIVERS.replaceAll((id, receiver) ->
                receiver instanceof Recorder<?> recorder ? recorder.original : receiver);
        // Removes the entries left null where a recorder had no original handler.
        Loopback.CLIENT_RECEIVERS.values().removeIf(Objects::isNull);
    }

    /** Records the payloads of one id the client receives; forward also hands them to the client's own receiver. */
    @SuppressWarnings("unchecked")
    static <T extends class_8710> List<T> record(class_8710.class_9154<T> id, boolean forward) {
        Object current = Loopback.CLIENT_RECEIVERS.get(id);
        // Unwraps an existing recorder so that recording the same id twice never chains recorders;
        // the new one takes over and the older list stops filling.
        Object original = current instanceof Recorder<?> recorder ? recorder.original : current;
        Recorder<T> recorder = new Recorder<>((ClientPlayNetworking.PlayPayloadHandler<T>) original, forward);
        // Only payloads that arrive after this call reach the returned list.
        Loopback.CLIENT_RECEIVERS.put(id, recorder);
        return recorder.received;
    }

    static boolean chatContains(String text) {
        return Events.of("chat").stream().anyMatch(line -> line.contains(text));
    }

    /**
     * Keeps payloads in arrival order in received, the live list that record hands back.
     */
    private static final class Recorder<T extends class_8710> implements ClientPlayNetworking.PlayPayloadHandler<T> {
        private final ClientPlayNetworking.PlayPayloadHandler<T> original;
        private final boolean forward;
        private final List<T> received = new ArrayList<>();

        private Recorder(ClientPlayNetworking.PlayPayloadHandler<T> original, boolean forward) {
            this.original = original;
            this.forward = forward;
        }

        @Override
        public void receive(T payload, ClientPlayNetworking.Context context) {
            received.add(payload);
            // With forward false, or with no handler before it, the payload reaches only the list.
            if (forward && original != null) {
                original.receive(payload, context);
            }
        }
    }
}
