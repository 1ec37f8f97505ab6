/*
 * Draws a piano keyboard of four octave containers, each holding twelve keys. It highlights a set
 * of semitones, marks the root key and, in large mode, can label keys with note-name circles and
 * two fingering numbers. Callers pass notes in through applyChordData, setFormulaWithRoot,
 * setChordFromSource or setChordWithValues. Each of these sets the root and mode fields, then
 * hands off to showSemitones, which clears every key, presses the new ones and posts a scroll. In
 * reverse mode, taps build a formula instead: onKeyPressed toggles absolute key indices in
 * formulaWithOctaves, rebuilds formula and then notifies every registered listener. getKeyView
 * only finds keys once initKeys, run from onFinishInflate, has inflated the piano layout.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianochords.R
import app.fingering.FingeringPlan
import app.piano.ui.SemitoneColors
import java.util.Arrays
import kotlin.math.min

/**
 * Takes the two-argument constructor that layout inflation calls.
 */
open class PianoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val chordRepository: ChordFinder
    val chordFormatter: ScaleService
    /**
     * The notes shown most recently; on a small piano with playingOnTap set, releasing a key plays
     * them.
     */
    var currentSemitones: IntArray? = null
    /**
     * Saved by showSemitones for the posted scrollToVisibleKeys call, which runs after layout and
     * reads these three fields.
     */
    var scrollOctave = 0
    var minKeyIndex = 0
    var maxKeyIndex = 0
    /**
     * Only applyChordData sets this to true and only setChordFromSource sets it to false; in large
     * mode it enables the note-name circles.
     */
    var hasChordData = false
    /**
     * These four arrays come from a FingeringPlan. primaryValues and secondaryValues become the
     * two fingering labels. Each chordMapping entry names a note position, and keyFlags entries
     * that are not zero suppress the top labels for that position.
     */
    var secondaryValues: IntArray? = null
    var primaryValues: IntArray? = null
    var chordMapping: IntArray? = null
    var keyFlags: IntArray? = null
    /**
     * Assigned only in applyChordData and read only while hasChordData is true, so it is always
     * set before it is read.
     */
    lateinit var noteNames: Array<String>
    /**
     * Filled in init with the five sharp key ids; decides black or white drawables and sizes.
     */
    val blackKeyIds = ArrayList<Int>()
    /**
     * A key's position in this array is its semitone offset from C (0 to 11), which the tap
     * listeners also rely on.
     */
    val keyIds = intArrayOf(
            R.id.keyC, R.id.keyCSharp, R.id.keyD,
            R.id.keyDSharp, R.id.keyE, R.id.keyF,
            R.id.keyFSharp, R.id.keyG, R.id.keyGSharp,
            R.id.keyA, R.id.keyASharp, R.id.keyB
    )
    /**
     * Four containers give 48 keys, so an absolute key index, octave * 12 + offset, must stay
     * below 48.
     */
    val octaveIds = intArrayOf(R.id.octave0, R.id.octave1, R.id.octave2, R.id.octave3)
    /**
     * Listeners are added by setOnNewsUpdateListener and are told about every key click.
     */
    val listeners = ArrayList<SemitoneListener>()
    // Readable as properties from Kotlin; Java reads them through getFormula()/getFormulaWithOctaves().
    @get:JvmName("formulaList")
    val formula: ArrayList<Int>
    @get:JvmName("formulaWithOctavesList")
    val formulaWithOctaves: ArrayList<Int>

    var toggleKeyMode = false
    /**
     * When false, showSemitones sets scrollKeyIndex to -1, so no scroll happens.
     */
    var autoScroll = true
    var playingOnTap = false

    /**
     * reverseMode makes taps edit the formula. lite caps the formula at two keys, and
     * selectionAllowed records whether the last tap was allowed to change it.
     */
    var reverseMode = false
    var selectionAllowed = true
    var lite = false

    /**
     * rootSemitone is a pitch class (0 to 11) compared with note % 12. rootIndex is the position
     * of that note in the notes array.
     */
    var rootSemitone = 0
    var rootIndex = -1
    /**
     * When true, showSemitones puts primaryValues/secondaryValues labels under each pressed key in
     * note order.
     */
    var chordMode = false

    /**
     * Only values above 0 change the pitch a touch sounds; setForceOctave sets it.
     */
    var forcedOctave = -1

    /**
     * scrollListenerAttached keeps initKeys from adding a second layout listener. A scrollKeyIndex
     * of -1 means no scroll is pending.
     */
    var scrollListenerAttached: Boolean = false
    var scrollKeyIndex = -1
    var scrollViewWidth = -1
    var octaveContainerWidth = -1
    /**
     * The octave start that resolveKeyPosition measures from. It is -1 until first used, and it is
     * reset whenever the formula is empty.
     */
    var baseOctaveStart = -1

    var largeMode = false
        set(value) {
            field = value
            for(index in octaveIds.indices) {
                for(index2 in keyIds.indices) {
                    val key = getKeyView(index, index2) !!

                    key.largeMode = value

                    if(key.id == R.id.keyCSharp || key.id == R.id.keyDSharp
                            || key.id == R.id.keyFSharp || key.id == R.id.keyGSharp
                            || key.id == R.id.keyASharp){
                        val params = key.layoutParams as RelativeLayout.LayoutParams
                        // An 11dp negative left margin pulls each black key over the white key
                        // before it.
                        val px = -BaseActivity.dpToPx(context, 11f)
                        params.setMargins(px, 0, 0, 0)
                        key.setLayoutParams(params)
                    }
                    // Every key is repainted as neither pressed nor root, so callers must show
                    // their semitones again after switching.
                    updateKeyBackground(key, false, false)
                }
            }
        }

    /** White-key width in px chosen by the caller (onboarding's transcribe page); -1 keeps the layout's. */
    var desiredWhiteKeyWidthOverride = -1f
        set(value) {
            // Both setters reapply both overrides, so the order in which they are set does not
            // matter.
            field = value
            applyKeySizeOverrides()
        }

    /** Black-key height in px chosen by the caller; -1 keeps the layout's. */
    var desiredBlackKeyHeightOverride = -1f
        set(value) {
            field = value
            applyKeySizeOverrides()
        }

    // Black keys keep the layout's proportions: 0.6 of a white key wide, centred on the gap.
    private fun applyKeySizeOverrides() {
        val white = desiredWhiteKeyWidthOverride
        for(octave in octaveIds.indices) {
            // An octave container is seven white keys wide; for example, 40px keys give 280px.
            if(white > 0) findViewById<View>(octaveIds[octave])?.let { it.layoutParams.width = (white * 7).toInt() }
            for(offset in keyIds.indices) {
                // If the layout is missing, the whole pass stops.
                val key = getKeyView(octave, offset) ?: return
                val params = key.layoutParams as RelativeLayout.LayoutParams
                if(blackKeyIds.contains(key.id)) {
                    if(white > 0) {
                        // For example, a 40px white key gives a 24px black key with a -12px
                        // margin, so half of it sits on each neighbour.
                        params.width = (white * 0.6f).toInt()
                        params.setMargins(-(white * 0.3f).toInt(), 0, 0, 0)
                    }
                    if(desiredBlackKeyHeightOverride > 0) params.height = desiredBlackKeyHeightOverride.toInt()
                } else if(white > 0) {
                    params.width = white.toInt()
                }
                key.layoutParams = params
            }
        }
    }

    init {
        chordRepository = AppContainer.instance.chordFilter
        chordFormatter = AppContainer.instance.chordBuilder
        // 0 is left-to-right, so keys run from low to high left to right whatever the locale.
        layoutDirection = 0

        formula = ArrayList()
        formulaWithOctaves = ArrayList()

        blackKeyIds.add(R.id.keyCSharp)
        blackKeyIds.add(R.id.keyDSharp)
        blackKeyIds.add(R.id.keyFSharp)
        blackKeyIds.add(R.id.keyGSharp)
        blackKeyIds.add(R.id.keyASharp)

    }

    /**
     * Only the key drawables are reset; note circles and fingering labels stay as they are.
     */
    fun resetKeyStates() {
        for(octave in octaveIds.indices) {
            for(offset in keyIds.indices) {
                val key = getKeyView(octave, offset)
                if(key != null) {
                    updateKeyBackground(key, false, false)
                }
            }
        }
    }

    /**
     * chordMode is turned off so that fingering comes through chordMapping as top labels. A null
     * plan clears all four arrays so that fingering from an earlier chord is not shown.
     */
    fun applyChordData(chord: Chord, data: FingeringPlan?) {
        hasChordData = true
        chordMode = false
        currentSemitones = chord.notes
        noteNames = chordRepository.getChordNoteNames(chordFormatter, chord, AppSettings.instance.parallelNotation)
        rootSemitone = chord.root.value
        findRootIndex(chord.notes)
        if(data != null) {
            primaryValues = data.rh
            secondaryValues = data.lh
            chordMapping = data.kept
            keyFlags = data.formulaShifts
        } else {
            primaryValues = null
            secondaryValues = null
            chordMapping = null
            keyFlags = null
        }
        showSemitones(0, chord.notes)
    }

    /**
     * octave picks the container where the lowest note's octave is drawn. Notes keep their spacing
     * from that octave's start, so offsets above 11 fall into later containers.
     */
    fun showSemitones(octave: Int, semitones: IntArray) {
        currentSemitones = semitones
        resetKeyStates()
        // Lowest semitone; also the target for auto-scrolling
        var scrollToIndex = 0
        if(semitones.size > 0) {
            scrollToIndex = semitones[0]
            for(semitone in 1 until semitones.size) {
                if(semitones[semitone] < scrollToIndex) {
                    scrollToIndex = semitones[semitone]
                }
            }
        }

        // For example, notes [14, 17, 21] have minimum 14, so octaveStart is 12 and the offsets
        // are 2, 5 and 9. Notes [0, 16] give offsets 0 and 16, and offset 16 lands on E in the
        // next container.
        val octaveStart = scrollToIndex / 12 * 12

        val hasDegrees = hasChordData && chordMapping != null && primaryValues != null && secondaryValues != null
        var semitoneIndex = 0
        var minIndex = Int.MAX_VALUE
        var maxIndex = Int.MIN_VALUE
        var altNoteIndex: Int
        var noteIndex = 0
        for(semitone in semitones) {
            val keyIndex = semitone - octaveStart
            // Only negative notes can give a negative keyIndex here, because integer division
            // truncates toward zero; those wrap up by 12.
            val offset = if (keyIndex < 0) keyIndex + 12 else keyIndex
            var mappedIndex = -1
            if(hasDegrees) {
                mappedIndex = 0
                // Finds the slot whose value is this note's position. For example, with
                // chordMapping [0, 2, 3], the note at position 2 gets mappedIndex 1, and a note
                // with no matching slot gets -1.
                while(mappedIndex < chordMapping!!.size) {
                    if(chordMapping!![mappedIndex] == semitoneIndex) {
                        break
                    }
                    mappedIndex++
                }
                if(mappedIndex >= chordMapping!!.size) {
                    mappedIndex = -1
                }
            }

            val hasFlag = keyFlags != null && semitoneIndex < keyFlags!!.size && keyFlags!![semitoneIndex] != 0
            // Top labels use the mapped slot only when a slot was found and the position has no
            // flag.
            altNoteIndex = if (hasDegrees && mappedIndex >= 0 && !hasFlag) mappedIndex else -1
            val isRoot = semitoneIndex == rootIndex

            // For example, octave 0 with offset 16 gives 16. The minimum and maximum of these
            // values bound the later scroll.
            val absoluteIndex = octave * 12 + offset
            minIndex = minOf(minIndex, absoluteIndex)
            maxIndex = maxOf(maxIndex, absoluteIndex)
            setKeyPressed(octave, offset, true, isRoot)
            if(largeMode) {
                val scales = findViewById<View>(R.id.octaveContainer)
                // Offsets of 12 or more move to a later container; any index past 3 throws.
                val octaveIndex = offset / 12 + octave
                if(octaveIndex > octaveIds.size - 1) {
                    throwInvalidOctave(octaveIndex, octave, offset)
                    throw NullPointerException()
                }

                val octaveView = scales.findViewById<View>(octaveIds[octaveIndex])
                if(hasChordData) {
                    // noteIndex moves forward together with semitoneIndex in large mode, so
                    // noteNames needs at least one entry per semitone.
                    val note = noteNames[noteIndex]
                    val keyId = keyIds[offset % 12]
                    val blackKey = keyId == R.id.keyCSharp || keyId == R.id.keyDSharp
                            || keyId == R.id.keyFSharp || keyId == R.id.keyGSharp
                            || keyId == R.id.keyASharp
                    val keyView = octaveView.findViewById<PianoSingleKeyView>(keyId)
                    val noteSemitone = Semitone.resolveSemitone(offset, Accidental.Sharp)
                    keyView.isBlackKey = blackKey
                    // When resolveSemitone returns null, this key gets no note circle in this
                    // pass.
                    if(noteSemitone != null) {
                        keyView.noteView.visibility = View.VISIBLE
                        keyView.noteView.note = noteSemitone
                        keyView.noteView.noteName = note
                        keyView.noteView.also {
                            // Inflates the circle layout into the note view and fills it with the
                            // semitone's colour.
                            val inflatedView = it.inflater.inflate(R.layout.circle_with_note_name_view, it, true)
                            it.noteNameText = inflatedView.findViewById(R.id.chord_name_text)
                            it.circleImage = inflatedView.findViewById(R.id.circle)

                            it.circleImage.setBackgroundResource(R.drawable.circle)
                            val bgShape = (it.circleImage.background as GradientDrawable)
                            bgShape.setColor(SemitoneColors.colorFor(it.note))

                            // E and E-flat get pc_on_amber text and stroke; every other note gets
                            // white.
                            if(it.note.value == Semitone.E.value || it.note.value == Semitone.EFlat.value){
                                it.noteNameText.setTextColor(it.resources.getColor(R.color.pc_on_amber))
                                bgShape.setStroke(2, it.resources.getColor(R.color.pc_on_amber))
                            }else {
                                it.noteNameText.setTextColor(it.resources.getColor(R.color.strokeAndTextColorWhite))
                                bgShape.setStroke(2, it.resources.getColor(R.color.strokeAndTextColorWhite))
                            }

                            it.noteNameText.text = it.noteName
                            // For example, "C#" is shown at 15 and a three-letter name at 11; the
                            // value is in sp.
                            val textSize = if (it.noteNameText.text.length > 2) 11f else 15f
                            it.noteNameText.textSize = textSize
                        }

                        keyView.noteView.bringToFront()
                        // On a black key the circle sits 23dp from the top, centred; on a white
                        // key it is placed by layoutCenteredView.
                        if(keyView.isBlackKey) {
                            keyView.layoutCenteredView(6, 0, keyView.keyImage)
                            val layoutParams = keyView.noteView.layoutParams as FrameLayout.LayoutParams
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                            layoutParams.setMargins(0, keyView.dpToPx(23f), 0, 0)
                            keyView.noteView.layoutParams = layoutParams
                        } else {
                            keyView.layoutCenteredView(5, 85, keyView.noteView)
                        }
                    }
                }

                if(chordMode) {
                    // The labels are placed low on the key (useTop false). A key gets them only
                    // when both arrays reach this note.
                    if(primaryValues != null && noteIndex < primaryValues!!.size && secondaryValues != null && noteIndex < secondaryValues!!.size) {
                        val listOfLabels = arrayOf(primaryValues!![noteIndex].toString(), secondaryValues!![noteIndex].toString())
                        setKeyLabels(keyIds[offset % 12], octaveView, listOfLabels, false)
                    }
                }

                if(altNoteIndex >= 0) {
                    val listOfLabels = arrayOf(primaryValues!![altNoteIndex].toString(), secondaryValues!![altNoteIndex].toString())
                    setKeyLabels(keyIds[offset % 12], octaveView, listOfLabels, true)
                }
            }

            if(largeMode) {
                ++noteIndex
            }
            ++semitoneIndex
        }

        // The scroll is posted so that it runs after layout, when key positions and widths are
        // known.
        if(autoScroll && semitones.isNotEmpty()) {
            scrollKeyIndex = scrollToIndex
            scrollOctave = octave
            minKeyIndex = minIndex
            maxKeyIndex = maxIndex
            val scroll = findViewById<HorizontalScrollView>(R.id.scrollView)
            scroll?.post({ scrollToVisibleKeys() })
        } else {
            scrollKeyIndex = -1
        }
    }

    /**
     * A null array changes nothing. Notes stay in view octave 1 unless one reaches 24 or more. For
     * example, [0, 4, 7] is drawn on keys 12 to 19, while [10, 26] is drawn from octave 0.
     */
    fun setFormulaWithRoot(semitones: IntArray?, root: Int) {
        if(semitones == null) {
            return
        }
        var octave = 1

        for(semitone in semitones) {
            if(semitone >= 24) {
                octave = 0
                break
            }
        }

        currentSemitones = semitones
        rootSemitone = root
        findRootIndex(semitones)
        showSemitones(octave, semitones)
    }

    /**
     * With hasChordData false there are no note circles; the chordMode labels use whatever
     * primaryValues and secondaryValues already hold.
     */
    fun setChordFromSource(source: Scale) {
        chordMode = true
        hasChordData = false
        rootSemitone = source.root.value
        findRootIndex(source.noteValues)
        showSemitones(0, source.noteValues)
    }

    /**
     * hasChordData is left unchanged. Passing null for either array means no chordMode labels are
     * drawn.
     */
    fun setChordWithValues(source: Scale, primaryValues: IntArray?, secondaryValues: IntArray?) {
        chordMode = true
        this.secondaryValues = secondaryValues
        this.primaryValues = primaryValues
        rootSemitone = source.root.value
        findRootIndex(source.noteValues)
        showSemitones(0, source.noteValues)
    }

    /**
     * Finds the left edge of each of the 48 keys in scroll-content coordinates by adding the
     * container's, the octave's and the key's offsets. NaN marks a key that could not be found.
     * When the range does not fit in the viewport, it falls back to scrollToKey.
     */
    fun scrollToVisibleKeys() {
        if(scrollKeyIndex >= 0) {
            val scrollView = findViewById<HorizontalScrollView>(R.id.scrollView)
            val octaveContainer = findViewById<View>(R.id.octaveContainer)
            if(scrollView != null) {
                scrollViewWidth = scrollView.width
                octaveContainerWidth = octaveContainer?.width ?: -1

                val keyCount = octaveIds.size * 12
                val keyLeft = DoubleArray(keyCount)
                val keyRight = DoubleArray(keyCount)
                for(index in 0 until keyCount) {
                    keyLeft[index] = Double.NaN
                    keyRight[index] = Double.NaN

                    // getKeyView maps an offset of 0 to 47 onto container offset / 12.
                    val keyView = getKeyView(0, index)
                    if(keyView != null && octaveContainer != null) {
                        val keyParent = keyView.parent as View
                        val keyLeftPos = octaveContainer.left + keyParent.left + keyView.left
                        keyLeft[index] = keyLeftPos.toDouble()
                        keyRight[index] = keyLeft[index] + keyView.width
                    }
                }

                val viewportWidth = (scrollView.width - scrollView.paddingLeft - scrollView.paddingRight).toDouble()
                // Scroll to the start of the lowest octave when the whole pressed range fits in the viewport
                var startIndex: Int? = null
                if(minKeyIndex >= 0 && maxKeyIndex >= minKeyIndex
                        && maxKeyIndex < keyCount && maxKeyIndex < keyLeft.size) {
                    // For example, minKeyIndex 14 gives 12, so the span is measured from the C of
                    // that octave.
                    val octaveStart = minKeyIndex - minKeyIndex % 12
                    if(viewportWidth > 0) {
                        val left = keyLeft[octaveStart]
                        val right = keyRight[maxKeyIndex]
                        if(!left.isNaN() && !right.isNaN()) {
                            val span = right - left
                            if(span > 0 && span <= viewportWidth) {
                                startIndex = octaveStart
                            }
                        }
                    }
                }

                if(startIndex != null) {
                    // Takes away the container offset that was added to keyLeft above.
                    val targetScroll = Math.round(keyLeft[startIndex]).toInt() - octaveContainer!!.left
                    scrollView.scrollTo(targetScroll, 0)
                } else {
                    scrollToKey(scrollKeyIndex, scrollOctave)
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getFormula(): ArrayList<Int> {
        return formula
    }

    fun getFormulaWithOctaves(): ArrayList<Int> {
        return formulaWithOctaves
    }

    /**
     * Only the note circles are hidden; fingering labels stay visible.
     */
    fun hideNoteNames() {
        for(octave in octaveIds.indices) {
            for(index2 in keyIds.indices) {
                val key = getKeyView(octave, index2)
                if(key != null) {
                    key.noteView.visibility = View.GONE
                }
            }
        }
    }

    fun toggleFormulaKey(semitoneIndex: Int, octave: Int, isPressed: Boolean) {
        if(!isPressed) {
            // Removes the first equal value; a value that is not present leaves the list
            // unchanged.
            formulaWithOctaves.remove(octave * 12 + semitoneIndex)
        } else {
            formulaWithOctaves.add(octave * 12 + semitoneIndex)
        }

        formulaWithOctaves.sort()
        val minValue = if (formulaWithOctaves.size == 0) 0 else formulaWithOctaves.min()
        // The formula is made relative to the octave of its lowest key. For example, [14, 19, 26]
        // has min 14, which gives base 12 and formula [2, 7, 14]. An empty list gives base 0.
        val octaveIndex = minValue / 12 * 12

        formula.clear()
        for(semitone in formulaWithOctaves) {
            formula.add(semitone - octaveIndex)
        }

        // Also paints the key as pressed or released, but never as the root.
        setKeyPressed(octave, semitoneIndex, isPressed, false)
    }

    /**
     * Records the first position whose pitch class matches rootSemitone. For example, notes [4, 7,
     * 12] with root 0 give index 2.
     */
    fun findRootIndex(notes: IntArray) {
        for(index in notes.indices) {
            if(notes[index] % 12 == rootSemitone) {
                rootIndex = index
                break
            }
        }
    }

    /**
     * A negative offset is raised by 12, and offsets of 12 or more move to a later container. For
     * example, octave 1 with offset 14 finds D in container 2. Returns null before inflation and
     * throws when the container index is past 3.
     */
    fun getKeyView(octave: Int, offsetArg: Int): PianoSingleKeyView? {
        val scales = findViewById<View>(R.id.octaveContainer) ?: return null
        var offset = offsetArg
        if(offset < 0) {
            offset += 12
        }

        val octaveIndex = offset / 12 + octave
        if(octaveIndex > octaveIds.size - 1) {
            throwInvalidOctave(octaveIndex, octave, offset)
            throw NullPointerException()
        }

        return scales.findViewById<View>(octaveIds[octaveIndex]).findViewById(keyIds[offset % 12])
    }

    fun initKeys() {
        (context as Activity).layoutInflater.inflate(R.layout.piano, this)
        // A tap on a key reports its octave (the index of its octave container) and semitone.
        val clickListener = OnClickListener { v ->
            val octave = octaveIds.indexOf((v.parent as View).id)
            val semitoneIndex = keyIds.indexOf(v.id)
            // Indexes NotesWithSharps by the key's 0 to 11 position.
            onKeyPressed(octave, Semitone.NotesWithSharps[semitoneIndex])
        }
        // The touch is consumed and a release counts as a click. A large piano sounds and tints the
        // key while it is held (a forced octave sounds forcedOctave - 3, so 4 plays view octave 1);
        // a small one plays its whole chord on release when playingOnTap is set.
        val touchListener = OnTouchListener { v, event ->
            val key = v as PianoSingleKeyView
            // For example, with no forced octave, a key at offset 4 in container 2 sounds 12 * (4
            // + 2) + 4 = 76; with forced octave 4 it sounds 12 * 5 + 4 = 64.
            val note = 12 * (4 + if (forcedOctave > 0) forcedOctave - 3 else octaveIds.indexOf((v.parent as View).id)) + keyIds.indexOf(v.id)
            if (largeMode && event.action == android.view.MotionEvent.ACTION_DOWN) {
                AppContainer.notifier?.noteOn(0, note, 120)
                key.keyImage.setColorFilter(resources.getColor(R.color.grey8), android.graphics.PorterDuff.Mode.SRC_OVER)
            } else if (largeMode && (event.action == android.view.MotionEvent.ACTION_UP || event.action == android.view.MotionEvent.ACTION_CANCEL)) {
                AppContainer.notifier?.noteOff(0, note)
                key.keyImage.clearColorFilter()
            } else if (!largeMode && playingOnTap && event.action == android.view.MotionEvent.ACTION_UP) {
                try {
                    currentSemitones?.let { AppContainer.notifier?.playFormula(it) }
                } catch (e: java.io.IOException) {
                    android.widget.Toast.makeText(context, e.message, android.widget.Toast.LENGTH_SHORT).show()
                }
            }
            if (event.action == android.view.MotionEvent.ACTION_UP) v.performClick()
            true
        }

        // Every key in all four containers shares the same two listeners.
        for(i in octaveIds.indices) {
            for(j in keyIds.indices) {
                val key = getKeyView(i, j)
                if(key != null) {
                    key.setOnTouchListener(touchListener)
                    key.setOnClickListener(clickListener)
                }
            }
        }

        val scrollView = findViewById<HorizontalScrollView>(R.id.scrollView)
        if(scrollView != null && !scrollListenerAttached) {
            scrollListenerAttached = true
            scrollView.addOnLayoutChangeListener(LayoutChangeListener(this, 1))
        }
    }

    /**
     * The absolute index is semitone.value + octave * 12. In lite mode a fresh key is refused once
     * two are held, and selectionAllowed then becomes false. Removing a key sets selectionAllowed
     * to whether another key could now be added. Listeners are notified even when the tap was
     * refused.
     */
    fun onKeyPressed(octave: Int, semitone: Semitone) {
        var allowed: Boolean
        semitone.name
        if(reverseMode) {
            val semitoneIndex = semitone.value + octave * 12
            if(formulaWithOctaves.contains(semitoneIndex)) {
                toggleFormulaKey(semitone.value, octave, false)
                allowed = !lite || (formula.size < 2 && formulaWithOctaves.size < 2)
                selectionAllowed = allowed
            } else {
                allowed = !(lite && (formula.size >= 2 || formulaWithOctaves.size >= 2))
                selectionAllowed = allowed
                if(allowed) {
                    toggleFormulaKey(semitone.value, octave, true)
                }
            }
        }

        // Forward key selection to all registered listeners after optional reverse logic updates state.
        for(listener in listeners) {
            listener.onSemitoneSelected(octave, semitone)
        }
    }

    /**
     * Maps a key to a position relative to baseOctaveStart. For example, with base 24 and keyIndex
     * 15, index is -9, so the shift is one octave. Formula keys [26, 31] become [38, 43], the base
     * becomes 12, index becomes 3 and the result is 0 * 12 + 3 = 3. formula needs no rebuild,
     * because moving every key by whole octaves leaves it unchanged.
     */
    fun resolveKeyPosition(keyIndex: Int, allowRelocate: Boolean): Int {
        val size = formulaWithOctaves.size
        if(size == 0 || baseOctaveStart < 0) {
            baseOctaveStart = keyIndex / 12 * 12
        }

        var index = keyIndex - baseOctaveStart
        if(index < 0 && allowRelocate && size > 0) {
            val delta = -index
            // Rounds up to whole octaves: a delta of 9 gives 1 and a delta of 13 gives 2.
            val octaveShift = (delta + 11) / 12
            var topValue = formulaWithOctaves.max()
            var absolute = topValue
            for(value in formulaWithOctaves) {
                if(value > absolute) {
                    absolute = value
                }
            }

            val absoluteUpperLimit = octaveIds.size * 12 - 1
            // The shift only happens if the highest key stays at 47 or below; otherwise index
            // stays negative and the result uses container 0.
            if(absolute + octaveShift * 12 <= absoluteUpperLimit) {
                val copy = ArrayList(formulaWithOctaves)
                for(prev in copy) {
                    // Old keys are released before the shifted ones are painted, so no stale
                    // highlight is left.
                    setKeyPressed(prev / 12, prev % 12, false, false)
                }

                formulaWithOctaves.clear()
                for(prev in copy) {
                    formulaWithOctaves.add(prev + octaveShift * 12)
                    setKeyPressed((prev + octaveShift * 12) / 12, prev % 12, true, false)
                }

                formulaWithOctaves.sort()
                baseOctaveStart -= octaveShift * 12
                index = keyIndex - baseOctaveStart
            }
        }

        var octaveIndex = if(index >= 0) minOf(index / 12, octaveIds.size - 1) else 0
        val remainder = Math.floorMod(keyIndex, 12)
        return octaveIndex * 12 + remainder
    }

    /**
     * Runs once the XML children are added, so the keys exist before any caller shows notes.
     */
    final override fun onFinishInflate() {
        super.onFinishInflate()
        initKeys()
    }

    fun setKeyPressed(octave: Int, offset: Int, isPressed: Boolean, isRoot: Boolean) {
        // Throws when the layout is not inflated; an out-of-range container throws inside
        // getKeyView.
        val key = getKeyView(octave, offset) ?: throw RuntimeException("Unknown key:$octave key:$offset")

        updateKeyBackground(key, isPressed, isRoot)
    }

    /**
     * Root takes precedence over selected. The drawable is chosen by black or white key, large or
     * small mode, and plain, pressed or root state.
     */
    fun updateKeyBackground(key: PianoSingleKeyView, selected: Boolean, isRoot: Boolean) {
        val blackKey = blackKeyIds.indexOf(key.id) > -1
        val largeMode = this.largeMode
        var drawableId: Int
        key.isBlackKey = blackKey
        if(isRoot) {
            drawableId = if(blackKey) {
                if(largeMode) {
                    R.drawable.black_key_large_root
                } else {
                    R.drawable.black_key_root
                }
            } else if(largeMode) {
                R.drawable.white_key_large_root
            } else {
                R.drawable.white_key_root
            }
        } else if(blackKey) {
            drawableId = if(selected) {
                if(largeMode) {
                    R.drawable.black_key_large_pressed
                } else {
                    R.drawable.black_key_pressed
                }
            } else if(largeMode) {
                R.drawable.black_key_large
            } else {
                R.drawable.black_key
            }
        } else {
            drawableId = if(selected) {
                if(largeMode) {
                    R.drawable.white_key_large_pressed
                } else {
                    R.drawable.white_key_pressed
                }
            } else if(largeMode) {
                R.drawable.white_key_large
            } else {
                R.drawable.white_key
            }
        }

        key.keyImage.setImageResource(drawableId)
    }

    /**
     * Fills both lists from two parallel lists and stops at the shorter one; a null entry throws.
     * For example, relative 4 with absolute 28 presses offset 4 in octave (28 - 4) / 12 = 2. Keys
     * pressed earlier are not released here.
     */
    fun setFormulaLists(semitones: ArrayList<Double?>, values: ArrayList<Double?>) {
        formula.clear()
        formulaWithOctaves.clear()
        for(index in 0 until min(semitones.size, values.size)) {
            formula.add(semitones[index]!!.toInt())
            formulaWithOctaves.add(values[index]!!.toInt())
            val prev = formulaWithOctaves[index]
            val octave = (prev - formula[index]) / 12
            setKeyPressed(octave, formula[index], true, false)
        }
    }

    /**
     * Each white key is 40dp wide in large mode and 20dp in small mode. The position counts seven
     * white keys per effective octave plus a term from the binary search. For example, keyIndex 14
     * with octave 0 gives effective octave 1. The scroll is posted and smooth.
     */
    fun scrollToKey(keyIndex: Int, octave: Int) {
        val scrollView = findViewById<HorizontalScrollView>(R.id.scrollView)
        val keyWidth = if(largeMode) BaseActivity.dpToPx(context, 40.0f) else BaseActivity.dpToPx(context, 20.0f)
        val effectiveOctave = keyIndex / 12 + octave
        val keyPos = (effectiveOctave * 7 + (Math.abs(Arrays.binarySearch(NoteNames.majorScaleSemitones, keyIndex % 12)) - 2)) * keyWidth
        scrollView!!.post { scrollView.smoothScrollTo(keyPos, 0) }
    }

    /**
     * Only changes the pitch that a touch sounds, not which keys are drawn.
     */
    fun setForceOctave(octave: Int) {
        this.forcedOctave = octave
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice.
     */
    fun setOnNewsUpdateListener(onNewsUpdateListener: SemitoneListener) {
        listeners.add(onNewsUpdateListener)
    }

    companion object {

        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun setKeyLabels(keyResId: Int, octaveView: View, labels: Array<String>, useTop: Boolean) {
            val blackKey = keyResId == R.id.keyCSharp || keyResId == R.id.keyDSharp
                    || keyResId == R.id.keyFSharp || keyResId == R.id.keyGSharp
                    || keyResId == R.id.keyASharp
            val key = octaveView.findViewById<PianoSingleKeyView>(keyResId)
            key.isBlackKey = blackKey
            key.leftScaleView.visibility = View.VISIBLE
            key.leftScaleView.setFingering(labels[0], false)
            key.leftScaleView.bringToFront()

            key.rightScaleView.visibility = View.VISIBLE
            key.rightScaleView.setFingering(labels[1], true)
            key.rightScaleView.bringToFront()

            if(useTop) {
                if(key.isBlackKey) {
                    key.layoutFingeringView(key.leftScaleView, 5)
                    key.layoutFingeringView(key.rightScaleView, 58)
                } else {
                    key.layoutCenteredView(11, 10, key.leftScaleView)
                    key.layoutCenteredView(11, 65, key.rightScaleView)
                }
            } else if(key.isBlackKey) {
                key.layoutCenteredView(2, 5, key.leftScaleView)
                key.layoutCenteredView(2, 55, key.rightScaleView)
            } else {
                key.layoutCenteredView(11, 10, key.leftScaleView)
                key.layoutCenteredView(11, 95, key.rightScaleView)
            }
        }

        @JvmStatic
        fun throwInvalidOctave(octaveIndex: Int, octave: Int, offset: Int) {
            throw RuntimeException("Invalid octave index: $octaveIndex, octave:$octave, index:$offset")
        }
    }
}
