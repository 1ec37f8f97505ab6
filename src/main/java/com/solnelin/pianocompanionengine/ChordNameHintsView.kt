package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

/**
 * Shows the names of the chords that the keys held on the piano form, fading in on an update and
 * out a few seconds after the last one.
 */
class ChordNameHintsView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val hintHandler = Handler(Looper.getMainLooper())
    var fadeRunnable: Runnable? = null
    var chordNames: List<String> = emptyList()
    var lastNotes: Collection<Int>? = null

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 16f * resources.displayMetrics.density
    }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(200, 33, 33, 33)
    }

    init {
        alpha = 0f
    }

    /** Shows the given names; an empty list fades the hints out at once. */
    fun update(names: List<String>) {
        chordNames = names
        fadeRunnable?.let { hintHandler.removeCallbacks(it) }
        if (names.isEmpty()) {
            animate().alpha(0f).setDuration(200).start()
            fadeRunnable = null
        } else {
            animate().alpha(1f).setDuration(150).start()
            val fade = Runnable { animate().alpha(0f).setDuration(400).start() }
            fadeRunnable = fade
            hintHandler.postDelayed(fade, 3000)
        }
        refreshState()
    }

    /** Hides the view while there is nothing to show, and redraws it. */
    fun refreshState() {
        visibility = if (chordNames.isEmpty()) INVISIBLE else VISIBLE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (chordNames.isEmpty()) return
        val text = chordNames.joinToString("  ·  ")
        val padding = 8f * resources.displayMetrics.density
        val textWidth = textPaint.measureText(text)
        val left = (width - textWidth) / 2f - padding
        canvas.drawRoundRect(left, 0f, left + textWidth + 2 * padding, height.toFloat(), padding, padding, backgroundPaint)
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, width / 2f, baseline, textPaint)
    }
}
