/*
 * Comparator driven by a kind code and two captured values. Kind 0 extends a ChainedComparator
 * over Pairs by comparing the text of each pair's ContentEntry, localized for the locale held in
 * argument. Any other kind orders measurement values: s_2 instances go after all others, and the
 * rest are ranked either by natural comparison or by the sign of a captured function called with
 * the parsed program and both values.
 */
package app.tasks2;

import app.core.NumberUtils;
import app.runtime.MixedHelper;

import java.util.Arrays;
import java.util.Comparator;

import kotlin.Pair;

import sorting.Comparisons;

public final class OrderedComparator implements Comparator {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object captured;
    public final /* synthetic */ Object argument;

    public /* synthetic */ OrderedComparator(int kind, Object captured, Object argument) {
        this.kind = kind;
        this.captured = captured;
        this.argument = argument;
    }

    @Override

    public final int compare(Object o, Object o2) {
        int result;
        switch (this.kind) {
            case 0: {
                String locale = (String) this.argument;
                ChainedComparator chainedComparator = (ChainedComparator) this.captured;
                result = chainedComparator.compare(o, o2);
                if (result != 0) return result;
                // Reached only on a tie from the chained comparator. The localized texts are
                // normalized before the String comparison.
                result = Comparisons.compareValues(BlogCatalog.normalizeForSearch(((ContentEntry) ((Pair) o).d).localize(locale).text), BlogCatalog.normalizeForSearch(((ContentEntry) ((Pair) o2).d).localize(locale).text));
                return result;
            }
            default: {
                com.google.android.gms.internal.measurement.o_2 first = (com.google.android.gms.internal.measurement.o_2) o;
                boolean firstIsSpecial = first instanceof com.google.android.gms.internal.measurement.s_2;
                com.google.android.gms.internal.measurement.o_2 second = (com.google.android.gms.internal.measurement.o_2) o2;
                com.google.android.gms.internal.measurement.i function = (com.google.android.gms.internal.measurement.i) this.captured;
                MixedHelper parsedProgram = (MixedHelper) this.argument;
                result = 0;
                // Two s_2 values leave the result at 0, so they tie. One s_2 against a non-s_2
                // gives 1, or -1 when the s_2 is second, which always pushes the s_2 later.
                if (firstIsSpecial) {
                    if (!(second instanceof com.google.android.gms.internal.measurement.s_2)) {
                        result = 1;
                    }
                } else if (second instanceof com.google.android.gms.internal.measurement.s_2) {
                    result = -1;
                } else if (function == null) {
                    result = first.e().compareTo(second.e());
                } else {
                    // The function receives parsedProgram and a two-element list in first, second
                    // order. The double it yields goes through NumberUtils.sign and is cast to
                    // int.
                    result = (int) NumberUtils.sign(function.c(parsedProgram,
                            Arrays.asList(new com.google.android.gms.internal.measurement.o_2[]{first, second})).a()
                            .doubleValue());
                }
                return result;
            }
        }
    }
}
