package com.solnelin.view

import android.content.Context
import android.util.AttributeSet
import com.solnelin.pianochords.R

/**
 * A number picker whose range comes from its layout (app:minValue / app:maxValue), so dialogs can
 * set and read values (tempo, beats, octave, repeats) directly.
 */
class NumberPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.NumberPicker(context, attrs) {

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker)
        // The maximum is set first, so a minimum above the old maximum is never rejected.
        maxValue = a.getInt(R.styleable.NumberPicker_maxValue, 100)
        minValue = a.getInt(R.styleable.NumberPicker_minValue, 0)
        a.recycle()
        wrapSelectorWheel = false
    }
}
