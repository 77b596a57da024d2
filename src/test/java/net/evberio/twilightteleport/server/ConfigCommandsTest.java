package net.evberio.twilightteleport.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.evberio.twilightteleport.network.ConfigScreenOpenPayload;
import net.evberio.twilightteleport.network.WorldConfigOpenPayload;
import net.evberio.twilightteleport.network.WorldConfigUpdatePayload;

import org.junit.jupiter.api.Test;

import standin.Events;

class ConfigCommandsTest extends ServerGameTest {
    @Test
    void ttpconfigOpensTheClientConfigScreen() {
        start();
        List<ConfigScreenOpenPayload> received = record(ConfigScreenOpenPayload.ID, true);
        serverCommand("ttpconfig");
        assertEquals(1, received.size());

        serverCommand("execute run ttpconfig");
        assertTrue(chatContains("This command can only be typed directly in chat."));
        assertEquals(1, received.size());
    }

    @Test
    void ttpadminOpensTheWorldConfigAndItsUpdateIsSaved() {
        start();
        List<WorldConfigOpenPayload> received = record(WorldConfigOpenPayload.ID, true);
        game.chat("/ttpadmin");
        WorldConfigOpenPayload open = received.getFirst();
        assertTrue(open.config().allowed());
        assertEquals(4.0D, open.minimumDistance());

        ClientPlayNetworking.send(new WorldConfigUpdatePayload(open.config().token(), Set.of("xaeroworldmap"), 30.0D));
        assertTrue(chatContains("Saved the world settings (1 mods disabled)."));
        TeleportServerConfigPersistentState state = TeleportServerConfigPersistentState.get(game.server());
        assertEquals(30.0D, state.minimumDistance());
        assertTrue(state.isDisabled("xaeroworldmap"));
    }

    @Test
    void bothRefuseAClientWithoutTheMod() {
        start(false).chat("/ttpconfig");
        game.chat("/ttpadmin");
        assertEquals(2, Events.of("chat").stream()
                .filter(line -> line.contains("Your client does not have Twilight Teleport installed.")).count());
    }
}
