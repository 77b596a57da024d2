/*
 * Tests the client networking inside a running game. A config sync payload sent from the server
 * must change the client's timing profile. A command sent through XaeroCommandCaller must produce
 * a client-to-server command_origin payload, but only when a mod with the id xaeroworldmap is
 * installed.
 */
package net.evberio.twilightteleport.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.evberio.twilightteleport.client.network.TeleportClientNetworking;
import net.evberio.twilightteleport.network.TeleportConfigSyncPayload;

import org.junit.jupiter.api.Test;

import standin.Events;
import standin.Game;
import xaero.map.XaeroCommandCaller;

/** The client's networking beside the screens: the synced timing profile and the command origin sent for Xaero's map. */
class ClientNetworkingTest extends ClientGameTest {
    @Test
    void timingProfileFollowsTheServerSync() {
        // 60 is the dissolve value the profile holds before any sync reaches this game.
        assertEquals(60, TeleportClientNetworking.timingProfile().dissolveTicks());
        // The dissolve value is the second payload field and the return-to-first-person value is
        // the last, so 70 and 12 are checked below.
        ServerPlayNetworking.send(game.player(), new TeleportConfigSyncPayload(21, 70, 6, 7, 50, 12));
        assertEquals(70, TeleportClientNetworking.timingProfile().dissolveTicks());
        assertEquals(12, TeleportClientNetworking.timingProfile().returnToFirstPersonTicks());
        // A second sync restores the starting dissolve value of 60, because the profile is read
        // through a static method and would otherwise stay changed.
        ServerPlayNetworking.send(game.player(), new TeleportConfigSyncPayload(20, 60, 5, 6, 60, 10));
    }

    @Test
    void commandSentByXaerosMapIsReportedBeforeIt() throws Exception {
        game.chat("/tp @s 10 64 0");
        // A plain chat command sends no command_origin payload.
        assertFalse(Events.of("payload").contains("C2S twilightteleport:command_origin"));

        // The game restarts in a new run directory. Its mods folder holds a minimal mod with the
        // id xaeroworldmap, containing only the caller's class file copied from the test
        // classpath.
        game.stop();
        String caller = XaeroCommandCaller.class.getName().replace('.', '/') + ".class";
        Path withXaero = runDir.resolve("with-xaero");
        Path mod = withXaero.resolve("mods").resolve("xaeroworldmap");
        Files.createDirectories(mod.resolve(caller).getParent());
        Files.writeString(mod.resolve("fabric.mod.json"), "{\"schemaVersion\": 1, \"id\": \"xaeroworldmap\"}");
        try (var bytes = XaeroCommandCaller.class.getClassLoader().getResourceAsStream(caller)) {
            Files.write(mod.resolve(caller), bytes.readAllBytes());
        }
        game = Game.start(withXaero);

        // The command goes through the copied caller class, which is the path the client must
        // report.
        XaeroCommandCaller.sendCommand(client().method_1562(), "tp @s 20 64 0");
        assertTrue(Events.of("payload").contains("C2S twilightteleport:command_origin"), Events.all().toString());
    }
}
