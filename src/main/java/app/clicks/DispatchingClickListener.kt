/*
 * Routes clicks from many unrelated screens through one View.OnClickListener, picking a handler by
 * the integer action given at construction. Each handler casts target and argument to the types it
 * expects, then starts an activity, updates preferences or settings, logs analytics, or calls back
 * into the target. Nothing is shared between instances beyond the global singletons the branches
 * reach, such as AppSettings, Analytics and SectionOrderManager. A wrong pairing of action, target
 * and argument fails only when the view is clicked, as a ClassCastException.
 */
package app.clicks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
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
import com.solnelin.pianocompanionengine.CustomizeDetailsDialog
import com.solnelin.pianocompanionengine.SectionEntry
import com.solnelin.pianocompanionengine.SectionOrderManager
import com.solnelin.pianocompanionengine.StaffSearchView
import com.solnelin.pianocompanionengine.RecordShareClickListener
import com.solnelin.pianocompanionengine.RecordsDialog
import com.solnelin.pianocompanionengine.InversionViewHolder
import com.solnelin.pianocompanionengine.InversionsData
import com.solnelin.pianocompanionengine.DialogButtonListener
import com.solnelin.pianocompanionengine.flashcards.FlashcardPreSessionActivity
import com.solnelin.pianocompanionengine.flashcards.FlashcardsActivity
import com.solnelin.pianocompanionengine.SharedSongLinkHelper
import com.solnelin.pianocompanionengine.InversionsView
import com.solnelin.pianocompanionengine.InversionsView2
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.library.ProgressionLibraryActivity
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.Analytics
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
import com.solnelin.pianocompanionengine.CompanionChordsView
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionTrimActivity
import com.solnelin.pianocompanionengine.ChordData
import com.solnelin.pianocompanionengine.SectionDetails
import com.nhaarman.supertooltips.ToolTipRelativeLayout
import com.taldavia.nexus.NexusClient

import android.preference.PreferenceManager
import app.core.RecentSongViews
import app.core.PracticeIntents


import practice.Entry as PracticeEntry

import com.solnelin.pianocompanionengine.transcribe.TranscribeJob

import app.wrappers.WrapperHolder
import app.wrappers.WrapperBase
import app.tooltips.ToolTipDismisser
import app.cancel.CancelReason
import app.cancel.RetentionReminders

// One click listener shared by many views; [action] selects which handler runs
// with [target] and [argument].
class DispatchingClickListener(
    val action: Int,
    val target: Any?,
    val argument: Any?,
) : View.OnClickListener {

    /**
     * Fixes the action at 26, so the trim screen's commit callback always reaches the branch that
     * stops playback first and then invokes the callback.
     */
    constructor(target: TranscriptionTrimActivity, function: Function0<*>) : this(26, target, function)

    /**
     * The when is evaluated on every click, and each branch reads target and argument afresh, so
     * one instance can be attached to several views and behaves the same for each.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val activity = target as FlashcardsActivity
                val deck = argument as FlashcardDeck
                // A pro deck triggers the lite check; when warnLiteVersion returns true, only the
                // locked-catalog screen is logged and no session opens, while non-pro decks skip
                // the check entirely.
                if (deck.isPro && activity.warnLiteVersion(4)) {
                    Analytics.getInstance().logObjectScreen(activity, "Flashcards.Upsell.CatalogLocked")
                } else {
                    val intent = Intent(activity, FlashcardPreSessionActivity::class.java)
                    // The pre-session screen receives only the deck key, not the deck object.
                    intent.putExtra("deck_key", deck.deckKey)
                    UiHelper.startActivityWithTransition(activity, intent, activity)
                }
            }
            1 -> {
                val v = target as HomeScreen
                val entry = argument as PracticeEntry
                app.core.AnalyticsTracker.logFeatureOpened(Feature2.PRACTICE_SONGS, "home_continue")
                // The source label "home_continue" is passed both to analytics and to openEntry,
                // so the two records agree on where the song was opened from.
                RecentSongViews.openEntry(v.activity as MainMenuActivity, entry, "home_continue", 0)
            }
            2 -> {
                val v = target as HomeScreen
                @Suppress("UNCHECKED_CAST")
                val shown = argument as List<Feature2>
                val ctx = v.activity as MainMenuActivity
                val editor = ctx.getSharedPreferences("home_new", Context.MODE_PRIVATE).edit()
                // Marks each shown feature with a key of the form id plus "_dismissed"; an empty
                // list writes nothing but still logs and rebuilds the home screen.
                for (f in shown) editor.putBoolean("${f.id}_dismissed", true)
                editor.apply()
                app.core.AnalyticsTracker.logCardsEvent("home_new_dismissed", shown)
                // apply() updates the in-memory preferences at once, so the rebuild already sees
                // the dismissed flags even before they reach disk.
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
                // The "bar" label tells selectTab that the change came from the navigation bar.
                v.selectTab(tab, "bar")
            }
            5 -> {
                val host = target as InversionsView2
                val data = argument as ChordData
                // When no listener is set nothing happens; a set listener must be a
                // LookupOptionListener, whose fragment then shows the chord.
                host.inversionListener?.also { (it as LookupOptionListener).holder.fragment.showChordDetails(data.chord) }
            }
            6 -> {
                val searchView = target as SearchView
                val activity = argument as ChordsLookupFragmentActivity
                // The false flag fills in the saved query without submitting it, so no new search
                // runs.
                searchView.setQuery(activity.searchQuery, false)
            }
            7 -> {
                val chordsView = target as CompanionChordsView
                val chord = argument as Chord
                val intent = Intent(chordsView.context, ChordsLookupFragmentActivity::class.java)
                intent.putExtra("selected_chord", chord.position)
                intent.putExtra("forceBackId", true)
                // The chord's root goes in as a semitone extra next to its position, and
                // forceBackId is set so the lookup screen opens on this chord.
                BaseActivity.Companion.putSemitoneExtra(intent, "selected_root", chord.root)
                UiHelper.startActivityWithTransition(
                    chordsView.context as Activity,
                    intent,
                    chordsView.context as Activity,
                )
            }
            8 -> {
                val details = target as SectionEntry
                val dialog = argument as CustomizeDetailsDialog
                val settings = SectionOrderManager.getInstance()
                // CheckBox toggles its state before calling the click listener, so isChecked is
                // already the new value that gets saved for this section and dialog type.
                settings.setSectionVisible(details.id, dialog.type, (view as CheckBox).isChecked)
            }
            9 -> {
                val tooltipContainer = target as ToolTipRelativeLayout
                val dismisser = argument as ToolTipDismisser
                // The container stops taking taps before dismissal starts, so a second tap cannot
                // reach it while the tooltip is going away.
                tooltipContainer.isClickable = false
                dismisser.dismiss()
            }
            10 -> {
                val activity = target as IntroActivity
                val checked = argument as kotlin.BooleanArray
                val b = Bundle()
                b.putString("app_language", PreferenceManager.getDefaultSharedPreferences(activity).getString("language", ""))
                b.putString("system_language", AppSettings.localeToCode(Resources.getSystem().configuration.locale))
                val appSettings = AppSettings.instance
                // "from" is read before loadPreferences runs, so it keeps the old notation even
                // after the change is saved.
                b.putString("from", appSettings.getNotation().name)
                b.putString("to", activity.notation.name)
                // Notations are compared by value; only a change is logged, saved as a string
                // under key_notation and then reloaded into AppSettings.
                if (activity.notation.value != appSettings.getNotation().value) {
                    Analytics.getInstance().logObjectEvent(b, activity, "intro_notation_changed")
                    val prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    prefs.putString("key_notation", "${activity.notation.value}")
                    prefs.apply()
                    appSettings.loadPreferences(activity)
                }
                // Completed only when no intro step was left unchecked.
                var completed = checked.indexOfFirst { !it } < 0
                // For example, checked = [true, false, true] gives index 1, so the status is
                // "skipped"; an empty array gives -1, so it counts as "completed".
                val introStatus = if (completed) "completed" else "skipped"
                if (completed) {
                    Analytics.getInstance().logObjectScreen(activity, "intro_completed")
                } else {
                    val skipParams = Bundle()
                    // On a skip the page the user left from is recorded as the step.
                    skipParams.putInt("step", activity.currentPage)
                    Analytics.getInstance().logObjectEvent(skipParams, activity, "intro_skipped")
                }
                // The status is saved to preferences and set on Analytics before user properties
                // are logged, so those properties carry the new status.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("intro_status", introStatus).apply()
                Analytics.getInstance().introStatus = introStatus
                Analytics.getInstance().logUserProperties()
                val finish = mapOf(
                    "status" to introStatus,
                    "step" to activity.currentPage,
                )
                NexusClient.track("onboarding_finished", finish)
                Analytics.getInstance().logEvent("onboarding_finished", finish)
                // The main menu is addressed by an action string, picked by whether the app runs
                // as the lite build.
                val intent = Intent(
                    if (AppSettings.instance.isLite)
                        "com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity" else
                        "com.solnelin.pianocompanionengine.MainMenuActivity",
                )
                // Extras and any shared song link from the intent that opened the intro are
                // forwarded, so a link that launched the app still reaches the main menu.
                val incomingIntent = activity.getIntent()
                if (incomingIntent != null) {
                    val extras = incomingIntent.getExtras()
                    if (extras != null) {
                        intent.putExtras(extras)
                    }
                    SharedSongLinkHelper.copySharedSongLink(incomingIntent, intent)
                }
                activity.startActivity(intent)
                // Finishing removes the intro from the back stack, so Back from the menu does not
                // return to it.
                activity.finish()
            }
            11 -> {
                val view = target as InversionsView
                val data = argument as InversionsData
                // Same as action 5, but the listener is cast to DurationChangeListener.
                view.inversionClickedListener?.also { (it as DurationChangeListener).holder.fragment.showChordDetails(data.chord) }
            }
            12 -> {
                val holder = target as InversionViewHolder
                val data = argument as InversionsData
                val chord = data.chord
                try {
                    val playerEngine = AppContainer.player
                    // With no player available the click makes no sound.
                    if (playerEngine != null) {
                        // Notes play at the current octave and chord duration read from
                        // AppSettings at click time.
                        playerEngine.playNotes(chord.notes, AppSettings.instance.currentOctave, true, AppSettings.instance.chordDuration)
                    }
                } catch (e: Throwable) {
                    // Playback errors are ignored.
                }
            }
            13 -> {
                val recordsDialog = target as RecordsDialog
                val ctx = recordsDialog.activity
                val item = argument as com.solnelin.pianocompanionengine.SpinnerItemAdapter
                // The Stage entry is added only when that feature is enabled, giving four items at
                // positions 0 to 3; otherwise there are three.
                val items = if (FeatureLauncher.isEnabled(Feature2.STAGE)) {
                    arrayOf<CharSequence>(ctx.resources.getString(R.string.share), "MIDI", "MP3", ctx.resources.getString(R.string.stage_title))
                } else {
                    arrayOf<CharSequence>(ctx.resources.getString(R.string.share), "MIDI", "MP3")
                }
                val builder = AlertDialog.Builder(recordsDialog.activity)
                builder.setTitle(R.string.export)
                // The clicked view and the spinner item go to RecordShareClickListener, which
                // receives the export choice.
                builder.setItems(items, RecordShareClickListener(recordsDialog, item, view))
                val cancelBtn = recordsDialog.activity.resources.getString(R.string.cancel)
                builder.setNegativeButton(cancelBtn, DialogButtonListener(1))
                val alertDialog = builder.create()
                alertDialog.show()
                // -2 is DialogInterface.BUTTON_NEGATIVE; AlertDialog creates its buttons only when
                // shown, which is why this lookup follows show().
                val cancelButton = alertDialog.getButton(-2)
                // The button spans the dialog width. It is set after show().
                cancelButton.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }
            14 -> {
                val searchView = target as StaffSearchView
                val clef = argument as StaffSearchView.Clef
                // The true flag is passed on to setClef together with the chosen clef.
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
                // listFragment must be set when this runs, because the !! throws a
                // NullPointerException when it is null.
                searchView.setQuery(activity.listFragment!!.query, false)
            }
            18 -> {
                val progressionLibraryActivity = target as ProgressionLibraryActivity
                // A null category is stored as given, and the filters are then applied again with
                // it.
                val category = argument as CuratedProgression.Category?
                progressionLibraryActivity.category = category
                progressionLibraryActivity.applyFilters()
            }
            20 -> {
                val activity = target as PracticeSongsActivity
                val song = argument as PracticeCatalogSong
                // The intent is built by PracticeIntents from the activity and the chosen song.
                activity.startActivity(PracticeIntents.createPracticeIntent(activity, song))
            }
            21 -> {
                val activity = target as CancelSubscriptionActivity
                val reason = argument as CancelReason
                // Tapping the reason that is already selected does nothing.
                if (activity.selectedReason != reason) {
                    activity.reasonInput?.also {
                        // Text typed so far is kept under the previous reason; on the first pick,
                        // with no reason yet selected, it is stored under the new one.
                        activity.reasonTexts.put(activity.selectedReason ?: reason, it.text.toString())
                    }
                    // The new reason is set only after the old text is saved, so the save above
                    // still sees the previous reason.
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
                Analytics.getInstance().logObjectScreen(activity, "progression_import_midi_undo")
                // Playback stops before the track is replaced, so the player never runs on a track
                // being swapped out.
                if (activity.playing) {
                    activity.stopPlayer()
                }
                // Loads the track passed in as the argument, which the undo screen name marks as
                // the state before the MIDI import.
                activity.loadTrack(track)
            }
            23 -> {
                val searchView = target as SearchView
                val activity = argument as TaldaviaProgressionsActivity
                searchView.setQuery(activity.searchName, false)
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
                // Kinds 17, 19 and 24 (another version's song-sheet card, practice sheet and stage
            // theme strip, constructed nowhere) were dropped.
            // Any action outside 0 to 26 lands here, so target must be a WrapperHolder that is
                // also a WrapperBase. The wrapped listener runs before dispatchEvent(1).
                val wrapper: WrapperBase = target as WrapperHolder
                // The argument must be a View.OnClickListener; it receives the same clicked view.
                val listener = argument as View.OnClickListener
                listener.onClick(view)
                // Runs only if the wrapped listener returns normally, so an exception thrown by it
                // skips the event.
                wrapper.dispatchEvent(1)
            }
        }
    }
}
