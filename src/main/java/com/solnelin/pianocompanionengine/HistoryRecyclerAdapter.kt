package com.solnelin.pianocompanionengine

import android.widget.TextView

/** Holds the history list's row types. */
class HistoryRecyclerAdapter {
    /** The views of one chord or scale row, kept in the row view's tag for reuse. */
    class EntryHolder {
        lateinit var name: TextView
        lateinit var description: TextView
        lateinit var piano: PianoView
    }
}
