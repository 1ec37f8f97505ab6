/*
 * Generates a fixed drawing as timed stroke segments and packs it into float arrays for rendering.
 * createShape checks the name, then uses a fresh StrokeBuilder to add strokes in numbered stages:
 * an outline with sprouting branches, two loops and a nose, bands and short lines, four tilted
 * elongated shapes, and finally scattered points. Each stage starts where the previous one's path
 * length ends, so the parts reveal in order. buildMesh then divides every path length by the
 * largest one and flattens segments, points and stage tags into the returned triple. Every builder
 * starts from the same seed, so output repeats, but changing the order of nextRandom calls alters
 * everything drawn afterwards.
 */
package app.stage;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public abstract class ShapeFactory {
   /**
    * Only names in this set produce a shape; createShape returns null for anything else.
    */
   public static final Set SUPPORTED_NAMES = kotlin.collections.SetsKt.setOf("jolly-roger");

   /**
    * Per segment 8 floats: endpoints and mean width scaled by 0.992, start and end length divided
    * by the largest length, then 0; per point 4 floats: position scaled by 0.992, normalised
    * length, a random value; plus each segment's stage. Example: with a largest length of 5, a
    * segment from 2 to 2.5 gets 0.4 and 0.5.
    */
   public static kotlin.Triple<float[], float[], int[]> buildMesh(StrokeBuilder strokes) {
      ArrayList<double[]> points = strokes.points;
      ArrayList<double[]> segments = strokes.segments;
      double maxL = 0.0;

      for (double[] it : points) {
         maxL = Math.max(maxL, it[2]);
      }

      for (double[] it : segments) {
         maxL = Math.max(maxL, it[7]);
      }

      // With no segments or points, or all lengths zero, the divisor falls back to 1 so nothing
      // divides by zero.
      if (maxL <= 0.0) {
         maxL = 1.0;
      }

      float[] pz = new float[segments.size() * 8];
      int[] pt = new int[segments.size()];
      int index = 0;

      for (double[] s : segments) {
         int i = index * 8;
         pz[i] = (float)(s[0] * 0.992);
         pz[i + 1] = (float)(s[1] * 0.992);
         pz[i + 2] = (float)(s[2] * 0.992);
         pz[i + 3] = (float)(s[3] * 0.992);
         pz[i + 4] = (float)((s[4] + s[5]) / 2.0 * 0.992);
         pz[i + 5] = (float)(s[6] / maxL);
         pz[i + 6] = (float)(s[7] / maxL);
         pz[i + 7] = 0.0F;
         pt[index] = (int)s[8];
         index++;
      }

      float[] pb = new float[points.size() * 4];
      index = 0;

      for (double[] q : points) {
         int i = index * 4;
         pb[i] = (float)(q[0] * 0.992);
         pb[i + 1] = (float)(q[1] * 0.992);
         pb[i + 2] = (float)(q[2] / maxL);
         // Draws from the same generator as the shape, so this consumes random state after all
         // geometry is built.
         pb[i + 3] = (float)strokes.nextRandom();
         index++;
      }

      return new kotlin.Triple<>(pz, pb, pt);
   }

   /**
    * Returns null for unsupported names; a new builder per call means the same drawing every time.
    */
   public static kotlin.Triple<float[], float[], int[]> createShape(String name) {
      if (!SUPPORTED_NAMES.contains(name)) {
         return null;
      }
      StrokeBuilder strokes = new StrokeBuilder();
      double baseY = strokes.baseY;

      // Right half of the outline; the left half is its mirror image.
      Iterable spinePairs = CollectionsKt.listOf(new Pair[]{new Pair<>(0.0, -1.22), new Pair<>(0.3, -1.22),
            new Pair<>(0.48, -1.08), new Pair<>(0.53, -0.82), new Pair<>(0.62, -0.62), new Pair<>(0.84, -0.48),
            new Pair<>(0.97, -0.2), new Pair<>(1.0, 0.18), new Pair<>(0.92, 0.58), new Pair<>(0.7, 0.9),
            new Pair<>(0.38, 1.1), new Pair<>(0.0, 1.16)});
      ArrayList spineCtrl = new ArrayList<>();
      for (Pair pair : (Iterable<Pair>) spinePairs) {
         spineCtrl.add(strokes.project(((Number) pair.getFirst()).doubleValue(), ((Number) pair.getSecond()).doubleValue()));
      }
      // 12 control points give 11 spans of 14 samples plus the end point, 155 points in all.
      ArrayList spine = StrokeBuilder.subdivide(spineCtrl, 14);

      ArrayList leftRib = new ArrayList<>();
      int spineSize = spine.size();
      for (int i = 0; i < spineSize; i++) {
         double[] p = (double[]) spine.get(i);
         // Mirrors across x = 0, which project leaves unshifted.
         leftRib.add(new double[]{2 * 0.0 - p[0], p[1]});
      }

      // The right half followed by the reversed mirror forms one closed polygon, used later to
      // hide stage 4 strokes falling inside it.
      List joined = CollectionsKt.plus(spine, CollectionsKt.asReversed(leftRib));
      kotlin.jvm.functions.Function2<Double, Double, Boolean> outlineFilter = (x, y) -> insideOutline(joined, x, y);

      strokes.stage = 0;
      Iterator ribs = CollectionsKt.listOf(new List[]{leftRib, spine}).iterator();
      double outlineLen = 0.0;
      // Each half restarts its length at 0, so both halves draw at once, and outlineLen keeps the
      // longer one as the end of stage 0.
      while (ribs.hasNext()) {
         List rib = (List) ribs.next();
         int last = rib.size() - 1;
         double maxL = 0.0;
         for (int k = 0; k < last; k++) {
            double x0 = ((double[])rib.get(k))[0];
            double y0 = ((double[])rib.get(k))[1];
            double x1 = ((double[])rib.get(k + 1))[0];
            double y1 = ((double[])rib.get(k + 1))[1];
            double len = Math.hypot(x1 - x0, y1 - y0);
            // Width rises from 0.011 at the rib ends to 0.016 mid-rib, following a half sine.
            double taper = Math.sin((double)k / (double)(rib.size() - 1) * Math.PI) * 0.005 + 0.011;
            double endLen = maxL + len;
            strokes.addSegment(x0, y0, x1, y1, taper, taper, maxL, endLen);
            // Sprouts at k = 6, 17, 28 and so on while at least 8 points remain; with 155 points
            // the last sprout is at k = 138.
            if (k % 11 == 6 && k < rib.size() - 8) {
               // Aims away from (0, baseY) with up to ±0.45 rad of jitter; the branch is 0.03 to
               // 0.055 long and of depth 2, or 3 with 40% chance.
               double angle = Math.atan2(y0 - baseY, x0 - 0.0) + (strokes.nextRandom() - 0.5) * 0.9;
               double w = strokes.nextRandom() * 0.025 + 0.03;
               int extraDepth = strokes.nextRandom() < 0.4 ? 1 : 0;
               // Branches are tagged stage 1, and the outline stage is restored so later rib
               // segments stay stage 0.
               int savedStage = strokes.stage;
               strokes.stage = 1;
               strokes.growBranch(x0, y0, angle, w, 0.0045, endLen, extraDepth + 2);
               strokes.stage = savedStage;
            }
            maxL = endLen;
         }
         outlineLen = Math.max(outlineLen, maxL);
      }

      strokes.stage = 2;
      // Stage 2 spans 22% of the outline's length, starting where the outline ends.
      double shaft = outlineLen * 0.22;
      // Two closed loops, one on each side.
      int[] sides = new int[]{-1, 1};
      for (int s = 0; s < 2; s++) {
         int side = sides[s];
         ArrayList loop = new ArrayList<>();
         for (int j = 0; j < 65; j++) {
            // 65 samples cover a full turn from t = π/2, so first and last coincide; the two sides
            // run in opposite directions, and the squared cosine term widens the radius by up to
            // 12%.
            double t = 1.5707963267948966 - side * 2 * Math.PI * j / 64;
            double bulge = Math.pow(Math.cos(2.0 * t), 2.0) * 0.12 + 1;
            double sideX = side;
            loop.add(strokes.project(Math.cos(t) * 0.27 * bulge + sideX * 0.4,
                  Math.sin(t) * 0.24 * bulge + -0.12 - Math.cos(t) * (sideX * 0.05)));
         }
         // Both loops and the nose start at outlineLen and span shaft, so they draw together.
         strokes.walkPath(loop, outlineLen, shaft, 0.011, null);
      }

      Iterable nosePairs = CollectionsKt.listOf(new Pair[]{new Pair<>(0.0, -0.42), new Pair<>(0.1, -0.62),
            new Pair<>(0.04, -0.66), new Pair<>(0.0, -0.6), new Pair<>(-0.04, -0.66), new Pair<>(-0.1, -0.62),
            new Pair<>(0.0, -0.42)});
      ArrayList nose = new ArrayList<>();
      for (Pair pair : (Iterable<Pair>) nosePairs) {
         nose.add(strokes.project(((Number) pair.getFirst()).doubleValue(), ((Number) pair.getSecond()).doubleValue()));
      }
      // The 7 control points, first equal to last, become 6 spans of 6 samples plus the end, 37
      // points.
      strokes.walkPath(StrokeBuilder.subdivide(nose, 6), outlineLen, shaft, 0.009, null);

      strokes.stage = 3;
      double uniStart = outlineLen + shaft;
      // Stage 3 lasts 18% of the outline length: the bands fill its first half, the five short
      // lines its second.
      double bar = outlineLen * 0.18;
      int[] dirs = new int[]{-1, 1};
      for (int k = 0; k < 2; ++k) {
         int dir = dirs[k];
         double[] a = strokes.project(0.0, -0.95);
         double dirX = dir;
         List band = CollectionsKt.listOf(new double[][]{a, strokes.project(dirX * 0.22, -0.97),
               strokes.project(dirX * 0.44, -0.93)});
         strokes.walkPath(StrokeBuilder.subdivide(band, 10), uniStart, bar * 0.5, 0.008, null);
      }

      double[] vines = new double[]{-0.3, -0.15, 0.0, 0.15, 0.3};
      for (int j = 0; j < 5; j++) {
         double v = vines[j];
         // Each line starts 0.08 bar after the previous and lasts 0.18 bar; the fifth starts at
         // uniStart + 0.82 bar and ends exactly at uniStart + bar.
         strokes.walkPath(CollectionsKt.listOf(new double[][]{strokes.project(v, -0.8), strokes.project(v * 1.04, -1.12)}),
               j * 0.08 * bar + (bar * 0.5 + uniStart), bar * 0.18, 0.007, null);
      }

      strokes.stage = 4;
      // Stage 4 begins where stage 3 ends and spans 55% of the outline length.
      double tree = uniStart + bar;
      double trunk = outlineLen * 0.55;
      int[] tilts = new int[]{-1, 1};
      double maxX = tree;
      ArrayList<double[]> points = strokes.points;

      // Two tilts of ±0.52 rad, each with two ends, give four shapes centred 0.34 out from (0,
      // baseY - 0.02) along the tilted direction.
      for (int i = 0; i < 2; ++i) {
         double tilt = (double)tilts[i] * 0.52;
         double ca = Math.cos(tilt);
         double sa = Math.sin(tilt);
         double oy = baseY - 0.02;
         int[] ends = new int[]{-1, 1};

         for (int end = 0; end < 2; ++end) {
            double dr = ends[end];
            double dx = ca * dr;
            double dy = dr * sa;
            double cx = dx * 0.34 + 0.0;
            double cy = 0.34 * dy + oy;
            // The local frame has u along (dx, dy) and v along the perpendicular (-dy, dx).
            double ndy = -dy;
            ArrayList loop = new ArrayList<>();

            // One rail at v = 0.012 runs from u = -0.34 to -0.019, two arcs follow, then the rail
            // at v = -0.012 runs from u = -0.0297 back to -0.34.
            for (int j = 0; j < 31; j++) {
               loop.add(StrokeBuilder.rotatePoint(cx, dx, ndy, cy, dy, dx, 0.321 * j / 30 + -0.34, 0.012));
            }
            StrokeBuilder.addArc(loop, cx, dx, ndy, cy, dy, dx, 0.019, Math.asin(0.33333333333333326) + Math.PI,
                  -Math.asin(0.9047619047619047));
            StrokeBuilder.addArc(loop, cx, dx, ndy, cy, dy, dx, -0.019, Math.asin(0.9047619047619047),
                  -Math.PI - Math.asin(0.33333333333333326));
            for (int j = 1; j < 31; j++) {
               loop.add(StrokeBuilder.rotatePoint(cx, dx, ndy, cy, dy, dx, -0.019 - j * 0.321 / 30, -0.012));
            }

            // Only steps whose midpoint lies outside the outline polygon are drawn; cartL still
            // advances by the whole trunk span because walkPath counts skipped steps.
            double cartL = strokes.walkPath(loop, tree, trunk, 0.009, (x, y) -> !outlineFilter.invoke(x, y));
            double[] rp = StrokeBuilder.rotatePoint(cx, dx, ndy, cy, dy, dx, 0.035, 0.0);
            // A point at u = 0.035 that appears 55% of the way through stage 4.
            points.add(new double[]{rp[0], rp[1], trunk * 0.55 + tree, 0.0});
            double[] armBase = StrokeBuilder.rotatePoint(cx, dx, ndy, cy, dy, dx, 0.03, 0.0);
            double barrelAngle = Math.atan2(dy, dx);
            double armAngle = (strokes.nextRandom() - 0.5) * 0.6 + barrelAngle;
            double armLen = strokes.nextRandom() * 0.02 + 0.03;
            double px = armBase[0];
            double py = armBase[1];
            int savedStage = strokes.stage;
            strokes.stage = 1;
            // A stage 1 branch of depth 2 grows from u = 0.03, aimed within ±0.3 rad of the
            // shape's outward direction, starting halfway through stage 4.
            strokes.growBranch(px, py, armAngle, armLen, 0.004, trunk * 0.5 + tree, 2);
            strokes.stage = savedStage;
            maxX = Math.max(maxX, cartL);
         }
      }

      // maxX ends as the largest length anywhere, so points placed at it normalise to exactly 1 in
      // buildMesh and show last.
      for (double[] p : points) {
         maxX = Math.max(maxX, p[2]);
      }

      for (double[] s : strokes.segments) {
         maxX = Math.max(maxX, s[7]);
      }

      // Scattered points near each loop, shown once everything is drawn.
      int[] sparkleSides = new int[]{-1, 1};
      for (int i = 0; i < 2; ++i) {
         int side = sparkleSides[i];

         for (int j = 0; j < 5; ++j) {
            // Five jittered points per side around the loop centres (±0.4, -0.12) before
            // projection, within ±0.09 in x and ±0.08 in y.
            double[] q = strokes.project((strokes.nextRandom() - 0.5) * 0.18 + side * 0.4, (strokes.nextRandom() - 0.5) * 0.16 + -0.12);
            points.add(new double[]{q[0], q[1], maxX, 0.0});
         }
      }

      return buildMesh(strokes);
   }

   public static float[] hexToRgb(int color) {
      // Takes the low 24 bits as red, green and blue, each divided by 255; higher bits are
      // ignored. Example: 0xFF8000 gives 1.0, 128/255 and 0.0.
      return new float[]{(float)(color >> 16 & 255) / 255.0F, (float)(color >> 8 & 255) / 255.0F, (float)(color & 255) / 255.0F};
   }

   /** Even-odd ray cast of (x, y) against the closed outline. */
   private static boolean insideOutline(List outline, double x, double y) {
      boolean inside = false;
      int count = outline.size();
      // Starting j at the last index pairs the last vertex with the first, closing the polygon
      // without a repeated point; an empty list returns false.
      int j = count - 1;
      for (int i = 0; i < count; i++) {
         double[] pi = (double[]) outline.get(i);
         double[] pj = (double[]) outline.get(j);
         // The straddle test ensures pj[1] != pi[1] before dividing.
         if ((pi[1] > y) != (pj[1] > y) && x < (pj[0] - pi[0]) * (y - pi[1]) / (pj[1] - pi[1]) + pi[0]) {
            inside = !inside;
         }
         j = i;
      }
      return inside;
   }
}
