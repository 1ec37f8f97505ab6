/*
 * Decodes zigzag-encoded ints and longs back to signed values: 3 gives 1 ^ -1 = -2, and 4 gives 2.
 */
package app.core;

public abstract class ZigZag {
    public static int decodeZigZag32(int n) {
      return (n >>> 1) ^ -(n & 1);
    }
  
    public static long decodeZigZag64(long n) {
      return (n >>> 1) ^ -(n & 1);
    }
  }
