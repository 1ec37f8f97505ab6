/*
 * Orders chord segments by ascending character offset. A non-ChordSegment argument throws
 * ClassCastException.
 */
package com.solnelin.pianocompanionengine.songbook;

import java.util.Comparator;

public final class ChordSegmentOffsetComparator implements Comparator {

    @Override
    public int compare(Object a, Object b) {
        ChordSegment first = (ChordSegment) a;
        int firstOffset = first.getCharOffset();
        ChordSegment second = (ChordSegment) b;
        int secondOffset = second.getCharOffset();
        // Integer.compare avoids the overflow a subtraction of offsets could cause.
        return Integer.compare(firstOffset, secondOffset);
    }
}
