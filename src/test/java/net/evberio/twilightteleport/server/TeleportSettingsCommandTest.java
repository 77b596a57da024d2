/*
 * Checks the /ttp subcommands. minimum_distance and per-player disable or enable are stored in
 * world state that survives a restart, while particle and reset reach the client as
 * ClientConfigPayload actions.
 */
package net.evberio.twilightteleport.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.evberio.twilightteleport.network.ClientConfigAction;
import net.evberio.twilightteleport.network.ClientConfigPayload;

import org.junit.jupiter.api.Test;

class TeleportSettingsCommandTest extends ServerGameTest {
    @Test
    void minimumDistanceIsSetShownAndKeptWithTheWorld() {
        start().chat("/ttp minimum_distance 12.5");
        assertTrue(chatContains("Minimum teleport distance set to 12.5 blocks"));

        // restart reuses the run directory, so the 12.5 set earlier must be read back from the
        // saved world, both in chat and in the persistent state.
        restart().chat("/ttp minimum_distance");
        assertTrue(chatContains("Minimum teleport distance: 12.5 blocks"));
        assertEquals(12.5D, TeleportServerConfigPersistentState.get(game.server()).minimumDistance());
    }

    @Test
    void disableModesAreSetPerPlayerAndKeptWithTheWorld() {
        start().chat("/ttp disable @s only_command");
        assertTrue(chatContains("Disabled command teleport effects for 1 players."));
        UUID player = game.player().method_5667();

        // Checked after a restart to show that the only_command mode was saved with the world.
        restart();
        assertEquals(TeleportDisableMode.ONLY_COMMAND, TeleportDisablePersistentState.get(game.server()).getMode(player));
        // With no mode given, disable sets ALL, and enable then returns the player to NONE.
        game.chat("/ttp disable @s");
        assertEquals(TeleportDisableMode.ALL, TeleportDisablePersistentState.get(game.server()).getMode(player));
        game.chat("/ttp enable @s");
        assertTrue(chatContains("Enabled teleport effects for 1 players."));
        assertEquals(TeleportDisableMode.NONE, TeleportDisablePersistentState.get(game.server()).getMode(player));
    }

    @Test
    void particleAndResetAreSentToTheClient() {
        start();
        // Recorded with forwarding on, so the client's own handler still receives each action;
        // "nothing" arrives as PARTICLE_NONE.
        List<ClientConfigPayload> received = record(ClientConfigPayload.ID, true);
        game.chat("/ttp particle nothing");
        game.chat("/ttp particle few");
        game.chat("/ttp reset");

        assertEquals(List.of(ClientConfigAction.PARTICLE_NONE, ClientConfigAction.PARTICLE_FEW, ClientConfigAction.RESET),
                received.stream().map(ClientConfigPayload::action).toList());
        assertTrue(chatContains("Particle amount set to few"));
        assertTrue(chatContains("Twilight Teleport settings reset to defaults."));
    }
}
