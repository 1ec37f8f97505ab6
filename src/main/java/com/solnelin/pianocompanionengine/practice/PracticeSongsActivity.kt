/*
 * Shows a searchable, paged list of practice songs fetched through PracticeSongApi, and lets the
 * user open a local MIDI file for practice. Search edits wait 250 ms before a reload, and
 * scrolling to the end appends the next batch of 50, using the adapter's item count as the skip.
 * Each fetch takes a new value of the request counter, and a response is applied only if it is
 * still the newest and its query still matches. The busy flag stops scroll-triggered appends while
 * a request is waiting. A picked file is copied to My songs on a background thread and opened in
 * PracticeActivity at once.
 */
package com.solnelin.pianocompanionengine.practice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.PianoCompanionAdapter
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.services.RemoteConfig
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import java.util.Locale

import practice.MySongStore
import practice.PracticeSongApi
import practice.PracticeSongsClickListener

class PracticeSongsActivity : BaseActivity() {
    companion object {
        /**
         * MIME types for MIDI files, including the generic binary type as well.
         */
        val MIDI_MIME_TYPES = arrayOf(
            "audio/midi",
            "audio/x-midi",
            "audio/mid",
            "application/x-midi",
            "audio/sp-midi",
            "application/octet-stream"
        )
    }

    private lateinit var client: PracticeSongApi
    lateinit var list: RecyclerView
    private lateinit var loading: ProgressBar
    private lateinit var message: TextView
    private lateinit var messageBox: LinearLayout
    private lateinit var section: TextView
    private val adapter = PianoCompanionAdapter(this)
    /**
     * The OpenDocument result is null when the picker is cancelled, and nothing is imported then.
     */
    val fileLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@registerForActivityResult
        try {
            // A persistable grant keeps the URI readable after this session; if it cannot be
            // taken, the error is ignored and the import goes on with the temporary grant.
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (_: Exception) {}
        import(uri, getString(R.string.practice_imported_song))
    }
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Trimmed search text; the fetch callback compares it to the query the request was made with.
     */
    var query = ""
    // Request counter; responses to older requests are ignored.
    private var page = 0
    private var busy = false
    private var reloadPending = false

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setTitle(R.string.practice_songs)
        setContentView(R.layout.activity_practice_songs)
        setToolbar(true)
        // The locale's language tag is passed on, but a blank tag or "und" (undetermined) becomes
        // null.
        client = PracticeSongApi(this, (resources.configuration.locale ?: Locale.getDefault())?.toLanguageTag()?.takeIf { it.isNotBlank() && it != "und" })
        list = findViewById(R.id.practiceList)
        section = findViewById(R.id.practiceSection)
        messageBox = findViewById(R.id.practiceMessageBox)
        message = findViewById(R.id.practiceMessage)
        loading = findViewById(R.id.practiceListLoading)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        findViewById<TextInputEditText>(R.id.practiceSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val next = s?.toString().orEmpty().trim()
                if (next == query) return
                query = next
                // Dropping pending callbacks restarts the delay, so typing "bach" quickly sends
                // one request for "bach" rather than one per letter.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({ loadSongs(false) }, 250)
            }
        })
        val openFile = findViewById<MaterialButton>(R.id.practiceOpenFile)
        if (RemoteConfig.getInstance().getBoolean("a2m_enabled", false)) {
            openFile.setText(R.string.practice_add_song)
        }
        openFile.setOnClickListener(PracticeSongsClickListener(this, 0))
        val proTag = findViewById<View>(R.id.practiceProTag)
        // The tag shows only under limited access when feature 4 is off and the remote flag is
        // false.
        proTag.visibility = if (AppSettings.getInstance().limitedAccess && !AppSettings.getInstance().isFeatureEnabled(4) && !RemoteConfig.getInstance().getBoolean("a2m_enabled", false)) View.VISIBLE else View.GONE
        findViewById<MaterialButton>(R.id.practiceRetry).setOnClickListener(PracticeSongsClickListener(this, 1))
        // The next page is asked for when the list is scrolled to its end.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 means a downward scroll, and canScrollVertically(1) returning false means
                // the bottom is reached.
                if (!busy && dy > 0 && !recyclerView.canScrollVertically(1)) loadSongs(true)
            }
        })
        UiHelper.setupProTrialBanner(this)
        Analytics.getInstance().logObjectScreen(this, "practice_list_open")
        loadSongs(false)
    }

    override fun onResume() {
        super.onResume()
        UiHelper.updateProTrialBanner(this)
        val proTag = findViewById<View>(R.id.practiceProTag)
        // Recomputed on resume so access changes made on other screens are reflected here.
        proTag.visibility = if (AppSettings.getInstance().limitedAccess && !AppSettings.getInstance().isFeatureEnabled(4) && !RemoteConfig.getInstance().getBoolean("a2m_enabled", false)) View.VISIBLE else View.GONE
    }

    fun loadSongs(append: Boolean) {
        val nextPage = ++page
        val activeQuery = query
        // Appending after 50 loaded rows asks for rows from offset 50; a reload always starts at
        // 0.
        val skip = if (append) adapter.itemCount else 0
        // Cleared only by a response that is still current, so a stale reply leaves appends
        // blocked until the newest one arrives.
        busy = true
        if (!append) {
            reloadPending = false
            loading.visibility = View.VISIBLE
            messageBox.visibility = View.GONE
        }
        section.setText(if (activeQuery.isEmpty()) R.string.practice_popular else R.string.practice_results)
        // Three quick loads give pages 1, 2 and 3; when the replies to 1 and 2 arrive, page is
        // already 3, so they are ignored.
        client.fetchSongs(activeQuery, skip, 50) { result ->
            if (nextPage != page || activeQuery != query) return@fetchSongs
            loading.visibility = View.GONE
            busy = false
            result.onSuccess { songs ->
                // An empty page while appending leaves the list unchanged. An empty result on a
                // reload clears the list and shows the error with a retry button.
                if (append) {
                    // The new batch is joined to the current rows and the whole list is handed to
                    // the adapter.
                    if (songs.isNotEmpty()) adapter.replaceSongs((adapter.items as List<PracticeCatalogSong>) + songs)
                } else {
                    adapter.replaceSongs(songs)
                    if (songs.isEmpty()) showMessage(getString(R.string.practice_loading_error), true)
                }
            }
            result.onFailure { throwable ->
                showMessage("${getString(R.string.practice_loading_error)}: ${throwable.message ?: throwable.javaClass.simpleName}", true)
            }
            // A reload requested while this fetch ran starts now; loadSongs(false) clears the flag
            // first.
            if (reloadPending) loadSongs(false)
        }
    }

    /**
     * Opens a picked MIDI file in practice; the practice screen remembers it as the recent file, and
     * a copy goes to My songs.
     */
    private fun import(uri: Uri, title: String) {
        val context = applicationContext
        // applicationContext keeps the background copy from holding the activity, and runCatching
        // drops any copy error.
        Thread { runCatching { MySongStore.importSong(context, uri, title) } }.start()
        // The practice screen opens right away with the picked URI, without waiting for the copy
        // to finish.
        startActivity(Intent(this, PracticeActivity::class.java).setData(uri).putExtra("practice_title", title))
    }

    /**
     * Shows the text in the message box and shows the retry button only when retry is true.
     */
    private fun showMessage(text: String, retry: Boolean) {
        message.text = text
        findViewById<View>(R.id.practiceRetry).visibility = if (retry) View.VISIBLE else View.GONE
        messageBox.visibility = View.VISIBLE
    }

}
