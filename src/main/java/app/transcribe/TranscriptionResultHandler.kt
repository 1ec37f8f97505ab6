/*
 * Handles the result delivered to a transcription result screen; kind picks one of two branches.
 * With kind 0 the value is a credits lookup: if at least one credit is left and the job has a
 * link, a full transcription of that link starts, and otherwise the credits offer is loaded. With
 * any other kind the value is the job's output files. The MIDI is parsed into a song, cut to a
 * 20-second preview or to the saved trim range, and fed through a RhythmSession into a
 * FallingNotesView. The screen is then built with a header, a notes panel, a sheet panel and a
 * bottom action bar, and it replaces the activity's body. Along the way the handler writes
 * outputFiles, song, trimRange, playSong, timeline, fallingNotes, toggleButtons, playButton and
 * primaryViews on the activity, and the buttons and listeners created here read those fields
 * later.
 */
package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.SourceKind

import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.solnelin.pianocompanionengine.IconFactory
import com.solnelin.pianocompanionengine.practice.FallingNotesView
import com.solnelin.pianocompanionengine.services.RemoteConfig
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity
import com.solnelin.pianocompanionengine.transcribe.TranscribeJob
import com.google.android.material.button.MaterialButton
import app.clicks.ClickHandler2
import app.core.Analytics
import app.core.formatDuration
import app.core.cropNotesToRange
import app.core.cropPedalToRange
import app.core.findLongestSection
import app.core.loadTrimRange
import com.solnelin.pianocompanionengine.transcribe.CreditsAction
import practice.HandChoice
import practice.PedalEvent
import practice.PracticeMidiParser
import practice.PracticeNote
import practice.PracticeSong
import practice.RhythmSession
import app.tasks2.MaxWidthLinearLayout
import app.tasks2.ViewFactory
import compat.ColorResolver
import android.graphics.Outline
import android.view.ViewOutlineProvider
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.FileInputStream
import java.util.Locale

/**
 * A function object that can be passed wherever an (Any?) -> Unit callback is expected. The
 * activity and job are fixed when it is built, and kind chooses the branch in invoke. Both
 * branches cast value to Result, so any other value throws ClassCastException.
 */
class TranscriptionResultHandler(
    val activity: TranscriptionActivity,
    val request: TranscribeJob,
    val kind: Int
) : (Any?) -> Unit {

    /**
     * Does nothing once the activity is finishing, so a result that arrives after the screen was
     * closed touches no views and starts no activity.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The credits branch: a failed Result gives null from getOrNull, and that takes
                // the same upsell path as a zero balance.
                val result = value as Result<*>
                val e = activity
                if (!e.isFinishing) {
                    val url = request.url
                    // The full song starts only when the balance is at least 1 and the job's url
                    // is neither null nor blank. For example, total 0 or an empty url both fall
                    // through to the credits offer below.
                    val credits = result.getOrNull() as Credits?
                    if (credits != null && credits.total >= 1 && url != null && url.isNotBlank()) {
                        // The source name is lowercased with Locale.ROOT, so the logged value does
                        // not change with the device language.
                        Analytics.logEvent(
                            e,
                            "transcribe_full_from_preview",
                            "source" to request.source.name.lowercase(Locale.ROOT)
                        )
                        // Opens a new TranscribeActivity with the job's link and a marker saying
                        // the request came from the result preview. This screen itself stays open.
                        e.startActivity(
                            Intent(e, TranscribeActivity::class.java)
                                .putExtra("transcribe_link", url)
                                .putExtra("transcribe_from", "result_preview")
                        )
                    } else {
                        // Reached on a failed lookup, a balance below 1, or a missing or blank
                        // link.
                        Analytics.logEvent(e, "transcribe_upsell", "from" to "result_preview")
                        val repo = e.repo
                        // The result screen shows no balance, so the store's balance updates go nowhere.
                        val onChanged: (Any?) -> Unit = {}
                        Analytics.logEvent(e, "transcribe_credits_view", "from" to "result_preview")
                        // Builds the credits listener around the activity's repo and the no-op
                        // callback, then hands it to loadCredits so the offer is shown once the
                        // credits are loaded.
                        val listener = CreditsAction(repo, e, onChanged, 4)
                        repo.loadCredits(listener)
                    }
                }
            }
            else -> {
                // The output branch: a success carries TranscriptionFiles, and a failure skips the
                // whole build and ends in the toast and finish at the bottom.
                val result = value as Result<*>
                val e = activity
                if (!e.isFinishing) {
                    if (result.isSuccess) {
                        // Stored on the activity first, because the sheet panel and the songs
                        // button below read their files back through e.outputFiles.
                        val files = result.getOrNull() as TranscriptionFiles
                        e.outputFiles = files
                        // Parsing is wrapped in runCatching, so an unreadable or broken MIDI
                        // leaves e.song null instead of throwing. The stream is closed by use
                        // either way, and the title comes from the same helper the top bar uses.
                        val parsed = runCatching {
                            FileInputStream(files.midi).use { inputStream ->
                                PracticeMidiParser.parseMidi(inputStream, TranscribeViews.songTitle(e, request))
                            }
                        }
                        // e.song always keeps the full, uncut parse. The trim hint and the trim
                        // chip test this full song, while playback uses the cut copy in playSong.
                        e.song = parsed.getOrNull() as PracticeSong?
                        val isDemo = request.isDemo
                        val id: String = request.id
                        // Demo jobs never load a saved trim range, so the cut below is either the
                        // fixed preview window or the stored range, never both.
                        val trim: TrimRange? = if (isDemo) null else loadTrimRange(e, id)
                        e.trimRange = trim
                        // Starts as the full song, is replaced by a cut copy in the branches
                        // below, and stays null when parsing failed.
                        var playSong = e.song
                        if (playSong != null) {
                            val notes = playSong.notes
                            // Demo preview: only notes that start in the first 20 000 ms are kept,
                            // and their times are not shifted. A note starting at 19 900 ms stays
                            // even if it sounds past 20 s, and one at 20 000 ms is dropped. Pedal
                            // events are carried over unchanged.
                            if (isDemo) {
                                val title = playSong.title
                                val previewNotes: ArrayList<PracticeNote> = ArrayList()
                                for (note in notes) {
                                    if (note.startMs < 20000L) {
                                        previewNotes.add(note)
                                    }
                                }
                                val pedals = playSong.pedal
                                playSong = PracticeSong(title, previewNotes, pedals)
                            } else {
                                // With a saved range, the notes are cropped and then shifted so
                                // the song starts at zero.
                                if (trim != null) {
                                    val trimmedNotes = cropNotesToRange(notes, trim)
                                    // If the range holds no notes, playSong stays the full song
                                    // rather than becoming empty.
                                    if (trimmedNotes.isNotEmpty()) {
                                        // The earliest note in the range becomes time zero
                                        var offset = trimmedNotes.first().startMs
                                        // Finds the smallest startMs with a linear scan rather
                                        // than trusting list order, so the offset is correct even
                                        // when the cropped notes are not sorted by start.
                                        for (i in 1 until trimmedNotes.size) {
                                            val start = trimmedNotes[i].startMs
                                            if (offset > start) {
                                                offset = start
                                            }
                                        }
                                        // Pedals are cropped to the same range and moved by the
                                        // note offset, not by the range start, so they stay lined
                                        // up with the shifted notes.
                                        val trimmedPedals = cropPedalToRange(playSong.pedal, trim)
                                        val shiftedPedals = ArrayList<PedalEvent>()
                                        for (pedal in trimmedPedals) {
                                            // Example with offset 12 000: a pedal from 11 000 to
                                            // 13 000 becomes 0 to 1 000, because its start is
                                            // clamped at zero. A pedal from 10 000 to 12 000 ends
                                            // at 0 and is dropped.
                                            val end = pedal.endMs - offset
                                            var shifted: PedalEvent? = PedalEvent(maxOf(0L, pedal.startMs - offset), end)
                                            if (end <= 0L) {
                                                shifted = null
                                            }
                                            if (shifted != null) {
                                                shiftedPedals.add(shifted)
                                            }
                                        }
                                        val title = playSong.title
                                        // Every kept note gets the same offset subtracted, so the
                                        // earliest note starts at 0 and gaps between notes are
                                        // kept. For example, notes at 12 000 and 12 500 become 0
                                        // and 500.
                                        val shiftedNotes = ArrayList<PracticeNote>(trimmedNotes.size)
                                        for (note in trimmedNotes) {
                                            shiftedNotes.add(note.copy(startMs = note.startMs - offset))
                                        }
                                        playSong = PracticeSong(title, shiftedNotes, shiftedPedals)
                                    }
                                }
                            }
                        }
                        // Published before the views are built, because the RhythmSession below is
                        // created from e.playSong.
                        e.playSong = playSong
                        val songTitle = TranscribeViews.songTitle(e, request)
                        val meta = request.meta
                        // The second argument is false only when the job id is exactly "demo".
                        e.setTopBar(songTitle, id != "demo")
                        // Records the job among recent songs under the same title shown in the top
                        // bar. The title helper is called again here rather than reusing
                        // songTitle.
                        RecentSongs.recordCompletedJob(e, request, TranscribeViews.songTitle(e, request), 24)
                        val root = LinearLayout(e)
                        root.orientation = LinearLayout.VERTICAL
                        val sidePadding: Float
                        // Screens 600 dp wide or more use 24 dp side padding and narrower ones use
                        // 16 dp. The same value pads the header, the notes panel, the sheet column
                        // and the bottom bar, and it is subtracted twice from the sheet width.
                        if (e.resources.configuration.screenWidthDp >= 600) {
                            sidePadding = 24.0f
                        } else {
                            sidePadding = 16.0f
                        }

                        val header = LinearLayout(e)
                        header.orientation = LinearLayout.VERTICAL
                        header.setPadding(e.dpToPx(sidePadding), 0, e.dpToPx(sidePadding), 0)
                        val views = ViewFactory
                        // Demo jobs get a preview banner at the top of the header: a credit icon
                        // tinted amber and explanatory text that takes the remaining width.
                        if (isDemo) {
                            val banner = LinearLayout(e)
                            banner.orientation = LinearLayout.HORIZONTAL
                            banner.gravity = Gravity.CENTER_VERTICAL
                            banner.setPadding(e.dpToPx(14.0f), e.dpToPx(12.0f), e.dpToPx(14.0f), e.dpToPx(12.0f))
                            banner.background =
                                ViewFactory.createRippleBackground(
                                    e,
                                    com.solnelin.pianochords.R.color.pc_sand,
                                    com.solnelin.pianochords.R.color.pc_sand_stroke,
                                    16.0f
                                )
                            // The !! throws if the drawable resource cannot be loaded, so these
                            // icons must exist in the app's resources.
                            val drawable = e.getDrawable(com.solnelin.pianochords.R.drawable.ic_tx_credit)!!
                            banner.addView(
                                ViewFactory.createIconView(
                                    e,
                                    ViewFactory.tintDrawable(e, drawable, com.solnelin.pianochords.R.color.pc_amber_text),
                                    24.0f
                                )
                            )
                            val textView = ViewFactory.createTextView(e, 14.0f, com.solnelin.pianochords.R.color.pc_ink, false)
                            textView.setText(com.solnelin.pianochords.R.string.transcription_preview_banner)
                            textView.setPadding(e.dpToPx(10.0f), 0, 0, 0)
                            banner.addView(textView, ViewFactory.createWeightedParams())
                            val bannerParams = ViewFactory.createFullWidthParams()
                            bannerParams.bottomMargin = e.dpToPx(12.0f)
                            header.addView(banner, bannerParams)
                        }
                        // Stays null unless every condition for the trim suggestion holds. It is
                        // then added to the header just below the demo banner slot.
                        var trimHint: LinearLayout? = null
                        // The hint needs a non-demo job with no saved trim range, and it must not
                        // have been dismissed for this job id. Dismissal is stored per id as a
                        // boolean in the private "transcribe" preferences.
                        if (!isDemo && e.trimRange == null && !e.getSharedPreferences(
                                "transcribe",
                                0
                            ).getBoolean("trim_hint_dismissed_${id}", false)
                        ) {
                            val parsedSong = e.song
                            if (parsedSong != null) {
                                // The suggestion is worked out from the full parsed song, not from
                                // playSong.
                                val suggested = findLongestSection(parsedSong)
                                // The hint is offered only when the longest section starts 2 000
                                // ms or later. A song whose main section starts at 1 500 ms shows
                                // no hint.
                                if (suggested != null && suggested.startMs >= 2000L) {
                                    val hint = LinearLayout(e)
                                    hint.orientation = LinearLayout.HORIZONTAL
                                    hint.gravity = Gravity.CENTER_VERTICAL
                                    hint.setPadding(e.dpToPx(14.0f), e.dpToPx(10.0f), e.dpToPx(4.0f), e.dpToPx(10.0f))
                                    hint.background =
                                        ViewFactory.createRippleBackground(
                                            e,
                                            com.solnelin.pianochords.R.color.pc_sand,
                                            com.solnelin.pianochords.R.color.pc_sand_stroke,
                                            16.0f
                                        )
                                    val trimDrawable = e.getDrawable(com.solnelin.pianochords.R.drawable.ic_tx_trim)!!
                                    hint.addView(
                                        ViewFactory.createIconView(
                                            e,
                                            ViewFactory.tintDrawable(e, trimDrawable, com.solnelin.pianochords.R.color.pc_amber_text),
                                            22.0f
                                        )
                                    )
                                    val hintTexts = LinearLayout(e)
                                    hintTexts.orientation = LinearLayout.VERTICAL
                                    hintTexts.setPadding(
                                        e.dpToPx(10.0f),
                                        0,
                                        0,
                                        0
                                    )
                                    val hintText = ViewFactory.createTextView(e, 14.0f, com.solnelin.pianochords.R.color.pc_ink, false)
                                    hintText.setText(com.solnelin.pianochords.R.string.transcription_trim_hint)
                                    hintTexts.addView(hintText)
                                    val trimLink = ViewFactory.createTextView(e, 14.0f, com.solnelin.pianochords.R.color.pc_amber_text, false)
                                    trimLink.setText(com.solnelin.pianochords.R.string.transcription_trim)
                                    trimLink.minHeight = e.dpToPx(36.0f)
                                    trimLink.gravity = Gravity.CENTER_VERTICAL
                                    trimLink.isClickable = true
                                    trimLink.isFocusable = true
                                    val string = e.getString(com.solnelin.pianochords.R.string.transcription_trim)
                                    // Gives the link its own accessible click label, taken from
                                    // the same string as its visible text.
                                    with(ViewFactory) { trimLink.makeAccessibleClickable(string) }
                                    // The "Trim" link and the trim chip further down both use
                                    // TranscriptionClickListener with the activity and job. Only
                                    // the trailing argument differs, 0 here and 1 on the chip.
                                    trimLink.setOnClickListener(TranscriptionClickListener(e, request, 0))
                                    hintTexts.addView(trimLink)
                                    hint.addView(hintTexts, ViewFactory.createWeightedParams())
                                    val closeButton = FrameLayout(e)
                                    closeButton.background = ViewFactory.createWhiteRippleBackground(e, 24.0f)
                                    closeButton.contentDescription = e.getString(com.solnelin.pianochords.R.string.transcription_trim_hint_close)
                                    closeButton.isClickable = true
                                    closeButton.isFocusable = true
                                    val closeIcon = ImageView(e)
                                    val closeDrawable = e.getDrawable(com.solnelin.pianochords.R.drawable.ic_close)!!
                                    closeIcon.setImageDrawable(ViewFactory.tintDrawable(e, closeDrawable, com.solnelin.pianochords.R.color.pc_ink_soft))
                                    closeButton.addView(
                                        closeIcon,
                                        FrameLayout.LayoutParams(e.dpToPx(20.0f), e.dpToPx(20.0f), 17)
                                    )
                                    // The close button gets the hint view itself, so its handler
                                    // can act on this hint directly. A 48 dp square touch target
                                    // holds a 20 dp centred icon.
                                    closeButton.setOnClickListener(ClickHandler2(e, request, hint, 13))
                                    hint.addView(
                                        closeButton,
                                        LinearLayout.LayoutParams(e.dpToPx(48.0f), e.dpToPx(48.0f))
                                    )
                                    trimHint = hint
                                }
                            }
                        }
                        if (trimHint != null) {
                            val hintParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            hintParams.bottomMargin = e.dpToPx(12.0f)
                            header.addView(trimHint, hintParams)
                        }
                        val chipRow = LinearLayout(e)
                        chipRow.orientation = LinearLayout.HORIZONTAL
                        val range = e.trimRange
                        val key = meta.key
                        val chords = meta.chords
                        // Up to four plain info chips, in a fixed order: key, BPM, meter and
                        // length. filterNotNull drops any entry whose value is null, so a missing
                        // BPM or meter leaves no empty chip.
                        val chipTexts = arrayOf(
                            ChordParser.parseChord(key),
                            meta.bpm?.let { e.getString(com.solnelin.pianochords.R.string.transcription_bpm, it.toInt()) },
                            meta.meter,
                            range?.let {
                                // With a trim range, the length shown is the trimmed duration
                                // rounded to the nearest second. For example, 90 600 ms gives 91
                                // s, shown as "1:31".
                                val seconds = ((it.duration + 500) / 1000).toInt()
                                String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)
                            } ?: request.durationSec?.let { d ->
                                val n = d.toInt()
                                // Without a trim range, the job's duration in seconds is used.
                                // toInt drops any fraction, so 125.9 s shows as "2:05".
                                String.format(Locale.ROOT, "%d:%02d", n / 60, n % 60)
                            }
                        ).filterNotNull()
                        // The trim chip shows only for non-demo jobs whose MIDI parsed, and it is
                        // always the first chip in the row.
                        val hasTrimChip = !isDemo && e.song != null
                        if (hasTrimChip) {
                            // With a saved range the chip shows its start and end times and is
                            // highlighted. Otherwise it just reads "Trim".
                            val trimLabel = if (range != null) {
                                e.getString(com.solnelin.pianochords.R.string.transcription_trim_chip, formatDuration(range.startMs), formatDuration(range.endMs))
                            } else {
                                e.getString(com.solnelin.pianochords.R.string.transcription_trim)
                            }
                            val trimChip = TranscribeViews.chip(e, trimLabel, com.solnelin.pianochords.R.drawable.ic_tx_trim, range != null)
                            trimChip.foreground = ViewFactory.createWhiteRippleBackground(e, 18.0f)
                            with(ViewFactory) {
                                // With a range, the spoken label puts the word "Trim" before the
                                // times, so the chip is announced as an action rather than only as
                                // a time span.
                                trimChip.makeAccessibleClickable(
                                    if (range != null) "${e.getString(com.solnelin.pianochords.R.string.transcription_trim)}, $trimLabel" else trimLabel
                                )
                            }
                            trimChip.setOnClickListener(TranscriptionClickListener(e, request, 1))
                            chipRow.addView(
                                trimChip,
                                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            )
                        }
                        var chipIndex = 0
                        for (chipText in chipTexts) {
                            val chip = TranscribeViews.chip(e, chipText, 0, false)
                            val chipParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            // The first chip has no start margin unless the trim chip already
                            // comes before it.
                            if (chipIndex > 0 || hasTrimChip) {
                                chipParams.marginStart = e.dpToPx(8.0f)
                            }
                            chipRow.addView(chip, chipParams)
                            chipIndex++
                        }
                        // The chips can scroll sideways when they are wider than the screen, with
                        // the scroll bar hidden.
                        val chipScroll = HorizontalScrollView(e)
                        chipScroll.isHorizontalScrollBarEnabled = false
                        chipScroll.addView(chipRow)
                        header.addView(
                            chipScroll,
                            ViewFactory.createFullWidthParams()
                        )
                        val tabs = LinearLayout(e)
                        tabs.orientation = LinearLayout.HORIZONTAL
                        tabs.setPadding(e.dpToPx(4.0f), e.dpToPx(4.0f), e.dpToPx(4.0f), e.dpToPx(4.0f))
                        // A rounded, tinted track that holds the two equal-width tabs.
                        tabs.background = run {
                            val shape = GradientDrawable()
                            shape.cornerRadius = ViewFactory.dpToPx(e, 14.0f).toFloat()
                            shape.setColor(
                                ColorResolver.color(
                                    e,
                                    com.solnelin.pianochords.R.color.pc_surface_subtle
                                )
                            )
                            shape
                        }
                        // The last argument differs between the two tabs, false for notes and true
                        // for sheet.
                        val notesTab =
                            TranscriptionActivity.createButton(e, com.solnelin.pianochords.R.string.transcription_notes, false)
                        val sheetTab =
                            TranscriptionActivity.createButton(e, com.solnelin.pianochords.R.string.transcription_sheet, true)
                        tabs.addView(notesTab, LinearLayout.LayoutParams(0, -2, 1.0f))
                        tabs.addView(sheetTab, LinearLayout.LayoutParams(0, -2, 1.0f))
                        // Stored on the activity as the pair (notes, sheet).
                        e.toggleButtons = Pair(notesTab, sheetTab)
                        val tabsParams = ViewFactory.createFullWidthParams()
                        tabsParams.topMargin = e.dpToPx(12.0f)
                        tabsParams.bottomMargin = e.dpToPx(12.0f)
                        header.addView(tabs, tabsParams)
                        root.addView(header)
                        // The notes panel and the sheet scroll view are stacked in this frame.
                        // Only the notes panel is visible at first, because the sheet scroll view
                        // is set to GONE further down.
                        val frameLayout = FrameLayout(e)
                        val notesPanel = LinearLayout(e)
                        notesPanel.orientation = LinearLayout.VERTICAL
                        notesPanel.setPadding(e.dpToPx(sidePadding), 0, e.dpToPx(sidePadding), 0)
                        // The chord strip appears only when the metadata lists chords, and each
                        // chord name is shown once, in order of first appearance.
                        if (chords.isNotEmpty()) {
                            val chordRow = LinearLayout(e)
                            chordRow.orientation = LinearLayout.HORIZONTAL
                            chordRow.gravity = Gravity.CENTER_VERTICAL
                            val chordsLabel = ViewFactory.createTextView(e, 12.0f, com.solnelin.pianochords.R.color.pc_ink_muted, false)
                            chordsLabel.setText(com.solnelin.pianochords.R.string.transcription_chords)
                            chordsLabel.isAllCaps = true
                            chordsLabel.letterSpacing = 0.08f
                            chordsLabel.setPadding(0, 0, e.dpToPx(10.0f), 0)
                            chordRow.addView(chordsLabel)
                            var chordIndex = 0
                            for (chord in chords.distinct()) {
                                val chordChip = TranscribeViews.chip(e, chord, 0, false)
                                // 3 is View.TEXT_DIRECTION_LTR, so chord names keep left-to-right
                                // order even under a right-to-left locale.
                                chordChip.textDirection = 3
                                val chordParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                if (chordIndex > 0) {
                                    chordParams.marginStart = e.dpToPx(6.0f)
                                }
                                chordRow.addView(chordChip, chordParams)
                                chordIndex++
                            }
                            val chordsScroll = HorizontalScrollView(e)
                            chordsScroll.isHorizontalScrollBarEnabled = false
                            chordsScroll.addView(chordRow)
                            val chordsParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            chordsParams.bottomMargin = e.dpToPx(10.0f)
                            notesPanel.addView(chordsScroll, chordsParams)
                        }
                        val notesFrame = FrameLayout(e)
                        notesFrame.background = ViewFactory.createRippleBackground(
                            e,
                            com.solnelin.pianochords.R.color.pc_surface,
                            com.solnelin.pianochords.R.color.pc_hairline,
                            16.0f
                        )
                        // Without clipToOutline set below, the falling notes would be drawn past
                        // the frame's rounded corners.
                        notesFrame.outlineProvider = object : ViewOutlineProvider() {
                            // Clips the notes to the frame's 16 dp rounded background.
                            override fun getOutline(view: View, outline: Outline) {
                                outline.setRoundRect(0, 0, view.width, view.height, e.dpToPx(16.0f).toFloat())
                            }
                        }
                        notesFrame.clipToOutline = true
                        // 0 is View.LAYOUT_DIRECTION_LTR, so the keyboard and falling notes keep
                        // low notes on the left whatever the locale.
                        notesFrame.layoutDirection = 0
                        // The falling notes are always drawn in the light theme
                        val lightConfiguration = Configuration(e.resources.configuration)
                        // Clears the night-mode bits (UI_MODE_NIGHT_MASK, 0x30) and sets
                        // UI_MODE_NIGHT_NO (0x10), so resources resolve as in day mode even when
                        // the device is in dark mode.
                        val newUiMode = (lightConfiguration.uiMode and 0x30.inv()) or 0x10
                        lightConfiguration.uiMode = newUiMode
                        // Only the falling-notes view is built from this day-mode context with
                        // BrandTheme. The rest of the screen uses the activity's own theme.
                        val wrapper = ContextThemeWrapper(
                            e.createConfigurationContext(lightConfiguration),
                            com.solnelin.pianochords.R.style.BrandTheme
                        )
                        val fallingNotesView = FallingNotesView(wrapper, null)
                        fallingNotesView.keyboardVisible = true
                        // The view is given a 3 200 ms window, and no hint text is set.
                        fallingNotesView.setWindowMs(3200L)
                        fallingNotesView.setHint(null)
                        e.fallingNotes = fallingNotesView
                        val songToPlay = e.playSong
                        // When parsing failed there is no session, so e.timeline stays unset and
                        // the play button below does nothing.
                        if (songToPlay != null) {
                            // The session plays the cut song with HandChoice.NONE at the currently
                            // selected rate and reports to the activity as its listener.
                            val session = RhythmSession(songToPlay, HandChoice.NONE, e.selectedRate)
                            session.listener = e
                            e.timeline = session
                            fallingNotesView.setEngine(session)
                        }
                        notesFrame.addView(
                            fallingNotesView,
                            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                        )
                        // Weight 1 with height 0 gives the notes frame all the vertical space left
                        // after the chord strip and the play row.
                        notesPanel.addView(
                            notesFrame,
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f)
                        )
                        val playRow = LinearLayout(e)
                        playRow.orientation = LinearLayout.HORIZONTAL
                        playRow.gravity = Gravity.CENTER_VERTICAL
                        playRow.setPadding(0, e.dpToPx(10.0f), 0, e.dpToPx(4.0f))
                        val playButton = ImageView(e)
                        playButton.background = ViewFactory.createRoundedBackground(e, com.solnelin.pianochords.R.color.pc_cta, 28.0f)
                        playButton.setImageResource(com.solnelin.pianochords.R.drawable.ic_play_glyph)
                        playButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        playButton.setPadding(e.dpToPx(14.0f), e.dpToPx(14.0f), e.dpToPx(14.0f), e.dpToPx(14.0f))
                        playButton.contentDescription = e.getString(com.solnelin.pianochords.R.string.transcription_play)
                        playButton.isClickable = true
                        playButton.isFocusable = true
                        playButton.setOnClickListener {
                            // The reverse of TranscriptionActivity.stopPlayback: a finished song
                            // starts again from the top.
                            if (e.playing) {
                                // While playing, a tap hands over to stopPlayback on the activity.
                                e.stopPlayback()
                            } else {
                                // Reads e.timeline at tap time, not when the button was built, so
                                // the button follows whatever session the activity holds then.
                                val session = e.timeline
                                if (session != null) {
                                    // A finished session is rewound to 0.0 before playing.
                                    // Otherwise playback resumes where it stopped.
                                    if (session.finished) session.restartAt(0.0)
                                    // The playing flag, the animation, the pause icon and the
                                    // pause description all change together, so the icon and
                                    // accessibility text always match the state.
                                    e.playing = true
                                    e.fallingNotes?.startAnimation()
                                    playButton.setImageResource(com.solnelin.pianochords.R.drawable.ic_tx_pause)
                                    playButton.contentDescription = e.getString(com.solnelin.pianochords.R.string.transcription_pause)
                                }
                            }
                        }
                        // Stored so that code outside this listener can reach the same button.
                        e.playButton = playButton
                        playRow.addView(playButton, LinearLayout.LayoutParams(e.dpToPx(56.0f), e.dpToPx(56.0f)))
                        val spacer = View(e)
                        // The flexible spacer pushes the speed label and the chips to the far end
                        // of the row.
                        playRow.addView(spacer, LinearLayout.LayoutParams(0, 1, 1.0f))
                        val speedLabel = ViewFactory.createTextView(e, 13.0f, com.solnelin.pianochords.R.color.pc_ink_muted, true)
                        speedLabel.setText(com.solnelin.pianochords.R.string.transcription_speed)
                        speedLabel.setPadding(0, 0, e.dpToPx(8.0f), 0)
                        playRow.addView(speedLabel)
                        // The order of speeds is the order of the chips. The same list is passed
                        // to highlightSelected, which matches chips to speeds.
                        val speeds = listOf(0.5f, 0.75f, 1.0f)
                        val speedChips = ArrayList<TextView>()
                        var speedIndex = 0
                        for (speed in speeds) {
                            val speedChip = ViewFactory.createTextView(e, 14.0f, com.solnelin.pianochords.R.color.pc_ink, true)
                            // Labels drop the leading zero: 0.5 becomes ".5×", 0.75 becomes
                            // ".75×", and 1.0 is written as "1×".
                            speedChip.text = if (speed == 1.0f) "1×" else "${speed}×".replace("0.", ".")
                            speedChip.gravity = Gravity.CENTER
                            speedChip.minWidth = e.dpToPx(48.0f)
                            speedChip.minHeight = e.dpToPx(36.0f)
                            speedChip.setPadding(e.dpToPx(8.0f), 0, e.dpToPx(8.0f), 0)
                            // Sets both the saved rate, which the next RhythmSession is built
                            // with, and the speed of the live session, if there is one. The chip
                            // highlight is then refreshed.
                            speedChip.setOnClickListener {
                                e.selectedRate = speed
                                e.timeline?.speed = speed
                                TranscriptionActivity.highlightSelected(speedChips, speeds, e)
                            }
                            speedChips.add(speedChip)
                            val speedParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            if (speedIndex > 0) {
                                speedParams.marginStart = e.dpToPx(6.0f)
                            }
                            playRow.addView(speedChip, speedParams)
                            speedIndex++
                        }
                        // Marks the chip for the current rate as soon as the row is built, before
                        // any tap.
                        TranscriptionActivity.highlightSelected(speedChips, speeds, e)
                        notesPanel.addView(
                            playRow, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        )
                        val sheetColumn = LinearLayout(e)
                        sheetColumn.orientation = LinearLayout.VERTICAL
                        sheetColumn.setPadding(e.dpToPx(sidePadding), 0, e.dpToPx(sidePadding), e.dpToPx(8.0f))
                        // Read back from the activity, where the output files were stored at the
                        // start of this branch.
                        val pdf = e.outputFiles?.pdf
                        var scrollView: ScrollView
                        // Demo jobs, and jobs without a PDF, show a locked-sheet message instead
                        // of pages.
                        if (isDemo || pdf == null) {
                            val lockedText = ViewFactory.createTextView(e, 15.0f, com.solnelin.pianochords.R.color.pc_ink_soft, false)
                            lockedText.setText(com.solnelin.pianochords.R.string.transcription_sheet_locked)
                            lockedText.gravity = Gravity.CENTER
                            lockedText.textAlignment = View.TEXT_ALIGNMENT_CENTER
                            lockedText.setPadding(
                                e.dpToPx(16.0f),
                                e.dpToPx(48.0f),
                                e.dpToPx(16.0f),
                                e.dpToPx(48.0f)
                            )
                            lockedText.background = ViewFactory.createRippleBackground(
                                e,
                                com.solnelin.pianochords.R.color.pc_surface,
                                com.solnelin.pianochords.R.color.pc_hairline,
                                16.0f
                            )
                            sheetColumn.addView(lockedText, ViewFactory.createFullWidthParams())
                            scrollView = ScrollView(e)
                            scrollView.addView(sheetColumn)
                        } else {
                            // With a trim range, a note is added above the pages, because the
                            // sheet is always rendered whole and is never cut to the range.
                            if (e.trimRange != null) {
                                val wholeSheetNote = ViewFactory.createTextView(e, 13.0f, com.solnelin.pianochords.R.color.pc_ink_muted, false)
                                wholeSheetNote.setText(com.solnelin.pianochords.R.string.transcription_trim_sheet_whole)
                                wholeSheetNote.setPadding(
                                    e.dpToPx(4.0f),
                                    0,
                                    e.dpToPx(4.0f),
                                    e.dpToPx(10.0f)
                                )
                                sheetColumn.addView(wholeSheetNote, ViewFactory.createFullWidthParams())
                            }
                            // The sheet is at most 720 dp wide, less the side padding on both
                            // sides. Example: a 400 dp phone gives 400 - 32 = 368 dp, and a 900 dp
                            // tablet gives 720 - 48 = 672 dp.
                            val sheetWidthDp =
                                minOf(e.resources.configuration.screenWidthDp.toFloat(), 720.0f) - (2 * sidePadding)
                            val widthPx = e.dpToPx(sheetWidthDp)
                            // Renders at most the first 20 pages of the sheet PDF
                            val pages: List<Bitmap> = try {
                                // The descriptor, the renderer and each page are closed by use
                                // even when rendering throws. Any exception drops all pages, adds
                                // an error message to the column, and gives an empty page list.
                                ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
                                    PdfRenderer(descriptor).use { renderer ->
                                        (0 until minOf(renderer.pageCount, 20)).map { pageIndex ->
                                            renderer.openPage(pageIndex).use { page ->
                                                Bitmap.createBitmap(
                                                    widthPx,
                                                    (page.height * widthPx.toFloat() / page.width).toInt(),
                                                    Bitmap.Config.ARGB_8888
                                                ).also { bitmap ->
                                                    bitmap.eraseColor(-1)
                                                    // Each bitmap is filled with white (-1 is
                                                    // 0xFFFFFFFF) before rendering, and its height keeps
                                                    // the page's aspect ratio. Example: a 612×792 page
                                                    // at 1 080 px wide gives 792 × 1 080 / 612 ≈ 1
                                                    // 397.6, truncated to 1 397 px.
                                                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (ex: Exception) {
                                val errorText = ViewFactory.createTextView(e, 15.0f, com.solnelin.pianochords.R.color.pc_ink_soft, false)
                                errorText.setText(com.solnelin.pianochords.R.string.transcription_open_failed)
                                errorText.gravity = Gravity.CENTER
                                errorText.setPadding(e.dpToPx(16.0f), e.dpToPx(48.0f), e.dpToPx(16.0f), e.dpToPx(48.0f))
                                sheetColumn.addView(errorText, ViewFactory.createFullWidthParams())
                                emptyList()
                            }
                            // Each rendered page goes in a full-width ImageView, and
                            // adjustViewBounds keeps the page's height in proportion.
                            for (pageBitmap in pages) {
                                val pageView = ImageView(e)
                                pageView.setImageBitmap(pageBitmap)
                                pageView.adjustViewBounds = true
                                pageView.background = ViewFactory.createRippleBackground(
                                    e,
                                    android.R.color.white,
                                    com.solnelin.pianochords.R.color.pc_hairline,
                                    12.0f
                                )
                                pageView.setPadding(e.dpToPx(1.0f), e.dpToPx(1.0f), e.dpToPx(1.0f), e.dpToPx(1.0f))
                                pageView.contentDescription = e.getString(com.solnelin.pianochords.R.string.transcription_sheet)
                                val pageParams = ViewFactory.createFullWidthParams()
                                pageParams.bottomMargin = e.dpToPx(12.0f)
                                sheetColumn.addView(pageView, pageParams)
                            }
                            // Only scan jobs show the source photos. Every other source gets an
                            // empty list, so no photo section is added.
                            val photoFrames: List<File> = if (request.source == SourceKind.SCAN) {
                                // listFiles returns null when the pages folder is missing or
                                // cannot be read, and that is treated as no photos.
                                val listFiles = File(e.filesDir, "transcribe/$id/pages").listFiles()
                                val sortedList: List<File>
                                if (listFiles != null) {
                                    val filtered = ArrayList<File>()
                                    for (file in listFiles) {
                                        // Zero-length files are skipped, and the rest are ordered
                                        // by file name. This is plain string order, so "p10" sorts
                                        // before "p2".
                                        if (file.length() > 0L) {
                                            filtered.add(file)
                                        }
                                    }
                                    sortedList = filtered.sortedBy { it.name }
                                } else {
                                    sortedList = listOf()
                                }
                                val photos = ArrayList<File>()
                                for (page in sortedList) {
                                    // Files with the extension "pdf" are left out of the photo
                                    // list. Every other kept file is treated as an image.
                                    if (page.extension != "pdf") {
                                        photos.add(page)
                                    }
                                }
                                photos
                            } else {
                                listOf()
                            }
                            // The section header is added only when at least one photo remains
                            // after filtering.
                            if (photoFrames.isNotEmpty()) {
                                sheetColumn.addView(views.createSectionHeader(e, com.solnelin.pianochords.R.string.transcription_your_photos))
                                for (file in photoFrames) {
                                    val photoView = ImageView(e)
                                    val targetWidth = e.dpToPx(sheetWidthDp)
                                    var decodedBitmap: Bitmap? = null
                                    try {
                                        val options = BitmapFactory.Options()
                                        // The first decode only reads the image bounds into
                                        // options and allocates no pixels.
                                        options.inJustDecodeBounds = true
                                        BitmapFactory.decodeFile(file.path, options)
                                        var sampleSize = 1
                                        // Finds the largest power-of-two sample size that still
                                        // leaves the image at least as wide as the target.
                                        // Example: a 4 000 px photo and a 1 000 px target give 1 →
                                        // 2 → 4, stopping before 8 (500 px), so it decodes at 1
                                        // 000 px.
                                        while (options.outWidth / (sampleSize * 2) >= targetWidth) {
                                            sampleSize *= 2
                                        }
                                        val decodeOptions = BitmapFactory.Options()
                                        decodeOptions.inSampleSize = sampleSize
                                        decodedBitmap = BitmapFactory.decodeFile(file.path, decodeOptions)
                                    } catch (ex: Exception) {
                                    }
                                    // If decoding threw or returned null, the view is still added
                                    // with its framed background but shows no image.
                                    photoView.setImageBitmap(decodedBitmap)
                                    photoView.adjustViewBounds = true
                                    photoView.background = ViewFactory.createRippleBackground(
                                        e,
                                        com.solnelin.pianochords.R.color.pc_surface,
                                        com.solnelin.pianochords.R.color.pc_hairline,
                                        12.0f
                                    )
                                    photoView.setPadding(e.dpToPx(1.0f), e.dpToPx(1.0f), e.dpToPx(1.0f), e.dpToPx(1.0f))
                                    photoView.contentDescription = e.getString(com.solnelin.pianochords.R.string.transcription_your_photos)
                                    val photoParams = ViewFactory.createFullWidthParams()
                                    photoParams.bottomMargin = e.dpToPx(12.0f)
                                    sheetColumn.addView(photoView, photoParams)
                                }
                            }
                            // The sheet scroll view is created here for the PDF case. The locked
                            // case above made its own.
                            scrollView = ScrollView(e)
                            scrollView.addView(sheetColumn)
                        }
                        frameLayout.addView(notesPanel)
                        frameLayout.addView(scrollView)
                        // The sheet panel starts hidden, so the notes panel is what shows first.
                        scrollView.visibility = View.GONE
                        root.addView(
                            frameLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f)
                        )
                        val bottomBar = LinearLayout(e)
                        bottomBar.orientation = LinearLayout.VERTICAL
                        bottomBar.setPadding(
                            e.dpToPx(sidePadding),
                            e.dpToPx(12.0f),
                            e.dpToPx(sidePadding),
                            e.dpToPx(16.0f)
                        )
                        bottomBar.setBackgroundColor(
                            ColorResolver.color(
                                e,
                                com.solnelin.pianochords.R.color.pc_canvas
                            )
                        )
                        val divider = View(e)
                        divider.setBackgroundColor(
                            ColorResolver.color(
                                e,
                                com.solnelin.pianochords.R.color.pc_hairline
                            )
                        )
                        // The divider is at least 1 px tall, even on screens where 1 dp rounds to
                        // 0 px.
                        val dividerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxOf(1, e.dpToPx(1.0f)))
                        dividerParams.bottomMargin = e.dpToPx(12.0f)
                        bottomBar.addView(divider, dividerParams)
                        // Demo jobs get just one button, to transcribe the full song. Full jobs
                        // get Practise, a row with Share PDF and Export MIDI side by side, and
                        // possibly a songs button.
                        if (isDemo) {
                            val fullSongButton = TranscribeViews.primaryButton(
                                e,
                                e.getString(com.solnelin.pianochords.R.string.transcribe_full_song),
                                TranscriptionAction(e, request, 0)
                            )
                            bottomBar.addView(fullSongButton)
                        } else {
                            val practiseButton = TranscribeViews.primaryButton(
                                e,
                                e.getString(com.solnelin.pianochords.R.string.transcription_practise),
                                TranscriptionAction(e, request, 1)
                            )
                            bottomBar.addView(practiseButton)
                            val row = LinearLayout(e)
                            row.orientation = LinearLayout.HORIZONTAL
                            // The two export buttons share the row equally, each with half of an 8
                            // dp gap between them.
                            val sharePdfButton = TranscribeViews.iconButton(
                                e,
                                e.getString(com.solnelin.pianochords.R.string.transcription_share_pdf),
                                com.solnelin.pianochords.R.drawable.ic_tx_file,
                                ExportAction(e, 0)
                            )
                            val shareParams = LinearLayout.LayoutParams(0, -2, 1.0f)
                            shareParams.marginEnd = e.dpToPx(4.0f)
                            row.addView(sharePdfButton, shareParams)
                            val exportMidiButton = TranscribeViews.iconButton(
                                e,
                                e.getString(com.solnelin.pianochords.R.string.transcription_export_midi),
                                com.solnelin.pianochords.R.drawable.ic_transcribe,
                                ExportAction(e, 1)
                            )
                            val exportParams = LinearLayout.LayoutParams(0, -2, 1.0f)
                            exportParams.marginStart = e.dpToPx(4.0f)
                            row.addView(exportMidiButton, exportParams)
                            val rowParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            rowParams.topMargin = e.dpToPx(8.0f)
                            bottomBar.addView(row, rowParams)
                            val songFile = e.outputFiles?.song
                            // The songs button needs a song file in the outputs and the
                            // "growth_songbook_enabled" remote flag, which defaults to true when
                            // no value is set.
                            if (songFile != null && RemoteConfig.getBoolean("growth_songbook_enabled", true)) {
                                // The ObjectRef is handed to ImportSheetAction before the button
                                // exists and filled in right after, so the action can reach the
                                // same button it is attached to.
                                val buttonRef = Ref.ObjectRef<MaterialButton>()
                                // If a song sheet for this job is already found, the label reads
                                // "open in songs"; otherwise it reads "add to songs".
                                val alreadyOwned = e.findSongSheet(request) != null
                                val songsLabel = e.getString(
                                    if (alreadyOwned) {
                                        com.solnelin.pianochords.R.string.transcription_open_in_songs
                                    } else {
                                        com.solnelin.pianochords.R.string.transcription_add_to_songs
                                    }
                                )
                                val songsButton = TranscribeViews.iconButton(
                                    e,
                                    songsLabel,
                                    0,
                                    ImportSheetAction(e, request, songFile, buttonRef)
                                )
                                buttonRef.element = songsButton
                                val iconSize = e.dpToPx(20.0f)
                                // The button gets a list icon built in code at 20 dp, tinted with
                                // the ink colour.
                                songsButton.icon = IconFactory.listIcon(iconSize, IconFactory.whiteColor)
                                buttonRef.element.iconTint = ColorStateList.valueOf(
                                    ColorResolver.color(
                                        e,
                                        com.solnelin.pianochords.R.color.pc_ink
                                    )
                                )
                                val songsParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                songsParams.topMargin = e.dpToPx(8.0f)
                                bottomBar.addView(buttonRef.element, songsParams)
                            }
                        }
                        root.addView(
                            bottomBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        )
                        // Stored on the activity as the pair (notes panel, sheet scroll view).
                        e.primaryViews = Pair(notesPanel, scrollView)
                        // Caps the content at 720 dp wide, the same cap used for the sheet width,
                        // and centres it in the body.
                        val container = MaxWidthLinearLayout(e, e.dpToPx(720.0f))
                        container.orientation = LinearLayout.VERTICAL
                        container.addView(
                            root,
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                        )
                        // Whatever the body held before is removed, so the result screen replaces
                        // it completely.
                        e.body.removeAllViews()
                        e.body.addView(
                            container,
                            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL)
                        )
                        // Applies the activity's current editing flag once the new views are in
                        // place.
                        e.setEditMode(e.editing)
                    }
                    // Reached only when the Result is a failure. It then shows a long toast and
                    // closes the activity, and no result screen is built.
                    if (result.exceptionOrNull() != null) {
                        Toast.makeText(
                            e, com.solnelin.pianochords.R.string.transcription_open_failed, 1
                        ).show()
                        e.finish()
                    }
                }
            }
        }
    }
}
