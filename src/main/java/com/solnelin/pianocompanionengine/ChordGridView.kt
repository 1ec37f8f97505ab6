/*
 * Builds a grid showing one chosen chord moved onto each root of the semitone list. setChord
 * stores the chord, and populateChords looks up its definition and makes one chord per root with
 * the same inversion. That list goes to a new ChordAdapter, which renders a keyboard bitmap and a
 * root-colored border for each chord and binds them into a ChordViewHolder. The holder's button
 * sends clicks through onChordClick to the registered listener. Nothing is shown until setChord is
 * called.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.piano.ui.SemitoneColors
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.ChordSymbols
import com.solnelin.pianocompanionengine.services.Semitone

/**
 * Shows the selected chord in every key as a grid of cards. Each card has a title, a keyboard
 * image and a button that reports the card's chord to the registered listener.
 */
class ChordGridView(context: Context) : LinearLayout(context) {
    private val chordList: RecyclerView
    private val chordService: ChordFinder
    /**
     * This is null until setChord runs, and populateChords reads it with !!, so it must be set
     * first.
     */
    private var selectedChord: Chord? = null
    /**
     * While no listener is registered, card clicks do nothing.
     */
    private var cncListener: OnChordClickListener? = null

    /**
     * Holder for each chord card
     */
    data class ChordData(
        val chord: Chord,
        val chordName: String,
        val borderColor: Int,
        val pianoDrawable: BitmapDrawable
    )

    fun interface OnChordClickListener {
        fun onChordClicked(chord: Chord)
    }

    /**
     * Inflates the card without attaching it and leaves the RecyclerView to add it.
     */
    inner class ChordViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                LayoutIds.chordGridItem,
                parent,
                false
            )
        ) {
        private val title: TextView
        private val button: ImageButton
        private val image: ImageView
        private val wrapper: LinearLayout

        init {
            title = itemView.findViewById(ViewIds.chordTitle)
            button = itemView.findViewById(ViewIds.chordButton)
            image = itemView.findViewById(ViewIds.chordImage)
            wrapper = itemView.findViewById(ViewIds.chordWrapper)
            // The send icon is sized once per holder from the chord icon dimension and does not
            // change with the bound chord.
            val cardWidth = computeCardWidth()
            button.setImageDrawable(IconDrawables.createSendArrowIcon(cardWidth))
        }

        fun bind(data: ChordData) {
            // The click handler is replaced on every bind because holders are recycled. The lambda
            // captures this bind's data, so a click reports the chord currently shown.
            button.setOnClickListener { v -> this@ChordGridView.onChordClick(this@ChordGridView, data, v) }
            // chordName is parsed as HTML, so markup in the symbol is rendered rather than shown
            // as text.
            title.text = Html.fromHtml(data.chordName)
            image.setImageDrawable(data.pianoDrawable)

            // Each bind creates a new background with the chord's border color. setStroke takes
            // its width in pixels, so the border is 5 px at any density.
            val wrapperToUs = GradientDrawable()
            wrapperToUs.setColor(ContextCompat.getColor(context, ColorRes.cardBackground))
            wrapperToUs.setStroke(5, data.borderColor)
            wrapper.background = wrapperToUs
        }

        fun computeCardWidth(): Int {
            return resources.getDimension(DimenIds.chordIconSize).toInt()
        }
    }

    /**
     * The listener is read at click time, so one registered after the cards were bound still gets
     * the clicks.
     */
    private fun onChordClick(cgv: ChordGridView, data: ChordData, v: View) {
        val listener = cgv.cncListener
        listener?.onChordClicked(data.chord)
    }

    inner class ChordAdapter(private val items: ArrayList<Chord>) : RecyclerView.Adapter<ChordViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChordViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ChordViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: ChordViewHolder, position: Int) {
            bindChord(holder, position)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun bindChord(holder: ChordViewHolder, pos: Int) {
            val chord = items[pos]
            val chordName = ChordSymbols.getRootSymbol(chord)

            // Keyboard image of the chord
            val bitmapDrawable: BitmapDrawable = KeyboardBitmapFactory.getInstance(context).getDrawable(
                chord.notes,
                resources.getDimension(DimenIds.pianoImageSize).toInt(),
                chord.root
            )!!
            // The border color depends only on the chord's root.
            val borderColor: Int = SemitoneColors.colorFor(chord.root)
            holder.bind(ChordData(chord, chordName, borderColor, bitmapDrawable))
        }
    }

    private fun populateChords() {
        // Fetches the chord definition by the selected chord's position. A missing entry throws at
        // the !!.
        val inversions = chordService.getChordById(selectedChord!!.position)!!
        // The sharp-or-flat setting decides which spelling of the roots the grid uses.
        val list = if (AppSettings.getInstance().resolvesWithSharp()) Semitone.sharpValues() else Semitone.flatValues()
        // Makes one chord per listed root, in list order, each keeping the selected inversion. A
        // null from chordWithRoot throws.
        val filtered = ArrayList(list
            .map { chordService.chordWithRoot(inversions, it, selectedChord!!.inversion)!! })
        // Each call sets a new adapter, which replaces the whole grid instead of updating it.
        chordList.adapter = ChordAdapter(filtered)
    }
    /**
     * Inflates view's layout and initializes class' props.
     */
    init {
        // With a null parent, the inflated root gets no layout params from the XML, so addView
        // gives it this LinearLayout's defaults.
        val view = LayoutInflater.from(context).inflate(LayoutIds.chordGrid, null)
        addView(view)
        chordList = findViewById(ViewIds.chordGridList)
        // The column count comes from an integer resource, so it can differ between
        // configurations.
        val layoutManager = GridLayoutManager(context, context.resources.getInteger(IntegerRes.gridColumns))
        chordList.layoutManager = layoutManager
        // Get chord service
        val container = AppContainer.getInstance()
        // chordDatabase serves as the ChordFinder for both lookups and moving chords to new roots.
        chordService = container.chordDatabase
    }

    /**
     * Sets the chord to be rendered
     * @param chord chord to render
     */
    fun setChord(chord: Chord) {
        selectedChord = chord
        populateChords()
    }

    /**
     * Registers a listener for user clicks on different chords
     * @param onChordsForEveryKeyListener callback
     */
    fun setOnInversionClickedListener(onChordsForEveryKeyListener: OnChordClickListener) {
        cncListener = onChordsForEveryKeyListener
    }

}
