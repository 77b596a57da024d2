/*
 * Tests the server/world config screen from the client. /ttpadmin and the server tab of /ttpconfig
 * open it, and Done sends back the minimum distance and the disabled mods. The saved count is then
 * reported in chat. Further tests cover distance validation, the search filter over the mod
 * checkboxes, a denied reply, ModMenu without a server, and a screen whose session was replaced by
 * a newer /ttpadmin.
 */
package net.evberio.twilightteleport.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_342;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.evberio.twilightteleport.network.AdminConfigOpenPayload;
import net.evberio.twilightteleport.network.ServerConfigOpenPayload;
import net.evberio.twilightteleport.server.ServerConfigSessionManager;

import org.junit.jupiter.api.Test;

import standin.Events;

/** Jobs 4 (/ttpadmin), 5 (server config sessions, from the client) and 9 (the server/world config screen). */
class ServerConfigScreenTest extends ClientGameTest {
    /**
     * This is the checkbox label for the map mod. Each test toggles only this mod, so every saved
     * message below expects a count of 1.
     */
    private static final String XAERO = "Xaero's World Map (client) [xaeroworldmap]";

    private static String distanceField() {
        return text("config.twilightteleport.world.minimum_distance");
    }

    private static String done() {
        return text("gui.done");
    }

    /**
     * Counts only the mod checkboxes whose visible flag is set, so rows hidden by the search are
     * not counted.
     */
    private long visibleMods() {
        return screen().method_25396().stream()
                .filter(child -> child instanceof class_4286 checkbox && checkbox.field_22764)
                .count();
    }

    @Test
    void adminCommandOpensWorldScreenAndDoneSaves() {
        game.chat("/ttpadmin");
        assertInstanceOf(TeleportServerConfigScreen.class, screen());
        assertTrue(describe().contains(text("config.twilightteleport.world.title")), describe());

        type(distanceField(), "9");
        click(XAERO);
        click(done());

        assertNull(screen());
        assertTrue(chatContains(text("command.twilightteleport.world.saved", 1)), Events.of("chat").toString());
        // Reading the value back through /ttp shows the typed 9 was stored; it is printed as the
        // double 9.0.
        game.chat("/ttp minimum_distance");
        assertTrue(chatContains(text("command.twilightteleport.minimum_distance", 9.0D)), Events.of("chat").toString());
    }

    @Test
    void distanceFieldRejectsInvalidInput() {
        game.chat("/ttpadmin");
        String invalid = text("config.twilightteleport.world.distance_invalid");
        assertFalse(describe().contains(invalid));

        // An empty string, a lone dot and letters each leave Done inactive and show the error.
        // After "abc" the field's text is empty, as the check below the loop confirms.
        for (String value : new String[] {"", ".", "abc"}) {
            type(distanceField(), value);
            assertFalse(active(done()), value);
            assertTrue(describe().contains(invalid), value);
        }
        assertEquals("", ((class_342) client().standinWidget(distanceField())).method_1882());

        type(distanceField(), "2.5");
        assertTrue(active(done()));
        assertFalse(describe().contains(invalid));
    }

    @Test
    void searchFiltersTheModsList() {
        game.chat("/ttpadmin");
        String search = text("config.twilightteleport.admin.search");
        assertTrue(visibleMods() >= 1);

        // The upper-case query still matches "Xaero's", so matching ignores case.
        type(search, "XAERO");
        assertEquals(1, visibleMods());
        assertNotNull(client().standinWidget(XAERO));

        type(search, "no such mod");
        assertEquals(0, visibleMods());
        assertTrue(describe().contains(text("config.twilightteleport.admin.no_matches")), describe());
    }

    @Test
    void serverTabOpensWorldSessionAndReturnsToClientTab() {
        game.chat("/ttpconfig");
        // The /ttpconfig screen is read only after one game tick.
        game.tick();
        class_437 personal = screen();
        // Letterbox is switched off on the personal screen, so the return from the server tab can
        // be checked to keep that unsaved change.
        clickKey("config.twilightteleport.letterbox");
        String letterboxOff = text("config.twilightteleport.letterbox") + ": " + text("options.off");

        clickKey("config.twilightteleport.tab.server_config");
        assertInstanceOf(TeleportServerConfigScreen.class, screen());
        assertNotNull(client().standinWidget(XAERO), describe());
        clickKey("config.twilightteleport.tab.config");
        // The config tab returns the same screen instance, which is why the letterbox label still
        // reads off.
        assertSame(personal, screen());
        assertNotNull(client().standinWidget(letterboxOff), describe());

        clickKey("config.twilightteleport.tab.server_config");
        click(XAERO);
        // Done on a server tab opened from the personal screen sends world_config_update and goes
        // back to the personal screen instead of closing.
        click(done());
        assertTrue(chatContains(text("command.twilightteleport.world.saved", 1)), Events.of("chat").toString());
        assertSame(personal, screen());
        assertTrue(Events.of("payload").contains("C2S twilightteleport:world_config_update"), Events.of("payload").toString());
    }

    @Test
    void adminModeSessionSavesDisabledMods() {
        // Opens the screen from a server-built admin session payload, without going through the
        // command; that save reports under server_config rather than world.
        ServerPlayNetworking.send(game.player(),
                new AdminConfigOpenPayload(ServerConfigSessionManager.createOpenPayload(game.player())));
        assertInstanceOf(TeleportServerConfigScreen.class, screen());
        click(XAERO);
        click(done());
        assertTrue(chatContains(text("command.twilightteleport.server_config.saved", 1)), Events.of("chat").toString());
    }

    @Test
    void deniedAndUnavailableAnswers() {
        // A denied answer still shows a screen, with the no-permission text and Done inactive.
        ServerPlayNetworking.send(game.player(), ServerConfigOpenPayload.denied());
        assertTrue(describe().contains(text("config.twilightteleport.server_config.no_permission")), describe());
        assertFalse(active(done()));

        // ModMenu on the title screen: no server to ask.
        ConfigScreenFactory<?> factory = game.modMenu().get(0).getModConfigScreenFactory();
        // The game stops before ModMenu builds its screen, so the server tab has nothing to ask.
        // The field is nulled so the after-each stop is skipped.
        game.stop();
        game = null;
        client().method_1507(factory.create(null));
        clickKey("config.twilightteleport.tab.server_config");
        String shown = describe();
        client().method_1507(null);
        assertTrue(shown.contains(text("config.twilightteleport.server_config.unavailable")), shown);
    }

    @Test
    void staleTokenIsRefused() {
        game.chat("/ttpadmin");
        // The first screen is cancelled, a second /ttpadmin starts a newer session, and then the
        // first screen is reopened, so its Done carries the older token.
        class_437 first = screen();
        click(text("gui.cancel"));
        game.chat("/ttpadmin");
        client().method_1507(first);
        type(distanceField(), "12");
        click(done());
        assertTrue(chatContains(text("command.twilightteleport.server_config.invalid_session")),
                Events.of("chat").toString());
        game.chat("/ttp minimum_distance");
        // The distance still reads 4.0, so the refused update changed nothing.
        assertTrue(chatContains(text("command.twilightteleport.minimum_distance", 4.0D)));
    }
}
