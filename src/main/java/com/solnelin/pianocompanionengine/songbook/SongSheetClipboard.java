/*
 * Holds at most one copied song-sheet line and one copied section in static fields shared by the
 * whole process. Each value passes through copy() both when stored and when read, so callers
 * always get a fresh copy() result rather than the held object. Passing null clears a slot, and
 * the has methods report whether a slot is filled.
 */
package com.solnelin.pianocompanionengine.songbook;

public final class SongSheetClipboard {
    public static final SongSheetClipboard INSTANCE = new SongSheetClipboard();
    public static final int SLOT_COUNT = 8;
    private static SongSheetLine copiedLine = null;
    private static SongSheetSection copiedSection = null;

    private SongSheetClipboard() { }

    public static final void setCopiedLine(SongSheetLine line) {
        copiedLine = line != null ? line.copy() : null;
    }

    public static final void setCopiedSection(SongSheetSection section) {
        copiedSection = section != null ? section.copy() : null;
    }

    public static final boolean hasCopiedLine() {
        return copiedLine != null;
    }

    public static final boolean hasCopiedSection() {
        return copiedSection != null;
    }

    public static final SongSheetLine getCopiedLine() {
        return copiedLine != null ? copiedLine.copy() : null;
    }

    public static final SongSheetSection getCopiedSection() {
        return copiedSection != null ? copiedSection.copy() : null;
    }
}
