/*
 * Holds two end points as an immutable Shape with value-based equals, hashCode and toString.
 */
package com.solnelin.pianocompanionengine;

public final class LineShape extends Shape {

    public final float x1;
    public final float y1;
    public final float x2;
    public final float y2;

    public LineShape(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LineShape)) return false;
        LineShape o = (LineShape) obj;
        // Float.compare makes NaN equal to NaN and keeps 0.0f apart from -0.0f, which is
        // consistent with the floatToIntBits hash below.
        if (Float.compare(x1, o.x1) != 0) return false;
        if (Float.compare(y1, o.y1) != 0) return false;
        if (Float.compare(x2, o.x2) != 0) return false;
        return Float.compare(y2, o.y2) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines the raw bits of all four fields with the multiplier 31, in declaration order.
        int r = Float.floatToIntBits(x1);
        r = 31 * r + Float.floatToIntBits(y1);
        r = 31 * r + Float.floatToIntBits(x2);
        r = 31 * r + Float.floatToIntBits(y2);
        return r;
    }

    @Override
    public final String toString() {
        return "Line(x1=" + x1 + ", y1=" + y1
                + ", x2=" + x2 + ", y2=" + y2 + ")";
    }
}
