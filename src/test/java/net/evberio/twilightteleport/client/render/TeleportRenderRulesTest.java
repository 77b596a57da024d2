/*
 * Tests render-side rules without a running game. FallbackCut sets a dissolve state for one player
 * and feeds quads and triangles through the shader-pack fallback vertex consumer into a Recorder.
 * It checks whether geometry is kept, dropped or cut into cells around the boundary.
 * HeightSnapshot drives the rendered-height manager through begin, record and end, to check when a
 * measured height and mesh points become ready. Two standalone tests check that the compatible
 * provider forwards every layer request, and that the shader pack probe reports neither state.
 */
package net.evberio.twilightteleport.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1921;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.evberio.twilightteleport.TeleportClientConstants.DissolveFallback;
import net.evberio.twilightteleport.TeleportConstants.Dissolve;
import net.evberio.twilightteleport.TeleportConstants.MeshCapture;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class TeleportRenderRulesTest {
    @Nested
    class FallbackCut {
        private static final float HEIGHT = 2.0F;
        private static final float BOUNDARY = 0.5F;
        // Noise moves the edge by at most this much of the body height.
        private static final float NOISE = (Dissolve.NOISE_STRENGTH + Dissolve.IRIS_BLOCK_STRENGTH) * 0.5F;

        private final UUID player = UUID.randomUUID();
        private final Recorder out = new Recorder();

        /**
         * Computes the visible fraction as (threshold + envelope) / (1 + 2 × envelope + edge
         * width) and passes 1 minus it to put. The assertion confirms that put derives exactly the
         * requested threshold back, so the later boundary checks rest on a known value.
         */
        private void boundaryAt(float threshold) {
            float envelope = DissolveFallback.SURFACE_NOISE_ENVELOPE;
            float visible = (threshold + envelope) / (1.0F + 2.0F * envelope + Dissolve.EDGE_WIDTH);
            TeleportDissolveRenderState.State state = TeleportDissolveRenderState.put(player, 1.0F - visible, false,
                    0.0F, 0.0F, 0.0F, HEIGHT);
            assertEquals(threshold, state.threshold(), 1.0E-5F);
        }

        private void quad(class_4588 consumer, float bottom, float top) {
            vertex(consumer, 0, bottom);
            vertex(consumer, 1, bottom);
            vertex(consumer, 1, top);
            vertex(consumer, 0, top);
        }

        /**
         * Writes one complete vertex: white opaque colour, texture coordinates equal to x and y,
         * and a +z normal. The Recorder keeps only the position, red and the marker.
         */
        private void vertex(class_4588 consumer, float x, float y) {
            consumer.method_22912(x, y, 0.0F).method_1336(255, 255, 255, 255).method_22913(x, y)
                    .method_60796(0, 10).method_22921(240, 240).method_22914(0.0F, 0.0F, 1.0F);
        }

        private TeleportShaderPackFallbackVertexConsumer consumer(class_293.class_5596 mode) {
            return new TeleportShaderPackFallbackVertexConsumer(out, player, mode);
        }

        /**
         * The output must be whole primitives, with more vertices than the input, meaning the
         * crossing primitive was split. With BOUNDARY 0.5 and HEIGHT 2, every y must be at most
         * 1.0 + 2 × NOISE + 0.667, one cell above the noisy boundary. Some vertices must reach its
         * lower band, and some must be marked and darkened.
         */
        private void assertCutAtBoundary(int primitiveSize, int crossingPrimitives) {
            assertEquals(0, out.vertices.size() % primitiveSize);
            assertTrue(out.vertices.size() > primitiveSize * crossingPrimitives, "a crossing primitive is cut into cells");
            float cellHeight = HEIGHT / 3.0F;
            for (float[] vertex : out.vertices) {
                assertTrue(vertex[1] <= (BOUNDARY + NOISE) * HEIGHT + cellHeight, "nothing above the boundary: " + vertex[1]);
            }
            assertTrue(out.vertices.stream().anyMatch(vertex -> vertex[1] >= (BOUNDARY - NOISE) * HEIGHT - cellHeight));
            assertTrue(out.vertices.stream().anyMatch(vertex -> vertex[4] == 1.0F), "edge cells are marked for the capture");
            assertTrue(out.vertices.stream().anyMatch(vertex -> vertex[3] < 255.0F), "edge cells are darkened");
            assertFalse(TeleportDissolveCaptureMarker.isBoundary(), "the marker is reset after the cut");
        }

        @Test
        void quadAcrossTheBoundaryKeepsOnlyCellsBelowIt() {
            boundaryAt(BOUNDARY);
            // The quad spans y 0 to 2, so it crosses the boundary at y 1.0.
            quad(consumer(class_293.class_5596.field_27382), 0.0F, HEIGHT);
            assertCutAtBoundary(4, 1);
        }

        @Test
        void triangleAcrossTheBoundaryKeepsOnlyCellsBelowIt() {
            boundaryAt(BOUNDARY);
            TeleportShaderPackFallbackVertexConsumer consumer = consumer(class_293.class_5596.field_27379);
            vertex(consumer, 0, 0.0F);
            vertex(consumer, 1, 0.0F);
            vertex(consumer, 0, HEIGHT);
            assertCutAtBoundary(3, 1);
        }

        @Test
        void quadsClearOfTheBoundaryPassWholeOrVanish() {
            TeleportShaderPackFallbackVertexConsumer consumer = consumer(class_293.class_5596.field_27382);
            // The same consumer and Recorder serve both thresholds. At 0.9 the quad from 0 to 0.1
            // lies wholly below and passes unmarked at red 255. At 0.1 the quad from 1.8 to 2.0
            // lies above and adds nothing, so the count stays 4.
            boundaryAt(0.9F);
            quad(consumer, 0.0F, 0.1F);
            assertEquals(4, out.vertices.size());
            assertTrue(out.vertices.stream().allMatch(vertex -> vertex[3] == 255.0F && vertex[4] == 0.0F));
            boundaryAt(0.1F);
            quad(consumer, 1.8F, HEIGHT);
            assertEquals(4, out.vertices.size(), "a quad above the boundary is dropped");
        }

        @Test
        void withoutStateEverythingPasses() {
            // With no state for the player, the consumer passes vertices straight through.
            TeleportDissolveRenderState.clear(player);
            quad(consumer(class_293.class_5596.field_27382), 0.0F, HEIGHT);
            assertEquals(4, out.vertices.size());
        }
    }

    @Nested
    class HeightSnapshot {
        private final UUID player = UUID.randomUUID();

        /**
         * Points spread over a small x/z patch. The first four sit at top, and the rest rise as
         * top × i / points; with 40 points and top 2.1, the others reach at most 2.1 × 39 / 40 =
         * 2.0475, so the measured top is 2.1.
         */
        private void render(int points, float top) {
            TeleportRenderedHeightManager.begin(player, 10.0, 64.0, 10.0, 90.0F, 1.8F);
            for (int i = 0; i < points; i++) {
                float y = i < 4 ? top : top * i / points;
                TeleportRenderedHeightManager.record(player, 10.0F + (i % 5) * 0.1F, 64.0F + y, 10.0F + (i % 3) * 0.1F);
            }
        }

        @Test
        void aRequestedRenderIsMeasuredAndThenReady() {
            // ensure is false before any measured render, and measurement becomes active only once
            // begin is called.
            assertFalse(TeleportRenderedHeightManager.ensure(player, 1.8F), "no snapshot before a measured render");
            assertFalse(TeleportRenderedHeightManager.isMeasurementActive(player));
            render(40, 2.1F);
            assertTrue(TeleportRenderedHeightManager.isMeasurementActive(player));
            TeleportRenderedHeightManager.end(player, false);
            assertFalse(TeleportRenderedHeightManager.isMeasurementActive(player));
            assertTrue(TeleportRenderedHeightManager.ensure(player, 1.8F));
            // The height is the highest recorded y above the base of 64, here 2.1, and not the 1.8
            // passed in.
            assertEquals(2.1F, TeleportRenderedHeightManager.height(player, 1.8F), 1.0E-4F);
            assertTrue(TeleportRenderedHeightManager.meshPoints(player).size() >= MeshCapture.MIN_VALID_MESH_POINTS);
        }

        @Test
        void failedCapturesFallBackToTheEntityHeight() {
            // Each attempt records one point fewer than the minimum, so each one fails. After the
            // maximum number of attempts, ensure reports ready with the passed height of 1.8 and
            // no mesh points.
            for (int attempt = 0; attempt < MeshCapture.MAX_INITIAL_CAPTURE_ATTEMPTS; attempt++) {
                assertFalse(TeleportRenderedHeightManager.ensure(player, 1.8F));
                render(MeshCapture.MIN_VALID_MESH_POINTS - 1, 2.0F);
                TeleportRenderedHeightManager.end(player, false);
            }
            assertTrue(TeleportRenderedHeightManager.ensure(player, 1.8F));
            assertEquals(1.8F, TeleportRenderedHeightManager.height(player, 1.8F));
            assertTrue(TeleportRenderedHeightManager.meshPoints(player).isEmpty());
        }

        @Test
        void outliersRejectTheCapture() {
            TeleportRenderedHeightManager.ensure(player, 1.8F);
            render(40, 2.0F);
            // Twenty points at x 30, 20 blocks from the others, make the capture fail.
            for (int i = 0; i < 20; i++) TeleportRenderedHeightManager.record(player, 30.0F, 64.0F, 10.0F);
            TeleportRenderedHeightManager.end(player, false);
            assertFalse(TeleportRenderedHeightManager.ensure(player, 1.8F));
        }

        @Test
        void aRenderThatNoLongerAsksForgetsTheSnapshot() {
            TeleportRenderedHeightManager.ensure(player, 1.8F);
            render(40, 2.0F);
            TeleportRenderedHeightManager.end(player, false);
            // A later begin and end with no ensure in between forgets the snapshot when the flag
            // is false. With the flag true, which the message calls a shadow pass, the snapshot is
            // kept.
            TeleportRenderedHeightManager.begin(player, 10.0, 64.0, 10.0, 0.0F, 1.8F);
            TeleportRenderedHeightManager.end(player, true);
            assertTrue(TeleportRenderedHeightManager.ensure(player, 1.8F), "a shadow pass keeps it");
            TeleportRenderedHeightManager.begin(player, 10.0, 64.0, 10.0, 0.0F, 1.8F);
            TeleportRenderedHeightManager.end(player, false);
            assertFalse(TeleportRenderedHeightManager.ensure(player, 1.8F));
        }
    }

    @Test
    void everyLayerRequestReachesTheDelegate() {
        // An immediate provider ends a layer's buffer when another layer is asked for, so none may be kept.
        class_1921 first = class_1921.method_23580(class_2960.method_60655("twilightteleport", "first"));
        class_1921 second = class_1921.method_23580(class_2960.method_60655("twilightteleport", "second"));
        List<class_1921> asked = new ArrayList<>();
        class_4597 provider = new TeleportCompatibleVertexConsumerProvider(layer -> {
            asked.add(layer);
            return new Recorder();
        }, UUID.randomUUID(), true, true, false, false);
        provider.getBuffer(first);
        provider.getBuffer(second);
        provider.getBuffer(first);
        // The delegate saw all three requests in order, repeats included, so nothing was cached.
        assertEquals(List.of(first, second, first), asked);
    }

    @Test
    void shaderPackProbeWithoutIrisReportsNeither() {
        assertFalse(TeleportShaderPackCompat.isShaderPackInUse());
        assertFalse(TeleportShaderPackCompat.isShadowPass());
    }

    /** Records each vertex as x, y, z, red and the capture marker (1 when set) at the time it was written. */
    private static final class Recorder implements class_4588 {
        private final List<float[]> vertices = new ArrayList<>();

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            // The marker is sampled when the position is written, so each vertex records the
            // consumer's marker state for that vertex.
            vertices.add(new float[] {x, y, z, 0.0F, TeleportDissolveCaptureMarker.isBoundary() ? 1.0F : 0.0F});
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            // Colour applies to the most recent vertex; red alone is enough to show darkening of
            // white input.
            vertices.get(vertices.size() - 1)[3] = red;
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            return this;
        }
    }
}
