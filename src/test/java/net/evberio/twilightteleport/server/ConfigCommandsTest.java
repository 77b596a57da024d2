/*
 * Checks that /ttpadmin sends no WorldConfigOpenPayload and answers with a message when it is run
 * through /execute, run from a source other than the player, or typed by a client without the mod.
 */
package net.evberio.twilightteleport.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.evberio.twilightteleport.network.WorldConfigOpenPayload;

import org.junit.jupiter.api.Test;

import standin.Events;

class ConfigCommandsTest extends ServerGameTest {
    @Test
    void ttpadminRefusesWhenNotTypedDirectlyNotByAPlayerOrWithoutTheMod() {
        start();
        List<WorldConfigOpenPayload> received = record(WorldConfigOpenPayload.ID, false);
        game.chat("/execute run ttpadmin");
        // Runs the bare command from the source that game.server().method_3739() gives rather than
        // the player's; the console line checked below shows it is refused as not coming from a
        // player.
        game.server().method_3734().method_44252(game.server().method_3739(), "ttpadmin");
        assertEquals(0, received.size());
        assertTrue(chatContains("This command can only be typed directly in chat."));
        assertTrue(Events.of("console").stream().anyMatch(line -> line.contains("can only be run by a player")));
        // The first game is stopped before start(false), so the second run gets a client without
        // the mod; stopGame then stops only this second game.
        game.stop();

        start(false).chat("/ttpadmin");
        assertTrue(chatContains("Your client does not have Twilight Teleport installed."));
    }
}
