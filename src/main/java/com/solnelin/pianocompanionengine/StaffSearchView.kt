/*
 * Builds a note picker: a scrolling row of clef chips and a key chip above a StaffCanvasView, with
 * a column of accidental buttons and up, down and delete chips beside it. The notes list, clef,
 * key, selected position and selected accidental are shared state that the buttons edit, and
 * staffView receives this view when it is constructed. When the buttons change the notes, the view
 * saves the state to the JsonPrefs store, invalidates staffView and passes a fresh copy of formula
 * to listener.onFormulaSelected. Stored state is restored in init before the chips and buttons are
 * built, so stored notes are range-checked against the stored clef.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.JsonPrefs
import com.solnelin.pianocompanionengine.services.NoteNames
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * When AppContainer.keyValueStore is null, nothing is restored or saved and the staff starts with
 * no notes, since the default note is added only inside the restore block.
 */
class StaffSearchView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    val primaryColor = ContextCompat.getColor(context, R.color.staff_search_primary)
    val inkColor = ContextCompat.getColor(context, R.color.pc_ink)
    /**
     * Colour for the accidental icons and the action chip symbols; it reads the same resource as
     * inkColor.
     */
    val noteColor = ContextCompat.getColor(context, R.color.pc_ink)
    internal val staffView = StaffCanvasView(this, context)
    private val clefChips = mutableListOf<TextView>()
    internal val accidentalButtons = mutableListOf<ImageButton>()
    private val actionChips = mutableListOf<TextView>()
    private val keyChip: TextView

    /**
     * Kept sorted by position with at most one note per position: restore, move and delete keep
     * this order, and edits check for an existing note first.
     */
    val notes = ArrayList<StaffNote>()

    var canAddNote: ((Int) -> Boolean)? = null

    var clef = Clef.Treble
        private set
    var key = KeySignature.CMajor
        private set
    var selectedAccidental = Accidental.Default
        @JvmName("assignSelectedAccidental") internal set
    /**
     * Staff position of the selected note, or null; the action chips and accidental changes act
     * only when it matches a note in notes.
     */
    var selectedPosition: Int? = null

    var listener: Marker? = null

    /**
     * bottomLinePosition sets the editable range: minPosition is two steps below it and
     * maxPosition ten above, so Treble (16) allows 14..26 and Bass (4) allows 2..14.
     */
    enum class Clef(
        val key: String,
        val bottomLinePosition: Int, // Letter-based staff position of the bottom line
        val labelRes: Int,
        val glyph: String,
        val referencePosition: Int
    ) {
        Bass("bass", 4, R.string.bass, "\uE062", 10),
        Treble("treble", 16, R.string.clef_treble, "\uE050", 18),
        Alto("alto", 10, R.string.clef_alto, "\uE05C", 14),
        Tenor("tenor", 8, R.string.clef_tenor, "\uE05C", 14);

        val minPosition: Int get() = bottomLinePosition - 2
        val maxPosition: Int get() = bottomLinePosition + 10
    }

    /**
     * fifths counts sharps when positive and flats when negative; CMajor has 0, so count is 0 and
     * accidentalForLetter gives Default for every letter.
     */
    enum class KeySignature(val fifths: Int, val label: String) {
        CFlatMajor(-7, "C♭ / A♭m"),
        GFlatMajor(-6, "G♭ / E♭m"),
        DFlatMajor(-5, "D♭ / B♭m"),
        AFlatMajor(-4, "A♭ / Fm"),
        EFlatMajor(-3, "E♭ / Cm"),
        BFlatMajor(-2, "B♭ / Gm"),
        FMajor(-1, "F / Dm"),
        CMajor(0, "C / Am"),
        GMajor(1, "G / Em"),
        DMajor(2, "D / Bm"),
        AMajor(3, "A / F♯m"),
        EMajor(4, "E / C♯m"),
        BMajor(5, "B / G♯m"),
        FSharpMajor(6, "F♯ / D♯m"),
        CSharpMajor(7, "C♯ / A♯m");

        val accidental: Accidental
            get() = if (fifths < 0) Accidental.Flat else Accidental.Sharp

        val count: Int
            get() = abs(fifths)

        /**
         * A letter is altered when it is among the first count entries of the entering order:
         * DMajor (2) alters letters 3 and 0 with sharps, BFlatMajor (-2) alters 6 and 2 with
         * flats, and any other letter gets Default.
         */
        fun accidentalForLetter(letterIndex: Int): Accidental {
            val order = if (fifths < 0) FLAT_LETTER_ORDER else SHARP_LETTER_ORDER
            return if (order.take(count).contains(letterIndex)) accidental else Accidental.Default
        }
    }

    init {
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        orientation = VERTICAL
        setBackgroundResource(R.drawable.staff_search_panel_bg)
        val pad = dpToPx(8f)
        setPadding(pad, pad, pad, pad)

        // The clef is restored before the notes because each stored note is checked against its
        // range; unknown names fall back to Treble and CMajor.
        preferences()?.let { prefs ->
            clef = Clef.values().find { it.name == prefs.getDefaultString(PREF_CLEF, null) }
                ?: Clef.Treble
            key = KeySignature.values().find { it.name == prefs.getDefaultString(PREF_KEY, null) }
                ?: KeySignature.CMajor
            val saved = prefs.getDefaultString(PREF_NOTES, null)
            if (!saved.isNullOrEmpty()) {
                // Each entry is 'position:AccidentalName' as saveNotes writes it; a non-numeric or
                // out-of-range position is skipped, an unknown accidental name becomes Default,
                // and a repeated position keeps only its first entry.
                saved.split(",").forEach { entry ->
                    val parts = entry.split(":")
                    val pos = parts.getOrNull(0)?.toIntOrNull() ?: return@forEach
                    if (pos !in clef.minPosition..clef.maxPosition) return@forEach
                    val acc = Accidental.values().find { it.name == parts.getOrNull(1) }
                        ?: Accidental.Default
                    if (notes.none { it.position == pos }) {
                        notes.add(StaffNote(pos, acc))
                    }
                }
                // Stored order is not checked, so sorting restores the by-position order the
                // editing methods rely on.
                notes.sortBy { it.position }
            }
            // Falls back to one note when no valid entry was stored.
            if (notes.isEmpty()) {
                addDefaultNote()
            }
        }

        val topRow = LinearLayout(context).apply { orientation = HORIZONTAL }
        val scroll = FixedScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
        }
        val chipRow = LinearLayout(context).apply {
            orientation = HORIZONTAL
        }
        scroll.addView(chipRow, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ))
        // Chips are added in CLEFS order, so clefChips[i] pairs with CLEFS[i] when setClef updates
        // the selection.
        CLEFS.forEach { clefOption ->
            val chip = TextView(context).apply {
                text = context.getString(clefOption.labelRes)
                textSize = 13f
                setTypeface(typeface, Typeface.BOLD)
                gravity = Gravity.CENTER
                setBackgroundResource(R.drawable.staff_search_chip_bg)
                setTextColor(ContextCompat.getColorStateList(context, R.color.staff_search_chip_text))
                minWidth = dpToPx(48f)
                setPadding(dpToPx(8f), 0, dpToPx(8f), 0)
                setOnClickListener { setClef(clefOption, animate = true) }
            }
            clefChips += chip
            chipRow.addView(chip, LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(32f)).apply {
                rightMargin = dpToPx(6f)
            })
        }
        keyChip = TextView(context).apply {
            textSize = 13f
            setTypeface(typeface, Typeface.BOLD)
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.staff_search_chip_bg)
            setTextColor(ContextCompat.getColorStateList(context, R.color.staff_search_chip_text))
            setPadding(dpToPx(8f), 0, dpToPx(8f), 0)
            // Always drawn selected; a tap only reports to listener and does not change key here.
            isSelected = true
            setOnClickListener { listener?.onKeySelectorClicked() }
        }
        chipRow.addView(keyChip, LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(32f)).apply {
            rightMargin = dpToPx(6f)
        })
        // Zero width with weight 1 lets the scrolling chip row take the whole width of the top
        // row.
        topRow.addView(scroll, LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT,
            1f
        ))
        addView(topRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val body = LinearLayout(context).apply { orientation = HORIZONTAL }
        body.addView(staffView, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))

        val controls = LinearLayout(context).apply { orientation = VERTICAL }
        val controlButtonWidth = dpToPx(42f)

        // Buttons are added in ACCIDENTALS order so setSelectedAccidental can match them by index;
        // zero height with weight 1 makes the buttons and action chips split the column height
        // evenly.
        ACCIDENTALS.forEach { accidental ->
            val button = ImageButton(context).apply {
                setImageDrawable(accidental.toBitmapDrawable(noteColor))
                setBackgroundResource(R.drawable.staff_search_chip_bg)
                contentDescription = accidental.name
                setOnClickListener { setSelectedAccidental(accidental) }
            }
            accidentalButtons += button
            controls.addView(button, LayoutParams(controlButtonWidth, 0, 1f).apply {
                topMargin = dpToPx(3f)
            })
        }

        actionChips.add(createActionChip(R.string.up, "↑") { moveSelectedNote(1) })
        actionChips.add(createActionChip(R.string.down, "↓") { moveSelectedNote(-1) })
        // After removal the note before the deleted one is selected, otherwise the one that moved
        // into its index: deleting 14 from [10, 14, 18] selects 10, deleting 10 selects 14, and
        // deleting the only note leaves the selection null, which hides the action chips.
        actionChips.add(createActionChip(R.string.delete, "\u00d7") {
            val position = selectedPosition ?: return@createActionChip
            val index = notes.indexOfFirst { it.position == position }
            if (index >= 0) {
                notes.removeAt(index)
                selectedPosition = notes.getOrNull(index - 1)?.position
                    ?: notes.getOrNull(index)?.position
                saveNotes()
                staffView.invalidate()
                updateActionVisibility()
                listener?.onFormulaSelected(ArrayList<Any>(formula))
            }
        })

        actionChips.forEach { chip ->
            controls.addView(chip, LayoutParams(controlButtonWidth, 0, 1f).apply {
                topMargin = dpToPx(3f)
            })
        }

        body.addView(controls, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            leftMargin = dpToPx(6f)
        })

        addView(body, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f).apply {
            topMargin = dpToPx(4f)
        })

        // Applies the restored clef without analytics or notification, syncing the chips and
        // writing the state back; selectedPosition is still null, so the accidental call only
        // highlights the Default button.
        setClef(clef, animate = false)
        setSelectedAccidental(Accidental.Default)
        keyChip.text = key.label
        updateActionVisibility()
    }

    /**
     * Converts density-independent pixels with the display metrics and rounds to the nearest
     * pixel; 8dp at density 2.0 gives 16.
     */
    internal fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        ).roundToInt()
    }

    /**
     * The content description comes from descriptionRes so the arrow or cross symbol is announced
     * by name.
     */
    private fun createActionChip(
        descriptionRes: Int,
        text: String,
        onClick: () -> Unit
    ): TextView {
        return TextView(context).apply {
            this.text = text
            textSize = 19f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(noteColor)
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.staff_search_chip_bg)
            contentDescription = context.getString(descriptionRes)
            isClickable = true
            isFocusable = true
            setOnClickListener { onClick() }
        }
    }

    /**
     * Writes the notes as comma-joined 'position:AccidentalName' pairs, such as
     * '14:Default,17:Sharp', plus the clef and key names, in the format init parses; does nothing
     * when no store is available.
     */
    internal fun saveNotes() {
        preferences()?.let { prefs ->
            prefs.putDefaultString(
                PREF_NOTES,
                notes.joinToString(",") { "${it.position}:${it.accidental.name}" }
            )
            prefs.putDefaultString(PREF_CLEF, clef.name)
            prefs.putDefaultString(PREF_KEY, key.name)
        }
    }

    private fun preferences(): JsonPrefs? {
        return AppContainer.keyValueStore
    }

    /**
     * Position 14 lies inside every clef's range (Treble 14..26, Bass 2..14, Alto 8..20, Tenor
     * 6..18), so the check passes for all four.
     */
    private fun addDefaultNote() {
        val position = 14
        if (position in clef.minPosition..clef.maxPosition) {
            notes.add(StaffNote(position, Accidental.Default))
        }
    }

    /**
     * The highlighted button always follows the choice, but a note changes only when one is
     * selected and its accidental differs, so choosing the same accidental again saves and
     * notifies nothing.
     */
    internal fun setSelectedAccidental(value: Accidental) {
        selectedAccidental = value

        accidentalButtons.forEachIndexed { index, button ->
            button.isSelected = ACCIDENTALS[index] == value
        }

        val position = selectedPosition ?: return
        val index = notes.indexOfFirst { it.position == position }
        if (index >= 0 && notes[index].accidental != value) {
            notes[index] = StaffNote(position, value)
            saveNotes()
            staffView.invalidate()
            listener?.onFormulaSelected(ArrayList<Any>(formula))
        }
    }

    /**
     * Drops notes outside the new range, such as a note at 16 when switching from Treble to Bass
     * (2..14), and clears the selection if its note went. formula depends on positions and key but
     * not on clef, so listener is told only when notes were dropped; analytics and notification
     * both need animate, which chip taps pass and init does not.
     */
    internal fun setClef(value: Clef, animate: Boolean) {
        clef = value
        clefChips.forEachIndexed { index, chip -> chip.isSelected = CLEFS[index] == value }
        val visibleNotes = notes.filter { it.position in clef.minPosition..clef.maxPosition }
        val changed = visibleNotes.size != notes.size
        if (changed) {
            notes.clear()
            notes.addAll(visibleNotes)
        }
        if (selectedPosition !in notes.map { it.position }) {
            selectedPosition = null
        }
        saveNotes()
        staffView.invalidate()
        updateActionVisibility()
        if (animate) {
            listener?.let {
                val bundle = Bundle().apply { putString("clef", value.key) }
                Analytics.getInstance().logObjectEvent(bundle, context, "staff_clef_changed")
            }
            if (changed) {
                listener?.onFormulaSelected(ArrayList<Any>(formula))
            }
        }
    }

    /**
     * Moves the selected note one staff step up (+1) or down (-1), keeping its accidental; the
     * move is refused at the range edges or when another note already holds the target, and the
     * selection follows the note.
     */
    private fun moveSelectedNote(direction: Int) {
        val position = selectedPosition ?: return
        val index = notes.indexOfFirst { it.position == position }

        if (index < 0) return

        val newPosition = position + direction

        if (newPosition !in clef.minPosition..clef.maxPosition) return

        if (notes.any { it.position == newPosition }) return

        notes[index] = StaffNote(
            newPosition,
            notes[index].accidental
        )

        if (notes.size > 1) {
            notes.sortBy { it.position }
        }

        selectedPosition = newPosition
        saveNotes()
        staffView.invalidate()
        updateActionVisibility()
        listener?.onFormulaSelected(ArrayList<Any>(formula))
    }

    /**
     * Recomputed on every read: each note's accidental is resolved against key, turned into a
     * pitch, and the pitches are sorted before normalizeToOctave; an empty notes list starts from
     * an empty list.
     */
    val formula: ArrayList<Int>
        get() {
            val formula = ArrayList<Int>(notes.size)
            for (note in notes) {
                val accidental = resolveAccidental(note.position, note.accidental, key)
                formula.add(NoteNames.pitchOf(note.position, accidental))
            }
            return normalizeToOctave(formula.sorted())
        }

    /**
     * INVISIBLE rather than GONE keeps the chips' space, so the accidental buttons keep their size
     * as selection comes and goes; a null selectedPosition matches no note and hides them.
     */
    internal fun updateActionVisibility() {
        val visible = notes.any { it.position == selectedPosition }

        actionChips.forEach {
            it.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    // Renders the accidental glyph, or a plain note head for no accidental, as a button icon
    private fun Accidental.toBitmapDrawable(color: Int): BitmapDrawable {
        val size = dpToPx(24f)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        val glyph = accidentalSymbol(this)
        if (glyph == null) {
            // The note head is an oval 0.76 of the icon wide and 0.56 tall, so a 24 px icon gets
            // about 18.2 by 13.4 px, centred.
            val rx = size * 0.38f
            val ry = size * 0.28f
            canvas.drawOval(RectF(size / 2f - rx, size / 2f - ry, size / 2f + rx, size / 2f + ry), paint)
        } else {
            paint.typeface = TypefaceCache.instance.loadTypeface(context, R.font.bravura)
            paint.textSize = size * 1.15f
            paint.textAlign = Paint.Align.CENTER
            val bounds = Rect()
            paint.getTextBounds(glyph, 0, glyph.length, bounds)
            // Centre alignment places x, and shifting the baseline by the glyph bounds' vertical
            // centre puts the visible middle of any glyph at the bitmap centre.
            canvas.drawText(glyph, size / 2f, size / 2f - bounds.exactCenterY(), paint)
        }
        return BitmapDrawable(resources, bitmap)
    }

    companion object {
        private const val PREF_CLEF = "staff_search_clef"
        private const val PREF_KEY = "staff_search_key"
        private const val PREF_NOTES = "staff_search_notes"
        /**
         * Left-to-right order of the clef chips; clefChips is indexed against it.
         */
        private val CLEFS = arrayOf(Clef.Treble, Clef.Bass, Clef.Alto, Clef.Tenor)
        /**
         * Top-to-bottom order of the accidental buttons; accidentalButtons is indexed against it.
         */
        internal val ACCIDENTALS = arrayOf(
            Accidental.Default,
            Accidental.Flat,
            Accidental.Natural,
            Accidental.Sharp
        )
        // Letter indices (C = 0) in the order sharps and flats enter a key signature
        private val SHARP_LETTER_ORDER = intArrayOf(3, 0, 4, 1, 5, 2, 6)
        /**
         * The flat order is the sharp order reversed, so the first flat to enter is the last
         * sharp.
         */
        private val FLAT_LETTER_ORDER = intArrayOf(6, 2, 5, 1, 4, 0, 3)
        // Staff positions of the key-signature accidentals for each clef
        val SHARP_POSITIONS_BY_CLEF = mapOf(
            Clef.Treble to intArrayOf(24, 21, 25, 22, 19, 23, 20),
            Clef.Bass to intArrayOf(10, 7, 11, 8, 5, 9, 6),
            Clef.Alto to intArrayOf(17, 14, 18, 15, 12, 16, 13),
            Clef.Tenor to intArrayOf(10, 14, 11, 15, 12, 16, 13)
        )
        /**
         * Each position array follows its letter order, and position mod 7 gives the letter index:
         * Treble sharps 24 and 21 give 3 and 0, Treble flats 20 and 23 give 6 and 2, Bass flats 6
         * and 9 give 6 and 2.
         */
        val FLAT_POSITIONS_BY_CLEF = mapOf(
            Clef.Treble to intArrayOf(20, 23, 19, 22, 18, 21, 17),
            Clef.Bass to intArrayOf(6, 9, 5, 8, 4, 7, 3),
            Clef.Alto to intArrayOf(13, 16, 12, 15, 11, 14, 10),
            Clef.Tenor to intArrayOf(13, 16, 12, 15, 11, 14, 10)
        )
    }
}
