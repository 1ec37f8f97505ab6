/*
 * Draws a five-line staff with clef, key signature and the notes held by the owning
 * StaffSearchView, and turns taps into selecting or adding notes. All geometry comes from
 * getLineSpacing and getYForPosition, so drawing and hit testing agree. computeNoteXPositions is
 * shared by onDraw and onTouchEvent, so a note is found under a tap exactly where it was painted.
 * Notes are re-sorted by position after every add, and the nudge and accidental-column layout
 * depend on that order.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.SpelledNote
import compat.ColorResolver
import kotlin.math.roundToInt

/**
 * The drawing surface that renders the staff: staff lines, clef + key signature glyphs, note
 * ovals with their letter names, and accidentals.
 */
class StaffCanvasView(val staffSearchView: StaffSearchView, context: Context) :
  View(context) {

  /**
   * Its stroke width is replaced in onDraw by a value scaled to the line spacing.
   */
  val linePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = ColorResolver.getColor(context, R.color.pc_ink_soft)
    strokeWidth = 2f
  }
  val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = staffSearchView.primaryColor
  }
  val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = staffSearchView.inkColor
    style = Paint.Style.STROKE
  }
  val labelPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = Color.WHITE
    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    textAlign = Paint.Align.CENTER
  }
  /**
   * Shared by the clef, key signature and accidental glyphs in the Bravura font; its text size is
   * reassigned before every measure or draw because several methods change it.
   */
  val symbolPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = staffSearchView.inkColor
    typeface = TypefaceCache.instance.loadTypeface(context, com.solnelin.pianochords.R.font.bravura)
  }

  /**
   * Height keeps a 10% margin top and bottom and splits the rest into six gaps; width gives one
   * slice per key-signature entry plus ten. The smaller wins so the staff fits both ways, e.g. a
   * 1000×700 view with key.count 2 gives min(560/6≈93.3, 1000/12≈83.3) = 83.3 px.
   */
  /**
   * The accidental a note sounds with: its own, or for a note written without one, the key
   * signature's accidental for its letter (staff position mod 7, C = 0).
   */
  private fun effectiveAccidental(position: Int, accidental: Accidental, key: StaffSearchView.KeySignature): Accidental =
    if (accidental != Accidental.Default) accidental else key.accidentalForLetter(Math.floorMod(position, 7))

  fun getLineSpacing(): Float {
    val vSlice = (height - height * 0.1f * 2) / 6f
    val hSlice = width / (staffSearchView.key.count + 10f)
    return minOf(vSlice, hSlice)
  }

  /**
   * Horizontal positions (pixels) of the note ovals and of their accidental signs (NaN where a
   * note has none). A note one position above a previous, un-nudged note is nudged right by a
   * full head width; accidental signs are stacked in columns left of the heads.
   */
  fun computeNoteXPositions(): Pair<FloatArray, FloatArray> {
    val notes = staffSearchView.notes
    val positions = notes.map { it.position }
    val n = positions.size
    val nudged = BooleanArray(n)
    // A head one step above its neighbour would overlap it, so it shifts right; the !nudged check
    // alternates along a run, e.g. positions 0,1,2 give false,true,false.
    for (i in 1 until n) {
      nudged[i] = positions[i] - positions[i - 1] == 1 && !nudged[i - 1]
    }
    val hasAccidental = notes.map { accidentalSymbol(it.accidental) != null }
    // First-fit column for accidental signs, scanning from the highest note down: a sign takes the
    // first column whose last sign sits at least five positions above it.
    val columns = IntArray(n) { -1 }
    val columnPositions = ArrayList<Int>()
    for (i in n - 1 downTo 0) {
      if (!hasAccidental[i]) continue
      var column = 0
      // E.g. signs at positions 10, 8, 3: 10 opens column 0; 8 is only 2 below it and opens column
      // 1; 3 is 7 below column 0's last sign and reuses column 0.
      while (column < columnPositions.size && columnPositions[column] - positions[i] < 5) column++
      if (column == columnPositions.size) columnPositions.add(positions[i]) else columnPositions[column] = positions[i]
      columns[i] = column
    }
    // Zero when no note has an accidental, so no room is reserved for signs.
    val columnCount = (columns.maxOrNull() ?: -1) + 1
    // Column pitch is the widest accidental glyph plus a gap, so stacked signs never touch.
    symbolPaint.textSize = 4f * getLineSpacing()
    val signWidth = StaffSearchView.ACCIDENTALS.mapNotNull { accidentalSymbol(it) }
      .maxOfOrNull { symbolPaint.measureText(it) } ?: 0f
    val columnGap = 0.30f * getLineSpacing()
    val columnPitch = signWidth + columnGap
    // Notes start right of the clef and key signature glyphs.
    symbolPaint.textSize = 4f * getLineSpacing()
    val keySignature = staffSearchView.key
    // Every key-signature sign is assumed to have the advance of the key's accidental glyph, which
    // matches how onDraw steps x.
    val keySignatureWidth = getKeySignatureLines(staffSearchView.clef, keySignature).size *
      symbolPaint.measureText(accidentalSymbol(keySignature.accidental) ?: "")
    // Mirrors onDraw's layout: a 6 dp inset, the clef glyph, the signature signs, then half a
    // spacing of gap.
    val signatureRight = staffSearchView.dpToPx(6f) +
      symbolPaint.measureText(staffSearchView.clef.glyph) + keySignatureWidth +
      0.5f * getLineSpacing()
    // The head's half-width of 0.78 spacing puts its left edge just after the accidental columns.
    val plainX = 0.78f * getLineSpacing() + (columnCount * columnPitch + signatureRight)
    // The nudge is two half-widths, the head's full width, so the two heads sit side by side.
    val nudgedX = plainX + 2 * 0.78f * getLineSpacing()
    // Column 0 lies nearest the head: its x is the head's left edge minus the gap minus one pitch,
    // and each further column moves one more pitch left.
    return FloatArray(notes.size) { i -> if (nudged[i]) nudgedX else plainX } to
      FloatArray(notes.size) { i ->
        if (columns[i] >= 0) plainX - 0.78f * getLineSpacing() - columnGap - (columns[i] + 1) * columnPitch
        else Float.NaN
      }
  }

  fun getYForPosition(position: Int): Float {
    val centerY = height / 2f
    // Position rises upward in half-spacing steps around the middle line (bottom line plus 4);
    // e.g. with spacing 20, a note two steps above the middle line is drawn 20 px above the view
    // centre.
    return centerY - (position - (staffSearchView.clef.bottomLinePosition + 4)) * getLineSpacing() / 2f
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val spacing = getLineSpacing()
    // Line thickness follows the spacing but stays at least 1.5 px on small staffs.
    linePaint.strokeWidth = (spacing * 0.07f).coerceAtLeast(1.5f)

    val clef = staffSearchView.clef
    val bottom = clef.bottomLinePosition
    // Lines sit on every second position from the bottom line, and the odd steps between them are
    // the spaces.
    for (i in 0..4) {
      val y = getYForPosition(bottom + 2 * i)
      canvas.drawLine(0f, y, width.toFloat(), y, linePaint)
    }

    // clef
    symbolPaint.textSize = 4f * spacing
    val clefX = staffSearchView.dpToPx(6f)
    canvas.drawText(clef.glyph, clefX.toFloat(), getYForPosition(clef.referencePosition), symbolPaint)

    // key signature
    val key = staffSearchView.key
    accidentalSymbol(key.accidental)?.let { symbol ->
      symbolPaint.textSize = 4f * spacing
      // Signs start right after the clef glyph and advance by their own width, the same room
      // computeNoteXPositions reserves.
      var x = staffSearchView.dpToPx(6f) +
        symbolPaint.measureText(clef.glyph)
      val advance = symbolPaint.measureText(symbol)
      for (position in getKeySignatureLines(clef, key)) {
        canvas.drawText(symbol, x, getYForPosition(position), symbolPaint)
        x += advance
      }
    }

    strokePaint.strokeWidth = spacing * 0.13f
    // These are the half-width and half-height of the head, so the oval spans 1.56 by 1.0 spacing.
    val ovalWidth = spacing * 0.78f
    val ovalHeight = spacing * 0.50f
    val (noteXs, accidentalXs) = computeNoteXPositions()
    staffSearchView.notes.forEachIndexed { index, note ->
      val x = noteXs[index]
      val y = getYForPosition(note.position)

      val bottomPosition = note.position - bottom
      // A note two or more steps below the bottom line, or above the top line, gets one ledger
      // line at the first line position past the staff, reaching 1.2 spacing to each side.
      if (bottomPosition <= -2 || bottomPosition >= 10) {
        val ledgerPosition = if (bottomPosition <= -2) bottom - 2 else bottom + 10
        canvas.drawLine(x - 1.2f * spacing, getYForPosition(ledgerPosition), x + 1.2f * spacing,
          getYForPosition(ledgerPosition), linePaint)
      }

      val ovalRect = RectF(x - ovalWidth, y - ovalHeight, x + ovalWidth, y + ovalHeight)
      canvas.drawOval(ovalRect, fillPaint)
      // The selected note gets an ink outline over its fill.
      if (staffSearchView.selectedPosition == note.position) canvas.drawOval(ovalRect, strokePaint)

      // letter name centered in the oval; shrink if it would overflow the oval width
      val name = NoteNames.noteName(SpelledNote(note.position, effectiveAccidental(note.position, note.accidental, key)))
      val available = ovalWidth * 1.7f
      var textSize = spacing * 0.72f
      labelPaint.textSize = textSize
      val measured = labelPaint.measureText(name)
      // Text width scales linearly with size, so multiplying by available/measured makes it fit;
      // e.g. spacing 20 gives available 26.5 and size 14.4, and a 33.2 px name shrinks to about
      // 11.5.
      if (!(measured <= available)) textSize = textSize * available / measured
      labelPaint.textSize = textSize
      // ascent is negative, so subtracting half of ascent plus descent centres the glyphs
      // vertically on the note's y.
      canvas.drawText(name, x, y - (labelPaint.ascent() + labelPaint.descent()) / 2f, labelPaint)

      // accidental sign in the column picked by computeNoteXPositions
      accidentalSymbol(note.accidental)?.let { symbol ->
        if (!accidentalXs[index].isNaN()) {
          // A NaN x from computeNoteXPositions means no column was assigned, so nothing is drawn;
          // otherwise the sign's baseline is the note's y.
          symbolPaint.textSize = 4f * spacing
          canvas.drawText(symbol, accidentalXs[index], y, symbolPaint)
        }
      }
    }
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    val notes = staffSearchView.notes
    val buttons = staffSearchView.accidentalButtons
    val staffView = staffSearchView.staffView
    // Only the initial press is handled; moves and releases fall through to View's default
    // handling.
    if (event.action != MotionEvent.ACTION_DOWN) return super.onTouchEvent(event)
    val spacing = getLineSpacing()
    // tapping an existing note selects it
    val (noteXs, _) = computeNoteXPositions()
    notes.forEachIndexed { index, note ->
      val dx = kotlin.math.abs(event.x - noteXs[index])
      val dy = kotlin.math.abs(event.y - getYForPosition(note.position))
      // The hit box is 1.6 head half-widths across (about 1.25 spacing) and 0.75 spacing
      // vertically; the first note in list order that matches wins.
      if (dx <= 0.78f * spacing * 1.6f && dy <= 0.75f * spacing) {
        val position = note.position
        // Tapping the note that is already selected consumes the tap without redrawing.
        if (staffSearchView.selectedPosition != position) {
          staffSearchView.selectedPosition = position
          notes.find { it.position == position }?.let { existing ->
            staffSearchView.selectedAccidental = existing.accidental
            // Buttons are indexed in parallel with StaffSearchView.ACCIDENTALS, so the button
            // matching the note's accidental ends up selected.
            for (i in 0 until buttons.size) {
              buttons[i].setSelected(StaffSearchView.ACCIDENTALS[i] == existing.accidental)
            }
          }
          staffView.invalidate()
          staffSearchView.updateActionVisibility()
        }
        return true
      }
    }
    // otherwise tap to add a note at the snapped position
    val centerRow = staffSearchView.clef.bottomLinePosition + 4
    // The distance above centre, counted in half-spacings and rounded, is added to the middle
    // line's position; e.g. spacing 20 and a tap 25 px above centre gives 2.5, which rounds to 3.
    val row = centerRow + ((height / 2f - event.y) / (spacing / 2f)).roundToInt()
    val clef = staffSearchView.clef
    // Taps outside the clef's position range are not consumed.
    if (row > clef.maxPosition || row < clef.minPosition) return super.onTouchEvent(event)
    if (row in clef.minPosition..clef.maxPosition) {
      if (notes.any { it.position == row }) {
        // position already taken: consume the tap rather than add a second note there
        return true
      }
      // A canAddNote callback returning false swallows the tap, and a missing callback allows the
      // add.
      if (staffSearchView.canAddNote?.invoke(notes.size) == false) return true
      val accidental = staffSearchView.selectedAccidental
      notes.add(StaffNote(row, accidental))
      // Keeping notes ascending is what computeNoteXPositions relies on for its neighbour check
      // and top-down column scan.
      if (notes.size > 1) notes.sortBy { it.position }
      staffSearchView.selectedPosition = row
      // The new note becomes the selection and is saved before the redraw and listener callbacks.
      staffSearchView.saveNotes()
      staffView.invalidate()
      staffSearchView.updateActionVisibility()
      staffSearchView.listener?.let { listener ->
        val count = notes.size
        val activity = (listener as ChordFormulaListener).activity
        Analytics.getInstance().logObjectEvent(Bundle().apply {
          putInt("position", row)
          putString("accidental", accidental.name.lowercase())
          putString("clef", staffSearchView.clef.key)
          putInt("count", count)
        }, activity, "staff_note_added")
      }
      // The listener gets the formula only after the notes list already holds the new note.
      staffSearchView.listener?.let { listener ->
        listener.onFormulaSelected(ArrayList<Any>(staffSearchView.formula))
      }
    }
    return true
  }
}
