/*
 * Base for alignment strategies: subclasses supply alignChild, getAlignedOffset and getName, while
 * resolveSize by default keeps the requested size and newLayoutParams returns plain
 * GridCellParams.
 */
package app.core;

import android.view.View;

import grid.GridCellParams;

public abstract class Alignment {

    public final int max;

    public Alignment() {
        this.max = 1;
    }

    public abstract int alignChild(int offset, int size, View view);

    public abstract int getAlignedOffset(int size, View view);

    public abstract String getName();

    public int resolveSize(int size, int available) {
        return size;
    }

    public GridCellParams newLayoutParams() {
        return new GridCellParams();
    }

    @Override
    public String toString() {
        // The constructor sets the final max to 1, so toString yields "Alignment:" followed by
        // getName().
        switch (max) {
            default:
                return super.toString();
            case 1:
                return "Alignment:" + getName();
        }
    }
}
