/*
 * Linear congruential generator that steps a 32-bit int seed with multiplier 1664525 and increment
 * 1013904223, wrapping through int overflow.
 */
package app.stage;

import android.content.Context;

public final class LcgRandom {

    public int kind;
    public int seed;

    public LcgRandom(int kind) {
        this.kind = kind;
    }

    public LcgRandom(int seed, int kind) {
        this.kind = kind;
        this.seed = seed;
    }

    // Seeds from a hash of three coordinates and discards the first two outputs
    public LcgRandom(int x, int y, int z) {
        kind = 0;
        seed = x * 0x9E3779B1 + y * 40503 + z * 0x85EBCA77 + 17;
        nextDouble();
        nextDouble();
    }

    // Default-argument form: bit 1 of the mask replaces y with 0
    public LcgRandom(int x, int y, int defaultsMask, int marker) {
        this(x, (defaultsMask & 2) != 0 ? 0 : y, 0);
    }

    public final double nextDouble() {
        seed = 1013904223 + 1664525 * seed;
        // The mask reads the seed as unsigned, so dividing by 2^32 gives a value in [0, 1). For
        // example, a seed of 0x80000000 yields 0.5.
        return ((long) seed & 4294967295L) / 4.294967296E9d;
    }

    public final float nextFloat() {
        seed = 1013904223 + 1664525 * seed;
        return ((long) seed & 4294967295L) / 4.2949673E9f;
    }

    public final int i(Context context, String name) {
        return seed;
    }

    public final int j(Context context, String name, boolean fromHexColor) {
        return 0;
    }
}
