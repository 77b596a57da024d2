/*
 * Base class for client-side game tests. Before each test it clears recorded events, starts a game
 * in a JUnit temporary run directory with the mod on the client, and reloads the mod's config so
 * that directory is read. After each test it stops the game. Subclasses act as the player through
 * label helpers: text() resolves translation keys, and click and type fail with the describe()
 * dump of the current screen when no widget has that label. chatContains searches the recorded
 * "chat" events.
 */
package net.evberio.twilightteleport.client.config;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.evberio.twilightteleport.config.TwilightTeleportConfigManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Events;
import standin.Game;

/** One stand-in game per test, with the mod on both sides; helpers act as the player. */
abstract class ClientGameTest {
    @TempDir
    Path runDir;
    Game game;

    @BeforeEach
    void startGame() {
        game = start(true);
    }

    @AfterEach
    void stopGame() {
        // The null check is needed because a test may stop the game itself and set this field to
        // null.
        if (game != null) {
            game.stop();
        }
    }

    Game start(boolean clientHasMod) {
        // Events are cleared before the start, so lines recorded by an earlier test cannot satisfy
        // this test's assertions.
        Events.clear();
        Game started = Game.start(runDir, clientHasMod);
        // The client entrypoint runs once per process; this test's config dir is read as a fresh start would.
        TwilightTeleportConfigManager.load();
        return started;
    }

    static String text(String key, Object... args) {
        return class_2561.method_43469(key, args).getString();
    }

    static class_310 client() {
        return class_310.method_1551();
    }

    class_437 screen() {
        return client().field_1755;
    }

    String describe() {
        return screen().standinDescribe();
    }

    void click(String label) {
        assertTrue(client().standinClick(label), () -> "no widget \"" + label + "\" in\n" + describe());
    }

    void clickKey(String key) {
        click(text(key));
    }

    void type(String label, String value) {
        assertTrue(client().standinType(label, value), () -> "no field \"" + label + "\" in\n" + describe());
    }

    boolean active(String label) {
        return client().standinWidget(label).field_22763;
    }

    boolean chatContains(String text) {
        return Events.of("chat").stream().anyMatch(line -> line.contains(text));
    }
}
