/*
 * Turns the state of the owning StageLibraryActivity into a flat list of section headers, item
 * rows and status rows, and draws each one with views built in code. rebuild() reads the
 * activity's items, selection, search query, access flag, catalog load state and recent items,
 * then replaces the whole row list and redraws every row. getItemViewType maps each StageRow
 * subtype to one of three view types, and onCreateViewHolder builds the matching view tree with
 * string tags on its children. onBindViewHolder finds those children again by tag, so the tags
 * must match in both places. Until rebuild() runs, the list is empty.
 */
package com.solnelin.pianocompanionengine.stage

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity.LoadState
import com.google.gson.Gson

import app.core.RecordUtils
import app.stage.Screen
import app.stage.ItemWrapper
import app.stage.LibraryItem
import app.stage.PedalViewHolder
import app.stage.StageItemClickListener
import com.solnelin.pianocompanionengine.BaseActivity
import app.stage.StageRow
import app.stage.StyledText
import app.stage.TextLabel

import androidx.core.view.ViewCompat

import androidx.core.content.ContextCompat

/**
 * Adapter for the stage library list: section headers, recording rows and
 * status rows driven by the catalog load state.
 */
class StageLibraryAdapter(private val activity: StageLibraryActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Snapshot of rows built by rebuild(); it is replaced as a whole and never changed in place,
     * so every position matches what the last notify call announced.
     */
    private var rows: List<StageRow> = emptyList()

    override fun getItemCount() = rows.size

    /**
     * The when has no else branch, so it compiles only while these three types cover every
     * StageRow subtype; a new subtype needs its own view type here and a branch in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int) = when (rows[position]) {
        is TextLabel -> VIEW_TYPE_HEADER
        is ItemWrapper -> VIEW_TYPE_ROW
        is StyledText -> VIEW_TYPE_STATUS
    }

    /**
     * Builds three kinds of layout without XML. Any view type other than header or row gets the
     * status layout. Children are found later by their tag constants, so a tag renamed here must
     * also change where the view is bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val activity = activity
        val view: View
        when (viewType) {
            VIEW_TYPE_HEADER -> {
                view = TextView(parent.context).apply {
                    setTextColor(ContextCompat.getColor(activity, R.color.pc_ink))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
                    typeface = Typeface.DEFAULT_BOLD
                    setPaddingRelative(
                        activity.dpToPx(16), activity.dpToPx(24),
                        activity.dpToPx(16), activity.dpToPx(8))
                    // Marks section titles as headings so accessibility services can jump between
                    // sections.
                    ViewCompat.setAccessibilityHeading(this, true)
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT)
                }
            }
            VIEW_TYPE_ROW -> {
                val row = LinearLayout(parent.context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    minimumHeight = activity.dpToPx(72)
                    setPaddingRelative(
                        activity.dpToPx(12), activity.dpToPx(12),
                        activity.dpToPx(4), activity.dpToPx(12))
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT).apply {
                            val margin = activity.dpToPx(16)
                            val gap = activity.dpToPx(4)
                            setMargins(margin, gap, margin, gap)
                        }
                    // The first drawable is the visible card with a hairline stroke. The second is
                    // the ripple mask; it uses the same 16dp radius, so the touch ripple stays
                    // inside the rounded corners, and only its shape matters, not its white color.
                    background = RippleDrawable(
                        ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.pc_ripple)),
                        GradientDrawable().apply {
                            setColor(ContextCompat.getColor(activity, R.color.pc_surface))
                            cornerRadius = activity.dpToPx(16).toFloat()
                            setStroke(activity.dpToPx(1),
                                ContextCompat.getColor(activity, R.color.pc_hairline))
                        },
                        GradientDrawable().apply {
                            setColor(Color.WHITE)
                            cornerRadius = activity.dpToPx(16).toFloat()
                        })
                }
                row.addView(ImageView(parent.context).apply {
                    tag = TAG_ICON
                    scaleType = ImageView.ScaleType.CENTER
                    imageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.pc_ink))
                    // The icon is only decoration: the bind step writes a contentDescription for
                    // the whole row, built from title and subtitle.
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }, LinearLayout.LayoutParams(
                    activity.dpToPx(48), activity.dpToPx(48)).apply {
                        marginEnd = activity.dpToPx(12)
                    })
                // With zero width and weight 1, the text column takes all space left over, so the
                // badge, spinner and overflow button stay at the end of the row and long titles
                // are cut with an ellipsis.
                row.addView(LinearLayout(parent.context).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(TextView(parent.context).apply {
                        tag = TAG_TITLE
                        setTextColor(ContextCompat.getColor(activity, R.color.pc_ink))
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                    })
                    addView(TextView(parent.context).apply {
                        tag = TAG_SUBTITLE
                        setTextColor(ContextCompat.getColor(activity, R.color.pc_ink_soft))
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                    })
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                row.addView(TextView(parent.context).apply {
                    tag = TAG_PRO
                    // The badge text is set once here; binding only switches its visibility.
                    text = activity.getString(R.string.stage_pro_badge)
                    setTextColor(ContextCompat.getColor(activity, R.color.pc_on_cta))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    typeface = Typeface.DEFAULT_BOLD
                    setPadding(activity.dpToPx(8), activity.dpToPx(2),
                        activity.dpToPx(8), activity.dpToPx(2))
                    background = GradientDrawable().apply {
                        setColor(ContextCompat.getColor(activity, R.color.pc_cta))
                        cornerRadius = activity.dpToPx(10).toFloat()
                    }
                }, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        marginEnd = activity.dpToPx(12)
                    })
                // A busy spinner for each row; binding shows it only for the item whose ref equals
                // the activity's selectedPath.
                row.addView(ProgressBar(parent.context).apply {
                    tag = TAG_BUSY
                }, LinearLayout.LayoutParams(
                    activity.dpToPx(24), activity.dpToPx(24)).apply {
                        marginEnd = activity.dpToPx(12)
                    })
                row.addView(ImageButton(parent.context).apply {
                    tag = TAG_MORE
                    setImageResource(R.drawable.abc_ic_menu_overflow_material)
                    setColorFilter(ContextCompat.getColor(activity, R.color.pc_ink_soft))
                    // Removing the button's default background leaves just the tinted overflow
                    // icon, while the 48dp size keeps a full touch target.
                    background = null
                    contentDescription = activity.getString(R.string.stage_more_actions)
                }, LinearLayout.LayoutParams(activity.dpToPx(48), activity.dpToPx(48)))
                view = row
            }
            else -> {
                // Status rows have a fixed 64dp height. Text and spinner sit in the same
                // FrameLayout, and binding shows one or the other.
                val status = FrameLayout(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, activity.dpToPx(64))
                }
                status.addView(TextView(parent.context).apply {
                    tag = TAG_STATUS_TEXT
                    setTextColor(ContextCompat.getColor(activity, R.color.pc_ink_soft))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                }, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL or Gravity.START).apply {
                        val margin = activity.dpToPx(16)
                        marginStart = margin
                        marginEnd = margin
                    })
                status.addView(ProgressBar(parent.context).apply {
                    tag = TAG_STATUS_PROGRESS
                }, FrameLayout.LayoutParams(
                    activity.dpToPx(28), activity.dpToPx(28), Gravity.CENTER))
                view = status
            }
        }
        return PedalViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val activity = activity
        val row = rows[position]
        when (row) {
            is TextLabel -> (holder.itemView as TextView).text = row.text
            is ItemWrapper -> {
                val item = row.item
                // Song and catalog kinds count as pro items. This flag picks the icon background
                // color and whether the badge shows, and it hides the overflow button.
                val isPro = item.kind == Screen.SONG || item.kind == Screen.CATALOG
                holder.itemView.findViewWithTag<ImageView>(TAG_ICON).apply {
                    // Recordings and piano items each get their own icon; every other kind, songs
                    // and catalog entries included, uses the song icon.
                    setImageResource(when (item.kind) {
                        Screen.RECORDING -> R.drawable.ic_rec_stage
                        Screen.PIANO -> R.drawable.ic_rec_piano
                        else -> R.drawable.ic_rec_song
                    })
                    background = GradientDrawable().apply {
                        setColor(ContextCompat.getColor(activity,
                            if (isPro) R.color.pc_surface_subtle else R.color.pc_sand))
                        cornerRadius = activity.dpToPx(12).toFloat()
                    }
                }
                val title = holder.itemView.findViewWithTag<TextView>(TAG_TITLE)
                // A blank or whitespace-only title falls back to the untitled string.
                title.text = item.title.ifBlank { activity.getString(R.string.stage_untitled) }
                val parts = mutableListOf<String>()
                // A date is shown only for a positive timestamp and never for catalog items;
                // rebuild() gives catalog items 0L anyway.
                val dated = if (item.atMs > 0 && item.kind != Screen.CATALOG) {
                    DateUtils.formatDateTime(activity, item.atMs,
                        DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or
                            DateUtils.FORMAT_ABBREV_MONTH)
                } else null
                // The formatted date is left out when it equals the title, so the same text does
                // not appear twice.
                if (dated != null && dated != item.title) parts += dated
                if (item.durationMs > 0) {
                    // Integer division truncates. 125400 ms gives 125 s and shows "2:05". Minutes
                    // do not roll over into hours: 3725000 ms shows "62:05".
                    val sec = item.durationMs / 1000
                    parts += "%d:%02d".format(sec / 60, sec % 60)
                }
                // The last subtitle part depends on kind. Recordings show the practice label when
                // detail is "practice" and the stage title otherwise, piano items show a fixed
                // label, and other kinds show detail only if it is not blank (for catalog rows
                // that is the composer).
                when (item.kind) {
                    Screen.RECORDING -> parts += activity.getString(
                        if (item.detail == "practice") R.string.stage_src_practice
                        else R.string.stage_title)
                    Screen.PIANO -> parts += activity.getString(R.string.stage_src_piano)
                    else -> item.detail?.takeIf { it.isNotBlank() }?.let { parts += it }
                }
                // Parts are joined with a spaced middle dot; with no parts the subtitle is empty.
                holder.itemView.findViewWithTag<TextView>(TAG_SUBTITLE).text =
                    parts.joinToString("  ·  ")
                // The pro badge shows only on pro items, and only while the activity has no pro
                // access.
                holder.itemView.findViewWithTag<View>(TAG_PRO).visibility =
                    if (isPro && !activity.proAccess) View.VISIBLE else View.GONE
                holder.itemView.findViewWithTag<View>(TAG_BUSY).visibility =
                    if (activity.selectedPath == item.ref) View.VISIBLE else View.GONE
                // The overflow listener is set even when the button is hidden. The integer given
                // to StageItemClickListener is 1 here and 2 for a tap on the whole row.
                holder.itemView.findViewWithTag<View>(TAG_MORE).apply {
                    visibility = if (isPro) View.GONE else View.VISIBLE
                    setOnClickListener(StageItemClickListener(activity, item, 1))
                }
                holder.itemView.setOnClickListener(StageItemClickListener(activity, item, 2))
                // Example: title "Waltz" with parts "2:05" and a composer name reads "Waltz, 2:05,
                // <composer>". Commas replace the visual dots so screen readers read it more
                // naturally.
                holder.itemView.contentDescription =
                    "${title.text}, ${parts.joinToString(", ")}"
            }
            is StyledText -> {
                // Each flag is renamed for its role: enabled means loading, selectable means the
                // row opens the pro gate, and visible means a retry suffix is added. rebuild()
                // sets at most one of them on any row.
                val busy = row.enabled
                val canAct = row.selectable
                val showName = row.visible
                val text = row.text
                holder.itemView.findViewWithTag<TextView>(TAG_STATUS_TEXT).apply {
                    // Retry rows append the retry label to their message, joined by the same
                    // spaced dot used elsewhere.
                    this.text = if (showName) {
                        text + "  ·  " + activity.getString(R.string.stage_retry)
                    } else text
                    // While loading, the text is hidden so the centered spinner stands alone; the
                    // status text in that case is empty anyway.
                    visibility = if (busy) View.GONE else View.VISIBLE
                }
                holder.itemView.findViewWithTag<ProgressBar>(TAG_STATUS_PROGRESS)
                    .visibility = if (busy) View.VISIBLE else View.GONE
                // Rows that open the pro gate use amber text; all other status rows use the soft
                // ink color.
                holder.itemView.findViewWithTag<TextView>(TAG_STATUS_TEXT).setTextColor(
                    ContextCompat.getColor(
                        activity,
                        if (canAct) R.color.pc_amber_text else R.color.pc_ink_soft))
                // Retry wins over the pro gate if both flags are set. Retry reruns the activity's
                // loadRunnable; rows with neither flag get no listener.
                holder.itemView.setOnClickListener(if (showName) {
                    View.OnClickListener { activity.loadRunnable.run() }
                } else if (canAct) {
                    View.OnClickListener { BaseActivity.showProGate(4, activity, "stage") }
                } else null)
                // Set explicitly because a recycled view keeps the clickable state from its
                // previous row: passing null above does not clear it.
                holder.itemView.isClickable = showName || canAct
            }
        }
    }

    /**
     * Section order is: recordings header, optional free-tier notice, recordings or an empty
     * message, optional songs section, then the catalog header and its state. notifyDataSetChanged
     * rebinds every row, even ones that did not change.
     */
    fun rebuild() {
        val activity = activity
        val out = mutableListOf<StageRow>()
        // Items whose ref is in selectedIds are left out of the recordings section before the
        // search filter runs.
        val mineAll = activity.items
            .filterNot { it.ref in activity.selectedIds }
        val mine = RecordUtils.filterItemsByQuery(activity.searchQuery, mineAll)
        // The count follows the header only when something matched. With 5 matches it reads
        // "<header>  ·  5"; with none, the header alone.
        out += TextLabel(
            activity.getString(R.string.stage_load_recordings) +
                if (mine.isNotEmpty()) "  ·  ${mine.size}" else "")
        // Without pro access, a notice built with the number 3 is added. It is selectable, so
        // tapping it opens the pro gate.
        if (!activity.proAccess) {
            out += StyledText(
                activity.getString(R.string.stage_free_recordings, 3),
                selectable = true)
        }
        // The empty message depends on the query: a blank query means the library is empty,
        // otherwise nothing matched.
        if (mine.isEmpty()) {
            out += StyledText(
                activity.getString(
                    if (activity.searchQuery.isBlank()) R.string.stage_load_empty
                    else R.string.stage_load_no_match))
        } else {
            mine.forEach { item -> out += ItemWrapper(item) }
        }
        // The songs section, header included, is left out entirely when nothing is left after
        // search filtering.
        val songsAll = activity.filteredItems
        val songs = RecordUtils.filterItemsByQuery(activity.searchQuery, songsAll)
        if (songs.isNotEmpty()) {
            out += TextLabel(
                activity.getString(R.string.stage_load_my_songs) + "  ·  ${songs.size}")
            songs.forEach { item -> out += ItemWrapper(item) }
        }
        // The catalog header is always added. The states below add at most one status row, and any
        // state other than these three adds nothing.
        out += TextLabel(activity.getString(R.string.stage_load_catalog))
        when (activity.loadState) {
            // An empty, busy status row shows only the spinner.
            LoadState.LOADING -> out += StyledText("", enabled = true)
            // A failed load adds a retry row; tapping it reruns the load.
            LoadState.FAILED -> out += StyledText(
                activity.getString(R.string.stage_load_catalog_failed),
                visible = true)
            LoadState.OK -> {
                // Catalog entries are not filtered by the search query. An empty result reuses the
                // no-match string.
                if (activity.recentItems.isEmpty()) {
                    out += StyledText(activity.getString(R.string.stage_load_no_match))
                }
                // Each catalog song is turned into a LibraryItem whose ref is the song as JSON,
                // with timestamp 0 so no date shows, duration converted from seconds to
                // milliseconds, and the composer as detail.
                val gson = Gson()
                activity.recentItems.forEach { song ->
                    out += ItemWrapper(LibraryItem(Screen.CATALOG,
                        gson.toJson(song), song.title, 0L,
                        (song.durationSec * 1000).toLong(),
                        song.composer))
                }
            }
            else -> {}
        }
        rows = out
        notifyDataSetChanged()
    }

    /**
     * Tags are compared by string equality and findViewWithTag returns the first match, so each
     * tag must be unique within one row's view tree.
     */
    private companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_ROW = 1
        const val VIEW_TYPE_STATUS = 2
        const val TAG_ICON = "icon"
        const val TAG_TITLE = "title"
        const val TAG_SUBTITLE = "sub"
        const val TAG_PRO = "pro"
        const val TAG_BUSY = "busy"
        const val TAG_MORE = "more"
        const val TAG_STATUS_TEXT = "t"
        const val TAG_STATUS_PROGRESS = "p"
    }
}
