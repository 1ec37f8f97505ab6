package app.transcribe;

import com.solnelin.pianocompanionengine.transcribe.RecentSongs;

import java.io.File;
import kotlin.comparisons.ComparisonsKt;
import java.util.Comparator;

public final class EntryComparator implements Comparator {
    public final int sortKey;

    /**
     * sortKey picks the element type: 0 is CreditPack, 1 is RecentSongs.Entry, anything else is
     * File. Mixing types throws ClassCastException.
     */
    public EntryComparator(int sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i = this.sortKey;
        switch (i) {
            case 0:
                return ComparisonsKt.compareValues(((CreditPack) obj).getSongs(), ((CreditPack) obj2).getSongs());
            case 1:
                // most recently used first
                return ComparisonsKt.compareValues(((RecentSongs.Entry) obj2).getUsedAt(), ((RecentSongs.Entry) obj).getUsedAt());
            default:
                return ComparisonsKt.compareValues(((File) obj).getName(), ((File) obj2).getName());
        }
    }
}
