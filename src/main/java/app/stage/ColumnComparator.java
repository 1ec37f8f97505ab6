/*
 * Comparator over row indices into a flat float array laid out as rows of stride values each.
 * compare looks up one column of each row and passes both floats, boxed, to ye.a_2.b for the
 * result.
 */
package app.stage;

import java.util.Comparator;

public final class ColumnComparator implements Comparator {
    public final float[] values;
    public final int stride;
    public final int column;

    public ColumnComparator(float[] values, int stride, int column) {
        this.values = values;
        this.stride = stride;
        this.column = column;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        float[] values = this.values;
        int stride = this.stride;
        int column = this.column;
        // With stride 3 and column 1, row 2 reads values[7]. Arguments must be Number row indices,
        // and an out-of-range row throws ArrayIndexOutOfBoundsException.
        return ye.a_2.b(Float.valueOf(values[((Number) first).intValue() * stride + column]), Float.valueOf(values[((Number) second).intValue() * stride + column]));
    }
}
