/*
 * Combines a captured object with a kind code into one comparator that holds many unrelated
 * orderings. Most kinds first ask the captured comparator and use their own key only to break
 * ties, so nested instances form chains such as ItemComparator, then topic rank, then position,
 * then text. Other kinds use the captured value as context instead: a scales view for distance, a
 * toggle group for child order, or a list that the compared index numbers point into. Each kind
 * must be paired with the captured type its branch casts to, or compare throws ClassCastException.
 */
package app.tasks2;

import android.view.ViewGroup;

import app.stage.NoteTrack;
import app.stage.StageNote;
import app.stage.WaveRenderer;

import com.solnelin.pianocompanionengine.scales.SimilarScalesAdapter;
import com.solnelin.pianocompanionengine.scales.SimilarScalesGridView;
import com.solnelin.pianocompanionengine.services.Scale;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import practice.NoteComparator;
import practice.NoteEntry;

import sorting.Comparisons;

public final class ChainedComparator implements Comparator {
    /**
     * Selects the branch in compare; any value outside 0 to 7 falls to the default, index-based
     * ordering.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object captured;

    public /* synthetic */ ChainedComparator(Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override

    public final int compare(Object o, Object o2) {
        int n;
        switch (this.kind) {
            case 0: {
                n = ((ItemComparator) this.captured).compare(o, o2);
                if (n != 0) return n;
                // Maps each topic to its position in BlogCatalog.CATEGORIES; indexOf gives -1 for
                // topics not listed, and the next loop drops those.
                Iterable topics = ((ContentEntry) o).topics;
                ArrayList list = new ArrayList<>(kotlin.collections.f0_2.k(topics, 10));
                for (String topic : (Iterable<String>) topics) {
                    list.add(Integer.valueOf(BlogCatalog.CATEGORIES.indexOf(topic)));
                }
                ArrayList knownIndexes = new ArrayList<>();
                for (Object obj : list) {
                    if (((Number) obj).intValue() >= 0) {
                        knownIndexes.add(obj);
                    }
                }
                Integer valueOf = (Integer) CollectionsKt.H(knownIndexes);
                // When CollectionsKt.H yields null from the known indexes, the rank becomes
                // CATEGORIES.size(), one past the last valid index. For example, with 5 categories
                // an entry whose topics are all unlisted gets rank 5 and sorts after every entry
                // that has a listed topic.
                if (valueOf == null) {
                    valueOf = BlogCatalog.CATEGORIES.size();
                }
                // The second entry goes through the same mapping and filtering, with the same
                // size() fallback applied inline below.
                Iterable topics2 = ((ContentEntry) o2).topics;
                ArrayList list2 = new ArrayList<>(kotlin.collections.f0_2.k(topics2, 10));
                for (String topic : (Iterable<String>) topics2) {
                    list2.add(Integer.valueOf(BlogCatalog.CATEGORIES.indexOf(topic)));
                }
                ArrayList knownIndexes2 = new ArrayList<>();
                for (Object obj : list2) {
                    if (((Number) obj).intValue() >= 0) {
                        knownIndexes2.add(obj);
                    }
                }
                Integer valueOf2 = (Integer) CollectionsKt.H(knownIndexes2);
                n = Comparisons.compareValues(valueOf, valueOf2 == null ? Integer.valueOf(BlogCatalog.CATEGORIES.size()) : valueOf2);
                return n;
            }
            case 1: {
                // Integer.MAX_VALUE replaces a missing position so that unpositioned entries sort
                // last. For example, positions 3 and null compare as 3 against 2147483647 and give
                // a negative result.
                Integer n2 = Integer.MAX_VALUE;
                n = ((ChainedComparator) this.captured).compare(o, o2);
                if (n != 0) return n;
                Integer n3 = ((ContentEntry) o).position;
                Integer n4 = ((ContentEntry) o2).position;
                n = Comparisons.compareValues(n3 == null ? n2 : n3, n4 != null ? n4 : n2);
                return n;
            }
            case 2: {
                // Ties left by the captured chain are broken by the English text after
                // BlogCatalog.normalizeForSearch, so the order follows the normalized form rather
                // than the raw text.
                n = ((ChainedComparator) this.captured).compare(o, o2);
                if (n != 0) return n;
                n = Comparisons.compareValues(BlogCatalog.normalizeForSearch(((ContentEntry) o).englishText.text), BlogCatalog.normalizeForSearch(((ContentEntry) o2).englishText.text));
                return n;
            }
            case 3: {
                Integer n5 = Integer.MAX_VALUE;
                n = ((ItemComparator) this.captured).compare(o, o2);
                if (n != 0) return n;
                // Here the items are Pairs whose d is a ContentEntry. A null featuredOrder becomes
                // Integer.MAX_VALUE, so entries without one follow entries that have one.
                Integer n6 = ((ContentEntry) ((Pair) o).d).featuredOrder;
                Integer n7 = ((ContentEntry) ((Pair) o2).d).featuredOrder;
                n = Comparisons.compareValues(n6 == null ? n5 : n6, n7 != null ? n7 : n5);
                return n;
            }
            case 4: {
                Scale scale = (Scale) o;
                Scale scale2 = (Scale) o2;
                SimilarScalesGridView view = (SimilarScalesGridView) this.captured;
                Scale currentScale = view.currentScale;
                // getClass() serves as a null check on the adapter
                ((SimilarScalesAdapter) view.scalesGridView.getAdapter()).getClass();
                // The result is distance(current, o2) minus distance(current, o), each cast to int
                // separately, so scales farther from the current scale sort earlier. For example,
                // distances 2.7 for o and 1.2 for o2 become 2 and 1, giving -1. Distances such as
                // 1.9 and 1.1 both become 1 and tie.
                n = (int) SimilarScalesAdapter.distance(currentScale, scale2);
                Scale currentScale2 = view.currentScale;
                ((SimilarScalesAdapter) view.scalesGridView.getAdapter()).getClass();
                n -= (int) SimilarScalesAdapter.distance(currentScale2, scale);
                return n;
            }
            case 5: {
                MaterialButton materialButton = (MaterialButton) o;
                MaterialButton materialButton2 = (MaterialButton) o2;
                ViewGroup group = (MaterialButtonToggleGroup) this.captured;
                // Boolean.compareTo puts false before true, so buttons whose A is false come
                // first, then unpressed before pressed. Finally the child index in the group keeps
                // layout order.
                int n7 = Boolean.valueOf(materialButton.A).compareTo(Boolean.valueOf(materialButton2.A));
                if (n7 != 0) return n7;
                n7 = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()));
                if (n7 != 0) return n7;
                n7 = Integer.valueOf(group.indexOfChild(materialButton)).compareTo(Integer.valueOf(group.indexOfChild(materialButton2)));
                return n7;
            }
            case 6: {
                // When the captured NoteComparator ties, entries fall back to their index,
                // ascending.
                n = ((NoteComparator) this.captured).compare(o, o2);
                if (n != 0) return n;
                n = Comparisons.compareValues(Integer.valueOf(((NoteEntry) o).index), Integer.valueOf(((NoteEntry) o2).index));
                return n;
            }
            case 7: {
                // When the captured comparator ties, tracks are ordered by spacing, ascending,
                // using Float comparison.
                n = ((androidx.viewpager2.widget.a_2) this.captured).compare(o, o2);
                if (n != 0) return n;
                n = Comparisons.compareValues(Float.valueOf(((NoteTrack) o).spacing), Float.valueOf(((NoteTrack) o2).spacing));
                return n;
            }
            default: {
                // Here the compared values are integer indexes into the captured list, and the
                // notes they point to are ordered by WaveRenderer.timeSeconds. Each index must be
                // within the list's bounds, or get throws.
                int index = ((Number) o).intValue();
                double[] dArr = WaveRenderer.unitColor;
                List list2 = (List) this.captured;
                n = Comparisons.compareValues(WaveRenderer.timeSeconds((StageNote) list2.get(index)), WaveRenderer.timeSeconds((StageNote) list2.get(((Number) o2).intValue())));
                return n;
            }
        }
    }
}
