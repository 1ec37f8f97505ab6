package app.clicks

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.appcompat.app.k_2
import androidx.appcompat.app.m0_2
import androidx.appcompat.widget.SearchView

import app.tasks2.Feature2
import app.tasks2.FeatureLauncher
import app.tasks2.HomeScreen
import app.tasks2.NavTab

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity
import com.solnelin.pianocompanionengine.IntroActivity
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.ScaleDialog
import com.solnelin.pianocompanionengine.StaffSearchView
import com.solnelin.pianocompanionengine.RecordShareClickListener
import com.solnelin.pianocompanionengine.RecordsDialog
import com.solnelin.pianocompanionengine.RecordViewHolder
import com.solnelin.pianocompanionengine.InversionViewHolder
import com.solnelin.pianocompanionengine.InversionsData
import com.solnelin.pianocompanionengine.DialogButtonListener
import com.solnelin.pianocompanionengine.flashcards.FlashcardPreSessionActivity
import com.solnelin.pianocompanionengine.flashcards.FlashcardsActivity
import com.solnelin.pianocompanionengine.SharedSongLinkHelper
import com.solnelin.pianocompanionengine.InversionsView
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.library.ProgressionLibraryActivity
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AnalyticsTracker
import com.solnelin.pianocompanionengine.SectionPreferences
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import com.solnelin.pianocompanionengine.practice.PracticeSongsActivity
import com.solnelin.pianocompanionengine.retention.CancelSubscriptionActivity
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity
import com.solnelin.pianocompanionengine.scales.LookupOptionListener
import com.solnelin.pianocompanionengine.scales.DurationChangeListener
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity
import com.solnelin.pianocompanionengine.sequencer.TaldaviaProgressionsActivity
import com.solnelin.pianocompanionengine.sequencer.Track
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.CuratedProgression
import com.solnelin.pianocompanionengine.services.FlashcardDeck
import com.solnelin.pianocompanionengine.songbook.SongSheet
import com.solnelin.pianocompanionengine.songbook.SongSheetLibraryAdapter
import com.solnelin.pianocompanionengine.CompanionChordsView
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionTrimActivity
import com.solnelin.pianocompanionengine.ChordData
import com.solnelin.pianocompanionengine.SectionDetails
import com.solnelin.pianocompanionengine.SyncState
import com.nhaarman.supertooltips.ToolTipRelativeLayout
import com.taldavia.nexus.NexusClient

import app.core.AppPreferences
import app.core.HomeAnalytics
import app.core.RecentSongViews
import app.core.PracticeIntents

import app.stage.ThemeStrip
import app.stage.ThemeRecord

import practice.PracticeEntry

import app.transcribe.TranscribeJob

import app.wrappers.WrapperHolder
import app.wrappers.WrapperBase
import app.tooltips.ToolTipDismisser
import app.retention.CancelReason
import app.cancel.RetentionReminders

// One click listener shared by many views; [action] selects which handler runs
// with [target] and [argument].
class DispatchingClickListener(
    val action: Int,
    val target: Any?,
    val argument: Any?,
) : View.OnClickListener {

    /**
     * Fixes action to 26, so the trim activity's commit callback always reaches the branch that
     * stops playback first.
     */
    constructor(target: TranscriptionTrimActivity, function: Function0<*>) : this(26, target, function)

    /**
     * Each branch casts target and argument to the types its action expects. A wrong pairing
     * throws ClassCastException on click, not at construction.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val activity = target as FlashcardsActivity
                val deck = argument as FlashcardDeck
                // warnLiteVersion is only called for pro decks. When it returns true, only the
                // upsell is logged and no session starts.
                if (deck.isPro && activity.warnLiteVersion(4)) {
                    AnalyticsTracker.getInstance().logObjectScreen(activity, "Flashcards.Upsell.CatalogLocked")
                } else {
                    val intent = Intent(activity, FlashcardPreSessionActivity::class.java)
                    intent.putExtra("deck_key", deck.deckKey)
                    UiHelper.startActivityWithTransition(activity, intent, activity)
                }
            }
            1 -> {
                val v = target as HomeScreen
                val entry = argument as PracticeEntry
                HomeAnalytics.logFeatureOpened(Feature2.PRACTICE_SONGS, "home_continue")
                RecentSongViews.openEntry(v.activity as MainMenuActivity, entry, "home_continue", 0)
            }
            2 -> {
                val v = target as HomeScreen
                @Suppress("UNCHECKED_CAST")
                val shown = argument as List<Feature2>
                val ctx = v.activity as MainMenuActivity
                val editor = ctx.getSharedPreferences("home_new", 0).edit()
                // Keys follow "<id>_dismissed" in the private "home_new" file. apply updates the
                // in-memory values at once, so buildHome already sees them.
                for (f in shown) editor.putBoolean("${f.id}_dismissed", true)
                editor.apply()
                HomeAnalytics.logCardsEvent("home_new_dismissed", shown)
                v.buildHome()
            }
            3 -> {
                val v = target as HomeScreen
                val feature = argument as Feature2
                FeatureLauncher.launch(v.activity as MainMenuActivity, feature, "home_quick_tool")
            }
            4 -> {
                val v = target as HomeScreen
                val tab = argument as NavTab
                v.selectTab(tab, "bar")
            }
            5 -> {
                val host = target as SyncState
                val data = argument as ChordData
                // Nothing happens while no listener is set. A listener of another type throws on
                // the cast.
                host.inversionListener?.also { (it as LookupOptionListener).holder.chordView.selectChord(data.chord) }
            }
            6 -> {
                val searchView = target as SearchView
                val activity = argument as ChordsLookupFragmentActivity
                searchView.r(activity.searchQuery)
            }
            7 -> {
                val chordsView = target as CompanionChordsView
                val chord = argument as Chord
                val intent = Intent(chordsView.context, ChordsLookupFragmentActivity::class.java)
                // The chord's position and root travel as extras. forceBackId is always true from
                // this entry point.
                intent.putExtra("selected_chord", chord.position)
                intent.putExtra("forceBackId", true)
                BaseActivity.Companion.putSemitoneExtra(intent, "selected_root", chord.root)
                UiHelper.startActivityWithTransition(
                    chordsView.context as Activity,
                    intent,
                    chordsView.context as Activity,
                )
            }
            8 -> {
                val details = target as SectionDetails
                val dialog = argument as ScaleDialog
                val settings = SectionPreferences.getInstance()
                // This action must be set on a CheckBox. The checked state it reads is the state
                // after the click.
                settings.setSectionVisible(details.position, dialog.listType, (view as CheckBox).isChecked)
            }
            9 -> {
                val tooltipContainer = target as ToolTipRelativeLayout
                val dismisser = argument as ToolTipDismisser
                // The container stops taking clicks before the tooltip is dismissed.
                tooltipContainer.isClickable = false
                dismisser.dismiss()
            }
            10 -> {
                val activity = target as IntroActivity
                val checked = argument as kotlin.BooleanArray
                val b = Bundle()
                b.putString("app_language", AppPreferences.languageFromCode(activity).getString("language", ""))
                b.putString("system_language", AppSettings.localeToCode(Resources.getSystem().configuration.locale))
                val appSettings = AppSettings.instance
                // "from" is read before loadPreferences below, so it holds the notation in effect
                // before the intro's choice is applied.
                b.putString("from", appSettings.getNotation().name)
                b.putString("to", activity.notation.name)
                // Notation is compared by value. The change event, the stored key and the reload
                // happen only when the choice differs.
                if (activity.notation.value != appSettings.getNotation().value) {
                    AnalyticsTracker.getInstance().logObjectEvent(b, activity, "intro_notation_changed")
                    val prefs = AppPreferences.languageFromCode(activity).edit()
                    prefs.putString("key_notation", "${activity.notation.value}")
                    prefs.apply()
                    appSettings.loadPreferences(activity)
                }
                // Completed only when no intro step was left unchecked.
                var completed = checked.indexOfFirst { !it } < 0
                // An empty array also gives -1 from indexOfFirst, so it reports completed.
                val introStatus = if (completed) "completed" else "skipped"
                if (completed) {
                    AnalyticsTracker.getInstance().logObjectScreen(activity, "intro_completed")
                } else {
                    val b2 = Bundle()
                    b2.putInt("step", activity.currentPage)
                    AnalyticsTracker.getInstance().logObjectEvent(b2, activity, "intro_skipped")
                }
                AppPreferences.languageFromCode(activity).edit()
                    .putString("intro_status", introStatus).apply()
                // The status is set on the tracker before logUserProperties, so the logged user
                // properties carry this run's result.
                AnalyticsTracker.getInstance().introStatus = introStatus
                AnalyticsTracker.getInstance().logUserProperties()
                val finish = mapOf(
                    "status" to introStatus,
                    "step" to activity.currentPage,
                )
                NexusClient.track("onboarding_finished", finish)
                AnalyticsTracker.getInstance().logEvent("onboarding_finished", finish)
                // The string is an intent action, not a class, so the chosen menu activity needs a
                // matching intent filter.
                val intent = Intent(
                    if (AppSettings.instance.isLite)
                        "com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity" else
                        "com.solnelin.pianocompanionengine.MainMenuActivity",
                )
                // Incoming extras and any shared song link are copied onto the menu intent so they
                // survive the pass through the intro.
                val intent2 = activity.getIntent()
                if (intent2 != null) {
                    val extras = intent2.getExtras()
                    if (extras != null) {
                        intent.putExtras(extras)
                    }
                    SharedSongLinkHelper.copySharedSongLink(intent2, intent)
                }
                activity.startActivity(intent)
                // Finishing the intro after the start keeps Back from the menu from returning to
                // it.
                activity.finish()
            }
            11 -> {
                val view = target as InversionsView
                val data = argument as InversionsData
                // Same as action 5: no service means no selection, and a
                // non-DurationChangeListener throws.
                view.mm_chordService?.also { (it as DurationChangeListener).holder.chordView.selectChord(data.chord) }
            }
            12 -> {
                val holder = target as InversionViewHolder
                val data = argument as InversionsData
                val chord = data.chord
                // A null player plays nothing, and any Throwable from playback is swallowed, so
                // the click never fails here.
                try {
                    val playerEngine = AppContainer.current.player
                    if (playerEngine != null) {
                        playerEngine.playNotes(chord.notes, AppSettings.instance.playStyle, true, AppSettings.instance.playSpeed)
                    }
                } catch (e: Throwable) {
                    // Playback errors are ignored.
                }
            }
            13 -> {
                val recordsDialog = target as RecordsDialog
                val ctx = recordsDialog.activity
                val item = argument as RecordViewHolder
                // The stage option is appended last, so Share, MIDI and MP3 keep indexes 0 to 2
                // whether or not it is shown.
                val items = if (FeatureLauncher.isEnabled(Feature2.STAGE)) {
                    arrayOf<CharSequence>(ctx.resources.getString(R.string.share), "MIDI", "MP3", ctx.resources.getString(R.string.stage_title))
                } else {
                    arrayOf<CharSequence>(ctx.resources.getString(R.string.share), "MIDI", "MP3")
                }
                val builder = k_2(recordsDialog.activity)
                builder.n(R.string.export)
                builder.h(items, RecordShareClickListener(recordsDialog, item, view))
                val cancelBtn = recordsDialog.activity.resources.getString(R.string.cancel)
                val btnClickListener = DialogButtonListener(1)
                var btnAlert = builder.e as androidx.appcompat.app.g_2
                btnAlert.i = cancelBtn
                btnAlert.j = btnClickListener
                val alertDialog = builder.a()
                alertDialog.show()
                val cancelButton = alertDialog.g(-2)
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the button spans the dialog
                // width. It is set after show().
                cancelButton.layoutParams = LinearLayout.LayoutParams(-1, -2)
            }
            14 -> {
                val searchView = target as StaffSearchView
                val clef = argument as StaffSearchView.Clef
                searchView.setClef(clef, true)
            }
            15 -> {
                val searchView = target as StaffSearchView
                val accidental = argument as Accidental
                searchView.setSelectedAccidental(accidental)
            }
            16 -> {
                val searchView = target as SearchView
                val activity = argument as ScaleLookupFragmentActivity
                // listFragment must already exist, or the !! throws.
                searchView.r(activity.listFragment!!.query)
            }
            17 -> {
                val adapter = target as SongSheetLibraryAdapter
                val sheet = argument as SongSheet
                SongSheetLibraryAdapter.ViewHolder.handleCardClick(adapter, sheet, view)
            }
            18 -> {
                val progressionLibraryActivity = target as ProgressionLibraryActivity
                val category = argument as CuratedProgression.Category
                progressionLibraryActivity.category = category
                progressionLibraryActivity.applyFilters()
            }
            19 -> {
                val bottomSheet = target as m0_2
                val activity = argument as PracticeActivity
                // The sheet is dismissed before the practice launch starts.
                bottomSheet.dismiss()
                activity.launchFrom("sheet")
            }
            20 -> {
                val activity = target as PracticeSongsActivity
                val song = argument as PracticeCatalogSong
                activity.startActivity(PracticeIntents.createPracticeIntent(activity, song))
            }
            21 -> {
                val activity = target as CancelSubscriptionActivity
                val reason = argument as CancelReason
                // Reselecting the current reason does nothing. Otherwise the typed text is first
                // saved under the previous reason, or under the new one when none was selected
                // yet.
                if (activity.selectedReason != reason) {
                    activity.reasonInput?.also {
                        activity.reasonTexts.put(activity.selectedReason ?: reason, it.text.toString())
                    }
                    activity.selectedReason = reason
                    RetentionReminders.trackEvent("cancel_reason_selected", "reason" to reason.id)
                    activity.showReasonStep()
                    // Focus moves to the input only for reasons that ask for text.
                    if (reason.asksText) {
                        activity.reasonInput?.requestFocus()
                    }
                }
            }
            22 -> {
                val activity = target as ChordProgressionActivity
                val track = argument as Track
                AnalyticsTracker.getInstance().logObjectScreen(activity, "progression_import_midi_undo")
                // Playback is stopped before the undone track is loaded.
                if (activity.w_playing) {
                    activity.stopPlayer()
                }
                activity.loadTrack(track)
            }
            23 -> {
                val searchView = target as SearchView
                val activity = argument as TaldaviaProgressionsActivity
                searchView.r(activity.searchName)
            }
            24 -> {
                val it = target as ThemeStrip
                val t2 = argument as ThemeRecord
                it.onPick.invoke(t2)
            }
            25 -> {
                val self = target as TranscribeActivity
                val job = argument as TranscribeJob
                val intent = Intent(self, TranscriptionActivity::class.java)
                    .putExtra("transcription_id", job.id)
                self.startActivity(intent)
            }
            26 -> {
                val self = target as TranscriptionTrimActivity
                val commit = argument as kotlin.jvm.functions.Function0<*>
                // Playback stops before the commit callback runs.
                self.stopPlayback()
                commit.invoke()
            }
            else -> {
                // Any action outside 0 to 26 lands here, so target must be a WrapperHolder that is
                // also a WrapperBase. The wrapped listener runs before dispatchEvent(1).
                val wrapper: WrapperBase = target as WrapperHolder
                val listener = argument as View.OnClickListener
                listener.onClick(view)
                wrapper.dispatchEvent(1)
            }
        }
    }
}
