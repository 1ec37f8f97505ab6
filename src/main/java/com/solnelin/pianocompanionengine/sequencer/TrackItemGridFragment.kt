/*
 * Shows the tracks of a chord progression as a grid of cards and keeps the selected card in view.
 * Each card shows the chord name, a label, a small keyboard image, a drag handle and a
 * relative-chord strip. fillItems rebuilds every card from trackItems whenever items, cell mode,
 * column count or grid width change. It fits the column count to the available width first, then
 * derives the row count from it. Selection flows through setCurrentPosition, which recolours the
 * cards, informs the activity and posts a scroll. During playback, the player's position callback
 * drives the same path with smooth set to true.
 */
package com.solnelin.pianocompanionengine.sequencer

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.IconPaths
import androidx.annotation.Dimension
import androidx.gridlayout.widget.GridLayout
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.FluidSynth
import com.solnelin.pianocompanionengine.IconFactory
import com.solnelin.pianocompanionengine.KeyboardImageCache
import com.solnelin.pianocompanionengine.TrackPositionListener
import com.solnelin.pianocompanionengine.TrackRowContextMenu
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.view.VerticalTextView
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.floor
import app.piano.ui.SemitoneColors
import app.core.SequencerStorage
import app.chords.ui.CellMode
import app.chords.ui.ScrollToItemRunnable
import app.chords.ui.TrackItemClickListener
import app.chords.ui.TrackItemDragListener
import app.chords.ui.TrackItemLongClickListener

class TrackItemGridFragment :
    TrackRowContextMenu(), TrackPositionListener,
    View.OnCreateContextMenuListener {
    private var onTrackItemClickedListener: OnTrackItemClickedListener? = null
    /**
     * Maps a drop point in grid pixels to a child index using integer cell sizes. With a
     * 600px-wide grid of 3 columns and a 400px-high grid of 2 rows, cells are 200×200, so (450,
     * 250) gives column 2, row 1 and index 1*3+2 = 5. An index past the last child is pulled back
     * to childCount - 1, so a drop in empty trailing cells lands on the last item.
     */
    fun calculateNewIndex(x: Float, y: Float): Int {
        val columnsCount = mGrid.columnCount
        val itemWidth = mGrid.width / columnsCount
        val x2 = (x / itemWidth).toInt()
        val itemHeight = mGrid.height / mGrid.rowCount
        val y2 = floor((y / itemHeight).toDouble()).toInt()
        val newIndex = y2 * columnsCount + x2
        return if (newIndex >= mGrid.childCount) mGrid.childCount - 1 else newIndex
    }

    /**
     * A null view, such as getChildAt past the end, is ignored, so callers can pass any index's
     * child without checking bounds.
     */
    private fun colorSelectedPosition(selected: Boolean, view: View?) {
        if (view == null)
            return

        val background = view.findViewById<LinearLayout>(R.id.background)
        background.setBackgroundColor(if (selected) activity.resources.getColor(R.color.progressionSelectedBackground) else activity.resources.getColor(
            R.color.backgroundWhite))
    }

    fun fillItems() {
        // Every card is discarded and re-inflated, so per-card state such as listeners and tags is
        // rebuilt from trackItems each time.
        mGrid.removeAllViews()
        // The column count must be set before prepareGridRowCount, which divides the item count by
        // it.
        mGrid.columnCount = fittedColumnCount()

        prepareGridRowCount(mGrid, trackItems.size)
        for (i in trackItems.indices) {
            val view = when (cellMode) {
                CellMode.NAME_ONLY -> {
                    inflater.inflate(R.layout.chord_progression_row_item, mGrid, false).also { v ->
                        v.findViewById<TextView>(R.id.name).setTextSize(Dimension.SP, 24f)
                        v.findViewById<TextView>(R.id.description).setTextSize(Dimension.SP, 20f)
                        v.findViewById<ImageView>(R.id.pianoView).visibility = View.GONE
                    }
                }
                CellMode.LARGE_PIANO -> inflater.inflate(R.layout.chord_progression_row_item_large, mGrid, false)
                else -> inflater.inflate(R.layout.chord_progression_row_item, mGrid, false)
            }

            val position = trackItems[i]
            val chord = position.chord
            val chordName: String
            val description: Spanned
            var notes: IntArray
            // A missing chord or a silence item gets the silence text and an empty note array, so
            // the keyboard is rendered with no keys marked.
            if (chord == null || position.type == TrackItemType.Silence) {
                chordName = resources.getString(R.string.silence)
                description = Html.fromHtml("")
                notes = IntArray(0)
            } else {
                val semitone = chord.semitone.name
                description = UiHelper.formatChordLabel(requireContext(), chord)
                // The name falls back to the semitone name plus the item's octave when slash
                // returns null.
                chordName = TrackChordTitle.slash(chord, AppContainer.chordFilter, AppContainer.chordBuilder)
                    ?: (("$semitone${position.octave}"))
                notes = chord.formula
                // With a bass note, the bass value goes first and every formula note is raised by
                // 12, placing the chord an octave above the bass. For a formula [0, 4, 7], this
                // gives [bass, 12, 16, 19].
                if (chord.bassSemitone != null) {
                    val bassAndNotes = IntArray(chord.formula.size + 1)
                    bassAndNotes[0] = chord.bassSemitone.value
                    for (j in notes.indices) {
                        bassAndNotes[j + 1] = chord.formula[j] + 12
                    }
                    notes = bassAndNotes
                }
            }

            val tvChordName = view.findViewById<TextView>(R.id.name)
            val tvDescription = view.findViewById<TextView>(R.id.description)
            tvChordName.text = UiHelper.applySuperscript(chordName)
            tvDescription.text = description
            val pianoView = view.findViewById<ImageView>(R.id.pianoView)
            // Both modes render through the shared keyboard image cache; only the width resource
            // and the last flag differ.
            if (cellMode == CellMode.LARGE_PIANO) {
                val width = resources.getDimension(R.dimen.relative_scale_piano_width_large).toInt()
                // C is the fallback key when there is no chord.
                val key = chord?.semitone ?: Semitone.C
                val image = KeyboardImageCache.getInstance(context).renderKeyboard(notes, width, key, true)
                pianoView.setImageDrawable(image)
            } else {
                val pianoWidth = resources.getDimension(R.dimen.relative_scale_piano_width).toInt()
                val key = chord?.semitone ?: Semitone.C
                val noteImage = KeyboardImageCache.getInstance(context).renderKeyboard(
                    notes, pianoWidth, key, false
                )
                pianoView.setImageDrawable(noteImage)
            }
            pianoView.setOnClickListener(TrackItemClickListener(this, i, 0))
            val dragView = view.findViewById<ImageView>(R.id.btnDrag)
            // The handle bitmap is 20dp square and is drawn again for every card on every rebuild.
            val w = BaseActivity.dpToPx(activity, 20f)
            val color = Color.rgb(255, 255, 255)
            val dragColor = IconFactory.whiteColor
            val dragBm = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)
            val dragCanvas = IconFactory.createFlippedCanvas(dragBm, w.toFloat())
            val dragPaint = IconFactory.createFillPaint()
            // Drag handle icon: four-way arrow
            val dragPath = IconPaths.startPath(dragPaint, color, 2048f, 731.5f)
            dragPath.quadTo(2048f, 702f, 2026f, 680f)
            dragPath.lineTo(1734f, 387f)
            dragPath.quadTo(1712f, 365f, 1682.5f, 365.5f)
            dragPath.quadTo(1653f, 366f, 1631f, 387.5f)
            dragPath.quadTo(1609f, 409f, 1609f, 439f)
            dragPath.lineTo(1609f, 585f)
            dragPath.lineTo(1170f, 585f)
            dragPath.lineTo(1170f, 146f)
            dragPath.lineTo(1317f, 146f)
            dragPath.quadTo(1347f, 146f, 1368.5f, 124.5f)
            dragPath.quadTo(1390f, 103f, 1390f, 73f)
            dragPath.quadTo(1390f, 43f, 1368f, 22f)
            dragPath.lineTo(1075f, -271f)
            dragPath.quadTo(1053f, -293f, 1023.5f, -293f)
            dragPath.quadTo(994f, -293f, 973f, -271f)
            dragPath.lineTo(680f, 22f)
            dragPath.quadTo(658f, 44f, 658f, 73.5f)
            dragPath.quadTo(658f, 103f, 680f, 124.5f)
            dragPath.quadTo(702f, 146f, 731f, 146f)
            dragPath.lineTo(878f, 146f)
            dragPath.lineTo(878f, 585f)
            dragPath.lineTo(439f, 585f)
            dragPath.lineTo(439f, 439f)
            dragPath.quadTo(439f, 409f, 417f, 387.5f)
            dragPath.quadTo(395f, 366f, 365.5f, 366f)
            dragPath.quadTo(336f, 366f, 314f, 387f)
            dragPath.lineTo(22f, 680f)
            dragPath.quadTo(0f, 702f, 0f, 731.5f)
            dragPath.quadTo(0f, 761f, 22f, 783f)
            dragPath.lineTo(314f, 1075f)
            dragPath.quadTo(336f, 1097f, 365.5f, 1097f)
            dragPath.quadTo(395f, 1097f, 417f, 1075.5f)
            dragPath.quadTo(439f, 1054f, 439f, 1024f)
            dragPath.lineTo(439f, 878f)
            dragPath.lineTo(878f, 878f)
            dragPath.lineTo(878f, 1317f)
            dragPath.lineTo(731f, 1317f)
            dragPath.quadTo(701f, 1317f, 679.5f, 1338.5f)
            dragPath.quadTo(658f, 1360f, 658f, 1389.5f)
            dragPath.quadTo(658f, 1419f, 680f, 1441f)
            dragPath.lineTo(973f, 1734f)
            dragPath.quadTo(995f, 1756f, 1024.5f, 1755.5f)
            dragPath.quadTo(1054f, 1755f, 1075f, 1734f)
            dragPath.lineTo(1368f, 1441f)
            dragPath.quadTo(1390f, 1419f, 1390f, 1389.5f)
            dragPath.quadTo(1390f, 1360f, 1368f, 1338.5f)
            dragPath.quadTo(1346f, 1317f, 1317f, 1317f)
            dragPath.lineTo(1170f, 1317f)
            dragPath.lineTo(1170f, 878f)
            dragPath.lineTo(1609f, 878f)
            dragPath.lineTo(1609f, 1024f)
            dragPath.quadTo(1609f, 1054f, 1631f, 1075.5f)
            dragPath.quadTo(1653f, 1097f, 1682.5f, 1097f)
            dragPath.quadTo(1712f, 1097f, 1734f, 1075f)
            dragPath.lineTo(2026f, 783f)
            dragPath.quadTo(2048f, 761f, 2048f, 731.5f)
            dragPath.close()
            dragPath.moveTo(2048f, 731.5f)
            dragPath.fillType = Path.FillType.WINDING
            dragCanvas.drawPath(dragPath, dragPaint)
            dragView.setImageDrawable(IconFactory.toBitmapDrawable(dragBm))

            // A long press on the handle, not on the card, starts the drag for this index.
            dragView.setOnLongClickListener(TrackItemLongClickListener(this, i, view))
            view.setOnCreateContextMenuListener(this)

            view.setOnClickListener(TrackItemClickListener(this, i, 1))
            // The tag stores the card's index in trackItems.
            view.tag = i

            // The strip is grey for silence, a missing chord or a chord without a relative chord.
            // Otherwise its colour is picked from the chromatic table by scalePosition modulo 12,
            // so positions 3 and 15 share a colour.
            val relativeColor = if ((chord == null || chord.relativeChord == null || position.type == TrackItemType.Silence)) SemitoneColors.colorGray else {
                SemitoneColors.chromaticColors[chord.scalePosition % 12]
            }
            // Silence shows an empty label, and a chord with no relative chord shows "?".
            val relativeChordName = if ((chord == null || chord.relativeChord == null || position.type == TrackItemType.Silence)) if (position.type==TrackItemType.Silence) "" else  "?" else {
                chord.relativeChord
            }
            val timeView = view.findViewById<VerticalTextView>(R.id.timing)
            // The vertical text reads "label · duration x repeats". For example, a relative chord
            // "ii" with duration 2.0 and 1 repeat gives "ii · 2x1".
            timeView.text = UiHelper.applySuperscript("${relativeChordName} \u00b7 ${formateDuration(position.duration)}x${position.repeats}")
            view.findViewById<LinearLayout>(R.id.relative_chord).setBackgroundColor(relativeColor)
            colorSelectedPosition(i == currentPosition, view)
            mGrid.addView(view)
        }

        val items = activity.track.Items
        // This writes the first items.size entries of trackItems back into the activity's track
        // array. trackItems must hold at least that many entries, or copyInto throws.
        trackItems.copyInto(items, 0, 0, items.size)
        // Reapplies the stored selection now that the new cards exist.
        setCurrentPosition(currentPosition)
    }

    /**
     * Truncates toward zero, so 2.7 gives "2". Zero or negative durations give "0".
     */
    fun formateDuration(duration: Float): String {
        return if (duration > 0) "" + duration.toInt() else "" + 0
    }

    lateinit var mGrid: GridLayout
    @JvmField
    var index: Int = -1
    /**
     * A value of -1 or less means no explicit request, so the grid's own default is used.
     */
    private var requestedColumnCount: Int = -1
    /**
     * The last width seen by the layout listener, so a refill only happens when the width really
     * changes.
     */
    private var lastGridWidth: Int = 0
    private var cellMode: CellMode = CellMode.NAME_PIANO
    /**
     * Captured on the first fit from the grid's layout-defined column count (at least 1) and
     * reused afterwards, because mGrid.columnCount is overwritten by fillItems.
     */
    private var defaultColumnCount: Int = -1
    private fun fittedColumnCount(): Int {
        // The value is captured only once, before any rebuild has changed columnCount.
        val inset = if (defaultColumnCount < 0) 1.coerceAtLeast(mGrid.columnCount).also { defaultColumnCount = it } else defaultColumnCount
        val requested = (if (requestedColumnCount > 0) requestedColumnCount else inset).coerceAtLeast(1)
        val availableWidth = mGrid.width - mGrid.paddingLeft - mGrid.paddingRight
        val density = resources.displayMetrics.density
        val dpWidth = availableWidth / density
        // Before the grid is laid out its width is 0, so the requested count is used unchanged.
        if (dpWidth <= 0f) return requested
        val minCellWidthDp = when (cellMode) {
            CellMode.NAME_ONLY -> 110
            CellMode.LARGE_PIANO -> 330
            else -> 130
        }
        // The count is capped by how many minimum-width cells fit. With 700px available at density
        // 2 (350dp), the default 130dp cell fits 2 columns, so a request for 4 yields 2. A width
        // narrower than one cell still yields 1.
        val fittedColumns = (dpWidth / minCellWidthDp).toInt().coerceAtLeast(1)
        return requested.coerceAtMost(fittedColumns)
    }

    /**
     * This field is non-null only while a scroll animation runs; startScrolling uses it to refuse
     * overlapping animations.
     */
    var mAnimator: ValueAnimator? = null
    /**
     * Animates chord scrolling to the specified row.
     * @param from where animation should be started
     * @param to where animation should be end
     */
    fun startScrolling(from: Int, to: Int) {
        // An equal start and end, or a running animation, makes the call do nothing, so a second
        // request during a scroll is dropped rather than queued.
        if (from != to && mAnimator == null) {
            // The flag stays true for the whole 1500ms animation and is cleared only by the end
            // listener.
            mIsScrolling.set(true)
            mAnimator = ValueAnimator().apply {
                interpolator = AccelerateInterpolator()
            }
            mAnimator!!.duration = 1500L
            mAnimator!!.setIntValues(from, to)
            // Each frame scrolls the chords to the animated offset.
            mAnimator!!.addUpdateListener { animator -> mScrollView.scrollTo(0, animator.animatedValue as Int) }
            // Ending or cancelling frees the animator for the next scroll.
            mAnimator!!.addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    mAnimator = null
                    mIsScrolling.set(false)
                }
            })
            mAnimator!!.start()
        }
    }

    lateinit var mScrollView: ScrollView
    /**
     * Stop animation of scrolling chords
     */
    fun stopScrolling() {
        // Cancelling an Android animator also calls onAnimationEnd, which clears mAnimator and
        // mIsScrolling.
        if (mAnimator != null) {
            mAnimator!!.cancel()
        }
    }


    /**
     * Atomic flag used for stop scrolling
     */
    val mIsScrolling = AtomicBoolean(false)
    /**
     * @return current column count
     */
    val columnCount: Int
        get() {
            // An explicit request wins, then the live grid, and 2 is returned before onCreateView
            // has created the grid.
            return if (requestedColumnCount > 0) requestedColumnCount
            else if (this@TrackItemGridFragment::mGrid.isInitialized) mGrid.columnCount
            else 2
        }

    /**
     * @return index of selected chord
     */
    fun getCurrentPosition(): Int {
        // This holds the last selection made through the non-smooth path; playback highlighting
        // does not change it.
        return currentPosition
    }

    fun getTrackItems(): Array<TrackItem>? {
        return trackItems
    }

    /**
     * Listener notified when a track item is clicked.
     */
    interface OnTrackItemClickedListener {
        /**
         * Callback for when an item has been selected.
         */
        fun onTrackItemClicked(position: Int)
    }


    /**
     * Initialization of fragment.
     * @param activity A parent activity
     */
    fun initialize(activity: ChordProgressionActivity) {
        // Requires onCreateView to have run first, because fillItems uses mGrid, the inflater and
        // the trackItems loaded there.
        try {
            this.activity = activity
            // The player hands the synth's playing position to this grid (the player skips it
            // without a synth).
            AppContainer.player.setPositionChangedListener { position -> onTrackItemPositionChanged(position) }
        } catch (e: ClassCastException) {
            throw ClassCastException(
                ("$activity must implement OnHeadlineSelectedListener"))
        }

        // The first population of the grid happens here, not in onCreateView, because fillItems
        // needs the activity for colours and the track array.
        fillItems()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val rootView = inflater.inflate(R.layout.track_grid_fragment, container, false)
        this.inflater = inflater
        mScrollView = rootView.findViewById(R.id.scroll_view)
        // mScrollView must be assigned here before any scroll or selection call, since it is
        // lateinit.
        mScrollView.setSmoothScrollingEnabled(true)
        mGrid = rootView.findViewById<View>(R.id.grid_layout) as GridLayout
        mGrid.setOnDragListener(TrackItemDragListener(this))
        // The listener ignores layout passes that keep the same width and refills only when the
        // fitted column count would change. The refill is posted so the views are not rebuilt
        // inside the current layout pass.
        mGrid.addOnLayoutChangeListener { _, left, _, right, _, _, _, _, _ ->
            val width = right - left
            if (width == lastGridWidth) return@addOnLayoutChangeListener
            lastGridWidth = width
            if (trackItems != null && fittedColumnCount() != mGrid.columnCount) {
                mGrid.post { fillItems() }
            }
        }
        val context = getContext()
        // The cards start from the last stored track; they are not built until initialize calls
        // fillItems.
        trackItems = SequencerStorage.loadLastTrack(context, AppContainer.chordBuilder, AppContainer.chordFilter).Items
        return rootView
    }

    private lateinit var inflater: LayoutInflater

    override fun onTrackItemPositionChanged(position: Int) {
        // Updates are dropped unless the activity reports that it is playing. Accepted ones are
        // posted to the main handler so the view changes run on the main thread, with smooth set
        // to true.
        if ((activity as ChordProgressionActivity).playing) {
            AppContainer.mainHandler.post { setCurrentPosition(position, true) }
        }
    }


    fun setCellMode(mode: CellMode) {
        cellMode = mode
        fillItems()
    }

    /**
     * Changes the number of visible columns in chords grid.
     *
     * @param columnCount number of cards per row
     */
    fun setColumnCount(columnCount: Int) {
        requestedColumnCount = columnCount
        // Before onCreateView only the request is stored; the next fillItems applies it.
        if (this::mGrid.isInitialized) {
            fillItems()
        }
    }

    override fun setCurrentPosition(currentPosition: Int) {
        setCurrentPosition(currentPosition, false)
    }

    fun setOnTrackItemClickedListener(onTrackItemClickedListener: OnTrackItemClickedListener?) {
        this.onTrackItemClickedListener = onTrackItemClickedListener
    }

    fun updateItems(trackItems: Array<TrackItem>, position: Int) {
        updateItems(trackItems)
        // A position of -1 or less keeps the current selection.
        if (position > -1) {
            setCurrentPosition(position)
        }
    }

    fun onTrackItemClick(position: Int) {
        // The selection is applied before the listener is notified, so the listener sees the
        // updated position.
        setCurrentPosition(position)
        onTrackItemClickedListener?.onTrackItemClicked(position)
    }

    /**
     * Updates the selected chord and scrolls to it
     * @param selectedPosition current chord index
     */
    fun setCurrentPosition(selectedPosition: Int, smooth: Boolean) {
        // Only non-smooth calls update currentPosition and take the early return. Smooth calls
        // from playback repaint and scroll without moving the stored selection, so a later
        // fillItems restores the last non-smooth selection.
        if (!smooth) {
            // Reselecting the current item only repaints that card and skips the scroll.
            if (this@TrackItemGridFragment.currentPosition == selectedPosition) {
                colorSelectedPosition(true, mGrid.getChildAt(selectedPosition))
                return
            } else {
                activity.setSelectedPosition(selectedPosition)
            }
            currentPosition = selectedPosition
        }
        // Every card is repainted, which also clears the highlight left by a previous smooth
        // position.
        for (i in 0 until mGrid.childCount) {
            colorSelectedPosition(i == selectedPosition, mGrid.getChildAt(i))
            if (i == selectedPosition)
                activity.setSelectedPosition(selectedPosition)
        }
        // The scroll is posted so it runs after the pending layout, when card positions are known.
        mScrollView.post(ScrollToItemRunnable(this, selectedPosition, smooth))
    }

    private fun prepareGridRowCount(gridLayout: GridLayout, itemCount: Int) {
        // Rounds up: 7 items in 3 columns need 3 rows, and 0 items give 0 rows.
        val rowCount = (itemCount + gridLayout.columnCount - 1) / gridLayout.columnCount
        gridLayout.rowCount = rowCount
    }

    /**
     * Updates items
     * @param items chords
     */
    fun updateItems(items: Array<TrackItem>) {
        updateItems(items, cellMode)
    }

    fun updateItems(items: Array<TrackItem>, mode: CellMode) {
        // The grid keeps its own copy, so later changes to the caller's array do not change
        // trackItems.
        trackItems = items.copyOf()
        items.copyInto(trackItems!!, 0, 0, trackItems!!.size)
        // The mode is stored before fillItems, which reads cellMode for both the layout and the
        // minimum cell width.
        cellMode = mode
        fillItems()
    }
}
