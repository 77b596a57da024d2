// Stand-in for Minecraft's WorldRenderer (intermediary class_761): the world render's steps in order (terrain setup, layers, entities) without drawing, and particle spawning.
package net.minecraft;

import org.joml.Matrix4f;

public class class_761 {
    private static final class_2960 BLOCK_ATLAS = class_2960.method_60655("minecraft", "textures/atlas/blocks.png");
    private final class_310 client;
    private boolean terrainUpdateScheduled;

    public class_761(class_310 client) {
        this.client = client;
    }

    public void method_22710(class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer,
            class_765 lightmap, Matrix4f positionMatrix, Matrix4f projectionMatrix) {
        float tickDelta = tickCounter.method_60637(false);
        class_243 pos = camera.method_19326();
        method_3273(camera, new class_4604(positionMatrix, projectionMatrix), false, false);
        class_1921 terrain = class_1921.method_23580(BLOCK_ATLAS);
        // Each pass only starts and ends the same layer object and draws no chunk geometry, unlike
        // Minecraft, which renders the chunks of each layer.
        method_3251(terrain, pos.field_1352, pos.field_1351, pos.field_1350, positionMatrix, projectionMatrix);
        method_3251(terrain, pos.field_1352, pos.field_1351, pos.field_1350, positionMatrix, projectionMatrix);
        method_3251(terrain, pos.field_1352, pos.field_1351, pos.field_1350, positionMatrix, projectionMatrix);
        class_4587 matrices = new class_4587();
        // Every vertex written here is dropped, so entity renderers run but produce nothing.
        class_4597 discard = layer -> DISCARD;
        if (client.field_1687 != null) {
            for (class_1297 entity : client.field_1687.standinEntities()) {
                if (entity == camera.method_19331() && !camera.method_19333()) {
                    continue;
                }
                class_243 at = entity.method_30950(tickDelta);
                client.method_1561().method_3954(entity, at.field_1352 - pos.field_1352,
                        at.field_1351 - pos.field_1351, at.field_1350 - pos.field_1350, entity.method_36454(), tickDelta,
                        matrices, discard, 0xF000F0);
            }
        }
        method_3251(terrain, pos.field_1352, pos.field_1351, pos.field_1350, positionMatrix, projectionMatrix);
    }

    private void method_3273(class_4184 camera, class_4604 frustum, boolean hasForcedFrustum, boolean spectator) {
        // Unlike Minecraft, terrain setup only clears the scheduled flag and rebuilds no chunks.
        terrainUpdateScheduled = false;
    }

    private void method_3251(class_1921 layer, double x, double y, double z, Matrix4f positionMatrix, Matrix4f projectionMatrix) {
        layer.method_23516();
        layer.method_23518();
    }

    public void method_3292() {
        terrainUpdateScheduled = true;
    }

    /** Spawns a client particle unless it is farther than 32 blocks from the camera (unless forced). */
    class_703 method_3288(class_2394 parameters, boolean force, boolean canSpawnOnMinimal, double x, double y, double z,
            double velocityX, double velocityY, double velocityZ) {
        class_4184 camera = client.field_1773.method_19418();
        // canSpawnOnMinimal and the particle setting are ignored, so a particle within 32 blocks
        // (squared distance 1024) is always spawned, where Minecraft may skip it on minimal
        // particles.
        if (!force && camera.method_19332()
                && camera.method_19326().method_1025(new class_243(x, y, z)) > 1024.0) {
            return null;
        }
        return client.standinParticleManager().method_3056(parameters, x, y, z, velocityX, velocityY, velocityZ);
    }

    private static final class_4588 DISCARD = new class_4588() {
        @Override public class_4588 method_22912(float x, float y, float z) { return this; }
        @Override public class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }
        @Override public class_4588 method_22913(float u, float v) { return this; }
        @Override public class_4588 method_60796(int u, int v) { return this; }
        @Override public class_4588 method_22921(int u, int v) { return this; }
        @Override public class_4588 method_22914(float x, float y, float z) { return this; }
    };
}
