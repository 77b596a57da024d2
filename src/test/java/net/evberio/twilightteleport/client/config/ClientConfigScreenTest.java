/*
 * Drives a running game to exercise every way of reaching the config screen: the client command,
 * the server command from various senders, and the mod menu entry. It checks what the Done, Cancel
 * and Reset buttons write to the JSON config file, including how loading copes with an unknown
 * value or malformed JSON. Each test opens the screen by sending chat and ticking once, then acts
 * on widgets found by their translated labels.
 */
package net.evberio.twilightteleport.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_2561;
import net.minecraft.class_437;
import net.evberio.twilightteleport.config.TwilightTeleportConfig;
import net.evberio.twilightteleport.config.TwilightTeleportConfigManager;

import org.junit.jupiter.api.Test;

/** Jobs 3 (/ttpconfig) and 8 (the client config screen), and the config file they save to. */
class ClientConfigScreenTest extends ClientGameTest {
    private Path configFile() {
        // The config file sits under the test run directory, so a missing file means nothing was
        // saved in this run.
        return runDir.resolve("config").resolve("twilightteleport.json");
    }

    private JsonObject savedJson() throws Exception {
        return JsonParser.parseString(Files.readString(configFile())).getAsJsonObject();
    }

    @Test
    void clientCommandOpensScreenAndDoneSavesLetterboxOff() throws Exception {
        // The screen only appears after a tick following the chat command.
        game.chat("/ttpconfig");
        game.tick();
        assertInstanceOf(TwilightTeleportConfigScreen.class, screen());
        assertTrue(describe().contains(text("config.twilightteleport.visual_section")), describe());

        // Letterbox starts on by default, so one click shows Off. Done then both closes the screen
        // and writes false, and a reload reads false back.
        clickKey("config.twilightteleport.letterbox");
        String letterbox = text("config.twilightteleport.letterbox") + ": " + text("options.off");
        assertNotNull(client().standinWidget(letterbox), describe());
        clickKey("gui.done");

        assertNull(screen());
        assertFalse(savedJson().get("letterbox").getAsBoolean());
        TwilightTeleportConfigManager.load();
        assertFalse(TwilightTeleportConfigManager.get().letterbox());
    }

    @Test
    void settingsCycleResetAndCancelDiscards() throws Exception {
        game.chat("/ttpconfig");
        game.tick();
        // One click each moves particle amount from its default to none and shader quality from
        // medium to high; sound and loading status are toggled as well.
        clickKey("config.twilightteleport.particle_amount");
        clickKey("config.twilightteleport.shader_pack_quality");
        clickKey("config.twilightteleport.sound");
        clickKey("config.twilightteleport.loading_status");
        String particles = text("config.twilightteleport.particle_amount") + ": "
                + text("config.twilightteleport.particle_amount.none");
        String quality = text("config.twilightteleport.shader_pack_quality") + ": "
                + text("config.twilightteleport.shader_pack_quality.high");
        assertNotNull(client().standinWidget(particles), describe());
        assertNotNull(client().standinWidget(quality), describe());
        clickKey("gui.cancel");
        // Cancel discards every change, and no file is written at all.
        assertFalse(Files.exists(configFile()));

        game.chat("/ttpconfig");
        game.tick();
        clickKey("config.twilightteleport.sound");
        // Reset after the sound toggle restores all defaults. Done then saves sound on, DEFAULT
        // particles and MEDIUM quality.
        clickKey("config.twilightteleport.reset");
        clickKey("gui.done");
        JsonObject json = savedJson();
        assertTrue(json.get("sound").getAsBoolean());
        assertEquals("DEFAULT", json.get("particleAmount").getAsString());
        assertEquals("MEDIUM", json.get("shaderPackQuality").getAsString());
    }

    @Test
    void serverCommandOpensScreenOnlyWhenTypedByAPlayerWithTheMod() {
        // Dispatching on the server with the player's own command source opens the screen
        // directly.
        game.server().method_3734().method_44252(game.player().method_5671(), "ttpconfig");
        assertInstanceOf(TwilightTeleportConfigScreen.class, screen());
        client().method_1507(null);

        // Run through execute, the command is refused with the direct-only message. Run from the
        // server's own source, it opens nothing.
        game.chat("/execute run ttpconfig");
        assertTrue(chatContains(text("command.twilightteleport.config.direct_only")));
        game.server().method_3734().method_44252(game.server().method_3739(), "ttpconfig");
        assertNull(screen());

        game.stop();
        // Restarts through start(false); the command then only prints the client-missing message.
        game = start(false);
        game.chat("/ttpconfig");
        game.tick();
        assertTrue(chatContains(text("command.twilightteleport.config.client_missing")));
        assertNull(screen());
    }

    @Test
    void modMenuOpensScreenOverItsParent() {
        class_437 parent = new class_437(class_2561.method_43470("Mods")) {
        };
        client().method_1507(parent);
        // The first mod menu entry builds the screen over the given parent, and Cancel must return
        // to that exact instance.
        class_437 screen = game.modMenu().get(0).getModConfigScreenFactory().create(parent);
        client().method_1507(screen);
        clickKey("gui.cancel");
        assertSame(parent, screen());
    }

    @Test
    void configFileRoundTripAndBrokenFile() throws Exception {
        TwilightTeleportConfig config = TwilightTeleportConfig.defaults();
        config.setSound(false);
        config.setParticleAmount(TwilightTeleportConfig.ParticleAmount.FEW);
        config.setShaderPackQuality(TwilightTeleportConfig.ShaderQuality.HIGH);
        TwilightTeleportConfigManager.set(config);
        TwilightTeleportConfigManager.save();
        TwilightTeleportConfigManager.load();
        TwilightTeleportConfig loaded = TwilightTeleportConfigManager.copy();
        assertFalse(loaded.sound());
        assertTrue(loaded.letterbox() && loaded.loadingStatus());
        // FEW gives 3 particles per tick, while letterbox and loading status keep their default
        // on.
        assertEquals(3, loaded.particleAmount().perTick());
        assertEquals(TwilightTeleportConfig.ShaderQuality.HIGH, loaded.shaderPackQuality());

        // An unknown enum value falls back to MEDIUM, while the valid sound field in the same file
        // is still honoured.
        Files.writeString(configFile(), "{\"sound\": false, \"shaderPackQuality\": \"ULTRA\"}");
        TwilightTeleportConfigManager.load();
        assertFalse(TwilightTeleportConfigManager.get().sound());
        assertEquals(TwilightTeleportConfig.ShaderQuality.MEDIUM, TwilightTeleportConfigManager.get().shaderPackQuality());

        // Unparseable JSON resets every setting to its default: sound on and 8 particles per tick.
        Files.writeString(configFile(), "{ letterbox: [");
        TwilightTeleportConfigManager.load();
        assertTrue(TwilightTeleportConfigManager.get().sound());
        assertEquals(8, TwilightTeleportConfigManager.get().particleAmount().perTick());

        // The particle chat command saves its change to the file straight away.
        game.chat("/ttp particle none");
        assertEquals("NONE", savedJson().get("particleAmount").getAsString());
    }
}
