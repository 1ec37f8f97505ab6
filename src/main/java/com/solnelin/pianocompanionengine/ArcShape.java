/*
 * Holds two end points and a bend value as an immutable Shape with value-based equals, hashCode
 * and toString.
 */
package com.solnelin.pianocompanionengine;

public final class ArcShape extends Shape {

    public final float x1;
    public final float y1;
    public final float x2;
    public final float y2;
    public final float bend;

    public ArcShape(float x1, float y1, float x2, float y2, float bend) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.bend = bend;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ArcShape)) return false;
        ArcShape a = (ArcShape) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f, which matches the
        // floatToIntBits hashing below, so equal arcs hash alike.
        if (Float.compare(x1, a.x1) != 0) return false;
        if (Float.compare(y1, a.y1) != 0) return false;
        if (Float.compare(x2, a.x2) != 0) return false;
        if (Float.compare(y2, a.y2) != 0) return false;
        return Float.compare(bend, a.bend) == 0;
    }

    @Override
    public final int hashCode() {
        // Applies the usual 31-multiplier combination over the raw bits of all five fields, in
        // declaration order; changing that order changes every hash.
        int r = Float.floatToIntBits(x1);
        r = 31 * r + Float.floatToIntBits(y1);
        r = 31 * r + Float.floatToIntBits(x2);
        r = 31 * r + Float.floatToIntBits(y2);
        r = 31 * r + Float.floatToIntBits(bend);
        return r;
    }

    @Override
    public final String toString() {
        return "Arc(x1=" + x1 + ", y1=" + y1
                + ", x2=" + x2 + ", y2=" + y2
                + ", bend=" + bend + ")";
    }
}
