package app.transcribe;

import com.solnelin.pianocompanionengine.transcribe.RecentSongs;

import java.io.File;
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
                return ye.a_2.b(((CreditPack) obj).sortOrder, ((CreditPack) obj2).sortOrder);
            case 1:
                // most recently used first
                return ye.a_2.b(((RecentSongs.Entry) obj2).getUsedAt(), ((RecentSongs.Entry) obj).getUsedAt());
            default:
                return ye.a_2.b(((File) obj).getName(), ((File) obj2).getName());
        }
    }
}
