/*
 * Finds how much of a sideways camera offset fits before blocks get in the way. sideScale uses
 * collect to gather world-space collision boxes from two regions into one list. It then passes
 * them with the camera path to CameraClearanceMath.safeScale and returns that result.
 */
package net.evberio.twilightteleport;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3532;
import net.evberio.twilightteleport.camera.CameraClearanceMath;
import net.evberio.twilightteleport.camera.CameraInteriorMath;

final class TeleportCameraClearance {
	// extra blocks scanned around each queried region
	private static final int SHAPE_REACH_BLOCKS = TeleportClientConstants.Camera.COLLISION_SHAPE_REACH_BLOCKS;

	private TeleportCameraClearance() {}

	static double sideScale(class_1922 level, class_243 origin, class_243 look, double offsetX, double offsetZ) {
		// Without a level nothing is scanned and the full offset, scale 1.0, is kept.
		if (level == null) return 1.0;

		double clearance = TeleportClientConstants.Camera.COLLISION_CLEARANCE;
		// The first region is a square around the look point, wide enough for the offset in any
		// horizontal direction. An offset of (3, 4) with clearance 0.2 gives reach 5.2.
		double reach = Math.hypot(offsetX, offsetZ) + clearance;
		List<CameraInteriorMath.Box> boxes = new ArrayList<>();
		collect(level, boxes, look.field_1352 - reach, look.field_1351 - clearance, look.field_1350 - reach,
			look.field_1352 + reach, look.field_1351 + clearance, look.field_1350 + reach);
		// The second region bounds the origin, the look point and the offset look point, padded by
		// clearance. Blocks where both regions overlap are added to the list twice.
		collect(level, boxes,
			Math.min(origin.field_1352, Math.min(look.field_1352, look.field_1352 + offsetX)) - clearance,
			Math.min(origin.field_1351, look.field_1351) - clearance,
			Math.min(origin.field_1350, Math.min(look.field_1350, look.field_1350 + offsetZ)) - clearance,
			Math.max(origin.field_1352, Math.max(look.field_1352, look.field_1352 + offsetX)) + clearance,
			Math.max(origin.field_1351, look.field_1351) + clearance,
			Math.max(origin.field_1350, Math.max(look.field_1350, look.field_1350 + offsetZ)) + clearance);
		return CameraClearanceMath.safeScale(boxes, new CameraClearanceMath.SidePath(
			origin.field_1352, origin.field_1351, origin.field_1350, look.field_1352, look.field_1351, look.field_1350,
			offsetX, offsetZ, TeleportConstants.Camera.ORBIT_ANGLE_DEGREES, clearance));
	}

	private static void collect(class_1922 level, List<CameraInteriorMath.Box> out,
			double x0, double y0, double z0, double x1, double y1, double z1) {
		int minimumY = level.method_31607();
		int maximumY = minimumY + level.method_31605() - 1;
		// Rows are clamped to the level's height range, so a region wholly above or below it
		// returns without adding anything.
		int firstY = Math.max(minimumY, class_3532.method_15357(y0) - SHAPE_REACH_BLOCKS);
		int lastY = Math.min(maximumY, class_3532.method_15357(y1) + SHAPE_REACH_BLOCKS);
		if (firstY > lastY) return;
		for (class_2338 position : class_2338.method_10094(class_3532.method_15357(x0) - SHAPE_REACH_BLOCKS, firstY,
				class_3532.method_15357(z0) - SHAPE_REACH_BLOCKS, class_3532.method_15357(x1) + SHAPE_REACH_BLOCKS,
				lastY, class_3532.method_15357(z1) + SHAPE_REACH_BLOCKS)) {
			class_2680 state = level.method_8320(position);
			if (state.method_26215()) continue;
			class_265 shape = state.method_26220(level, position);
			if (shape.method_1110()) continue;
			int blockX = position.method_10263();
			int blockY = position.method_10264();
			int blockZ = position.method_10260();
			// Shape boxes are relative to their block, so the block position is added to each
			// corner.
			for (class_238 box : shape.method_1090())
				out.add(new CameraInteriorMath.Box(blockX + box.field_1323, blockY + box.field_1322,
					blockZ + box.field_1321, blockX + box.field_1320, blockY + box.field_1325,
					blockZ + box.field_1324));
		}
	}
}
