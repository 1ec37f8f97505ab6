/*
 * Builds a screen where the user enters a link, picks a file or scans pages to send for
 * transcription, with a list of their transcription jobs below. Each path ends in startTranscribe,
 * which may first ask the user to sign in and then loads credits through a SubmitHandler that
 * receives the chosen source. The public fields (credits, jobs, nextCursor, loadingMore,
 * pollScheduled) are shared state: updateCreditChip and renderJobs rebuild the header chip and the
 * job list from them. onResume reloads credits and the first page of jobs. onPause drops
 * everything posted to the handler. Intent extras can trigger a submit, a picker, a scan or the
 * credits screen once the views exist.
 */
package com.solnelin.pianocompanionengine.transcribe

import app.core.Analytics
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.widget.doAfterTextChanged
import app.clicks.DispatchingClickListener
import compat.ColorResolver
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.ProGate
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.practice.PracticeSongsActivity
import com.solnelin.pianocompanionengine.services.RemoteConfig
import com.google.android.material.button.MaterialButton
import app.chords.ui.EditorActionHandler
import app.transcribe.PendingScan
import app.transcribe.TranscribeClickListener
import app.transcribe.Credits
import android.text.format.DateUtils
import app.transcribe.SocialUrls
import app.transcribe.MidiFiles
import app.transcribe.TranscribeResultHandler
import app.transcribe.TranscribeResultHandler2
import app.transcribe.ScanSource
import app.transcribe.showSignInDialog
import app.transcribe.SubmitHandler
import app.transcribe.TranscribeCallback
import app.transcribe.TranscribeRepository
import app.transcribe.TranscribeViews
import app.transcribe.TranscribeActionRunnable
import app.core.formatDuration
import app.transcribe.UriSource
import app.transcribe.UrlSource
import app.tasks2.CallbackAction
import app.tasks2.MaxWidthLinearLayout
import app.tasks2.ViewFactory

/**
 * Lets the user submit a link, a file or scanned pages for transcription and lists their transcription jobs.
 */
class TranscribeActivity : BaseActivity() {

    /**
     * Cleared in onPause at the same moment every pending post on handler is removed, so the flag
     * never claims a post that was dropped.
     */
    @JvmField
    var pollScheduled = false

    /**
     * True only between onResume and onPause.
     */
    @JvmField
    var foreground = false

    @JvmField
    var pendingCallback: PendingScan? = null

    /**
     * Assigned before the remote-config check in onSafeCreate, so refresh in onResume can still
     * use it after the activity has decided to finish.
     */
    lateinit var repo: TranscribeRepository
    /**
     * The lateinit views are assigned only in onSafeCreate, in build order. Touching one before
     * then, or after the early finish, throws UninitializedPropertyAccessException.
     */
    lateinit var link: EditText
    lateinit var paste: TextView
    lateinit var linkError: TextView
    lateinit var getNotes: MaterialButton
    lateinit var creditChip: TextView
    lateinit var lower: LinearLayout

    /**
     * Null until credits arrive; while it is null, updateCreditChip returns early and the chip
     * stays invisible.
     */
    @JvmField
    var credits: Credits? = null

    /**
     * An empty list makes renderJobs show the how-to steps and the demo entry instead of job rows.
     */
    @JvmField
    var jobs: List<TranscribeJob> = emptyList()

    /** Cursor of the next page of jobs, or null when everything is loaded. */
    @JvmField
    var nextCursor: Long? = null

    /**
     * Set by loadMore before it enqueues a page request. loadMore returns early while it is true,
     * so scroll events cannot start a second request for the same page.
     */
    @JvmField
    var loadingMore = false

    lateinit var scroll: ScrollView

    /**
     * Bound to the main looper, so its posts run on the UI thread; onPause removes all of its
     * callbacks and messages.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /**
     * The launchers are registered in field initializers because registerForActivityResult must be
     * called before the activity is started. Each one sends its result to a
     * TranscribeResultHandler2 built with its own number, 1 to 4.
     */
    @JvmField
    val pickFileLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument(), TranscribeResultHandler2(this, 1)::onActivityResult)

    @JvmField
    val scanLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), TranscribeResultHandler2(this, 2)::onActivityResult)

    @JvmField
    val documentLauncher = registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments(), TranscribeResultHandler2(this, 3)::onActivityResult)

    @JvmField
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), TranscribeResultHandler2(this, 4)::onActivityResult)

    /**
     * Converts dp to pixels and truncates toward zero; at density 2.75, 1.5dp gives 4.125 and
     * becomes 4 pixels.
     */
    fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    /**
     * Checks the extras in a fixed order, and the first one present wins. Each extra is removed
     * before its action runs, so the action does not run again if the same Intent object is
     * handled a second time.
     */
    fun handleIntent(intent: Intent?) {
        if (intent == null) return
        val sharedLink = intent.getStringExtra("transcribe_link")
        if (sharedLink != null) {
            intent.removeExtra("transcribe_link")
            link.setText(sharedLink)
            submitLink()
            return
        }
        if (intent.getBooleanExtra("transcribe_pick_file", false)) {
            intent.removeExtra("transcribe_pick_file")
            UiHelper.launchFilePicker(pickFileLauncher, this, PICK_MIME_TYPES)
            return
        }
        // A single page Uri is routed through scanPages, so it gets the same page counting as
        // picked documents.
        val debugScanPage = intent.getParcelableExtra<Uri>("transcribe_debug_scan_page")
        if (debugScanPage != null) {
            intent.removeExtra("transcribe_debug_scan_page")
            scanPages(listOf(debugScanPage))
            return
        }
        if (intent.getBooleanExtra("transcribe_debug_credits", false)) {
            intent.removeExtra("transcribe_debug_credits")
            openCredits("debug")
            return
        }
        val file = intent.getParcelableExtra<Uri>("transcribe_file")
        if (file != null) {
            intent.removeExtra("transcribe_file")
            val fileType = intent.getStringExtra("transcribe_file_type")
            // An explicit type extra takes precedence over the content resolver type, which may be
            // null; openFile then relies on the display name.
            openFile(file, fileType ?: contentResolver.getType(file))
        }
    }

    fun loadMore() {
        // A null cursor means no further page exists, so nothing is requested.
        val cursor = nextCursor ?: return
        if (loadingMore) return
        loadingMore = true
        val callback = TranscribeResultHandler(this, 5)
        val repository = repo
        // Makes the same request as refresh, except that it passes the stored cursor instead of
        // null.
        repository.enqueue(callback, CallbackAction(13, repository, cursor))
    }

    fun isNearBottom(): Boolean {
        val child = scroll.getChildAt(0) ?: return false
        val scrollY = scroll.scrollY
        // Returns true within 400dp of the bottom. At density 2, with height 1000, scrollY 500 and
        // content 3000 pixels tall, 1500 >= 3000 - 800 is false. Scrolling on to scrollY 1200
        // makes it 2200 >= 2200, which is true.
        return scroll.height + scrollY >= child.height - dp(400f)
    }

    fun submitLink() {
        val text = link.text
        val url = SocialUrls.extractUrl(text?.toString())
        val type = if (url != null) SocialUrls.platformOf(url) else null
        // A link is submitted only when a URL is found, its platform is recognized and that source
        // is enabled. Any other case falls through to the error.
        if (url != null && type != null && TranscribeFeatures.isSourceEnabled(type)) {
            startTranscribe(UrlSource(url, type))
            return
        }
        // The error stays visible until the next text change, when the text watcher hides it
        // again.
        linkError.visibility = View.VISIBLE
        // source is null when no URL or no platform was recognized.
        Analytics.track(this, "transcribe_link", "source" to type?.wire, "supported" to false)
    }

    fun refresh() {
        // Loads credits and the first page of jobs; the null cursor asks for the start of the
        // list.
        repo.loadCredits(TranscribeResultHandler(this, 0))
        val callback = TranscribeResultHandler(this, 1)
        val repository = repo
        repository.enqueue(callback, CallbackAction(13, repository, null))
    }

    fun openCredits(from: String) {
        // Uses the same sign-in gate as startTranscribe: a sign-in dialog is shown only when the
        // repository requires sign-in and no profile token is stored.
        if (repo.requiresSignIn && !AppSettings.instance.hasProfileToken()) {
            showSignInDialog(this, TranscribeCallback(this, 5))
            return
        }
        val repository = repo
        val onChanged = TranscribeResultHandler(this, 2)
        Analytics.track(this, "transcribe_credits_view", "from" to from)
        // Credits are loaded through a CreditsAction that holds the repository, this activity and
        // the change handler.
        repository.loadCredits(CreditsAction(repository, this, onChanged, 4))
    }

    /** Shows the paste button only when the clipboard holds a link and the field is empty. */
    fun updatePasteVisibility() {
        // Guards the early finish in onSafeCreate, where onResume and focus changes can still
        // arrive before any view exists. link is assigned before paste, so once paste is set, link
        // is safe to read.
        if (!::paste.isInitialized) return
        val clipboardLink = clipboardLink()
        // Hiding the button once the field has text keeps it from covering typed input.
        paste.visibility = if (clipboardLink != null && link.text.isNullOrBlank()) View.VISIBLE else View.GONE
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        foreground = false
        // Drops every pending post on the handler, so nothing scheduled runs while the screen is
        // in the background.
        handler.removeCallbacksAndMessages(null)
        pollScheduled = false
    }

    override fun onResume() {
        super.onResume()
        foreground = true
        // Runs on every resume, so returning from a picker, practice or another app reloads
        // credits and jobs.
        refresh()
        updatePasteVisibility()
    }

    override fun onSafeCreate(bundle: Bundle?) {
        super.onSafeCreate(bundle)
        repo = TranscribeRepository(this)
        // The flag defaults to false, so the screen closes unless remote config explicitly enables
        // it.
        if (!RemoteConfig.instance.getBoolean("a2m_enabled", false)) {
            finish()
            return
        }
        // When the launcher gives no source, analytics records "menu".
        val from = intent.getStringExtra("transcribe_from") ?: "menu"
        Analytics.track(this, "transcribe_open", "from" to from)

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(ColorResolver.getColor(this, R.color.pc_canvas))

        val chip = TranscribeViews.chip(this, "", R.drawable.ic_tx_credit, true)
        // INVISIBLE rather than GONE keeps the chip's space in the header until updateCreditChip
        // fills it in and shows it.
        chip.visibility = View.INVISIBLE
        chip.background = ViewFactory.createRippleBackground(this, R.color.pc_amber_soft, 0, 18f)
        chip.setOnClickListener(TranscribeClickListener(this, 0))
        chip.isFocusable = true
        creditChip = chip
        root.addView(
            TranscribeViews.createHeader(this, getString(R.string.transcribe_title), creditChip),
            ViewFactory.createFullWidthParams()
        )

        // Content is capped at 720dp wide. The side padding is 24dp on screens at least 600dp wide
        // and 16dp otherwise.
        val content = MaxWidthLinearLayout(this, dp(720f))
        content.orientation = LinearLayout.VERTICAL
        val side = if (content.resources.configuration.screenWidthDp >= 600) 24f else 16f
        content.setPadding(dp(side), dp(4f), dp(side), dp(32f))

        val card = LinearLayout(this)
        card.orientation = LinearLayout.VERTICAL
        card.setPadding(dp(16f), dp(16f), dp(16f), dp(16f))
        card.background = ViewFactory.createRippleBackground(this, R.color.pc_sand, R.color.pc_sand_stroke, 16f)

        val title = ViewFactory.createTextView(this, 19f, R.color.pc_ink, false)
        title.setText(R.string.transcribe_link_title)
        ViewCompat.setAccessibilityHeading(title, true)
        card.addView(title)

        val field = FrameLayout(this)
        field.background = ViewFactory.createRippleBackground(this, R.color.pc_surface, R.color.pc_hairline, 12f)
        val input = EditText(this)
        input.hint = getString(R.string.transcribe_link_hint)
        input.setHintTextColor(ColorResolver.getColor(this, R.color.pc_ink_muted))
        input.setTextColor(ColorResolver.getColor(this, R.color.pc_ink))
        input.textSize = 16f
        input.setSingleLine(true)
        input.ellipsize = TextUtils.TruncateAt.END
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        input.imeOptions = EditorInfo.IME_ACTION_GO
        input.background = null
        input.minHeight = dp(52f)
        // Extra end padding leaves room for the paste button drawn over the field.
        input.setPadding(dp(14f), dp(12f), dp(80f), dp(12f))
        // Forces left-to-right text, so URLs read correctly in right-to-left locales.
        input.textDirection = View.TEXT_DIRECTION_LTR
        input.setOnEditorActionListener(EditorActionHandler(this, 2))
        // The button is enabled only for non-blank text. Any edit clears the unsupported-link
        // error and rechecks whether the paste button should show.
        input.doAfterTextChanged {
            getNotes.isEnabled = !it.isNullOrBlank()
            linkError.visibility = View.GONE
            updatePasteVisibility()
        }
        link = input
        field.addView(
            input,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        val pasteView = ViewFactory.createTextView(this, 15f, R.color.pc_amber_text, bold = true)
        pasteView.setText(R.string.transcribe_paste)
        pasteView.gravity = Gravity.CENTER
        pasteView.minWidth = dp(64f)
        pasteView.minHeight = dp(48f)
        pasteView.setPadding(dp(12f), 0, dp(12f), 0)
        pasteView.background = ViewFactory.createWhiteRippleBackground(this, 12f)
        pasteView.visibility = View.GONE
        pasteView.setOnClickListener(TranscribeClickListener(this, 1))
        paste = pasteView
        val pasteParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.CENTER_VERTICAL
        )
        pasteParams.marginEnd = dp(2f)
        field.addView(pasteView, pasteParams)
        val fieldParams = ViewFactory.createFullWidthParams()
        fieldParams.topMargin = dp(12f)
        card.addView(field, fieldParams)

        val error = ViewFactory.createTextView(this, 13f, R.color.pc_error)
        error.setText(R.string.transcribe_link_unsupported)
        error.visibility = View.GONE
        error.setPadding(dp(4f), dp(6f), 0, 0)
        linkError = error
        card.addView(error, ViewFactory.createFullWidthParams())

        getNotes = TranscribeViews.createPrimaryButton(this, getString(R.string.transcribe_get_notes), TranscribeCallback(this, 2))
        // Starts disabled because the field starts empty; the text watcher enables it.
        getNotes.isEnabled = false
        val notesParams = ViewFactory.createFullWidthParams()
        notesParams.topMargin = dp(12f)
        card.addView(getNotes, notesParams)

        val chooseFile = TranscribeViews.createSecondaryButton(
            this,
            getString(R.string.transcribe_choose_file_any),
            R.drawable.ic_tx_file,
            TranscribeCallback(this, 3)
        )
        val chooseFileParams = ViewFactory.createFullWidthParams()
        chooseFileParams.topMargin = dp(8f)
        card.addView(chooseFile, chooseFileParams)

        val scanButton = TranscribeViews.createSecondaryButton(
            this,
            getString(R.string.transcribe_scan),
            R.drawable.ic_tx_scan,
            TranscribeCallback(this, 1)
        )
        val scanParams = ViewFactory.createFullWidthParams()
        scanParams.topMargin = dp(8f)
        card.addView(scanButton, scanParams)

        val tip = ViewFactory.createTextView(this, 13f, R.color.pc_ink_soft)
        tip.setText(R.string.transcribe_tip)
        tip.setPadding(dp(4f), dp(10f), dp(4f), 0)
        card.addView(tip)
        content.addView(card, ViewFactory.createFullWidthParams())

        val lowerLayout = LinearLayout(this)
        lowerLayout.orientation = LinearLayout.VERTICAL
        // The container that renderJobs clears and rebuilds on every call.
        lower = lowerLayout
        content.addView(lowerLayout, ViewFactory.createFullWidthParams())

        val frame = FrameLayout(this)
        frame.addView(
            content,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL
            )
        )
        val scrollView = ScrollView(this)
        scrollView.addView(frame)
        // Lets the content fill the viewport height when it is shorter than the screen.
        scrollView.isFillViewport = true
        scroll = scrollView
        // The listener runs on every scroll change of any view in this window's tree.
        scrollView.viewTreeObserver.addOnScrollChangedListener(TranscribeActionRunnable(this, 2)::run)
        // Zero height with weight 1 gives the scroll view all the height left under the header.
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        // Runs last because the intent actions use link, the launchers and the other views
        // assigned above.
        handleIntent(intent)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            updatePasteVisibility()
        }
    }

    /**
     * Only the first clip item is read, coerced to text. Any exception, such as a clipboard access
     * denial, is swallowed and gives null.
     */
    fun clipboardLink(): String? {
        var result: String? = null
        try {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip?.takeIf { it.itemCount > 0 }
            val text = clip?.getItemAt(0)?.coerceToText(this)?.toString()
            result = SocialUrls.extractUrl(text)
        } catch (e: Exception) {
        }
        return result
    }

    fun startTranscribe(source: PendingScan) {
        if (repo.requiresSignIn && !AppSettings.instance.hasProfileToken()) {
            // After a successful sign-in, CallbackAction 14 is invoked with this activity and the
            // same source.
            showSignInDialog(this) { CallbackAction(14, this, source)() }
            return
        }
        // Credits are reloaded before every submission, and SubmitHandler receives the source to
        // act on.
        repo.loadCredits(SubmitHandler(this, source, 1))
    }

    /** MIDI files skip transcription and open straight in practice; anything else is transcribed. */
    fun openFile(uri: Uri, mimeType: String?) {
        // Takes the display name from the provider. A failed query gives null, and the check then
        // falls back to the Uri's last path segment.
        val displayName = try {
            contentResolver.query(uri, arrayOf("_display_name"), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
        // The MIDI check uses both the MIME type and the name, so a missing type can still be
        // recognized by the file name.
        if (!MidiFiles.isMidiFile(mimeType, displayName ?: uri.lastPathSegment)) {
            startTranscribe(UriSource(uri))
            return
        }
        val settings = AppSettings.instance
        // This is computed only for the analytics event. The actual gate is the ProGate call
        // below.
        val entitled = !settings.limitedAccess || settings.isFeatureEnabled(4)
        Analytics.track(this, "transcribe_midi_file", "entitled" to entitled)
        // When showProGate returns true, practice is not opened and the file is left alone.
        if (ProGate.showProGate(4, this, "practice")) {
            return
        }
        // The read grant lets PracticeActivity open the content Uri that this activity received.
        val intent = Intent(this, PracticeActivity::class.java)
            .setData(uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    /** Counts the pages of the picked files (PDFs by their page count, anything else as one page). */
    fun scanPages(list: List<Uri>) {
        // Sums pages across all files. For example, a 3-page PDF, a 5-page PDF and one image give
        // 3 + 5 + 1 = 9.
        var pages = 0
        for (uri in list) {
            var pageCount = 1
            // Only an exact "application/pdf" type is opened as a PDF; every other type counts as
            // one page.
            if (contentResolver.getType(uri) == "application/pdf") {
                try {
                    // use closes both the renderer and the descriptor. Any failure, such as an
                    // unreadable or corrupt PDF, leaves the count at 1.
                    val counted = contentResolver.openFileDescriptor(uri, "r")?.use { descriptor ->
                        PdfRenderer(descriptor).use { renderer -> renderer.pageCount }
                    }
                    if (counted != null) {
                        pageCount = counted
                    }
                } catch (e: Exception) {
                }
            }
            pages += pageCount
        }
        startTranscribe(ScanSource(list, pages))
    }

    companion object {
        @JvmField
        val PICK_MIME_TYPES: Array<String> = arrayOf("video/*", "audio/*") + PracticeSongsActivity.MIDI_MIME_TYPES

        @JvmStatic
        fun updateCreditChip(activity: TranscribeActivity) {
            // Returns with the chip unchanged until credits are loaded.
            val credits = activity.credits ?: return
            val count = credits.total
            // A total of 0 or 1 uses its own string, and any other total is formatted with the
            // number; 7 gives the general chip string with 7.
            val text = when (count) {
                0 -> activity.getString(R.string.transcribe_credits_chip_zero)
                1 -> activity.getString(R.string.transcribe_credits_chip_one)
                else -> activity.getString(R.string.transcribe_credits_chip, count)
            }
            activity.creditChip.text = text
            activity.creditChip.contentDescription =
                activity.getString(R.string.transcribe_credits_cd, activity.creditChip.text)
            activity.creditChip.visibility = View.VISIBLE
        }

        @JvmStatic
        fun renderJobs(activity: TranscribeActivity) {
            // Rebuilds the whole list from jobs and nextCursor on each call, so this can be called
            // again after any change to them.
            activity.lower.removeAllViews()
            if (activity.jobs.isEmpty()) {
                activity.lower.addView(ViewFactory.createSectionHeader(activity, R.string.transcribe_how_title))
                listOf(R.string.transcribe_how_1, R.string.transcribe_how_2, R.string.transcribe_how_3)
                    .forEachIndexed { index, stepRes ->
                        val step = activity.getString(stepRes)
                        val row = LinearLayout(activity)
                        row.orientation = LinearLayout.HORIZONTAL
                        row.gravity = Gravity.CENTER_VERTICAL
                        row.setPadding(0, activity.dp(6f), 0, activity.dp(6f))
                        val number = ViewFactory.createTextView(activity, 15f, R.color.pc_amber_text, false)
                        // Steps are numbered from 1 because the index starts at 0.
                        number.text = (index + 1).toString()
                        number.gravity = Gravity.CENTER
                        number.textAlignment = View.TEXT_ALIGNMENT_CENTER
                        number.background = ViewFactory.createRoundedBackground(activity, R.color.pc_amber_soft, 16f)
                        // The number circles are hidden from accessibility, so only the step text
                        // is read.
                        number.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        row.addView(number, LinearLayout.LayoutParams(activity.dp(32f), activity.dp(32f)))
                        val stepText = ViewFactory.createTextView(activity, 15f, R.color.pc_ink)
                        stepText.text = step
                        stepText.setPadding(activity.dp(12f), 0, 0, 0)
                        row.addView(stepText, ViewFactory.createWeightedParams())
                        activity.lower.addView(row)
                    }
                activity.lower.addView(ViewFactory.createDivider(activity, 16f))
                val demoIcon = TranscribeViews.sourceIcon(activity, SourceKind.DEMO, R.color.pc_ink)
                activity.lower.addView(
                    ViewFactory.createListItem(
                        activity,
                        demoIcon,
                        activity.getString(R.string.transcribe_demo),
                        activity.getString(R.string.transcribe_demo_sub),
                        TranscribeCallback(activity, 4)
                    )
                )
                // Returning here also skips the load-more spinner, even if nextCursor is set.
                return
            }

            activity.lower.addView(ViewFactory.createSectionHeader(activity, R.string.transcribe_yours))
            for (job in activity.jobs) {
                val row = LinearLayout(activity)
                row.orientation = LinearLayout.HORIZONTAL
                row.gravity = Gravity.CENTER_VERTICAL
                row.minimumHeight = activity.dp(72f)
                row.setPadding(activity.dp(12f), activity.dp(12f), activity.dp(12f), activity.dp(12f))
                row.background = ViewFactory.createRippleBackground(activity, R.color.pc_surface, R.color.pc_hairline, 16f)
                val rowParams = ViewFactory.createFullWidthParams()
                rowParams.bottomMargin = activity.dp(8f)
                row.layoutParams = rowParams
                row.setOnClickListener(DispatchingClickListener(25, activity, job))

                val status = job.status
                val type = job.source
                // A failed job gets an alert icon on an error-tinted badge instead of its source
                // icon.
                val failed = status == JobStatus.FAILED
                val icon = if (failed) {
                    ViewFactory.tintDrawable(activity, activity.getDrawable(R.drawable.ic_tx_alert)!!, R.color.pc_error)
                } else {
                    TranscribeViews.sourceIcon(activity, type, R.color.pc_ink)
                }
                row.addView(TranscribeViews.createIconBadge(activity, icon, if (failed) R.color.pc_error_soft else R.color.pc_sand))

                val texts = LinearLayout(activity)
                texts.orientation = LinearLayout.VERTICAL
                texts.setPadding(activity.dp(12f), 0, activity.dp(8f), 0)
                val title = TranscribeViews.jobTitle(activity, job)
                val titleView = ViewFactory.createTextView(activity, 16f, R.color.pc_ink, bold = true)
                titleView.text = title
                titleView.maxLines = 1
                titleView.ellipsize = TextUtils.TruncateAt.END
                texts.addView(titleView)

                // Failed jobs are shown in the error color, working jobs in amber, and finished
                // ones in the soft ink color.
                val statusColor = when {
                    failed -> R.color.pc_error
                    status.isWorking -> R.color.pc_amber_text
                    else -> R.color.pc_ink_soft
                }
                val preview = job.preview
                val pageCount = job.pages
                val statusText = when (status) {
                    JobStatus.QUEUED -> activity.getString(R.string.transcribe_status_queued)
                    JobStatus.DOWNLOADING -> activity.getString(R.string.transcribe_status_downloading)
                    JobStatus.EXTRACTING -> activity.getString(R.string.transcribe_status_extracting)
                    JobStatus.TRANSCRIBING -> activity.getString(R.string.transcribe_status_transcribing)
                    JobStatus.FAILED -> activity.getString(R.string.transcribe_status_failed)
                    JobStatus.DONE -> {
                        // The first match wins: a preview scan, then any preview, then a scan with
                        // a known page count as a plural, and otherwise the source label.
                        val kind = when {
                            preview && type == SourceKind.SCAN ->
                                activity.getString(R.string.transcribe_status_preview_scan)
                            preview -> activity.getString(R.string.transcribe_status_preview)
                            type == SourceKind.SCAN && pageCount != null ->
                                activity.resources.getQuantityString(R.plurals.transcribe_pages, pageCount, pageCount)
                            else -> TranscribeViews.sourceLabel(activity, type)
                        }
                        // Previews show no duration. The value is in seconds and is multiplied by
                        // 1000 for formatDuration.
                        val duration = job.durationSec
                            ?.takeIf { !preview }
                            ?.let { formatDuration(it * 1000L) }
                        val time = DateUtils.getRelativeTimeSpanString(job.createdAt).toString()
                        // listOfNotNull drops a missing duration, so a preview reads as kind and
                        // relative time joined by " · ".
                        listOfNotNull(kind, duration, time).joinToString(" \u00b7 ")
                    }
                }
                val statusView = ViewFactory.createTextView(activity, 14f, statusColor, bold = status.isWorking)
                statusView.text = statusText
                statusView.maxLines = 2
                statusView.ellipsize = TextUtils.TruncateAt.END
                texts.addView(statusView)

                if (status.isWorking) {
                    val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
                    // The bar has 3 steps and the job's stage fills it; a stage of 2 fills two
                    // thirds.
                    bar.max = 3
                    bar.progress = status.stage
                    bar.isIndeterminate = false
                    bar.progressTintList = ColorStateList.valueOf(ColorResolver.getColor(activity, R.color.pc_cta))
                    bar.progressBackgroundTintList =
                        ColorStateList.valueOf(ColorResolver.getColor(activity, R.color.pc_hairline))
                    bar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    val barParams = ViewFactory.createFullWidthParams()
                    barParams.topMargin = activity.dp(6f)
                    barParams.height = activity.dp(4f)
                    texts.addView(bar, barParams)
                }
                row.addView(texts, ViewFactory.createWeightedParams())
                row.addView(ViewFactory.createChevronIcon(activity, R.color.pc_ink_soft, 20f))
                // The row is read as one clickable item combining the title and the status text.
                with(ViewFactory) { row.makeAccessibleClickable("$title. $statusText") }
                activity.lower.addView(row)
            }

            // The spinner is added only while another page exists.
            if (activity.nextCursor != null) {
                val spinner = ProgressBar(activity)
                spinner.isIndeterminate = true
                val spinnerParams = LinearLayout.LayoutParams(activity.dp(32f), activity.dp(32f))
                spinnerParams.gravity = Gravity.CENTER_HORIZONTAL
                spinnerParams.topMargin = activity.dp(8f)
                activity.lower.addView(spinner, spinnerParams)
                // Posted to the scroll view's queue, so it runs after this rendering pass rather
                // than inside it.
                activity.scroll.post(TranscribeActionRunnable(activity, 0))
            }
        }
    }
}
