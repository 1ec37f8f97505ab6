/*
 * One RecyclerView adapter backs six different lists: course banners, two kinds of chord-keyboard
 * cards, a mixed settings list, customizable sections and practice songs. Each constructor fixes
 * adapterMode, keeps the owning screen or dialog in `object` and keeps the backing collection in
 * items. Every callback then branches on adapterMode and casts both fields back to the types that
 * constructor accepted. For each mode, the holder class built in onCreateViewHolder must match the
 * cast in onBindViewHolder, and the settings mode also reads its per-row layout from
 * getItemViewType. The practice-song mode starts empty and is filled through replaceSongs.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.core.content.ContextCompat
import androidx.core.text.BidiFormatter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import app.piano.ui.SemitoneColors
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.dto.CourseDto
import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import com.solnelin.pianocompanionengine.practice.PracticeSongsActivity
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFormatter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifOptions
import app.clicks.CheckedChangeHandler
import app.clicks.ClickHandler2
import app.clicks.DispatchingClickListener
import practice.PracticeRowViewHolder

/**
 * The adapter is untyped, so each branch below downcasts holder, items and `object` to the types
 * that the active mode's constructor accepted.
 */
class PianoCompanionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Selects which list this adapter shows and so the branch taken in every callback.
    @JvmField
    val adapterMode: Int

    /**
     * Holds the owner passed to the constructor, typed as KeyEvent.Callback, the one supertype
     * shared by all the owner types accepted here. Branches cast it back to the concrete owner to
     * reach its context, activity or list, and a cast in the wrong mode throws ClassCastException.
     */
    @JvmField
    val `object`: KeyEvent.Callback

    /**
     * Holds an Array<CourseDto> in module mode and an ArrayList in every other mode; getItemCount
     * picks the cast to match.
     */
    @JvmField
    val items: Any

    /**
     * The course array is kept by reference, so the adapter shows the array's contents at the time
     * each row is bound.
     */
    constructor(list: Array<CourseDto>, activity: Activity) : super() {
        adapterMode = MODE_MODULE_LIST
        this.`object` = activity
        items = list
    }

    constructor(`object`: InversionsView2, list: ArrayList<Chord>) : super() {
        adapterMode = MODE_CHORD_LIST
        this.`object` = `object`
        items = list
    }

    constructor(`object`: InversionsView, list: ArrayList<Chord>) : super() {
        adapterMode = MODE_PLAY_LIST
        this.`object` = `object`
        items = list
    }

    constructor(`object`: PianoSettingsDialog, list: ArrayList<SettingsData>) : super() {
        adapterMode = MODE_SETTINGS_LIST
        this.`object` = `object`
        items = list
    }

    constructor(`object`: CustomizeDetailsDialog, list: ArrayList<SectionEntry>) : super() {
        adapterMode = MODE_SECTION_LIST
        this.`object` = `object`
        items = list
    }

    /**
     * This mode starts with an empty list that this adapter owns; rows appear only after
     * replaceSongs fills it.
     */
    constructor(activity: PracticeSongsActivity) : super() {
        adapterMode = MODE_PRACTICE_SONG_LIST
        this.`object` = activity
        items = ArrayList<PracticeCatalogSong>()
    }

    /**
     * Meant for the practice-song mode: the owner cast to PracticeSongsActivity below throws in
     * any other mode. The list is emptied and refilled in place, so items keeps the same
     * reference. notifyDataSetChanged rebinds every row, and the list then jumps back to the first
     * song.
     */
    fun replaceSongs(songs: List<PracticeCatalogSong>) {
        val list = items as ArrayList<PracticeCatalogSong>
        list.clear()
        list.addAll(songs)
        notifyDataSetChanged()
        (`object` as PracticeSongsActivity).list.scrollToPosition(0)
    }

    /**
     * The count is read on every call, so changes to the backing collection show up only once
     * RecyclerView is notified.
     */
    override fun getItemCount(): Int {
        return when (adapterMode) {
            MODE_MODULE_LIST -> {
                (items as Array<CourseDto>).size
            }
            else -> {
                (items as ArrayList<*>).size
            }
        }
    }

    /**
     * Only the settings mode has more than one row layout. Each row's SettingsData.type (0 text, 1
     * checkbox, 2 spinner, 3 two buttons) becomes the viewType that onCreateViewHolder receives.
     */
    override fun getItemViewType(position: Int): Int {
        return when (adapterMode) {
            MODE_SETTINGS_LIST -> {
                (items as ArrayList<SettingsData>)[position].type
            }
            else -> {
                // The default call returns 0, so every other mode uses a single holder type.
                super.getItemViewType(position)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (adapterMode) {
            // A row click gets a ClickHandler2 built from the course, this holder, the holder's
            // adapter and code 2.
            MODE_MODULE_LIST -> {
                val vh = holder as CompanionChordViewHolder
                val dto = (items as Array<CourseDto>)[position]
                val image = vh.imageView
                val name = vh.nameView
                name.text = dto.name
                vh.itemView.setOnClickListener(ClickHandler2(dto, vh, vh.adapter, 2))
                val banner = dto.banner
                // With a banner, Glide loads it while a circular progress spinner shows as the
                // placeholder. Animation is disabled, so an animated GIF banner shows as a still
                // image.
                if (banner != null) {
                    val circularProgressDrawable = CircularProgressDrawable(image.context)
                    circularProgressDrawable.strokeWidth = 10f
                    circularProgressDrawable.centerRadius = 50f
                    circularProgressDrawable.start()
                    Glide.with(image.context)
                        .load(banner)
                        .placeholder(circularProgressDrawable)
                        .set(GifOptions.DISABLE_ANIMATION, true)
                        .into(image)
                } else {
                    // Without a banner, any pending or finished load for this recycled ImageView
                    // is cleared, so it cannot show another course's banner.
                    Glide.with(image.context).clear(image)
                    image.setImageDrawable(null)
                }
            }
            MODE_CHORD_LIST -> {
                val vh = holder as InversionViewHolder3
                val ch = (items as ArrayList<Chord>)[position]
                // Each chord card gets a keyboard image rendered at the dimension width,
                // highlighting the chord's notes from its root. The `!!` throws if renderKeyboard
                // returns null.
                val chordName = ChordFormatter.chordDisplayName(ch)
                val holderCtx = `object` as InversionsView2
                val cdp = KeyboardImageCache.getInstance(holderCtx.context)
                val width = holderCtx.context.resources
                        .getDimension(R.dimen.inversions_view_piano_width)
                        .toInt()
                val bitmap = cdp.renderKeyboard(ch.notes, width, ch.root, false)
                val chord = ch.root
                // The colour comes from the chord root and is used twice: in the ChordData handed
                // to the click listener and as the card's border.
                val color = SemitoneColors.colorFor(chord)
                val chordData = ChordData(ch, chordName, color, bitmap!!)
                vh.execute.setOnClickListener(DispatchingClickListener(5, holderCtx, chordData))
                // The display name is parsed as HTML, so any markup it contains renders as
                // styling.
                vh.titleTextView.text = Html.fromHtml(chordName)
                vh.pianoView.setImageDrawable(bitmap)
                // A new drawable is built on each bind: the surface colour as fill with a 5px
                // border in the root colour, so rows never share one mutable background.
                val shape = GradientDrawable().apply {
                    setColor(ContextCompat.getColor(holderCtx.context, R.color.pc_surface))
                    setStroke(5, color)
                }
                vh.root.background = shape
            }
            MODE_PLAY_LIST -> {
                val vh = holder as InversionViewHolder
                val ch = (items as ArrayList<Chord>)[position]
                val holderCtx = `object` as InversionsView
                val arr = holderCtx.context.resources.getStringArray(R.array.inversions_short)
                // The inversion number is clamped into the short-name array. For example,
                // inversion 5 with four names uses index 3, and a negative inversion uses index 0.
                val invText = arr[ch.inversion.coerceIn(0, arr.size - 1)]
                val cdp = KeyboardImageCache.getInstance(holderCtx.context)
                val width = holderCtx.context.resources
                        .getDimension(R.dimen.inversions_view_piano_width)
                        .toInt()
                val bitmap = cdp.renderKeyboard(ch.notes, width, ch.root, false)
                val inversionsData = InversionsData(ch, invText.toString(), bitmap!!)
                // The execute button and the keyboard image carry the same InversionsData but are
                // dispatched with different codes, 11 and MODE_INVERSION_PIANO_CLICK.
                vh.executeButton.setOnClickListener(DispatchingClickListener(11, vh.adapter, inversionsData))
                vh.pianoView.setOnClickListener(DispatchingClickListener(MODE_INVERSION_PIANO_CLICK, vh, inversionsData))
                vh.titleView.text = invText.toString()
                vh.pianoView.setImageDrawable(bitmap)
            }
            MODE_SETTINGS_LIST -> {
                val activity = (`object` as PianoSettingsDialog).activity
                val setting = (items as ArrayList<SettingsData>)[position]
                val viewType = setting.type
                val pro = setting.proChip
                var title: CharSequence = setting.title
                // The branch here follows the row's own type, the same value getItemViewType
                // reported, so the holder cast matches what onCreateViewHolder built.
                when (viewType) {
                    0 -> {
                        val vh = holder as TextRowViewHolder
                        vh.textView!!.text = title
                    }
                    1 -> {
                        val vh = holder as CheckableRowViewHolder
                        val label = vh.labelView
                        // For pro rows the label becomes title + two spaces + "PRO", with
                        // PillTagSpan covering only "PRO". For example, "Sound" (5 chars) becomes
                        // 7 chars after the spaces, so the span runs from 7 to 10.
                        if (pro) {
                            val text = SpannableStringBuilder(title).append("  ")
                            title = text
                            val start = text.length
                            text.append(proChipText)
                            val density = activity.resources.displayMetrics.density
                            text.setSpan(PillTagSpan(density), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        label!!.text = title
                        // The checked state is set before the new listener is attached, so this
                        // programmatic change is not reported as a user toggle. onViewRecycled
                        // removes the previous row's listener.
                        vh.checkBox!!.isChecked = setting.startValue as Boolean
                        vh.checkBox!!.setOnCheckedChangeListener(CheckedChangeHandler(setting, 1))
                    }
                    2 -> {
                        val vh = holder as SpinnerRowViewHolder
                        vh.labelView!!.text = title
                        // The spinner offers the values 1 to 7, and the stored Int is mapped to
                        // its index. A startValue of 3 selects index 2.
                        val spinnerData = arrayOf(1, 2, 3, 4, 5, 6, 7)
                        val adapter = ArrayAdapter<Int>(
                            activity,
                            android.R.layout.simple_spinner_item, spinnerData)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        vh.spinner!!.adapter = adapter
                        vh.spinner!!.setSelection(spinnerData.indexOf(setting.startValue as Int))
                        vh.spinner!!.onItemSelectedListener = SpinnerSelectionListener(setting, spinnerData)
                    }
                    3 -> {
                        val vh = holder as ButtonRowViewHolder
                        vh.titleView!!.text = title
                        vh.subtitleView!!.text = setting.startValue as String
                        // Both action icons are drawn at 24dp converted to pixels. The first
                        // button edits the setting and the second clears it, dispatched with codes
                        // 0 and 1.
                        val buttonSize = activity.FromDipToPx(24f)
                        vh.sharpButton!!.setImageDrawable(IconDrawables.createEditIcon(buttonSize))
                        vh.sharpButton!!.setOnClickListener(ItemClickHandler(setting, 0))
                        vh.flatButton!!.setImageDrawable(IconDrawables.createCloseIcon(buttonSize))
                        vh.flatButton!!.setOnClickListener(ItemClickHandler(setting, 1))
                        // When the secondary action is inactive, the button is disabled and drawn
                        // at 38% opacity rather than hidden.
                        vh.flatButton!!.isEnabled = setting.secondaryActionActive
                        vh.flatButton!!.alpha = if (setting.secondaryActionActive) 1.0f else 0.38f
                    }
                }
            }
            MODE_PRACTICE_SONG_LIST -> {
                val vh = holder as PracticeRowViewHolder
                val song = (items as ArrayList<PracticeCatalogSong>)[position]
                vh.titleView.text = song.title
                // The meta line joins the parts that exist with " · ". A blank or null composer is
                // skipped, and a present one is bidi-wrapped so right-to-left names don't reorder
                // the separator. The duration is rounded to whole seconds and shown as m:ss, for
                // example 125.6 s becomes "2:06". Zero duration is omitted, so the line can be
                // empty.
                vh.metaView.text = buildList {
                    song.composer?.takeIf { it.isNotBlank() }?.let { add(BidiFormatter.getInstance().unicodeWrap(it)) }
                    val sec = Math.round(song.durationSec).toInt()
                    if (sec > 0) {
                        add(String.format("%d:%02d", sec / 60, sec % 60))
                    }
                }.joinToString(" · ")
                vh.levelView.text = (`object` as PracticeSongsActivity).getString(
                    when (song.difficulty) {
                        3 -> R.string.practice_difficulty_3
                        2 -> R.string.practice_difficulty_2
                        else -> R.string.practice_difficulty_1
                    },
                )
                // A tap dispatches code 20 with the owning activity and the song.
                vh.itemView.setOnClickListener(DispatchingClickListener(
                    20, `object`, song))
            }
            else -> {
                // The else branch serves the section-list mode. The holder records the section's
                // own position rather than the adapter position, and the name and checkbox views
                // may be absent.
                val vh = holder as SectionViewHolder
                val section = (items as ArrayList<SectionEntry>)[position]
                val name = vh.sectionName
                val checkBox = vh.sectionVisible
                vh.sectionIndex = section.position
                name?.text = section.title
                if (checkBox != null) {
                    checkBox.isChecked = section.visible
                    // The checkbox reacts to clicks rather than to checked-state changes, so
                    // setting isChecked above never triggers it.
                    checkBox.setOnClickListener(DispatchingClickListener(MODE_RADIO_CLICK, section, vh.callback))
                }
            }
        }
    }

    /**
     * Each branch must build the holder class that the same mode casts to in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (adapterMode) {
            MODE_MODULE_LIST -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.courses_list_item, parent, false)
                CompanionChordViewHolder(this, view)
            }
            MODE_CHORD_LIST -> {
                val inflater = LayoutInflater.from(parent.context)
                val holderContainer = `object` as InversionsView2
                InversionViewHolder3(holderContainer, inflater, parent)
            }
            MODE_PLAY_LIST -> {
                val inflater = LayoutInflater.from(parent.context)
                val holderContainer = `object` as InversionsView
                InversionViewHolder(holderContainer, inflater, parent)
            }
            MODE_PRACTICE_SONG_LIST -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_practice_song_card, parent, false)
                PracticeRowViewHolder(view)
            }
            MODE_SETTINGS_LIST -> {
                val inflater = LayoutInflater.from(parent.context)
                // Type 2 has no case of its own and reaches the spinner layout through else, as
                // does any type outside 0 to 3.
                when (viewType) {
                    0 -> inflater.inflate(
                        R.layout.scale_filter_header_item,
                        parent,
                        false,
                    ).let { v ->
                        TextRowViewHolder(v).apply {
                            textView = v.findViewById(R.id.item_name)
                        }
                    }
                    1 -> inflater.inflate(
                        R.layout.scale_filter_child_item,
                        parent,
                        false,
                    ).let { v ->
                        CheckableRowViewHolder(v).apply {
                            labelView = v.findViewById(R.id.item_name)
                            checkBox = v.findViewById(R.id.item_visible)
                        }
                    }
                    3 -> inflater.inflate(
                        R.layout.double_button_setting_item,
                        parent,
                        false,
                    ).let { v ->
                        ButtonRowViewHolder(v).apply {
                            titleView = v.findViewById(R.id.item_title)
                            subtitleView = v.findViewById(R.id.item_name)
                            sharpButton = v.findViewById(R.id.primary_button)
                            flatButton = v.findViewById(R.id.secondary_button)
                        }
                    }
                    else -> inflater.inflate(
                        R.layout.spinner_list_item,
                        parent,
                        false,
                    ).let { v ->
                        SpinnerRowViewHolder(v).apply {
                            labelView = v.findViewById(R.id.item_name)
                            spinner = v.findViewById(R.id.item_spinner)
                        }
                    }
                }
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                val holderContainer = `object` as CustomizeDetailsDialog
                SectionViewHolder(holderContainer, inflater, parent)
            }
        }
    }

    /**
     * Settings rows drop their listeners on recycle. Without this, the next bind's setChecked or
     * setSelection could fire a handler still bound to the row's previous SettingsData.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (adapterMode) {
            MODE_SETTINGS_LIST -> {
                if (holder is CheckableRowViewHolder) {
                    holder.checkBox!!.setOnCheckedChangeListener(null)
                }
                if (holder is SpinnerRowViewHolder) {
                    holder.spinner!!.onItemSelectedListener = null
                }
                if (holder is ButtonRowViewHolder) {
                    holder.sharpButton!!.setOnClickListener(null)
                    holder.flatButton!!.setOnClickListener(null)
                }
            }
            else -> {
                super.onViewRecycled(holder)
            }
        }
    }

    /**
     * Modes 0 to 5 are distinct adapter modes. MODE_RADIO_CLICK and MODE_INVERSION_PIANO_CLICK are
     * only codes passed to DispatchingClickListener, not modes.
     */
    companion object {
        /**
         * Text appended after the title of pro checkbox settings and drawn as a pill by
         * PillTagSpan.
         */
        private const val proChipText = "PRO"

        const val MODE_CHORD_LIST = 0

        const val MODE_PLAY_LIST = 3

        private const val MODE_RADIO_CLICK = 8

        private const val MODE_MODULE_LIST = 1

        private const val MODE_SECTION_LIST = 2

        private const val MODE_SETTINGS_LIST = 4

        private const val MODE_INVERSION_PIANO_CLICK = 12

        private const val MODE_PRACTICE_SONG_LIST = 5
    }
}
