/*
 * Spawns a portal entity by hand and ticks the game, recording each phase change, to check a
 * portal's whole life. The portal forms, stays ACTIVE until beginClosing is called, then fades,
 * dissolves and is removed from the world.
 */
package net.evberio.twilightteleport.server;

import static net.evberio.twilightteleport.entity.PortalPhase.ACTIVE;
import static net.evberio.twilightteleport.entity.PortalPhase.DISSOLVING_BLACK;
import static net.evberio.twilightteleport.entity.PortalPhase.FADING_IN_GREEN;
import static net.evberio.twilightteleport.entity.PortalPhase.FADING_OUT_GREEN;
import static net.evberio.twilightteleport.entity.PortalPhase.FINISHED;
import static net.evberio.twilightteleport.entity.PortalPhase.FORMING_BLACK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3218;
import net.evberio.twilightteleport.ModEntities;
import net.evberio.twilightteleport.entity.PortalPhase;
import net.evberio.twilightteleport.entity.TwilightPortalEntity;

import org.junit.jupiter.api.Test;

class PortalEntityPhasesTest extends ServerGameTest {
    @Test
    void thePortalFormsStaysOpenUntilClosedThenDissolvesAndIsRemoved() {
        start();
        class_3218 world = game.server().method_30002();
        TwilightPortalEntity portal = new TwilightPortalEntity(ModEntities.TWILIGHT_PORTAL, world);
        portal.method_5814(0.5D, 104.0D, 0.5D);
        // initialize is given a random session id and the player's id before the portal is added
        // to the world.
        portal.initialize(UUID.randomUUID(), game.player().method_5667(), 42L);
        world.method_8649(portal);

        // Starts with the phase before any tick and appends a phase only when it differs from the
        // last one, so the list holds each phase once, in order of change.
        List<PortalPhase> phases = new ArrayList<>(List.of(portal.getPhase()));
        // Stops after 300 ticks or once the entity reports removal, so FINISHED and removal must
        // both happen within that span.
        for (int tick = 0; tick < 300 && !portal.method_31481(); tick++) {
            // Forming and fading in must be done by tick 60, and closing starts only here, so
            // ACTIVE does not end by itself within those 60 ticks.
            if (tick == 60) {
                assertEquals(ACTIVE, portal.getPhase());
                portal.beginClosing();
            }
            game.tick();
            if (phases.getLast() != portal.getPhase()) {
                phases.add(portal.getPhase());
            }
        }

        assertEquals(List.of(FORMING_BLACK, FADING_IN_GREEN, ACTIVE, FADING_OUT_GREEN, DISSOLVING_BLACK, FINISHED), phases);
        assertTrue(portal.method_31481());
    }
}
