/*
 * Shows a SongSheet as an editable RecyclerView list. The sheet is flattened into rows: one
 * metadata row, then for each section a header row, its lyric line rows and an add-line row, and
 * finally one add-section row. Rows hold only section and line indices. So after any structural
 * change to the sheet, rebuild must run to re-index everything, while notifyLineChanged rebinds a
 * single existing line. Holders write text edits straight back into the sheet and pass taps to the
 * Listener with those indices. A focus target set by focusLineOnBind is used up by the next bind
 * of that line.
 */
package com.solnelin.pianocompanionengine.songbook

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R
import com.google.android.material.button.MaterialButton
import java.text.DateFormat
import java.util.Date

class SongSheetEditorAdapter(
    private val sheet: SongSheet,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * si and li are indices into sheet.sections and that section's lines, as captured at bind
     * time; x is the tap position passed on from the ChordLaneView.
     */
    interface Listener {
        fun onMetaClicked()
        fun onSectionOverflow(si: Int, anchor: View)
        fun onLineOverflow(si: Int, li: Int, anchor: View)
        fun onLaneTapped(si: Int, li: Int, x: Int)
        fun onChipTapped(si: Int, li: Int, seg: ChordSegment)
        fun onAddLine(si: Int)
        fun onAddSection()
    }

    /**
     * Rows store indices, not objects. For example, sections with 3 and 1 lines give 1 + (1+3+1) +
     * (1+1+1) + 1 = 10 rows.
     */
    sealed class Row {
        object Meta : Row()
        class Section(val si: Int) : Row()
        class Line(val si: Int, val li: Int) : Row()
        class AddLine(val si: Int) : Row()
        object AddSection : Row()
    }

    private val rows = ArrayList<Row>()
    private val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)

    init {
        rebuild()
    }

    override fun getItemViewType(position: Int) = when (rows[position]) {
        is Row.Meta -> TYPE_META
        is Row.Section -> TYPE_SECTION
        is Row.Line -> TYPE_LINE
        is Row.AddLine -> TYPE_ADD_LINE
        is Row.AddSection -> TYPE_ADD_SECTION
    }

    override fun getItemCount() = rows.size

    /**
     * The whole list is refreshed because inserting or removing a section or line shifts every
     * later position and index.
     */
    fun rebuild() {
        rows.clear()
        rows += Row.Meta
        sheet.sections.forEachIndexed { si, section ->
            rows += Row.Section(si)
            section.lines.indices.forEach { li -> rows += Row.Line(si, li) }
            rows += Row.AddLine(si)
        }
        rows += Row.AddSection
        notifyDataSetChanged()
    }

    /**
     * Returns -1 when no matching row exists, such as a line added to the sheet before rebuild
     * ran.
     */
    fun positionOfLine(si: Int, li: Int): Int = rows.indexOfFirst {
        it is Row.Line && it.si == si && it.li == li
    }

    fun positionOfSection(si: Int): Int = rows.indexOfFirst { it is Row.Section && it.si == si }

    /**
     * A value of -1 in focusSi and focusLi means no focus is pending; both are reset to -1 once
     * the matching line binds.
     */
    private var focusSi = -1
    /** Line (si, li) that should receive keyboard focus on its next bind. */
    fun focusLineOnBind(si: Int, li: Int) {
        focusSi = si
        focusLi = li
    }

    private var focusLi = -1

    /**
     * When positionOfLine finds no row, nothing is notified.
     */
    fun notifyLineChanged(si: Int, li: Int) {
        val p = positionOfLine(si, li)
        if (p >= 0) notifyItemChanged(p)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_META -> MetaHolder(inflater.inflate(R.layout.item_songsheet_meta, parent, false))
            TYPE_SECTION -> SectionHolder(
                inflater.inflate(R.layout.item_songsheet_section_header, parent, false))
            TYPE_LINE -> LineHolder(
                inflater.inflate(R.layout.item_songsheet_lyric_line, parent, false))
            else -> AddHolder(
                inflater.inflate(R.layout.item_songsheet_add_row, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val r = rows[position]) {
            is Row.Meta -> (holder as MetaHolder).bind()
            is Row.Section -> (holder as SectionHolder).bind(r.si)
            is Row.Line -> (holder as LineHolder).bind(r.si, r.li)
            is Row.AddLine -> (holder as AddHolder).bind(
                holder.itemView.resources.getString(R.string.songbook_add_line)
            ) { listener.onAddLine(r.si) }
            is Row.AddSection -> (holder as AddHolder).bind(
                holder.itemView.resources.getString(R.string.songbook_add_section)
            ) { listener.onAddSection() }
        }
    }

    inner class MetaHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.songSheetMetaTitle)
        private val author: TextView = view.findViewById(R.id.songSheetMetaAuthor)
        private val info: TextView = view.findViewById(R.id.songSheetMetaInfo)

        fun bind() {
            // An empty title shows the untitled string instead.
            title.text = sheet.title.ifEmpty { itemView.resources.getString(R.string.songbook_untitled) }
            author.visibility = if (sheet.author.isEmpty()) View.GONE else View.VISIBLE
            author.text = if (sheet.author.isEmpty()) "" else
                itemView.resources.getString(R.string.songbook_by_author, sheet.author)
            val parts = StringBuilder()
            // A dateEpochMs of 0 or less leaves out the date. With no key, tempo 120 and
            // beatsPerMeasure 3, the text is "120 BPM  ·  3/4".
            if (sheet.dateEpochMs > 0) parts.append(dateFormat.format(Date(sheet.dateEpochMs))).append("  ·  ")
            sheet.key?.let { parts.append(itemView.resources.getString(R.string.key)).append(": ").append(it.name).append("  ·  ") }
            parts.append(sheet.tempoBpm).append(" BPM  ·  ").append(sheet.beatsPerMeasure).append("/4")
            info.text = parts.toString()
            itemView.setOnClickListener { listener.onMetaClicked() }
        }
    }

    inner class SectionHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val label: EditText = view.findViewById(R.id.songSheetSectionLabel)
        private val overflow: ImageView = view.findViewById(R.id.songSheetSectionOverflow)

        fun bind(si: Int) {
            (label.tag as? TextWatcher)?.let { label.removeTextChangedListener(it) }
            label.setText(sheet.sections[si].label)
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    // The bounds check skips the write when the captured index no longer exists in
                    // sheet.sections.
                    if (si < sheet.sections.size) sheet.sections[si].label = s?.toString().orEmpty()
                }
            }
            label.addTextChangedListener(watcher)
            label.tag = watcher
            overflow.setOnClickListener { listener.onSectionOverflow(si, overflow) }
        }
    }

    inner class LineHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val lane: ChordLaneView = view.findViewById(R.id.songSheetChordLane)
        private val lyric: EditText = view.findViewById(R.id.songSheetLyric)
        private val overflow: ImageView = view.findViewById(R.id.songSheetLineOverflow)

        fun bind(si: Int, li: Int) {
            val line = sheet.sections[si].lines[li]
            (lyric.tag as? TextWatcher)?.let { lyric.removeTextChangedListener(it) }
            lyric.setText(line.lyric)
            lane.line = line
            // The lane measures chip positions with the lyric's own paint, so the chips line up
            // over the rendered characters.
            lane.lyricPaint = lyric.paint
            lane.layoutChips()
            lane.invalidate()
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                // Chips after the edited range move by delta, and chips inside it snap to start.
                // For example, in "hello world" a chip at 6: inserting "big " at 0 (before 0,
                // count 4) moves it to 10; deleting "hello " (start 0, before 6) moves it to 0,
                // and a chip at 3 also goes to 0.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val newText = s?.toString().orEmpty()
                    // Shift chip offsets for the edit so they stay attached to their words.
                    val oldLen = newText.length
                    val end = start + before
                    val delta = count - before
                    for (seg in line.segments) {
                        var off = seg.charOffset
                        off = when {
                            off >= end -> off + delta
                            off >= start -> start
                            else -> off
                        }
                        seg.charOffset = off.coerceIn(0, maxOf(0, oldLen))
                    }
                    // The lyric is stored before layoutChips so the lane measures the updated text.
                    line.lyric = newText
                    lane.layoutChips()
                    lane.invalidate()
                }

                override fun afterTextChanged(s: Editable?) = Unit
            }
            lyric.addTextChangedListener(watcher)
            lyric.tag = watcher
            // These lambdas capture this bind's si and li, so they must be reassigned on every
            // bind of a recycled holder.
            lane.onLaneTap = { x -> listener.onLaneTapped(si, li, x) }
            lane.onChipTap = { seg -> listener.onChipTapped(si, li, seg) }
            overflow.setOnClickListener { listener.onLineOverflow(si, li, overflow) }

            // Focus is requested only once: the target is cleared here, and the request is posted
            // so it runs after the current bind instead of during it.
            if (si == focusSi && li == focusLi) {
                focusSi = -1
                focusLi = -1
                lyric.post { lyric.requestFocus() }
            }
        }
    }

    inner class AddHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val button: MaterialButton =
            view.findViewById(R.id.songSheetAddButton)

        /**
         * The click listener is replaced on every bind, so a recycled button always runs the
         * action for its current row.
         */
        fun bind(text: String, onClick: () -> Unit) {
            button.text = text
            button.setOnClickListener { onClick() }
        }
    }

    companion object {
        /**
         * Each constant matches exactly one Row subclass in getItemViewType.
         */
        private const val TYPE_META = 0
        private const val TYPE_SECTION = 1
        private const val TYPE_LINE = 2
        private const val TYPE_ADD_LINE = 3
        private const val TYPE_ADD_SECTION = 4
    }
}
