/*
 * Applies the dissolve on the CPU as a vertex consumer placed in front of a real one. It buffers
 * the attributes of each incoming vertex until a quad or triangle is complete, then decides
 * against the player's dissolve state whether to pass it whole, drop it, or cut it up. Partly
 * covered primitives are split into a grid of cells; each cell is kept or dropped by the boundary
 * test at its centre, and kept cells are darkened by the shade factor. Cells darker than the band
 * threshold are drawn with the capture boundary flag set. Vertices are written to the delegate in
 * one fixed attribute order, and draw modes other than quads and triangles bypass all of this.
 */
package net.evberio.twilightteleport.client.render;

import java.util.UUID;

import net.minecraft.class_293;
import net.minecraft.class_4588;
import net.evberio.twilightteleport.TeleportClientConstants.DissolveFallback;
import net.evberio.twilightteleport.TeleportConstants.FallbackVertices;
import net.evberio.twilightteleport.config.TwilightTeleportConfigManager;

/**
 * CPU dissolve for when a shader pack is active or the dissolve shader is missing: buffers each quad or
 * triangle, passes it whole when it is clearly below the boundary, drops it when clearly above, and
 * otherwise cuts it into cells (the shader quality sets how many) that are kept, darkened near the edge
 * and marked for the occlusion capture, or dropped.
 */
public final class TeleportShaderPackFallbackVertexConsumer implements class_4588 {
    /**
     * Parameter-space points (s, t) on a quad at which its height is sampled to find its vertical
     * extent. Triangles use their three corners instead.
     */
    private static final float[] QUAD_PROBE_X = FallbackVertices.quadProbeX();
    private static final float[] QUAD_PROBE_Y = FallbackVertices.quadProbeY();

    private final class_4588 delegate;
    private final UUID playerUuid;
    private final int primitiveSize;
    private final int subdivisions;
    /**
     * Storage for the current primitive, reused for every primitive. Each vertex starts white with
     * an upward normal, so attributes never written keep those values.
     */
    private final Vertex[] primitive = {new Vertex(), new Vertex(), new Vertex(), new Vertex()};
    private final Vertex scratch = new Vertex();
    private final Vertex scratchTop = new Vertex();
    /**
     * Number of finished vertices of the current primitive, from 0 up to primitiveSize − 1.
     */
    private int count;
    /**
     * The vertex whose attributes are being written, or null when attribute calls should go
     * straight to the delegate.
     */
    private Vertex pending;

    public TeleportShaderPackFallbackVertexConsumer(class_4588 delegate, UUID playerUuid, class_293.class_5596 drawMode) {
        this.delegate = delegate;
        this.playerUuid = playerUuid;
        // Only two draw modes are buffered, one as four-vertex primitives and one as three. Any
        // other mode gives 0, and every call then goes straight to the delegate.
        this.primitiveSize = drawMode == class_293.class_5596.field_27382 ? 4 : drawMode == class_293.class_5596.field_27379 ? 3 : 0;
        // At least one subdivision, so a cut always produces at least one cell.
        this.subdivisions = Math.max(1, TwilightTeleportConfigManager.get().shaderPackQuality().subdivisions());
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        if (primitiveSize == 0) {
            delegate.method_22912(x, y, z);
            return this;
        }
        // Starting a new vertex closes the previous one, which covers formats that never write
        // every attribute flagged for the entity format.
        finishVertex();
        pending = primitive[count];
        pending.flags = 0;
        pending.x = x;
        pending.y = y;
        pending.z = z;
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        // With no pending vertex the call is forwarded unchanged. This happens in pass-through
        // mode, or after set has already closed the vertex.
        if (pending == null) {
            delegate.method_1336(red, green, blue, alpha);
        } else {
            pending.red = red;
            pending.green = green;
            pending.blue = blue;
            pending.alpha = alpha;
            set(FallbackVertices.ATTRIBUTE_COLOR);
        }
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        if (pending == null) {
            delegate.method_22913(u, v);
        } else {
            pending.u = u;
            pending.v = v;
            set(FallbackVertices.ATTRIBUTE_UV);
        }
        return this;
    }

    @Override
    public class_4588 method_60796(int u, int v) {
        if (pending == null) {
            delegate.method_60796(u, v);
        } else {
            pending.overlayU = u;
            pending.overlayV = v;
            set(FallbackVertices.ATTRIBUTE_OVERLAY);
        }
        return this;
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        if (pending == null) {
            delegate.method_22921(u, v);
        } else {
            pending.lightU = u;
            pending.lightV = v;
            set(FallbackVertices.ATTRIBUTE_LIGHT);
        }
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        if (pending == null) {
            delegate.method_22914(x, y, z);
        } else {
            pending.normalX = x;
            pending.normalY = y;
            pending.normalZ = z;
            set(FallbackVertices.ATTRIBUTE_NORMAL);
        }
        return this;
    }

    private void set(int attribute) {
        pending.flags |= attribute;
        // The entity format ends a vertex once every attribute is written.
        if ((pending.flags & FallbackVertices.NEW_ENTITY_ATTRIBUTES) == FallbackVertices.NEW_ENTITY_ATTRIBUTES) finishVertex();
    }

    private void finishVertex() {
        if (pending == null) return;
        pending = null;
        // Processing waits until primitiveSize vertices have arrived, then resets count so the
        // next vertex starts a new primitive.
        if (++count < primitiveSize) return;
        count = 0;
        TeleportDissolveRenderState.State state = TeleportDissolveRenderState.get(playerUuid);
        // Without dissolve state for this player, the primitive is drawn unchanged.
        if (state == null) {
            for (int i = 0; i < primitiveSize; i++) emit(primitive[i], 1.0F);
            return;
        }
        float minHeight = Float.POSITIVE_INFINITY, maxHeight = Float.NEGATIVE_INFINITY;
        int probes = primitiveSize == 4 ? QUAD_PROBE_X.length : 3;
        for (int i = 0; i < probes; i++) {
            float y = primitiveSize == 4 ? quadY(QUAD_PROBE_X[i], QUAD_PROBE_Y[i]) : primitive[i].y;
            minHeight = Math.min(minHeight, state.localHeight(y));
            maxHeight = Math.max(maxHeight, state.localHeight(y));
        }
        float envelope = DissolveFallback.SURFACE_NOISE_ENVELOPE;
        // Widening the extent by the noise envelope makes both tests conservative. The primitive
        // is drawn whole only if even its noisiest top stays below the boundary; it is cut if its
        // noisiest bottom could reach the boundary, and otherwise it lies wholly above and nothing
        // is emitted.
        if (DissolveFallback.isFullyVisibleBelowBoundary(maxHeight + envelope, state.threshold())) {
            for (int i = 0; i < primitiveSize; i++) emit(primitive[i], 1.0F);
        } else if (minHeight - envelope <= state.threshold()) {
            if (primitiveSize == 4) cutQuad(state); else cutTriangle(state);
        }
    }

    private float quadY(float s, float t) {
        // Bilinear height with corners 0 and 1 along t = 0 and corners 3 and 2 along t = 1. For
        // example, s = 0.5, t = 0 gives the mean height of corners 0 and 1.
        return (primitive[0].y * (1 - s) + primitive[1].y * s) * (1 - t) + (primitive[3].y * (1 - s) + primitive[2].y * s) * t;
    }

    private void cutQuad(TeleportDissolveRenderState.State state) {
        float step = 1.0F / subdivisions;
        // Cell corners live in their own array because bilinear reads the primitive array while
        // filling them.
        Vertex[] cell = {new Vertex(), new Vertex(), new Vertex(), new Vertex()};
        for (int row = 0; row < subdivisions; row++) {
            for (int column = 0; column < subdivisions; column++) {
                float s0 = column * step, s1 = s0 + step, t0 = row * step, t1 = t0 + step;
                bilinear(cell[0], s0, t0);
                bilinear(cell[1], s1, t0);
                bilinear(cell[2], s1, t1);
                bilinear(cell[3], s0, t1);
                // The cell centre, held in scratch, decides the fate of the whole cell.
                bilinear(scratch, s0 + step * 0.5F, t0 + step * 0.5F);
                emitCell(state, cell, scratch);
            }
        }
    }

    private void cutTriangle(TeleportDissolveRenderState.State state) {
        float step = 1.0F / subdivisions;
        Vertex[] cell = {new Vertex(), new Vertex(), new Vertex()};
        // Row i holds subdivisions − i upward cells and one fewer downward cell, giving
        // subdivisions² cells in total. For example, 2 subdivisions give 3 upward and 1 downward
        // cell.
        for (int i = 0; i < subdivisions; i++) {
            for (int j = 0; j < subdivisions - i; j++) {
                // The upward cell of the grid square, then the downward one beside it.
                barycentric(cell[0], i * step, j * step);
                barycentric(cell[1], (i + 1) * step, j * step);
                barycentric(cell[2], i * step, (j + 1) * step);
                barycentric(scratch, (i + 1.0F / 3.0F) * step, (j + 1.0F / 3.0F) * step);
                emitCell(state, cell, scratch);
                if (j < subdivisions - i - 1) {
                    barycentric(cell[0], (i + 1) * step, j * step);
                    barycentric(cell[1], (i + 1) * step, (j + 1) * step);
                    barycentric(cell[2], i * step, (j + 1) * step);
                    barycentric(scratch, (i + 2.0F / 3.0F) * step, (j + 2.0F / 3.0F) * step);
                    emitCell(state, cell, scratch);
                }
            }
        }
    }

    private void emitCell(TeleportDissolveRenderState.State state, Vertex[] cell, Vertex center) {
        float edge = state.edgeDistance(center.x, center.y, center.z);
        // A cell whose centre lies above the noisy boundary is dropped whole.
        if (edge < 0.0F) return;
        float shade = state.shade(center.x, center.y, center.z, edge);
        // The capture marker is set only for cells dark enough to count as boundary. The previous
        // value is restored in finally, so the marker is left unchanged even if emitting throws.
        boolean previous = TeleportDissolveCaptureMarker.setBoundary(shade < 1.0F - DissolveFallback.BAND_VISIBILITY_THRESHOLD);
        try {
            for (Vertex vertex : cell) emit(vertex, shade);
        } finally {
            TeleportDissolveCaptureMarker.setBoundary(previous);
        }
    }

    private void bilinear(Vertex target, float s, float t) {
        target.lerp(primitive[0], primitive[1], s);
        scratchTop.lerp(primitive[3], primitive[2], s);
        // Reusing target as the start point is sound because lerp reads each field of from before
        // writing that same field.
        target.lerp(target, scratchTop, t);
    }

    private void barycentric(Vertex target, float b, float c) {
        Vertex first = primitive[0], second = primitive[1], third = primitive[2];
        float a = 1.0F - b - c;
        target.x = first.x * a + second.x * b + third.x * c;
        target.y = first.y * a + second.y * b + third.y * c;
        target.z = first.z * a + second.z * b + third.z * c;
        target.u = first.u * a + second.u * b + third.u * c;
        target.v = first.v * a + second.v * b + third.v * c;
        target.normalX = first.normalX * a + second.normalX * b + third.normalX * c;
        target.normalY = first.normalY * a + second.normalY * b + third.normalY * c;
        target.normalZ = first.normalZ * a + second.normalZ * b + third.normalZ * c;
        target.red = Math.round(first.red * a + second.red * b + third.red * c);
        target.green = Math.round(first.green * a + second.green * b + third.green * c);
        target.blue = Math.round(first.blue * a + second.blue * b + third.blue * c);
        target.alpha = Math.round(first.alpha * a + second.alpha * b + third.alpha * c);
        // Integer attributes come from the corner with the largest weight. On a tie the first
        // corner wins, then the second.
        Vertex nearest = a >= b && a >= c ? first : b >= c ? second : third;
        target.overlayU = nearest.overlayU;
        target.overlayV = nearest.overlayV;
        target.lightU = nearest.lightU;
        target.lightV = nearest.lightV;
    }

    private void emit(Vertex vertex, float shade) {
        // Only the colour channels are scaled, by the shade clamped to 0–1. Alpha passes through
        // unchanged.
        float factor = Math.max(0.0F, Math.min(1.0F, shade));
        // The delegate always receives all six attributes in one fixed order, whatever order the
        // caller used.
        delegate.method_22912(vertex.x, vertex.y, vertex.z)
                .method_1336(Math.round(vertex.red * factor), Math.round(vertex.green * factor),
                        Math.round(vertex.blue * factor), vertex.alpha)
                .method_22913(vertex.u, vertex.v)
                .method_60796(vertex.overlayU, vertex.overlayV)
                .method_22921(vertex.lightU, vertex.lightV)
                .method_22914(vertex.normalX, vertex.normalY, vertex.normalZ);
    }

    private static final class Vertex {
        private float x, y, z, u, v, normalX, normalY = 1.0F, normalZ;
        private int red = 255, green = 255, blue = 255, alpha = 255, overlayU, overlayV, lightU, lightV, flags;

        private void lerp(Vertex from, Vertex to, float t) {
            x = from.x + (to.x - from.x) * t;
            y = from.y + (to.y - from.y) * t;
            z = from.z + (to.z - from.z) * t;
            u = from.u + (to.u - from.u) * t;
            v = from.v + (to.v - from.v) * t;
            normalX = from.normalX + (to.normalX - from.normalX) * t;
            normalY = from.normalY + (to.normalY - from.normalY) * t;
            normalZ = from.normalZ + (to.normalZ - from.normalZ) * t;
            red = Math.round(from.red + (to.red - from.red) * t);
            green = Math.round(from.green + (to.green - from.green) * t);
            blue = Math.round(from.blue + (to.blue - from.blue) * t);
            alpha = Math.round(from.alpha + (to.alpha - from.alpha) * t);
            // Integer attributes are copied from the nearer endpoint. At exactly t = 0.5 they come
            // from `to`.
            Vertex nearest = t < 0.5F ? from : to;
            overlayU = nearest.overlayU;
            overlayV = nearest.overlayV;
            lightU = nearest.lightU;
            lightV = nearest.lightV;
        }
    }
}
