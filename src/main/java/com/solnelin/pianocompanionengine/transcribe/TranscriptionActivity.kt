/*
 * Shows one transcription job, chosen by the "transcription_id" extra. onSafeCreate builds a
 * header above a body that holds a spinner. onResume calls refreshJob to load the job
 * asynchronously through the repository, and loadJobResults fetches the job's output files, either
 * copied from bundled assets for the demo job or enqueued on the repository. The NoteListener
 * callbacks sound notes on the shared MidiPlayer and light keys on FallingNotesView. onPause drops
 * pending posts and calls stopPlayback, which silences the full key range. Menu actions share
 * outputs through a FileProvider or open the trimmer, whose result comes back to
 * TranscribeMenuHandler.
 */
package com.solnelin.pianocompanionengine.transcribe

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider

import app.tasks2.CallbackAction
import androidx.appcompat.widget.PopupMenu
import app.tasks2.MaxWidthLinearLayout
import app.tasks2.ViewFactory

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.MidiPlayer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.practice.FallingNotesView
import com.solnelin.pianocompanionengine.songbook.SongSheet
import com.solnelin.pianocompanionengine.songbook.SongSheetService

import java.io.File

import app.core.Analytics
import app.core.copyAssetToFile
import app.core.trimmedFileOrFull

import practice.LoopPassResult
import practice.NoteListener
import practice.PracticeNote
import practice.PracticeResult
import practice.PracticeSong
import practice.RhythmSession

import app.transcribe.FlagClickListener
import transcription.JobRefreshCallback
import app.transcribe.TranscribeMenuHandler
import app.transcribe.TranscribeJobAction
import app.transcribe.TranscribeRepository
import app.transcribe.TranscribeViews
import app.transcribe.TranscriptionFiles
import app.transcribe.TranscriptionResultHandler
import app.transcribe.TranscriptionRunnable
import app.transcribe.TrimRange

import compat.ColorResolver

class TranscriptionActivity : BaseActivity(), NoteListener {
    /**
     * Created in onSafeCreate; refreshJob and loadJobResults both read it, so neither may run
     * before onSafeCreate.
     */
    lateinit var repo: TranscribeRepository
    var job: TranscribeJob? = null
    var outputFiles: TranscriptionFiles? = null
    var song: PracticeSong? = null
    var trimRange: TrimRange? = null
    /**
     * Set from the intent extra in onSafeCreate and used by refreshJob and shareOutput; left unset
     * when the extra is missing, since onSafeCreate returns right after finish().
     */
    lateinit var jobId: String
    var synth: MidiPlayer? = null
    var fallingNotes: FallingNotesView? = null
    var playButton: ImageView? = null
    /**
     * highlightSelected compares this with exact float equality against its rates list, so it
     * should hold a value taken from that same list.
     */
    var selectedRate: Float = 1.0f
    var playSong: PracticeSong? = null
    var editing = false
    /**
     * Guards stopPlayback, so repeated calls after the first do nothing until playing is set true
     * again.
     */
    var playing = false
    var downloadStage: JobStatus? = null
    var resumed = false
    /**
     * The first view is the play toggle and the second the edit toggle; while null, setEditMode
     * skips restyling them.
     */
    var toggleButtons: Pair<TextView, TextView>? = null
    var timeline: RhythmSession? = null
    /**
     * The first view is shown in play mode and the second in edit mode.
     */
    var primaryViews: Pair<View, View>? = null
    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires; trimmer results are handled by TranscribeMenuHandler.
     */
    val trimLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), TranscribeMenuHandler(this))
    lateinit var root: LinearLayout
    lateinit var body: FrameLayout
    /**
     * Every post from this activity goes through this handler, so onPause can cancel all of them
     * in one call.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    fun onTick(beat: Int) = Unit
    override fun onFinished(result: PracticeResult) {
        // Posting instead of acting directly runs the work on the main looper and lets onPause
        // drop it if the screen is no longer active.
        mainHandler.post(TranscriptionRunnable(this, 0))
    }
    override fun onLoopPass(result: LoopPassResult) = Unit
    fun onBeat(beat: Int) = Unit
    // Playback waits for no key (HandChoice.NONE), so the player's keys are not scored here.
    override fun keyHit(midi: Int) = Unit
    override fun keyMissed(midi: Int) = Unit
    /**
     * Starting a note both sounds it and highlights its key, so the two stay in step.
     */
    override fun noteStarted(note: PracticeNote) {
        synth?.noteOn(note.pitch, note.velocity)
        fallingNotes?.setAutoplayNote(note.pitch, true)
    }
    /**
     * Note-off only clears the highlight. Sound is stopped separately in noteReleased.
     */
    override fun noteEnded(note: PracticeNote) { fallingNotes?.setAutoplayNote(note.pitch, false)}
    override fun noteReleased(note: PracticeNote) { synth?.noteOff(note.pitch) }
    override fun onPause() {
        super.onPause()
        // Cleared here and set again in onResume, so it tracks whether the screen is currently in
        // the foreground.
        resumed = false
        // Passing null drops every pending post on mainHandler, including TranscriptionRunnable
        // queued by onFinished, so none of it runs while paused.
        mainHandler.removeCallbacksAndMessages(null)
        stopPlayback()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Runs on every resume, so the job status is reloaded each time the screen returns, not
        // only at creation.
        refreshJob()
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        repo = TranscribeRepository(this)
        // A missing id ends the activity; return finish() type-checks because finish returns Unit.
        val id = intent.getStringExtra("transcription_id") ?: return finish()
        jobId = id
        synth = AppContainer.instance.player
        
        val r = LinearLayout(this)
        r.orientation = LinearLayout.VERTICAL
        r.setBackgroundColor(ColorResolver.resolve(this, R.color.pc_canvas))
        root = r
        body = FrameLayout(this)
        // Index 0 holds a placeholder header with an empty title; setTopBar later replaces
        // whatever sits at index 0. -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        root.addView(TranscribeViews.createHeader(this, "", null), LinearLayout.LayoutParams(-1, -2))
        // Zero height with weight 1 makes the body fill all space below the header.
        root.addView(body, LinearLayout.LayoutParams(-1, 0, 1f))
        // A 40dp centered spinner is the loading state until job content replaces it in the body.
        body.addView(ProgressBar(this).apply { indeterminateTintList = ColorStateList.valueOf(ColorResolver.resolve(this@TranscriptionActivity, R.color.pc_cta)) }, FrameLayout.LayoutParams(dpToPx(40f), dpToPx(40f), Gravity.CENTER))
        setContentView(root)
    }

    fun setEditMode(editMode: Boolean) {
        editing = editMode
        // Entering edit mode stops any playback first; leaving it does not restart playback.
        if (editMode) stopPlayback()
        
        primaryViews?.let { (play, edit) ->
            play.visibility = if (editMode) View.GONE else View.VISIBLE
            edit.visibility = if (editMode) View.VISIBLE else View.GONE
        }
        
        toggleButtons?.let { (playBtn, editBtn) ->
            listOf(playBtn to !editMode, editBtn to editMode).forEach { (btn, active) ->
                btn.background = if (active) {
                    GradientDrawable().apply {
                        cornerRadius = ViewFactory.dpToPx(this@TranscriptionActivity, 10f).toFloat()
                        setColor(ColorResolver.resolve(this@TranscriptionActivity, R.color.pc_cta))
                    }
                } else {
                    val shape = GradientDrawable().apply {
                        cornerRadius = ViewFactory.dpToPx(this@TranscriptionActivity, 10f).toFloat()
                        // -1 as an ARGB int is opaque white, so inactive toggles get a white
                        // rounded shape inside a ripple.
                        setColor(-1)
                    }
                    RippleDrawable(ColorStateList.valueOf(ColorResolver.resolve(this, R.color.pc_ripple)), null, shape)
                }
                btn.setTextColor(ColorResolver.resolve(this, if (active) R.color.pc_on_cta else R.color.pc_ink))
                btn.isSelected = active
            }
        }
    }

    /**
     * Assumes onSafeCreate already put a header at index 0 of root, because the old header is
     * removed by position before the new one is inserted.
     */
    fun setTopBar(title: String, showMore: Boolean) {
        // Optional overflow trigger appended to the header (48x48dp, 24dp icon).
        val moreButton = if (showMore) {
            FrameLayout(this).apply {
                background = ViewFactory.createWhiteRippleBackground(this@TranscriptionActivity, 24f)
                contentDescription = getString(R.string.transcription_more)
                isClickable = true
                isFocusable = true
                addView(
                    ImageView(this@TranscriptionActivity).apply {
                        setImageDrawable(this@TranscriptionActivity.getDrawable(R.drawable.ic_more_vert)!!
                            .let { ViewFactory.tintDrawable(this@TranscriptionActivity, it, R.color.pc_ink) })
                    },
                    FrameLayout.LayoutParams(dpToPx(24f), dpToPx(24f), Gravity.CENTER)
                )
                layoutParams = LinearLayout.LayoutParams(dpToPx(48f), dpToPx(48f))
                setOnClickListener { anchor ->
                    // The ids are the ones TranscribeMenuHandler handles.
                    PopupMenu(this@TranscriptionActivity, anchor).apply {
                        menu.add(0, 1, 0, R.string.transcription_share_musicxml)
                        menu.add(0, 3, 0, R.string.transcription_trim)
                        menu.add(0, 2, 0, R.string.transcription_delete)
                        setOnMenuItemClickListener(TranscribeMenuHandler(this@TranscriptionActivity))
                    }.show()
                }
            }
        } else null
        val header = TranscribeViews.createHeader(this, title, moreButton)
        root.removeViewAt(0)
        root.addView(
            header,
            0,
            LinearLayout.LayoutParams(-1, -2)
        )
    }

    fun createPaddedLayout(): LinearLayout = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        // Screens at least 600dp wide get 24dp side padding, others 16dp; top and bottom stay at
        // 8dp and 24dp.
        val h = if (resources.configuration.screenWidthDp >= 600) 24f else 16f
        setPadding(dpToPx(h), dpToPx(8f), dpToPx(h), dpToPx(24f))
    }

    /**
     * Caps the content width at 720dp and centers it horizontally; isFillViewport lets short
     * content stretch to the viewport height.
     */
    fun wrapInScroll(content: LinearLayout): android.widget.ScrollView = android.widget.ScrollView(this).apply {
        isFillViewport = true
        addView(FrameLayout(context).apply {
            addView(
                MaxWidthLinearLayout(context, dpToPx(720f)).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(content, LinearLayout.LayoutParams(-1, -2))
                },
                FrameLayout.LayoutParams(-1, -2, Gravity.CENTER_HORIZONTAL)
            )
        })
    }

    fun refreshJob() {
        val service = repo
        // The action fetches the job with jobId off the main thread, and JobRefreshCallback
        // receives the result.
        service.runAsync(JobRefreshCallback(this, 1), TranscribeJobAction(service, jobId, 1))
    }

    fun loadJobResults(item: TranscribeJob) {
        val callback = TranscriptionResultHandler(this, item, 1)
        // The demo job is served from bundled assets instead of the repository.
        if (item.id == "demo") {
            // Demo files are copied into filesDir/transcribe/demo under fixed names; mkdirs is
            // harmless when the folder already exists.
            val dir = File(filesDir, "transcribe/demo").apply { mkdirs() }
            val mid = copyAssetToFile(dir, this@TranscriptionActivity, "demo.mid", "song.mid")
            val pdf = copyAssetToFile(dir, this@TranscriptionActivity, "demo.pdf", "song.pdf")
            val xml = copyAssetToFile(dir, this@TranscriptionActivity, "demo.musicxml", "song.musicxml")
            // A JSON file is passed only if it already exists and is non-empty; otherwise null
            // goes to the callback.
            val sttJson = File(dir, "song.json").takeIf { it.exists() && it.length() > 0 }
            callback(Result.success(TranscriptionFiles(mid, pdf, xml, sttJson)))
            return
        }
        val service = repo
        service.enqueue(callback, CallbackAction(12, service, item))
    }

    /**
     * Returns with no effect until outputFiles is loaded. "pdf" and "musicxml" pick those files,
     * and any other kind falls through to MIDI via trimmedFileOrFull.
     */
    fun shareOutput(kind: String) {
        val outputs = outputFiles ?: return
        val file: File?
        val mimeType: String
        if (kind == "pdf") {
            file = outputs.pdf
            mimeType = "application/pdf"
        } else if (kind == "musicxml") {
            file = outputs.musicXml
            mimeType = "application/vnd.recordare.musicxml+xml"
        } else {
            file = trimmedFileOrFull(this, jobId, outputs.midi)
            mimeType = "audio/midi"
        }
        
        // A missing file for the chosen kind ends silently, but the analytics event is logged
        // before the job check below.
        val outputFile = file ?: return
        Analytics.logEvent(this, "transcribe_share", "format" to kind)
        val j = job ?: return
        
        // Keeps letters, digits, spaces, dots, underscores and hyphens, then cuts to 60 chars; for
        // example "Für Elise / v2?" becomes "Für Elise  v2", and an all-symbol title falls back to
        // "song".
        val name = TranscribeViews.jobTitle(this, j).replace(Regex("[^\\p{L}\\p{N} ._-]"), "").take(60).ifBlank { "song" }
        val dir = File(cacheDir, "transcribe-share").apply { mkdirs() }
        val out = File(dir, "$name.${outputFile.extension}")
        // Copying into the cache gives the shared file a readable name, replacing any earlier
        // share with the same name.
        outputFile.copyTo(out, overwrite = true)
        
        // getUriForFile succeeds only if this authority matches a FileProvider declaration
        // covering the cache folder.
        val uri = FileProvider.getUriForFile(this, "${packageName}.transcribe.files", out)
        startActivity(Intent.createChooser(
            Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                putExtra(Intent.EXTRA_STREAM, uri)
                // Without this flag the receiving app cannot open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            },
            null
        ))
    }

    fun openTrimmer(item: TranscribeJob, from: String) {
        // Does nothing until the MIDI output is loaded; playback stops before the trimmer takes
        // over.
        val outputFile = outputFiles?.midi ?: return
        stopPlayback()
        val intent = Intent(this, TranscriptionTrimActivity::class.java)
            .putExtra("trim_job_id", item.id)
            .putExtra("trim_midi", outputFile.path)
            .putExtra("trim_title", TranscribeViews.jobTitle(this, item))
            .putExtra("trim_from", from)
        trimLauncher.launch(intent)
    }

    fun findSongSheet(item: TranscribeJob): SongSheet? {
        // The sheet uid is stored in the "transcribe" preferences under "song_sheet_" plus the job
        // id; null is returned if there is no uid or no sheet in the collection has it.
        val uid = getSharedPreferences("transcribe", MODE_PRIVATE).getString("song_sheet_${item.id}", null) ?: return null
        return SongSheetService.getCollection(this).items.firstOrNull { it.uid == uid }
    }

    fun stopPlayback() {
        if (!playing) return
        playing = false
        fallingNotes?.stopAnimation()
        // Release every key of the 88-key range.
        for (note in 21..108) {
            synth?.noteOff(note)
        }
        fallingNotes?.clearHighlights()
        playButton?.let {
            it.setImageResource(R.drawable.ic_play_glyph)
            it.contentDescription = getString(R.string.transcription_play)
        }
    }

    /**
     * Truncates toward zero, so 40dp at density 2.625 gives 105px.
     */
    fun dpToPx(dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

    companion object {
        const val DEFAULT_VALUE = 0

// The primary flag goes to FlagClickListener, so one factory serves both toggle buttons.
fun createButton(activity: TranscriptionActivity, labelRes: Int, primary: Boolean): TextView {
            return ViewFactory.createTextView(activity, 15f, R.color.pc_ink, true).apply {
                setText(labelRes)
                gravity = Gravity.CENTER
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                minHeight = activity.dpToPx(40f)
                isClickable = true
                isFocusable = true
                setOnClickListener(FlagClickListener(activity, primary))
            }
        }

        // Marks the button whose rate equals the currently selected playback rate.
        fun highlightSelected(buttons: ArrayList<TextView>, rates: List<Float>, activity: TranscriptionActivity) {
            // Buttons and rates are matched by index, so rates needs at least as many entries as
            // buttons, or an index error is thrown.
            buttons.forEachIndexed { index, rb ->
                val active = rates[index] == activity.selectedRate
                rb.background = GradientDrawable().apply {
                    cornerRadius = ViewFactory.dpToPx(activity, 16f).toFloat()
                    setColor(ColorResolver.resolve(activity, if (active) R.color.pc_amber_soft else R.color.pc_surface_subtle))
                }
                rb.setTextColor(ColorResolver.resolve(activity, if (active) R.color.pc_amber_text else R.color.pc_ink))
                rb.isSelected = active
            }
        }
    }
}
