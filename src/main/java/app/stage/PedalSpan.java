/*
 * Immutable value holding an interval's start and end times and its depth, with equality, hashing
 * and text form covering all three fields.
 */
package app.stage;

/**
 * A pedal span from startMs to endMs together with its depth.
 */
public final class PedalSpan {
   public final long startMs;
   public final long endMs;
   public final int depth;

   /**
    * Argument order is depth, startMs, endMs, which differs from the field and toString order.
    */
   public PedalSpan(int depth, long startMs, long endMs) {
      super();
      this.startMs = startMs;
      this.endMs = endMs;
      this.depth = depth;
   }

   @Override
   public final String toString() {
      return "PedalSpan(startMs=" + this.startMs + ", endMs=" + this.endMs + ", depth=" + this.depth + ")";
   }

   @Override
   public final int hashCode() {
      // Combines the three fields with the multiply-by-31 scheme, so spans equal under equals also
      // hash alike.
      int result = Long.hashCode(this.startMs);
      result = result * 31 + Long.hashCode(this.endMs);
      result = result * 31 + Integer.hashCode(this.depth);
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PedalSpan)) {
         return false;
      } else {
         PedalSpan span = (PedalSpan)other;
         if (this.startMs != span.startMs) {
            return false;
         } else if (this.endMs != span.endMs) {
            return false;
         } else {
            return this.depth == span.depth;
         }
      }
   }
}
