/*
 * Runs at most one cinematic camera session for the local player, as a stage machine. Server
 * effect actions arrive through onEffect and client ticks through tick, and both move the stages
 * on. Session holds all per-teleport state. pose turns that state into a camera position, yaw,
 * pitch and fade for the current stage and partial tick, and onCameraUpdate applies the result
 * each frame after pulling it towards the look target when blocks are in the way. fade, letterbox
 * and loadingStatus read the same session for overlays. end clears the session and the occlusion
 * state together.
 */
package net.evberio.twilightteleport;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_434;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.evberio.twilightteleport.client.camera.CameraOcclusionState;
import net.evberio.twilightteleport.client.network.TeleportClientNetworking;
import net.evberio.twilightteleport.client.view.TeleportView;
import net.evberio.twilightteleport.mixin.client.CameraAccessor;
import net.evberio.twilightteleport.network.TeleportClientState;
import net.evberio.twilightteleport.network.TeleportClientStatePayload;
import net.evberio.twilightteleport.network.TeleportEffectAction;
import net.evberio.twilightteleport.network.TeleportSkipPayload;

/**
 * The local player's cinematic teleport camera: moves to the side, orbits and looks up while the body
 * dissolves, fades to black, waits for the teleport and the destination's terrain, watches the rebuild
 * and returns to first person. Driven by the server's effect payloads; answers with the client states.
 */
public final class TeleportCameraController {
	/**
	 * tick moves TO_SIDE through ARRIVED in declared order; only a START_REBUILD action enters
	 * REBUILD, and beginReturn can enter RETURN from any stage.
	 */
	private enum Stage { TO_SIDE, ORBIT, BLACK, ARRIVED, REBUILD, RETURN }

	/**
	 * Session ids this client refused or gave up on; onEffect ignores any later action for them.
	 * Insertion order lets skip drop the oldest id once the cap is passed.
	 */
	private static final Set<UUID> SKIPPED = new LinkedHashSet<>();
	/**
	 * Holds the camera's pull towards the look target from one frame to the next; end resets it so
	 * a new session starts from nothing.
	 */
	private static final CameraOcclusionState OCCLUSION = new CameraOcclusionState();
	/**
	 * Null when no cinematic runs; every public query then returns its neutral value.
	 */
	private static Session session;
	/**
	 * Zero when the previous frame had no session, so the first frame of a session reports no
	 * elapsed time.
	 */
	private static long lastFrameNanos;

	private TeleportCameraController() {}

	public static boolean isRunning() {
		return session != null;
	}

	public static boolean shouldBlockInput() {
		// Input is released as soon as RETURN begins, while the camera is still gliding back.
		return session != null && session.stage != Stage.RETURN;
	}

	/** Black over the screen: 0 clear, 1 black. */
	public static float fade(float tickDelta) {
		return session == null ? 0.0F : session.pose(tickDelta).fade;
	}

	/** Letterbox bars: 0 none, 1 full height. */
	public static float letterbox(float tickDelta) {
		if (session == null) return 0.0F;
		// Ticks into the current stage plus the partial tick; e.g. 10 ticks into a 20-tick TO_SIDE
		// gives smooth(0.5) = 0.5 bar height.
		float t = session.stageTicks + tickDelta;
		return switch (session.stage) {
			case TO_SIDE -> smooth(t / session.timing.moveToSideTicks());
			// Bars shrink from the height they had when the return began, so a return started
			// halfway through TO_SIDE does not jump to full bars first.
			case RETURN -> session.returnFromLetterbox * (1.0F - smooth(t / session.timing.returnToFirstPersonTicks()));
			default -> 1.0F;
		};
	}

	/** The loading status to show, or null; none before {@link TeleportConstants.Camera#LOADING_STATUS_DELAY_TICKS}. */
	public static class_2561 loadingStatus() {
		Session s = session;
		// totalTicks counts from the session start across all stages, so the delay applies once
		// per teleport, not once per stage.
		if (s == null || s.totalTicks < TeleportConstants.Camera.LOADING_STATUS_DELAY_TICKS) return null;
		return switch (s.stage) {
			case ORBIT, BLACK -> class_2561.method_43471(TeleportConstants.LoadingHud.WAITING_TELEPORT_KEY);
			// Checked in order: a class_434 screen is open, then RENDER_READY was already sent,
			// then fewer chunks are loaded than scanned (shown as loaded and scanned counts), else
			// the render preparation text.
			case ARRIVED -> class_310.method_1551().field_1755 instanceof class_434
				? class_2561.method_43471(TeleportConstants.LoadingHud.WAITING_WORLD_KEY)
				: s.renderSentTicks >= 0 ? class_2561.method_43471(TeleportConstants.LoadingHud.WAITING_REBUILD_KEY)
				: s.loadedChunks < s.scannedChunks
				? class_2561.method_43469(TeleportConstants.LoadingHud.CHUNKS_KEY, s.loadedChunks, s.scannedChunks)
				: class_2561.method_43471(TeleportConstants.LoadingHud.PREPARING_RENDER_KEY);
			// Only during the first REBUILD_PORTAL_VIEW_TICKS, the same span over which pose
			// clears the black.
			case REBUILD -> s.stageTicks < TeleportClientConstants.Camera.REBUILD_PORTAL_VIEW_TICKS
				? class_2561.method_43471(TeleportConstants.LoadingHud.FINALIZING_KEY) : null;
			default -> null;
		};
	}

	/**
	 * An action for a session other than the running one is ignored unless it is START_DISSOLVE. A
	 * new dissolve replaces the running session only once that session is returning; otherwise the
	 * new id is skipped and the server told, so the current cinematic plays on.
	 */
	public static void onEffect(UUID sessionId, TeleportEffectAction action) {
		if (SKIPPED.contains(sessionId)) return;
		if (session != null && !session.id.equals(sessionId)) {
			if (action != TeleportEffectAction.START_DISSOLVE) return;
			if (session.stage != Stage.RETURN) {
				skip(sessionId);
				return;
			}
			// Clearing the returning session lets the START_DISSOLVE case below create the new
			// one.
			end();
		}
		switch (action) {
			case START_DISSOLVE -> {
				class_746 player = class_310.method_1551().field_1724;
				// A repeated START_DISSOLVE for the running session does nothing, and none starts
				// without a local player.
				if (session == null && player != null) session = new Session(sessionId, player);
			}
			case START_REBUILD -> {
				if (session != null && session.stage != Stage.RETURN) {
					// Re-captures feet, eye height and side offset from where the player now
					// stands, then resets stageTicks for the rebuild curves; arrive does nothing
					// for a null player.
					session.arrive(class_310.method_1551().field_1724);
					session.enter(Stage.REBUILD);
				}
			}
			case CLEAR -> {
				// Starts the glide back from wherever the camera is; a second CLEAR is ignored by
				// beginReturn.
				if (session != null) session.beginReturn();
			}
			case HIDDEN -> {
			}
		}
	}

	public static void tick(class_310 client) {
		Session s = session;
		if (s == null) return;
		class_746 player = client.field_1724;
		// A missing player or a network handler other than the one at session start ends the
		// session at once, without telling the server.
		if (player == null || client.method_1562() != s.connection) {
			end();
			return;
		}
		// With no world loaded, nothing advances, so neither the stage timers nor the overall
		// timeout run down.
		if (client.field_1687 == null) return;
		s.stageTicks++;
		// The overall timeout applies in every stage except RETURN; once passed, the client skips
		// the session and glides back.
		if (++s.totalTicks > TeleportConstants.Camera.NETWORK_TELEPORT_TIMEOUT_TICKS && s.stage != Stage.RETURN) {
			giveUp(s);
			return;
		}
		switch (s.stage) {
			case TO_SIDE -> {
				if (s.stageTicks >= s.timing.moveToSideTicks()) s.enter(Stage.ORBIT);
			}
			case ORBIT -> {
				// BLACK_READY is sent once, on the tick the orbit reaches dissolveTicks.
				if (s.stageTicks >= s.timing.dissolveTicks()) {
					s.enter(Stage.BLACK);
					send(new TeleportClientStatePayload(s.id, TeleportClientState.BLACK_READY));
				}
			}
			case BLACK -> {
				// The teleport counts as seen when the world object differs from the one at start
				// or the player has moved beyond a squared tolerance from start; the fallback tick
				// count ends BLACK anyway.
				if (client.field_1687 != s.world
						|| player.method_19538().method_1025(s.start)
								> TeleportConstants.Camera.ARRIVAL_POSITION_TOLERANCE_SQUARED
						|| s.stageTicks >= TeleportConstants.Camera.ARRIVAL_CAPTURE_FALLBACK_TICKS) {
					s.enter(Stage.ARRIVED);
				}
			}
			case ARRIVED -> waitForTerrain(s, client.field_1687, player);
			case RETURN -> {
				if (s.stageTicks >= s.timing.returnToFirstPersonTicks()) end();
			}
			// tick never leaves REBUILD; only CLEAR or the overall timeout does.
			case REBUILD -> {
			}
		}
	}

	/**
	 * Called each tick in ARRIVED. It scans chunks until enough are loaded for long enough, then
	 * sends RENDER_READY and resends it at an interval until the stage changes or the signal times
	 * out.
	 */
	private static void waitForTerrain(Session s, class_638 world, class_746 player) {
		// Re-captures the player's place once, a fixed delay into ARRIVED, so the camera is set
		// around where the player now stands.
		if (s.stageTicks == TeleportConstants.Camera.ARRIVAL_CAPTURE_DELAY_TICKS) s.arrive(player);
		if (s.renderSentTicks >= 0) {
			// Counting from the send tick, with an interval of 20 the resends fall at 20, 40 and
			// so on, until the timeout gives up.
			int since = s.stageTicks - s.renderSentTicks;
			if (since >= TeleportConstants.Camera.REBUILD_SIGNAL_TIMEOUT_TICKS) {
				giveUp(s);
			} else if (since % TeleportConstants.Camera.REBUILD_SIGNAL_RESEND_INTERVAL_TICKS == 0) {
				send(new TeleportClientStatePayload(s.id, TeleportClientState.RENDER_READY));
			}
			return;
		}
		int radius = TeleportConstants.Camera.MIN_EMPTY_TERRAIN_SCAN_RADIUS;
		// The arithmetic shift by 4 turns a block coordinate into its 16-block chunk, negatives
		// included: block -1 gives chunk -1.
		int chunkX = class_3532.method_15357(player.method_23317()) >> 4;
		int chunkZ = class_3532.method_15357(player.method_23321()) >> 4;
		int loaded = 0;
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				if (world.method_8393(chunkX + x, chunkZ + z)) loaded++;
			}
		}
		s.loadedChunks = loaded;
		// A square of chunks centred on the player's; radius 2 gives 5 × 5 = 25.
		s.scannedChunks = (2 * radius + 1) * (2 * radius + 1);
		// e.g. 25 scanned at a ratio of 0.8 needs 20 loaded.
		boolean ready = loaded >= s.scannedChunks * TeleportConstants.Camera.REQUIRED_RENDER_CHUNK_RATIO;
		// Counts consecutive ready ticks; any unready tick starts it again from zero.
		s.stableTicks = ready ? s.stableTicks + 1 : 0;
		// && binds before ||: send when both the minimum wait and the stable run are met, or
		// unconditionally once the maximum wait is reached.
		if (s.stageTicks >= TeleportConstants.Camera.MIN_RENDER_WAIT_TICKS
				&& s.stableTicks >= TeleportConstants.Camera.REQUIRED_RENDER_READY_STABLE_TICKS
				|| s.stageTicks >= TeleportConstants.Camera.MAX_RENDER_WAIT_TICKS) {
			// Recording the send tick switches later calls into the resend branch above.
			s.renderSentTicks = s.stageTicks;
			send(new TeleportClientStatePayload(s.id, TeleportClientState.RENDER_READY));
		}
	}

	/** The client's timeout: tells the server to teleport at once and returns to first person. */
	private static void giveUp(Session s) {
		TwilightTeleport.LOGGER.warn("Teleport effect {} timed out on the client", s.id);
		// Marks the id so later actions for it are ignored, and sends the skip payload.
		skip(s.id);
		s.beginReturn();
	}

	private static void skip(UUID sessionId) {
		SKIPPED.add(sessionId);
		// Keeps the set at the cap by dropping the earliest inserted id.
		if (SKIPPED.size() > TeleportClientConstants.Camera.MAX_SKIPPED_LOCAL_SESSIONS) {
			SKIPPED.remove(SKIPPED.iterator().next());
		}
		// The skip payload is sent on every call, even when the id was already recorded.
		send(new TeleportSkipPayload(sessionId));
	}

	private static void send(class_8710 payload) {
		// When ClientPlayNetworking reports the payload type cannot be sent, it is dropped without
		// notice.
		if (ClientPlayNetworking.canSend(payload.method_56479())) ClientPlayNetworking.send(payload);
	}

	private static void end() {
		session = null;
		OCCLUSION.reset();
	}

	/** Camera update: places the camera of the running session, then updates the cinematic view. */
	public static void onCameraUpdate(class_4184 camera, float tickDelta) {
		Session s = session;
		if (s != null && class_310.method_1551().field_1724 != null) {
			long now = System.nanoTime();
			// Real seconds since the previous frame, 0 on the first frame after a gap, so the
			// occlusion smoothing does not depend on the tick rate.
			double frameSeconds = lastFrameNanos == 0 ? 0.0 : (now - lastFrameNanos) * 1.0e-9;
			lastFrameNanos = now;
			Pose pose = s.pose(tickDelta);
			class_243 look = s.look();
			// behind lies COLLISION_CLEARANCE further from the look target than the camera, on the
			// same line; when camera and target nearly coincide there is no direction, and the
			// camera position itself is tested.
			class_243 away = pose.pos.method_1020(look);
			double length = away.method_1033();
			class_243 behind = length < 1.0e-6 ? pose.pos : pose.pos.method_1019(away.method_1021(
					TeleportClientConstants.Camera.COLLISION_CLEARANCE / length));
			class_638 world = class_310.method_1551().field_1687;
			// Pulling is allowed only outside RETURN; the occlusion state is given whether the
			// block behind and the block at the camera are solid.
			float pull = OCCLUSION.update(s.stage != Stage.RETURN, solid(world, behind), solid(world, pose.pos),
					frameSeconds);
			// pull 0 keeps the pose position and 1 puts the camera on the look target.
			class_243 pos = pose.pos.method_35590(look, pull);
			CameraAccessor accessor = (CameraAccessor) camera;
			accessor.twilightTeleport$setThirdPerson(true);
			accessor.twilightTeleport$setPos(pos);
			accessor.twilightTeleport$setRotation(pose.yaw, pose.pitch);
			// Stores the pose as drawn, pull included, so beginReturn glides back from the shown
			// position.
			s.last = new Pose(pos, pose.yaw, pose.pitch, pose.fade);
		} else {
			// Zeroing here keeps the gap since the last session out of the next session's first
			// frame.
			lastFrameNanos = 0;
		}
		// Runs every frame, with or without a session, and is told whether one is running.
		TeleportView.onCameraUpdated(camera, s != null);
	}

	private static boolean solid(class_638 world, class_243 pos) {
		// With no world, nothing counts as solid.
		return world != null && world.method_8320(class_2338.method_49638(pos)).method_26225();
	}

	private static float smooth(float t) {
		// Smoothstep after limiting t to 0..1: 0, 0.5 and 1 map to 0, 0.5 and 1, with zero slope
		// at both ends.
		t = class_3532.method_15363(t, 0.0F, 1.0F);
		return t * t * (3.0F - 2.0F * t);
	}

	/** Eases in until {@code end}, then keeps the reached speed up to 1. */
	private static float accelerated(float t, float end) {
		t = class_3532.method_15363(t, 0.0F, 1.0F);
		end = class_3532.method_15363(end, TeleportClientConstants.Camera.ORBIT_ACCELERATION_MIN_PROGRESS,
			TeleportClientConstants.Camera.ORBIT_ACCELERATION_MAX_PROGRESS);
		// scale makes t = 1 give exactly 1. The quadratic part reaches end / 2 at t = end, where
		// the straight part starts, with slope 1. e.g. end 0.4 gives scale 1.25, so t 0.2 gives
		// 0.0625 and t 1 gives 1.
		float scale = 1.0F / (1.0F - end / 2.0F);
		return scale * (t < end ? t * t / (2.0F * end) : t - end / 2.0F);
	}

	/**
	 * One frame's camera: position, yaw and pitch in degrees, and fade from 0 (clear) to 1
	 * (black).
	 */
	private record Pose(class_243 pos, float yaw, float pitch, float fade) {}

	/**
	 * All state of one cinematic, created on START_DISSOLVE and dropped by end.
	 */
	private static final class Session {
		private final UUID id;
		/**
		 * The timing profile held when the session began.
		 */
		private final TeleportTimingProfile timing = TeleportClientNetworking.timingProfile();
		/**
		 * Network handler at creation; tick ends the session when the current one differs.
		 */
		private final Object connection = class_310.method_1551().method_1562();
		/**
		 * World object at creation; BLACK treats a different one as the teleport having happened.
		 */
		private final Object world;
		private final class_243 start;
		private final float startYaw;
		private final float startPitch;
		private Stage stage = Stage.TO_SIDE;
		private int stageTicks;
		private int totalTicks;
		private int stableTicks;
		/**
		 * -1 while RENDER_READY has not been sent; otherwise the ARRIVED tick of the first send.
		 */
		private int renderSentTicks = -1;
		/**
		 * Loaded and scanned counts from the last scan, shown by loadingStatus.
		 */
		private int loadedChunks;
		private int scannedChunks;
		/**
		 * Set by arrive: feet, eye height, body height and the horizontal side offset from the
		 * look target.
		 */
		private class_243 feet;
		private double eyeHeight;
		private double height;
		private double offsetX;
		private double offsetZ;
		/**
		 * The last pose actually drawn, pull included; null until the first frame.
		 */
		private Pose last;
		private Pose returnFrom;
		private float returnFromLetterbox;

		private Session(UUID id, class_746 player) {
			this.id = id;
			this.world = class_310.method_1551().field_1687;
			this.start = player.method_19538();
			this.startYaw = player.method_36454();
			this.startPitch = player.method_36455();
			// startYaw must be set before this call, because arrive derives the side offset from
			// it.
			arrive(player);
		}

		/** Takes the player's place (at the start, and again at the destination). */
		private void arrive(class_746 player) {
			if (player == null) return;
			feet = player.method_19538();
			eyeHeight = player.method_23320() - player.method_23318();
			height = player.method_17682();
			// Uses the yaw from session start, not the current yaw, so the camera stays on the
			// same side after the teleport.
			double yaw = Math.toRadians(startYaw);
			// Facing for yaw 0 is (0, 1), i.e. +z. The side vector is facing turned a quarter and
			// scaled by SIDE_DISTANCE, plus a forward share; yaw 0 gives (-SIDE_DISTANCE,
			// SIDE_FORWARD_OFFSET).
			double forwardX = -Math.sin(yaw);
			double forwardZ = Math.cos(yaw);
			double sideX = -forwardZ * TeleportConstants.Camera.SIDE_DISTANCE
				+ forwardX * TeleportConstants.Camera.SIDE_FORWARD_OFFSET;
			double sideZ = forwardX * TeleportConstants.Camera.SIDE_DISTANCE
				+ forwardZ * TeleportConstants.Camera.SIDE_FORWARD_OFFSET;
			// eye() and look() already use the feet and heights set above; TeleportCameraClearance
			// gives a scale for the offset in this world between these points.
			double scale = TeleportCameraClearance.sideScale(player.method_37908(), eye(), look(), sideX, sideZ);
			offsetX = sideX * scale;
			offsetZ = sideZ * scale;
		}

		private void enter(Stage next) {
			stage = next;
			// Every stage change restarts stageTicks, which all per-stage curves and timers read.
			stageTicks = 0;
		}

		private void beginReturn() {
			if (stage == Stage.RETURN) return;
			// Read before enter changes the stage, so it captures the outgoing stage's bar height.
			returnFromLetterbox = letterbox(0.0F);
			// Before any frame is drawn, last is null and the pose computed now is used instead.
			returnFrom = last != null ? last : pose(0.0F);
			enter(Stage.RETURN);
		}

		private class_243 eye() {
			return feet.method_1031(0.0, eyeHeight, 0.0);
		}

		private class_243 look() {
			return feet.method_1031(0.0, height * TeleportClientConstants.Camera.LOOK_TARGET_HEIGHT_FRACTION, 0.0);
		}

		/**
		 * Rotates the side offset around the look target by angleDegrees: 0 gives look plus
		 * offset, and 90 turns an offset of (1, 0) into (0, 1). The height stays at eye level plus
		 * SIDE_HEIGHT_OFFSET.
		 */
		private class_243 side(float angleDegrees) {
			double angle = Math.toRadians(angleDegrees);
			double cos = Math.cos(angle);
			double sin = Math.sin(angle);
			class_243 look = look();
			return new class_243(look.field_1352 + offsetX * cos - offsetZ * sin,
				feet.field_1351 + eyeHeight + TeleportConstants.Camera.SIDE_HEIGHT_OFFSET,
				look.field_1350 + offsetX * sin + offsetZ * cos);
		}

		private Pose lookingAt(class_243 pos, float pitchTowardsUp, float fade) {
			class_243 d = look().method_1020(pos);
			double horizontal = Math.sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350);
			// atan2 minus 90 matches the yaw convention above: a target at +z gives 90 - 90 = 0.
			// When the target is almost straight above or below, startYaw is kept.
			float yaw = horizontal < TeleportClientConstants.Camera.LOOK_AT_MIN_HORIZONTAL_DISTANCE ? startYaw
				: (float) Math.toDegrees(Math.atan2(d.field_1350, d.field_1352)) - 90.0F;
			float pitch = (float) -Math.toDegrees(Math.atan2(d.field_1351, horizontal));
			// pitchTowardsUp 0 aims at the target, and 1 gives ORBIT_END_PITCH.
			return new Pose(pos, yaw, class_3532.method_16439(pitchTowardsUp, pitch,
				TeleportConstants.Camera.ORBIT_END_PITCH), fade);
		}

		private Pose pose(float tickDelta) {
			float t = stageTicks + tickDelta;
			float orbitEnd = TeleportConstants.Camera.ORBIT_ANGLE_DEGREES;
			switch (stage) {
				case TO_SIDE -> {
					// Moves from the eye to the first side point. Yaw turns by the wrapped
					// difference, so 170 to -170 turns 20 degrees, not 340. Pitch goes from the
					// start pitch to the aimed pitch, all by the same eased p.
					float p = smooth(t / timing.moveToSideTicks());
					Pose side = lookingAt(side(0.0F), 0.0F, 0.0F);
					return new Pose(eye().method_35590(side.pos, p),
						startYaw + class_3532.method_15393(side.yaw - startYaw) * p,
						class_3532.method_16439(p, startPitch, side.pitch), 0.0F);
				}
				case ORBIT -> {
					float p = class_3532.method_15363(t / timing.dissolveTicks(), 0.0F, 1.0F);
					float lookUpStart = TeleportConstants.Camera.LOOK_UP_START_PROGRESS;
					// The look-up begins at LOOK_UP_START_PROGRESS, with the rest rescaled to
					// 0..1; e.g. start 0.5 and p 0.75 give 0.5.
					float up = p <= lookUpStart ? 0.0F : accelerated((p - lookUpStart) / (1.0F - lookUpStart),
						TeleportConstants.Camera.LOOK_UP_ACCELERATION_END_PROGRESS);
					float fadeStart = TeleportConstants.Camera.FADE_START_PROGRESS;
					// Zero until FADE_START_PROGRESS, then eased on the rescaled progress but
					// capped at smooth(FADE_SAMPLE_MAX_PROGRESS), until p reaches 1 and the fade
					// is exactly 1.
					float fade = p >= 1.0F ? 1.0F : p <= fadeStart ? 0.0F : smooth(Math.min(
						TeleportClientConstants.Camera.FADE_SAMPLE_MAX_PROGRESS, (p - fadeStart) / (1.0F - fadeStart)));
					return lookingAt(side(orbitEnd * accelerated(p,
						TeleportConstants.Camera.ORBIT_ACCELERATION_END_PROGRESS)), up, fade);
				}
				case BLACK, ARRIVED -> {
					// Holds the orbit's end: full look-up, full black.
					return lookingAt(side(orbitEnd), 1.0F, 1.0F);
				}
				case REBUILD -> {
					float view = TeleportClientConstants.Camera.REBUILD_PORTAL_VIEW_TICKS;
					// The black clears over the first REBUILD_PORTAL_VIEW_TICKS. From that tick
					// the view lowers over half of rebuildTicks, at least 1 tick so there is no
					// division by zero; before it, down stays 0.
					float down = smooth((t - view) / Math.max(1.0F, timing.rebuildTicks() / 2.0F));
					return lookingAt(side(orbitEnd), 1.0F - down, 1.0F - smooth(t / view));
				}
				default -> {
					float p = smooth(t / timing.returnToFirstPersonTicks());
					class_746 player = class_310.method_1551().field_1724;
					// Targets the player's interpolated eye and rotation, so the glide ends where
					// first person will draw; the fade left at the return also eases to 0.
					class_243 eye = player == null ? eye()
						: player.method_30950(tickDelta).method_1031(0.0, eyeHeight, 0.0);
					float yaw = player == null ? startYaw : player.method_5705(tickDelta);
					float pitch = player == null ? startPitch : player.method_5695(tickDelta);
					return new Pose(returnFrom.pos.method_35590(eye, p),
						returnFrom.yaw + class_3532.method_15393(yaw - returnFrom.yaw) * p,
						class_3532.method_16439(p, returnFrom.pitch, pitch), returnFrom.fade * (1.0F - p));
				}
			}
		}
	}
}
