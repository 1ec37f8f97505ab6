/*
 * Loads the bundled help index once when the screen is created and keeps only the entries meant
 * for Android. The screen is built in code as a column: a title row, a search box, a scrolling row
 * of filter chips and a scrolling list. Both the filter and the query feed refreshList, which
 * rebuilds the chips and the rows from scratch. filterEntries applies the filter first and then
 * runs the text search only on what is left. Tapping a row or a chip passes the entry or the token
 * to its click listener.
 */
package com.solnelin.pianocompanionengine.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.clicks.ClickHandler2
import app.core.AnalyticsTracker
import app.core.ItemFilter
import app.tasks2.ActivityNavClickListener
import app.tasks2.BlogCatalog
import app.tasks2.ContentEntry
import app.tasks2.Feature2
import app.tasks2.FeatureLauncher
import app.tasks2.KnowledgeBaseLinkClickListener
import app.tasks2.ViewFactory
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.BaseActivity
import java.util.Locale

/**
 * The knowledge base: the help articles and videos of the index, filtered by kind or topic and
 * searched by text; a tap opens the entry's page. Opened from the home screen and from settings
 * (extra "kb_source").
 */
class KnowledgeBaseActivity : BaseActivity() {

    /** "all", "videos" or a topic id; see ItemFilter.matchesFilter. */
    var filter: String = "all"

    /**
     * Assigned in onSafeCreate. query, filterEntries and refreshList read it, so none of them may
     * run before then.
     */
    lateinit var search: EditText

    /** The search box's current text. */
    val query: CharSequence
        get() = search.text

    /** The index language of the app's locale. */
    var lang: String = ""

    /** The query the shown list was last searched with. */
    var submittedQuery: String? = null

    /** "bundled" while the list shows the index as is, "search" once a query filters it. */
    var searchMode: String = "bundled"

    val handler = Handler(Looper.getMainLooper())
    val uiHandler: Handler
        get() = handler

    /**
     * Empty until onSafeCreate parses the index. Also used to decide which topic chips appear.
     */
    private var entries: List<ContentEntry> = emptyList()
    private lateinit var list: LinearLayout
    private lateinit var chipRow: LinearLayout

    /**
     * The order matters: search, chipRow and list must all be assigned before the final
     * refreshList call, which reads all three.
     */
    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        lang = BlogCatalog.normalizeLang(Locale.getDefault().toLanguageTag())
        // When the intent has no "kb_source" extra, the source is logged as "home".
        AnalyticsTracker.logEvent("kb_opened", mapOf("source" to (intent.getStringExtra("kb_source") ?: "home")))
        // readText reads the whole raw file and use closes the reader. A null result from
        // parseCatalog turns into an empty list. Entries with no platforms are kept, and so is
        // ["android", "ios"], while ["ios"] is dropped.
        entries = BlogCatalog.parseCatalog(resources.openRawResource(R.raw.knowledge_base_index).bufferedReader().use { it.readText() })
            ?.entries.orEmpty().filter { it.platforms.isEmpty() || "android" in it.platforms }

        val pad = ViewFactory.dpToPx(this, 16.0f)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(ContextCompat.getColor(this, R.color.pc_canvas))
        // The bottom padding is 0 so the list scrolls down to the screen edge.
        root.setPadding(pad, pad, pad, 0)

        // Title row with a close button.
        val titleRow = LinearLayout(this)
        titleRow.orientation = LinearLayout.HORIZONTAL
        titleRow.gravity = Gravity.CENTER_VERTICAL
        val title = ViewFactory.createTextView(this, 22.0f, R.color.pc_ink, bold = true)
        title.setText(R.string.feature_knowledge_base)
        titleRow.addView(title, ViewFactory.createWeightedParams())
        val close = ViewFactory.createTextView(this, 15.0f, R.color.pc_amber_text, medium = true)
        close.setText(R.string.kb_close)
        close.minHeight = ViewFactory.dpToPx(this, 48.0f)
        close.gravity = Gravity.CENTER
        close.background = ViewFactory.createWhiteRippleBackground(this, 12.0f)
        close.setOnClickListener(ActivityNavClickListener(this, 0))
        titleRow.addView(close)
        root.addView(titleRow, ViewFactory.createFullWidthParams())

        search = EditText(this)
        search.setHint(R.string.kb_search_hint)
        search.setSingleLine()
        // Every edit to the search box rebuilds the chips and the whole list.
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                refreshList()
            }
        })
        root.addView(search, ViewFactory.createFullWidthParams())

        // Filter chips: everything, videos, then each topic present in the index.
        chipRow = LinearLayout(this)
        chipRow.orientation = LinearLayout.HORIZONTAL
        val chipScroll = HorizontalScrollView(this)
        chipScroll.isHorizontalScrollBarEnabled = false
        chipScroll.addView(chipRow)
        root.addView(chipScroll, ViewFactory.createFullWidthParams())

        list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        val scroll = ScrollView(this)
        scroll.addView(list)
        // A height of 0 with weight 1 gives the list all the space left under the title, the
        // search box and the chips.
        root.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f))

        setContentView(root)
        refreshList()
    }

    /** The entries that pass the filter and, when a query is typed, match it best-first. */
    fun filterEntries(): List<ContentEntry> {
        // The filter runs first, so the search only ranks entries that already pass it. A query of
        // spaces trims to empty and returns the filtered entries in index order.
        val filtered = entries.filter { ItemFilter.matchesFilter(it, filter) }
        val text = query.trim().toString()
        return if (text.isEmpty()) filtered else BlogCatalog.search(ArrayList(filtered), text, lang)
    }

    /** Rebuilds the chips and the list for the current filter and query. */
    fun refreshList() {
        val text = query.trim().toString()
        // submittedQuery gets the trimmed text even when it is empty, so after any refresh it is
        // "" rather than null.
        searchMode = if (text.isEmpty()) "bundled" else "search"
        submittedQuery = text

        chipRow.removeAllViews()
        // Topics come in BlogCatalog.CATEGORIES order. A topic gets a chip only if at least one
        // kept entry lists it, so a topic used only by dropped non-Android entries gets none.
        val filters = listOf("all", "videos") + BlogCatalog.CATEGORIES.filter { t -> entries.any { t in it.topics } }
        for (token in filters) {
            // The selected chip is marked by both a darker text color and the amber background
            // below.
            val chip = ViewFactory.createTextView(this, 14.0f, if (token == filter) R.color.pc_ink else R.color.pc_ink_soft, medium = true)
            chip.text = when (token) {
                "all" -> getString(R.string.kb_filter_all)
                "videos" -> getString(R.string.kb_filter_videos)
                else -> token.replace('-', ' ').replaceFirstChar { it.uppercase() }
            }
            val chipPad = ViewFactory.dpToPx(this, 12.0f)
            chip.setPadding(chipPad, chipPad / 2, chipPad, chipPad / 2)
            chip.background = ViewFactory.createRippleBackground(
                this,
                if (token == filter) R.color.pc_amber_soft else R.color.pc_surface,
                R.color.pc_hairline,
                16.0f,
            )
            chip.setOnClickListener(KnowledgeBaseLinkClickListener(this, token, 1))
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, chipPad / 2, chipPad / 2, chipPad / 2)
            chipRow.addView(chip, params)
        }

        // When no entry matches, the empty message is shown and the method returns before the icon
        // is created.
        list.removeAllViews()
        val shown = filterEntries()
        if (shown.isEmpty()) {
            val empty = ViewFactory.createTextView(this, 15.0f, R.color.pc_ink_soft)
            empty.setText(R.string.kb_empty)
            empty.gravity = Gravity.CENTER
            empty.setPadding(0, ViewFactory.dpToPx(this, 32.0f), 0, 0)
            list.addView(empty, ViewFactory.createFullWidthParams())
            return
        }
        val icon = FeatureLauncher.createIcon(this, Feature2.KNOWLEDGE_BASE, ViewFactory.dpToPx(this, 32.0f))
        for (entry in shown) {
            val texts = entry.localize(lang)
            // Each row gets its own mutated copy of the icon, so a change to one row's drawable
            // does not show in the others. If the icon has no constantState, all rows share the
            // one drawable.
            val row = ViewFactory.createListItem(this, icon.constantState?.newDrawable()?.mutate() ?: icon, texts.title, texts.summary) {}
            // Each row carries the same source as the opening intent, with "home" as the default.
            row.setOnClickListener(ClickHandler2(entry, intent.getStringExtra("kb_source") ?: "home", this, 1))
            list.addView(row)
        }
    }

    /** Opens [url] in the browser, or the YouTube app for a video. */
    fun openUrl(url: String) {
        // Any exception from startActivity, such as no app being able to handle the VIEW intent,
        // shows a short toast instead of crashing.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Toast.makeText(this, R.string.kb_no_browser, Toast.LENGTH_SHORT).show()
        }
    }
}
