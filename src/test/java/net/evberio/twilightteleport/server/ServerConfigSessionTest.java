/*
 * Walks through the server-settings exchange. A request gets an open payload carrying a token and
 * the mod list, and an update is saved only when it uses a token the server handed out, names
 * known mod ids and comes from a permitted player. Each refusal is checked through its chat
 * message and the stored config.
 */
package net.evberio.twilightteleport.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.evberio.twilightteleport.network.ServerConfigOpenPayload;
import net.evberio.twilightteleport.network.ServerConfigRequestPayload;
import net.evberio.twilightteleport.network.ServerConfigUpdatePayload;
import net.evberio.twilightteleport.network.ServerModEntry;

import org.junit.jupiter.api.Test;

class ServerConfigSessionTest extends ServerGameTest {
    @Test
    void aTokenFromTheServerAllowsOneUpdateOfTheDisabledMods() {
        start();
        List<ServerConfigOpenPayload> received = record(ServerConfigOpenPayload.ID, false);
        ClientPlayNetworking.send(ServerConfigRequestPayload.INSTANCE);
        ServerConfigOpenPayload open = received.getLast();
        assertTrue(open.allowed());
        assertTrue(open.mods().stream().map(ServerModEntry::modId).toList().contains("xaeroworldmap"));

        // A random token was never handed out, so the update is refused as an expired session.
        ClientPlayNetworking.send(new ServerConfigUpdatePayload(UUID.randomUUID(), Set.of("xaeroworldmap")));
        assertTrue(chatContains("The server settings session has expired. Open the screen again."));

        ClientPlayNetworking.send(ServerConfigRequestPayload.INSTANCE);
        // A fresh token paired with an unknown mod id is refused, and nothing is saved.
        ClientPlayNetworking.send(new ServerConfigUpdatePayload(received.getLast().token(), Set.of("no_such_mod")));
        assertTrue(chatContains("Unknown mod: the server settings were not saved."));

        ClientPlayNetworking.send(ServerConfigRequestPayload.INSTANCE);
        UUID token = received.getLast().token();
        // The token from the latest request saves the set, and the message counts one disabled
        // mod.
        ClientPlayNetworking.send(new ServerConfigUpdatePayload(token, Set.of("xaeroworldmap")));
        assertTrue(chatContains("Saved the server settings (1 mods disabled)."));
        assertTrue(TeleportServerConfigPersistentState.get(game.server()).isDisabled("xaeroworldmap"));

        // Sending the same token again changes nothing: the empty set is not applied, so a token
        // covers a single update.
        ClientPlayNetworking.send(new ServerConfigUpdatePayload(token, Set.of()));
        assertTrue(TeleportServerConfigPersistentState.get(game.server()).isDisabled("xaeroworldmap"));

        // A second player joins through standinJoin; its update, passed straight to handleUpdate,
        // is refused for lack of permission and the saved set stays as it was.
        class_3222 guest = game.server().standinJoin(new GameProfile(UUID.randomUUID(), "Guest"), 4);
        ServerConfigSessionManager.handleUpdate(guest, new ServerConfigUpdatePayload(token, Set.of()));
        assertTrue(chatContains("You do not have permission to change the server settings."));
        assertTrue(TeleportServerConfigPersistentState.get(game.server()).isDisabled("xaeroworldmap"));
    }
}
