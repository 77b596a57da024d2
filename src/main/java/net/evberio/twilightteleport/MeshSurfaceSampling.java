/*
 * Turns a triangle or quad into points strictly inside it, and picks one point from a list by
 * height. samplePrimitive splits a quad into triangles (0,1,2) and (0,2,3) and streams barycentric
 * grid points to the sink. sampleNearHeight makes one pass over its list, drawing from the
 * caller's random source.
 */
package net.evberio.twilightteleport;

import java.util.List;
import java.util.function.IntUnaryOperator;

public final class MeshSurfaceSampling {
	private MeshSurfaceSampling() {}

	public static void samplePrimitive(float[] xs, float[] ys, float[] zs, int count, int resolution, SampleSink sink) {
		if (count != 3 && count != 4) return;
		sampleTriangle(xs, ys, zs, 0, 1, 2, resolution, sink);
		if (count == 4) sampleTriangle(xs, ys, zs, 0, 2, 3, resolution, sink);
	}

	private static void sampleTriangle(float[] xs, float[] ys, float[] zs, int a, int b, int c, int resolution, SampleSink sink) {
		// Edges are skipped because u and v start at 1 and u+v stays below resolution. Resolution
		// 4 yields (1,1), (1,2) and (2,1); resolution 2 or less yields none.
		for (int u = 1; u < resolution; u++)
			for (int v = 1; v < resolution - u; v++) {
				float vb = (float) u / resolution;
				float vc = (float) v / resolution;
				float va = 1.0F - vb - vc;
				sink.record(
					xs[a] * va + xs[b] * vb + xs[c] * vc,
					ys[a] * va + ys[b] * vb + ys[c] * vc,
					zs[a] * va + zs[b] * vb + zs[c] * vc);
			}
	}

	/**
	 * Returns a random point within span of y, else a random one among the points nearest y, else
	 * null for an empty list. A zero from randomInt(n) replaces the current pick.
	 */
	public static <P extends Point> P sampleNearHeight(List<P> points, float y, float span, IntUnaryOperator randomInt) {
		P withinSpan = null;
		float best = Float.POSITIVE_INFINITY;
		P nearest = null;
		int ties = 0;
		int withinSpanCount = 0;
		for (P point : points) {
			float distance = Math.abs(point.y() - y);
			if (distance < best) {
				best = distance;
				nearest = point;
				ties = 1;
			} else if (distance == best) {
				ties++;
				if (randomInt.applyAsInt(ties) == 0) nearest = point;
			}
			if (distance > span) continue;
			withinSpanCount++;
			if (randomInt.applyAsInt(withinSpanCount) == 0) withinSpan = point;
		}
		return withinSpan != null ? withinSpan : nearest;
	}

	@FunctionalInterface
	public interface SampleSink {
		void record(float x, float y, float z);
	}

	public interface Point {
		float x();
		float y();
		float z();
	}
}
