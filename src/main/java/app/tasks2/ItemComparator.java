/*
 * Compares items in one of three orders, chosen by the kind passed at construction, so one class
 * can serve several sort calls.
 */
package app.tasks2;

import java.util.Comparator;

import kotlin.Pair;

import sorting.Comparisons;

public final class ItemComparator implements Comparator {
    public final /* synthetic */ int kind;

    public /* synthetic */ ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override

    public final int compare(Object o, Object o1) {
        // Kind 0 passes its arguments swapped, so newer publishedAt values come first. Kind 1
        // likewise puts larger Pair e values first. Any other kind orders by featuredOrder
        // ascending.
        switch (this.kind) {
            case 0: {
                int gt = Comparisons.compareValues(((ContentEntry) o1).publishedAt, ((ContentEntry) o).publishedAt);
                return gt;
            }
            case 1: {
                int cmp = Comparisons.compareValues((Comparable) ((Pair) o1).e, (Comparable) ((Pair) o).e);
                return cmp;
            }
            default: {
                int cmp = Comparisons.compareValues(((ContentEntry) o).featuredOrder, ((ContentEntry) o1).featuredOrder);
                return cmp;
            }
        }
    }
}
