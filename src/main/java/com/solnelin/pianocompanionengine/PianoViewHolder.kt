/*
 * Row holder whose three views must be assigned before being read.
 */
package com.solnelin.pianocompanionengine

import android.widget.TextView

class PianoViewHolder {
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var piano: PianoView
}
