/*
 * Drives teleports through the player's chat commands, direct teleport calls, a thrown entity and
 * portals. It checks which effect payloads the client receives and when the player actually moves.
 * Each test calls startRecording, so effects holds every effect payload in arrival order, and
 * actions() reduces that list to the actions compared against. The client's side of the handshake
 * is played by hand: answer sends a state for the first session, and TeleportSkipPayload ends a
 * session early. staged reports whether a teleport produced new effect payloads and skips any such
 * session, so each later step starts from a player who has already arrived.
 */
package net.evberio.twilightteleport.server;

import static net.evberio.twilightteleport.network.TeleportEffectAction.CLEAR;
import static net.evberio.twilightteleport.network.TeleportEffectAction.HIDDEN;
import static net.evberio.twilightteleport.network.TeleportEffectAction.START_DISSOLVE;
import static net.evberio.twilightteleport.network.TeleportEffectAction.START_REBUILD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1684;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import net.minecraft.class_9797;
import net.evberio.twilightteleport.entity.TwilightPortalEntity;
import net.evberio.twilightteleport.network.CommandOriginPayload;
import net.evberio.twilightteleport.network.TeleportClientState;
import net.evberio.twilightteleport.network.TeleportClientStatePayload;
import net.evberio.twilightteleport.network.TeleportEffectAction;
import net.evberio.twilightteleport.network.TeleportEffectPayload;
import net.evberio.twilightteleport.network.TeleportSkipPayload;

import org.junit.jupiter.api.Test;

import standin.Events;

class PendingTeleportManagerTest extends ServerGameTest {
    /**
     * Filled by the recorder that startRecording installs with forwarding off, so the client's own
     * handler never sees these payloads and only the test answers them.
     */
    private List<TeleportEffectPayload> effects;

    private void startRecording() {
        start();
        effects = record(TeleportEffectPayload.ID, false);
    }

    private List<TeleportEffectAction> actions() {
        return effects.stream().map(TeleportEffectPayload::action).toList();
    }

    private double x() {
        return game.player().method_23317();
    }

    /**
     * Always answers for the first recorded session, so it suits only tests that have a single
     * session open.
     */
    private void answer(TeleportClientState state) {
        ClientPlayNetworking.send(new TeleportClientStatePayload(effects.getFirst().sessionId(), state));
    }

    /** Teleports the player 100 blocks on by a typed /tp, by Xaero's map or by a plain teleportTo; skips any effect. */
    private boolean staged(String cause) {
        // The count before the teleport lets any new effect payload show that the move was staged
        // rather than done at once.
        int before = effects.size();
        // Always 100 beyond the current value, e.g. 0.5 gives 100.5, which is staged by default,
        // as the first test shows.
        double target = x() + 100.0D;
        String command = "tp @s " + target + " 64 0.5";
        // "other" moves the player with a direct call instead of a command, so no command lies
        // behind the teleport.
        if (cause.equals("other")) {
            game.player().method_5731(new class_5454(game.server().method_30002(), new class_243(target, 64.0D, 0.5D),
                    class_243.field_1353, 0.0F, 0.0F));
        } else {
            // For "xaero" the command-origin payload carrying the same command text is sent before
            // the chat command it describes.
            if (cause.equals("xaero")) {
                ClientPlayNetworking.send(new CommandOriginPayload(command));
            }
            game.chat("/" + command);
        }
        boolean staged = effects.size() > before;
        if (staged) {
            // The skip moves the player at once, which the assertion below relies on; a teleport
            // that was not staged has already moved.
            ClientPlayNetworking.send(new TeleportSkipPayload(effects.getLast().sessionId()));
        }
        assertEquals(target, x());
        return staged;
    }

    @Test
    void aLongTeleportIsStagedWithThePortalAndMovesOnceTheClientIsReady() {
        startRecording();
        game.chat("/tp @s 100.5 64 0.5");
        TeleportEffectPayload start = effects.getFirst();
        assertEquals(game.player().method_5667(), start.entityUuid());
        assertEquals("minecraft:overworld", start.dimension().toString());
        assertEquals(100.5D, start.x());
        // Without a BLACK_READY answer the player stays in place and only START_DISSOLVE is sent
        // for these 100 ticks.
        game.tick(100);
        assertEquals(List.of(START_DISSOLVE), actions());
        assertEquals(0.5D, x());

        // BLACK_READY lets the server move the player and send HIDDEN within two ticks, and a
        // portal entity bound to the same session appears.
        answer(TeleportClientState.BLACK_READY);
        game.tick(2);
        assertEquals(List.of(START_DISSOLVE, HIDDEN), actions());
        assertEquals(100.5D, x());
        TwilightPortalEntity portal = portal();
        assertEquals(start.sessionId(), portal.getSessionId().orElseThrow());
        assertEquals(104.0D, portal.method_23318());

        // Fifty more ticks bring no new payload, because START_REBUILD waits for RENDER_READY.
        game.tick(50);
        assertEquals(2, effects.size());
        answer(TeleportClientState.RENDER_READY);
        game.tick();
        assertEquals(List.of(START_DISSOLVE, HIDDEN, START_REBUILD), actions());
        // CLEAR follows START_REBUILD within 66 ticks, and the portal is removed within 200 ticks
        // after that.
        game.tick(66);
        assertEquals(List.of(START_DISSOLVE, HIDDEN, START_REBUILD, CLEAR), actions());
        game.tick(200);
        assertTrue(portal.method_31481());
    }

    @Test
    void aSilentClientTimesOutAndASkipEndsAtOnce() {
        startRecording();
        game.chat("/tp @s 100.5 64 0.5");
        // For a client that never answers, the player is still at 0.5 after 110 ticks but has
        // moved by 125, so the wait for BLACK_READY times out between the two.
        game.tick(110);
        assertEquals(0.5D, x());
        game.tick(15);
        assertEquals(100.5D, x());
        // START_REBUILD is still absent 880 ticks after the move but arrives within the next 40,
        // so the wait for RENDER_READY also times out; CLEAR follows within 70.
        game.tick(880);
        assertEquals(List.of(START_DISSOLVE, HIDDEN), actions());
        game.tick(40);
        assertEquals(List.of(START_DISSOLVE, HIDDEN, START_REBUILD), actions());
        game.tick(70);
        assertEquals(CLEAR, effects.getLast().action());

        game.chat("/tp @s 200.5 64 0.5");
        // A skip sent right after the second /tp moves the player at once and sends CLEAR with no
        // HIDDEN or START_REBUILD between, as entries 4 and 5 show.
        ClientPlayNetworking.send(new TeleportSkipPayload(effects.getLast().sessionId()));
        assertEquals(200.5D, x());
        assertEquals(List.of(START_DISSOLVE, CLEAR), actions().subList(4, 6));
    }

    @Test
    void aSecondTeleportDuringTheDissolveEndsTheSessionAndIsNotUndone() {
        startRecording();
        game.chat("/tp @s 100.5 64 0.5");
        // Twenty ticks into the dissolve, before any client answer, a second /tp moves the player
        // directly and is not staged itself; the first session ends with CLEAR, never moves the
        // player back, and leaves no portal.
        game.tick(20);
        game.chat("/tp @s -100.5 64 0.5");
        assertEquals(-100.5D, x());
        game.tick(1200);
        assertEquals(-100.5D, x());
        assertEquals(List.of(START_DISSOLVE, CLEAR), actions());
        assertTrue(game.server().method_30002().entities().stream()
                .noneMatch(entity -> entity instanceof TwilightPortalEntity));
    }

    @Test
    void shortTeleportsMoveAtOnceAgainstTheWorldMinimumDistance() {
        startRecording();
        // A 2-block move sends no payload under the default minimum, and after the minimum is
        // raised to 200 a 100-block move is not staged either.
        game.chat("/tp @s 2.5 64 0.5");
        assertEquals(2.5D, x());
        game.chat("/ttp minimum_distance 200");
        assertFalse(staged("command"));
        assertTrue(effects.isEmpty());
    }

    @Test
    void disableModesDecideByWhetherACommandCausedTheTeleport() {
        startRecording();
        assertTrue(staged("command"));
        // A direct teleport call is staged like a command while the player's mode allows all
        // effects.
        assertTrue(staged("other"));
        // only_command turns effects off just for command teleports, so the teleport of the entity
        // named pearl below is still staged 60 ticks after it is thrown.
        game.chat("/ttp disable @s only_command");
        assertFalse(staged("command"));
        assertTrue(staged("other"));
        class_1684 pearl = new class_1684(game.server().method_30002(), game.player());
        pearl.method_18799(new class_243(1.5D, 0.3D, 0.0D));
        game.server().method_30002().method_8649(pearl);
        game.tick(60);
        assertEquals(START_DISSOLVE, effects.getLast().action());
        // Skipped so the pearl's session does not stay open into the checks under mode all.
        ClientPlayNetworking.send(new TeleportSkipPayload(effects.getLast().sessionId()));
        game.chat("/ttp disable @s all");
        assertFalse(staged("command"));
        assertFalse(staged("other"));
    }

    @Test
    void aCommandFromXaerosMapCountsAsThatModsAndTheAdminCanDisableIt() {
        startRecording();
        assertTrue(staged("xaero"));
        // Disabling the mod id xaeroworldmap in the world's server config stops staging of the
        // command marked as coming from Xaero's map, while a plainly typed command is still
        // staged.
        TeleportServerConfigPersistentState.get(game.server()).replaceDisabledModIds(Set.of("xaeroworldmap"));
        assertFalse(staged("xaero"));
        assertTrue(staged("command"));
    }

    @Test
    void aVanillaPortalIsLetThroughButAnotherModsPortalIsStaged() {
        startRecording();
        class_3218 overworld = game.server().method_30002();
        class_2338 pos = class_2338.method_49637(0.5D, 64.0D, 0.5D);
        // Places block field_10316 at pos; after 100 ticks the player is in another world and no
        // effect payload was sent, so this portal is let through.
        overworld.method_8501(pos, class_2246.field_10316.method_9564());
        game.tick(100);
        assertNotSame(overworld, game.player().method_51469());
        assertTrue(effects.isEmpty());

        // A portal defined here that returns a target 100 blocks away in the same world; entering
        // it through method_60697 yields a dissolve after one tick.
        class_9797 modPortal = (world, entity, at) ->
                new class_5454(world, new class_243(100.5D, 64.0D, 0.5D), class_243.field_1353, 0.0F, 0.0F);
        game.player().method_60697(modPortal, pos);
        game.tick();
        assertEquals(List.of(START_DISSOLVE), actions());
    }

    @Test
    void aClientWithoutTheModIsTeleportedAtOnce() {
        // With a client that lacks the mod, the player moves at once and the payload log records
        // no teleport_effect.
        start(false).chat("/tp @s 100.5 64 0.5");
        assertEquals(100.5D, x());
        assertTrue(Events.of("payload").stream().noneMatch(line -> line.contains("teleport_effect")));
    }

    private TwilightPortalEntity portal() {
        for (class_1297 entity : game.server().method_30002().entities()) {
            if (entity instanceof TwilightPortalEntity portal) {
                return portal;
            }
        }
        // Reached when the overworld holds no TwilightPortalEntity, and it fails the calling test.
        throw new AssertionError("no portal");
    }
}
