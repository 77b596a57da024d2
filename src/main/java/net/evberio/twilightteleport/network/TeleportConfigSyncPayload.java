/*
 * Carries the six tick counts of a TeleportTimingProfile under the twilightteleport config_sync
 * identifier. The public constructor flattens a profile into the record. The codec writes the six
 * values to a class_9129 buffer and reads them back through the private constructor.
 * toTimingProfile then rebuilds a profile from the fields.
 */
package net.evberio.twilightteleport.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.evberio.twilightteleport.TeleportTimingProfile;

public record TeleportConfigSyncPayload(
        int moveToSideTicks,
        int dissolveTicks,
        int destinationHoldTicks,
        int rebuildMeshDelayTicks,
        int rebuildTicks,
        int returnToFirstPersonTicks
) implements class_8710 {
    public static final class_8710.class_9154<TeleportConfigSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("twilightteleport", "config_sync"));
    public static final class_9139<class_9129, TeleportConfigSyncPayload> CODEC =
            class_9139.method_56438(TeleportConfigSyncPayload::write, buf -> new TeleportConfigSyncPayload(buf));

    public TeleportConfigSyncPayload(TeleportTimingProfile profile) {
        this(
                profile.moveToSideTicks(),
                profile.dissolveTicks(),
                profile.destinationHoldTicks(),
                profile.rebuildMeshDelayTicks(),
                profile.rebuildTicks(),
                profile.returnToFirstPersonTicks()
        );
    }

    private TeleportConfigSyncPayload(class_9129 buf) {
        // Java evaluates these arguments left to right, so the six reads fill the components in
        // the same order that write emits them. Reordering either side would swap values such as
        // dissolveTicks and rebuildTicks.
        this(buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816());
    }

    private void write(class_9129 buf) {
        // Writing goes through toTimingProfile rather than reading the fields directly, so the
        // values sent are whatever that rebuilt profile reports for each component.
        TeleportTimingProfile profile = this.toTimingProfile();
        buf.method_10804(profile.moveToSideTicks());
        buf.method_10804(profile.dissolveTicks());
        buf.method_10804(profile.destinationHoldTicks());
        buf.method_10804(profile.rebuildMeshDelayTicks());
        buf.method_10804(profile.rebuildTicks());
        buf.method_10804(profile.returnToFirstPersonTicks());
    }

    public TeleportTimingProfile toTimingProfile() {
        return new TeleportTimingProfile(
                this.moveToSideTicks,
                this.dissolveTicks,
                this.destinationHoldTicks,
                this.rebuildMeshDelayTicks,
                this.rebuildTicks,
                this.returnToFirstPersonTicks
        );
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
