/*
 * Tests the client teleport effect by sending effect payloads into a running game and ticking it.
 * Each test starts a new game, installs default config and clears recorded events. effectTraffic
 * then keeps, in order, only the effect, client-state and skip payload lines, so tests can assert
 * the exact exchange. For the local player's id, the effect drives the camera controller, input
 * blocking and state replies. For another entity's id it only changes that entity's dissolve
 * render state.
 */
package net.evberio.twilightteleport.client.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_703;
import net.minecraft.class_743;
import net.evberio.twilightteleport.ModParticles;
import net.evberio.twilightteleport.TeleportCameraController;
import net.evberio.twilightteleport.config.TwilightTeleportConfig;
import net.evberio.twilightteleport.config.TwilightTeleportConfigManager;
import net.evberio.twilightteleport.network.TeleportEffectAction;
import net.evberio.twilightteleport.network.TeleportEffectPayload;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Events;
import standin.Game;

class TeleportClientEffectTest {
    /**
     * These are payload event lines as recorded: S2C lines are effect actions from the server, and
     * C2S lines are the client's state reports and skip requests.
     */
    private static final String EFFECT = "S2C twilightteleport:teleport_effect";
    private static final String STATE = "C2S twilightteleport:teleport_client_state";
    private static final String SKIP = "C2S twilightteleport:teleport_skip";

    private Game game;
    private UUID me;

    @BeforeEach
    void start(@TempDir Path runDir) {
        game = Game.start(runDir);
        me = game.player().method_5667();
        // An empty change installs plain defaults, so config set by an earlier test does not carry
        // over.
        configure(config -> {
        });
        // Cleared after setup, so startup payloads stay out of the traffic lists.
        Events.clear();
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    @Test
    void serverEffectDrivesTheLocalCameraAndAnotherPlayersDissolve() {
        class_243 start = game.client().field_1724.method_19538();
        game.chat("/tp 100.5 64 0.5");
        assertTrue(TeleportCameraController.isRunning());
        assertTrue(TeleportCameraController.shouldBlockInput());
        assertTrue(TeleportEntityEffectManager.shouldRenderDissolve(me));

        // Ticks until the camera stops, capped at 600 so a stuck effect fails instead of looping.
        // Until the second effect payload is recorded, the player must not have moved from the
        // start position.
        int ticks = 0;
        while (TeleportCameraController.isRunning() && ticks++ < 600) {
            if (effectTraffic().stream().filter(EFFECT::equals).count() < 2) {
                assertEquals(0.0, game.client().field_1724.method_19538().method_1025(start), "moved before the teleport");
            }
            game.tick();
        }
        assertFalse(TeleportCameraController.isRunning());
        assertFalse(TeleportCameraController.shouldBlockInput());
        assertEquals(100.5, game.client().field_1724.method_23317(), 1.0e-6);
        // The first two server actions are each answered by one state report; the last two get no
        // reply.
        assertEquals(List.of(EFFECT, STATE, EFFECT, STATE, EFFECT, EFFECT), effectTraffic());

        // 30 more ticks let the player's own dissolve state end after the camera has finished.
        game.tick(30);
        assertFalse(TeleportEntityEffectManager.shouldRenderDissolve(me));
        List<String> camera = Events.of("camera");
        assertTrue(camera.stream().anyMatch(line -> line.startsWith("third person")));
        assertTrue(camera.get(camera.size() - 1).startsWith("first person"));
        assertTrue(Events.of("particle").stream().anyMatch(line -> line.contains("twilightteleport:teleport_shard")));
        // Exactly two sounds play across the whole teleport.
        assertEquals(2, Events.of("sound").size());
        String hud = String.join("\n", Events.of("hud"));
        assertTrue(hud.contains("fill") && hud.contains("Waiting for the teleport..."), hud);

        // Another player's effect: dissolve state only, no camera and no replies.
        UUID other = UUID.randomUUID();
        UUID session = UUID.randomUUID();
        Events.clear();
        send(session, other, TeleportEffectAction.START_DISSOLVE);
        assertTrue(TeleportEntityEffectManager.shouldRenderDissolve(other));
        assertFalse(TeleportCameraController.isRunning());
        send(session, other, TeleportEffectAction.HIDDEN);
        send(session, other, TeleportEffectAction.START_REBUILD);
        game.tick(100);
        send(session, other, TeleportEffectAction.CLEAR);
        assertFalse(TeleportEntityEffectManager.shouldRenderDissolve(other));
        // Four server payloads and no C2S lines, because another entity's effect never answers the
        // server.
        assertEquals(List.of(EFFECT, EFFECT, EFFECT, EFFECT), effectTraffic());
    }

    @Test
    void timelineEdgesAndClearMidRebuild() {
        UUID other = UUID.randomUUID();
        UUID session = UUID.randomUUID();
        send(session, other, TeleportEffectAction.START_DISSOLVE);
        // The body starts dissolving 6 ticks before the camera reaches the side (20), for 60 ticks.
        game.tick(14);
        // renderProgress interpolates with the partial tick. At 14 ticks (20 minus 6) progress is
        // 0 at partial 0 and above 0 at partial 1, so the dissolve starts here.
        assertEquals(0.0F, TeleportEntityEffectManager.renderProgress(other, 0.0F));
        assertTrue(TeleportEntityEffectManager.renderProgress(other, 1.0F) > 0.0F);
        // 14 + 60 = 74 ticks, at which point the dissolve is complete.
        game.tick(60);
        assertEquals(1.0F, TeleportEntityEffectManager.renderProgress(other, 0.0F));

        send(session, other, TeleportEffectAction.HIDDEN);
        send(session, other, TeleportEffectAction.START_REBUILD);
        // Rebuild: a 9-tick hold, the mesh delay of 6 plus 4, then 60 ticks.
        assertTrue(TeleportEntityEffectManager.isRebuilding(other));
        // 9 + 6 + 4 = 19 ticks, the point where rebuilding begins.
        game.tick(19);
        assertEquals(1.0F, TeleportEntityEffectManager.renderProgress(other, 0.0F));
        assertTrue(TeleportEntityEffectManager.renderProgress(other, 1.0F) < 1.0F);
        game.tick(47);
        send(session, other, TeleportEffectAction.CLEAR);
        assertTrue(TeleportEntityEffectManager.shouldRenderDissolve(other), "a CLEAR mid-rebuild lets it finish");
        // The rebuild ends at 19 + 60 = 79 ticks: 19 + 47 + 12 is still rendering, and one more
        // tick ends it.
        game.tick(12);
        assertTrue(TeleportEntityEffectManager.shouldRenderDissolve(other));
        game.tick(1);
        assertFalse(TeleportEntityEffectManager.shouldRenderDissolve(other));
        assertFalse(TeleportEntityEffectManager.hasActiveEffects());
    }

    @Test
    void clearMidWayReturnsToFirstPersonWithoutReplies() {
        UUID session = UUID.randomUUID();
        // Forward input is held, so the blocked and restored movement sums below are 0 and then 1;
        // it is released at the end of the test.
        class_743 input = (class_743) game.client().field_1724.field_3913;
        input.standinForward = 1.0F;
        send(session, me, TeleportEffectAction.START_DISSOLVE);
        game.tick(30);
        assertTrue(TeleportCameraController.shouldBlockInput());
        assertEquals(0.0F, input.field_3905 + input.field_3907, "movement blocked");
        send(session, me, TeleportEffectAction.CLEAR);
        assertFalse(TeleportEntityEffectManager.shouldRenderDissolve(me));
        assertFalse(TeleportCameraController.shouldBlockInput());
        // CLEAR drops the dissolve and input blocking at once, while the camera still runs its
        // return to first person, which has ended 10 ticks later.
        assertTrue(TeleportCameraController.isRunning(), "returning to first person");
        game.tick();
        assertEquals(1.0F, input.field_3905 + input.field_3907, "movement back");
        game.tick(9);
        assertFalse(TeleportCameraController.isRunning());
        // No client replies were sent in the 30 ticks before CLEAR.
        assertEquals(List.of(EFFECT, EFFECT), effectTraffic());
        input.standinForward = 0.0F;
    }

    @Test
    void secondSessionIsSkippedAndItsPayloadsIgnored() {
        UUID running = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        send(running, me, TeleportEffectAction.START_DISSOLVE);
        game.tick(5);
        // A START_DISSOLVE for a second session while one is running is answered with a skip, and
        // that session's later payloads are ignored.
        send(second, me, TeleportEffectAction.START_DISSOLVE);
        assertEquals(List.of(EFFECT, EFFECT, SKIP), effectTraffic());
        send(second, me, TeleportEffectAction.CLEAR);
        assertTrue(TeleportCameraController.shouldBlockInput(), "the skipped session's CLEAR is not ours");
        send(running, me, TeleportEffectAction.CLEAR);
        game.tick(10);
        assertFalse(TeleportCameraController.isRunning());
    }

    @Test
    void clientTimesOutWithoutTheServerAndSkips() {
        // The server never follows up on this session, so the client reports, times out and
        // finally sends a skip.
        send(UUID.randomUUID(), me, TeleportEffectAction.START_DISSOLVE);
        int ticks = 0;
        // The loop counter is incremented only when the body runs, so ticks equals the number of
        // ticks taken.
        while (TeleportCameraController.isRunning() && ticks++ < 1000) {
            game.tick();
        }
        assertFalse(TeleportCameraController.isRunning());
        List<String> traffic = effectTraffic();
        assertEquals(EFFECT, traffic.get(0));
        assertEquals(SKIP, traffic.get(traffic.size() - 1));
        // BLACK_READY, then RENDER_READY resent every 20 ticks until the 300-tick signal timeout.
        assertEquals(1 + 15, traffic.stream().filter(STATE::equals).count());
        assertTrue(TeleportEntityEffectManager.shouldRenderDissolve(me));
        // This brings the total to 1101 ticks since START_DISSOLVE, where the effect state expires
        // on its own.
        game.tick(1101 - ticks);
        assertFalse(TeleportEntityEffectManager.shouldRenderDissolve(me), "the effect's own timeout");
    }

    @Test
    void particleAmountNoneSpawnsNoShardsAndSoundOffPlaysNothing() {
        configure(config -> {
            config.setParticleAmount(TwilightTeleportConfig.ParticleAmount.NONE);
            config.setSound(false);
        });
        UUID session = UUID.randomUUID();
        send(session, me, TeleportEffectAction.START_DISSOLVE);
        game.tick(80);
        send(session, me, TeleportEffectAction.START_REBUILD);
        game.tick(40);
        assertTrue(Events.of("particle").stream().noneMatch(line -> line.contains("teleport_shard")));
        assertTrue(Events.of("sound").isEmpty());

        // Events are not cleared here, so the shards and the single sound counted below all come
        // from this repeated START_REBUILD under defaults.
        configure(config -> {
        });
        send(session, me, TeleportEffectAction.START_REBUILD);
        game.tick(30);
        assertTrue(Events.of("particle").stream().anyMatch(line -> line.contains("twilightteleport:teleport_shard")));
        assertEquals(1, Events.of("sound").size());
        send(session, me, TeleportEffectAction.CLEAR);
        game.tick(60);
    }

    @Test
    void outgoingShardsStayOpaqueUntilTheyFade() throws ReflectiveOperationException {
        // The shard comes straight from the factory, with a null constructor argument, and is
        // ticked once; alpha is read by reflection from the base particle field.
        class_703 shard = new TeleportShardParticle.Factory(null).method_3090(ModParticles.TELEPORT_SHARD,
                game.client().field_1687, 0.5, 65.0, 0.5, 0.0, 0.05, 0.0);
        Field alpha = class_703.class.getDeclaredField("field_3841");
        alpha.setAccessible(true);
        shard.method_3070();
        assertEquals(1.0F, alpha.getFloat(shard), "alpha is packed into a byte and must not pass 1");
    }

    /**
     * Every payload targets the same overworld position; only the session, entity and action vary.
     */
    private void send(UUID session, UUID entity, TeleportEffectAction action) {
        ServerPlayNetworking.send(game.player(), new TeleportEffectPayload(session, entity, action,
                class_2960.method_60655("minecraft", "overworld"), 0.5, 64.0, 0.5));
    }

    /**
     * Always starts from defaults, so changes from earlier calls never accumulate.
     */
    private static void configure(Consumer<TwilightTeleportConfig> change) {
        TwilightTeleportConfig config = TwilightTeleportConfig.defaults();
        change.accept(config);
        TwilightTeleportConfigManager.set(config);
    }

    private static List<String> traffic() {
        return Events.of("payload");
    }

    private static List<String> effectTraffic() {
        List<String> lines = new ArrayList<>();
        for (String line : traffic()) {
            if (line.equals(EFFECT) || line.equals(STATE) || line.equals(SKIP)) {
                lines.add(line);
            }
        }
        return lines;
    }
}
