/*
 * Accumulates stroke segments and end points, with helpers for splines, local frames and a seeded
 * random source. Callers set stage before adding strokes, and each segment records it together
 * with a start and end path length so strokes can be revealed over time. growBranch grows
 * recursive curling branches from the generator, walkPath lays a polyline over a length range, and
 * subdivide and addArc produce the point lists it takes. Results depend on the exact sequence of
 * nextRandom calls.
 */
package app.stage;

import java.util.ArrayList;
import java.util.List;

public final class StrokeBuilder {
   /**
    * Generator state, kept within the low 32 bits; every builder starts from the same value.
    */
   public long seed = 7331L & 4294967295L;
   /** Each entry: x0, y0, x1, y1, w0, w1, len0, len1, stage. */
   public final ArrayList<double[]> segments = new ArrayList<double[]>(9000);
   /** Each entry: x, y, path length, 0. */
   public final ArrayList<double[]> points = new ArrayList<double[]>(300);
   /**
    * Copied into each new segment; callers change it before adding strokes of a different kind.
    */
   public int stage;
   public final double baseY = 0.43;
   public final double scale = 0.18;

   /** Catmull-Rom spline through the points, with the given number of samples per span. */
   public static ArrayList subdivide(List ctrl, int steps) {
      // Missing neighbours at the ends reuse the first or last control point. Each span yields
      // samples at t = 0 to (steps-1)/steps, t = 0 giving the span start exactly, and the last
      // control point is appended once, so n points give (n-1)*steps + 1 results; a single point
      // returns just itself.
      ArrayList out = new ArrayList<>();
      int last = ctrl.size() - 1;
      int next;
      for (int i = 0; i < last; i = next) {
         double[] p0 = (double[]) ctrl.get(Math.max(i - 1, 0));
         double[] p1 = (double[]) ctrl.get(i);
         next = i + 1;
         double[] p2 = (double[]) ctrl.get(next);
         double[] p3 = (double[]) ctrl.get(Math.min(i + 2, ctrl.size() - 1));
         for (int step = 0; step < steps; step++) {
            double t = (double) step / steps;
            double t2 = t * t;
            double t3 = t2 * t;
            double[] point = new double[2];
            for (int axis = 0; axis < 2; axis++) {
               double a = p0[axis];
               double b = p1[axis];
               double c = p2[axis];
               double d = p3[axis];
               point[axis] = ((b * 3 - a - 3 * c + d) * t3
                     + ((4 * c + (a * 2 - 5 * b) - d) * t2 + ((-a + c) * t + 2 * b))) * 0.5;
            }
            out.add(point);
         }
      }
      out.add(ctrl.get(ctrl.size() - 1));
      return out;
   }

   /** Adds 28 points of a small circular arc, in the frame given by origin and axes, to the list. */
   public static final void addArc(ArrayList list, double ox, double ax, double bx, double oy, double ay, double by,
         double offset, double startAngle, double endAngle) {
      for (int i = 1; i <= 28; i++) {
         // i starts at 1, so the start angle is left out and the end angle included; points lie on
         // a radius 0.021 circle centred at v = offset.
         double angle = (endAngle - startAngle) * i / 28 + startAngle;
         list.add(rotatePoint(ox, ax, bx, oy, ay, by, Math.cos(angle) * 0.021, Math.sin(angle) * 0.021 + offset));
      }
   }

   /** Maps local (u, v) into the frame with origin (ox, oy), u axis (ax, ay) and v axis (bx, by). */
   public static final double[] rotatePoint(double ox, double ax, double bx, double oy, double ay, double by, double u,
         double v) {
      // Result is origin + u·a + v·b; the arguments list the x parts first, then the y parts.
      return new double[]{bx * v + (ax * u + ox), by * v + (ay * u + oy)};
   }

   public final double[] project(double x, double y) {
      double scale = this.scale;
      // Example: (1, 0) maps to (0.18, 0.43).
      return new double[]{x * scale + 0.0, y * scale + this.baseY};
   }

   public final void growBranch(double x, double y, double angle, double length, double width, double pathLen, int depth) {
      // Discards one value to advance the generator; removing it would change every later random
      // draw.
      this.nextRandom();
      double dir = this.nextRandom() < 0.5 ? -1.0 : 1.0;
      double bendSize = this.nextRandom() * 0.45 + 0.35;
      double bend = bendSize * dir;
      // The bend is 0.35 to 0.8 with its sign from dir, and branches of depth 3 or less bend 1.8
      // times as much.
      double scale = depth <= 3 ? 1.8 : 1.0;
      QuadraticCurve wiggle = new QuadraticCurve(angle, bend * scale);
      int i = 0;
      // Six equal steps cover length, each heading taken from wiggle at the step's midpoint; width
      // tapers linearly to 0.82 width and path length grows by length in total.
      while (i < 6) {
         double segLen = length / 6.0;
         double index = i;
         double a = ((Number) wiggle.invoke((index + 0.5) / 6.0)).doubleValue();
         double nx = Math.cos(a) * segLen + x;
         double ny = Math.sin(a) * segLen + y;
         i++;
         double nl = pathLen + segLen;
         this.addSegment(x, y, nx, ny, (1.0 - index * 0.18 / 6.0) * width, (1.0 - i * 0.18 / 6.0) * width, pathLen, nl);
         x = nx;
         y = ny;
         pathLen = nl;
      }

      double tipAngle = ((Number) wiggle.invoke(1.0)).doubleValue();
      // Recursion stops at depth 0 or below length 0.012; it ends even from a negative depth,
      // since each child is at most 0.8 of its parent's length.
      if (depth != 0 && !(length < 0.012)) {
         // Three children only with 35% chance at depth 6 or less; three fan out at -1.1, 0 and
         // +1.1 times the spread, two go to -spread and +spread.
         int kids = depth <= 6 && this.nextRandom() < 0.35 ? 3 : 2;

         for (int k = 0; k < kids; ++k) {
            double spread = this.nextRandom() * 0.22 + 0.32;
            if (kids == 2) {
               spread = k == 0 ? -spread : spread;
            } else {
               spread = (double)(k - 1) * spread * 1.1;
            }

            double ca = tipAngle + spread + (this.nextRandom() - 0.5) * 0.18;
            double cl = (this.nextRandom() * 0.12 + 0.68) * length;
            // Siblings all start at the tip's path length, so they draw at the same time.
            this.growBranch(x, y, ca, cl, width * 0.68, pathLen, depth - 1);
         }
         return;
      }

      // Curl the end into a tapering spiral.
      double tail = (this.nextRandom() * 0.6 + 1.1) * 2.0 * Math.PI;
      double tlen = Math.max(length * 0.34, 0.006);
      double tw = Math.max(width * 0.9, 0.0016);

      // Each step's turn grows from 0.6 to about 1.36 times the mean share, its length shrinks by
      // 0.9 and width by 0.96 per step, and its heading is the midpoint of its turn.
      for (int step = 0; step < 22; step++) {
         double dStep = (step * 0.8 / 22.0 + 0.6) * (dir * tail / 22.0);
         tipAngle += dStep;
         double mid = tipAngle - dStep / 2.0;
         double nx = Math.cos(mid) * tlen + x;
         double ny = Math.sin(mid) * tlen + y;
         double nw = tw * 0.96;
         double nl = pathLen + tlen;
         this.addSegment(x, y, nx, ny, tw, nw, pathLen, nl);
         tlen *= 0.9;
         x = nx;
         y = ny;
         tw = nw;
         pathLen = nl;
      }

      // Only leaf branches add a point, placed at the curl's end with its path length.
      this.points.add(new double[]{x, y, pathLen, 0.0});
   }

   /** Linear congruential generator; returns a value in [0, 1). */
   public final double nextRandom() {
      // Masking keeps the state in 32 bits; dividing by 2^32 gives a value in [0, 1).
      this.seed = (this.seed * 1664525L + 1013904223L) & 4294967295L;
      return (double)this.seed / 4.294967296E09;
   }

   public final void addSegment(double x0, double y0, double x1, double y1, double w0, double w1, double len0, double len1) {
      // Stage is stored as a double at index 8; buildMesh casts it back to int.
      double[] segment = {x0, y0, x1, y1, w0, w1, len0, len1, this.stage};
      this.segments.add(segment);
   }

   /**
    * Adds a segment for each step of the path, spreading totalLen over them by their length and starting at
    * curLen. Steps whose midpoint the filter rejects are skipped. Returns the path length reached.
    */
   public final double walkPath(List path, double curLen, double totalLen, double width, kotlin.jvm.functions.Function2<Double, Double, Boolean> filter) {
      int size = path.size();
      double total = 0.0;
      for (int i = 1; i < size; i++) {
         double[] point = (double[]) path.get(i);
         double[] prev = (double[]) path.get(i - 1);
         total += Math.hypot(point[0] - prev[0], point[1] - prev[1]);
      }
      // A zero-length path divides by 1e-6 instead, so each step gets length 0 and curLen comes
      // back unchanged.
      if (total == 0.0) {
         total = 1.0E-6;
      }

      int last = path.size() - 1;
      int i = 0;
      while (i < last) {
         double x0 = ((double[]) path.get(i))[0];
         double y0 = ((double[]) path.get(i))[1];
         i++;
         double x1 = ((double[]) path.get(i))[0];
         double y1 = ((double[]) path.get(i))[1];
         // Example: steps of length 1 and 3 with totalLen 8 get 2 and 6.
         double segLen = Math.hypot(x1 - x0, y1 - y0) / total * totalLen;
         if (filter != null) {
            double midx = (x0 + x1) / 2.0;
            double midy = (y0 + y1) / 2.0;
            if ((Boolean) filter.invoke(midx, midy)) {
               this.addSegment(x0, y0, x1, y1, width, width, curLen, curLen + segLen);
            }
         } else {
            this.addSegment(x0, y0, x1, y1, width, width, curLen, curLen + segLen);
         }
         // Advances even for skipped steps, so the remaining steps keep their timing.
         curLen += segLen;
      }

      return curLen;
   }
}
