/*
 * One comparator whose sortKey picks the element type it sorts: credit packs by getSongs, recent
 * entries by use time, or files by name.
 */
package app.transcribe;

import com.solnelin.pianocompanionengine.transcribe.RecentSongs;

import java.io.File;
import kotlin.comparisons.ComparisonsKt;
import java.util.Comparator;

public final class EntryComparator implements Comparator {
    public final int sortKey;

    public EntryComparator(int sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Elements must match the type for the chosen key or the cast throws ClassCastException;
        // compareValues puts null values before non-null ones.
        switch (this.sortKey) {
            case 0:
                return ComparisonsKt.compareValues(((CreditPack) first).getSongs(), ((CreditPack) second).getSongs());
            case 1:
                // most recently used first
                return ComparisonsKt.compareValues(((RecentSongs.Entry) second).getUsedAt(), ((RecentSongs.Entry) first).getUsedAt());
            default:
                return ComparisonsKt.compareValues(((File) first).getName(), ((File) second).getName());
        }
    }
}
