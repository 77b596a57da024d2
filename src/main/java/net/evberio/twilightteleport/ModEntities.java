/*
 * Creates and registers the twilight portal entity type in a static initializer, taking its size
 * and tracking settings from TeleportConstants.Portal. register() has an empty body, so calling it
 * only forces this class to load and the registration to run.
 */
package net.evberio.twilightteleport;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.evberio.twilightteleport.entity.TwilightPortalEntity;

public final class ModEntities {
	public static final class_2960 TWILIGHT_PORTAL_ID = class_2960.method_60655("twilightteleport", "twilight_portal");
	public static final class_1299<TwilightPortalEntity> TWILIGHT_PORTAL = class_2378.method_10230(
		class_7923.field_41177,
		TWILIGHT_PORTAL_ID,
		class_1299.class_1300.<TwilightPortalEntity>method_5903(TwilightPortalEntity::new, class_1311.field_17715)
			.method_17687(TeleportConstants.Portal.PORTAL_DIAMETER, TeleportConstants.Portal.ENTITY_HEIGHT)
			.method_19947()
			.method_5904()
			.method_27299(TeleportConstants.Portal.TRACKING_RANGE)
			.method_27300(TeleportConstants.Portal.TRACKING_INTERVAL)
			.method_5905(TWILIGHT_PORTAL_ID.toString()));

	private ModEntities() {}

	public static void register() {}
}
