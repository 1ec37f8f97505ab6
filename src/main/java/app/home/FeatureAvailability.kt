/*
 * Maps each HomeSection to three things: its icon, whether it is currently offered, and how it is
 * launched. getIcon and open assign a val inside a when with no else, so a new HomeSection value
 * needs a branch in both before they compile, while isAvailable falls back to true for any section
 * it does not list. The functions share no state and can be called in any order, and open does not
 * itself consult isAvailable.
 */
package app.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.solnelin.pianocompanionengine.ChordPadsActivity
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity
import com.solnelin.pianocompanionengine.CircleOfFifthsActivity
import com.solnelin.pianocompanionengine.CoursesActivity
import com.solnelin.pianocompanionengine.HistoryActivity
import com.solnelin.pianocompanionengine.PianoFragmentActivity
import com.solnelin.pianocompanionengine.SymbolsActivity
import com.solnelin.pianocompanionengine.StringRes
import com.solnelin.pianocompanionengine.flashcards.FlashcardsActivity
import com.solnelin.pianocompanionengine.home.HomeSection
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity
import com.solnelin.pianocompanionengine.ChordTextHelper
import com.solnelin.pianocompanionengine.IconDrawables
import com.solnelin.pianocompanionengine.library.ProgressionLibraryActivity
import com.solnelin.pianocompanionengine.metronome.MetronomeActivity
import com.solnelin.pianocompanionengine.practice.PracticeSongsActivity
import com.solnelin.pianocompanionengine.ColorRes
import com.solnelin.pianocompanionengine.DeviceInfo
import com.solnelin.pianochords.R
import app.tasks2.Feature2
import app.tasks2.FeatureLauncher
import app.tasks2.ViewFactory
import app.core.TranscribeIntents
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity
import com.solnelin.pianocompanionengine.services.RemoteSettings
import com.solnelin.pianocompanionengine.songbook.SongSheetLibraryActivity
import com.solnelin.pianocompanionengine.stage.StageActivity
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import com.solnelin.pianocompanionengine.transcribe.TranscribeFeatures
import com.solnelin.pianocompanionengine.userlibrary.UserLibraryActivity

object FeatureAvailability {
    /**
     * Builds the icon from one of three sources: IconDrawables with iconColor, a resource drawable
     * loaded through ContextCompat, or FeatureLauncher.createIcon for the matching Feature2 value.
     * SONGS and NEW_SONG share one icon, as do TRANSCRIBE and TRANSCRIPTIONS.
     */
    fun getIcon(context: Context, feature: HomeSection, iconColor: Int): Drawable {
        val icon: Drawable
        when (feature) {
            HomeSection.PROGRESSION_LIBRARY -> icon =
                IconDrawables.createProgressionLibraryIcon(iconColor)

            HomeSection.SONGS, HomeSection.NEW_SONG -> icon =
                IconDrawables.createSongbookIcon(iconColor)

            HomeSection.FLASHCARDS -> icon = IconDrawables.createFlashcardsIcon(iconColor)
            // Resource-backed icons ignore iconColor, and the !! turns a null from
            // ContextCompat.getDrawable into a NullPointerException here.
            HomeSection.STAGE -> icon =
                ContextCompat.getDrawable(context, R.drawable.ic_stage)!!

            HomeSection.TRANSCRIBE, HomeSection.TRANSCRIPTIONS -> icon =
                ContextCompat.getDrawable(context, R.drawable.ic_transcribe)!!

            HomeSection.CHORDS -> icon = IconDrawables.createChordLookupIcon(iconColor)
            HomeSection.SCALES -> icon = IconDrawables.createScaleLookupIcon(iconColor)
            HomeSection.CIRCLE_OF_FIFTHS -> icon = IconDrawables.createCircleOfFifthsIcon(iconColor)
            HomeSection.SYMBOLS -> icon = IconDrawables.createSymbolsIcon(iconColor)
            HomeSection.KNOWLEDGE_BASE -> icon =
                ContextCompat.getDrawable(context, R.drawable.ic_knowledge_base)!!

            HomeSection.PROGRESSION_BUILDER -> icon =
                IconDrawables.createChordProgressionIcon(iconColor)

            HomeSection.CHORD_PADS -> icon = FeatureLauncher.createIcon(context, Feature2.CHORD_PADS, iconColor)
            HomeSection.NEW_CHORD -> icon =
                ContextCompat.getDrawable(context, R.drawable.ic_new_chord)!!

            HomeSection.NEW_SCALE -> icon =
                ContextCompat.getDrawable(context, R.drawable.ic_new_scale)!!

            HomeSection.PIANO -> icon = IconDrawables.createPianoIcon(iconColor)
            HomeSection.PRACTICE_SONGS -> icon = ContextCompat.getDrawable(
                context,
                R.drawable.ic_practice_songs
            )!!

            HomeSection.METRONOME -> icon = IconDrawables.createMetronomeIcon(iconColor)
            HomeSection.COURSES -> icon = FeatureLauncher.createIcon(context, Feature2.COURSES, iconColor)
            HomeSection.COLLECTIONS -> icon = IconDrawables.createUserLibraryIcon(iconColor)
            HomeSection.RECENT -> icon = IconDrawables.createHistoryIcon(iconColor)
        }

        // Every branch ends in this one call with the fixed color resource R.color.pc_ink,
        // whatever iconColor was.
        return ViewFactory.tintDrawable(
            context,
            icon,
            R.color.pc_ink
        )
    }

    /**
     * Five sections read flags from the RemoteSettings singleton, the two transcription sections
     * ask TranscribeFeatures, and the else branch reports every other section available.
     */
    fun isAvailable(feature: HomeSection): Boolean {
        val booleanFlag: Boolean
        when (feature) {
            HomeSection.PROGRESSION_LIBRARY -> booleanFlag =
                RemoteSettings.getInstance().isProgressionLibraryEnabled
            HomeSection.SONGS, HomeSection.NEW_SONG -> booleanFlag =
                RemoteSettings.getInstance().isSongbookEnabled
            HomeSection.FLASHCARDS -> booleanFlag = RemoteSettings.getInstance().isFlashcardsEnabled
            HomeSection.STAGE -> {
                if (RemoteSettings.getInstance().isStageEnabled) {
                    return true
                }
                return false
            }

            HomeSection.TRANSCRIBE -> booleanFlag = TranscribeFeatures.isA2mEnabled()
            // TRANSCRIPTIONS needs the same isA2mEnabled flag as TRANSCRIBE plus hasJobsCached, so
            // with the flag on but nothing cached, TRANSCRIBE is available and TRANSCRIPTIONS is
            // not.
            HomeSection.TRANSCRIPTIONS -> booleanFlag =
                TranscribeFeatures.isA2mEnabled() && TranscribeFeatures.hasJobsCached()
            else -> return true
        }
        return booleanFlag
    }

    /**
     * Records the open, then either shows a short toast and stops, or builds an Intent for the
     * section and starts it; source goes to tracking and is also passed on for STAGE and the two
     * transcription sections.
     */
    fun open(activity: Activity, feature: HomeSection, source: String) {
        // Tracking and marking run before the check below, so an open that ends in the toast is
        // still recorded by AnalyticsTracker and HomeFeatureTracker.
        AnalyticsTracker.trackFeatureOpened(feature, source)
        HomeFeatureTracker.markOpened(activity, feature)
        // The progression and song sections are blocked when DeviceInfo.isAtLeastSdk7() is false;
        // for example, NEW_SONG then shows StringRes.featureUnavailable and returns without
        // launching. isAvailable does not include this check.
        if ((feature == HomeSection.PROGRESSION_BUILDER || feature == HomeSection.PROGRESSION_LIBRARY || feature == HomeSection.SONGS || feature == HomeSection.NEW_SONG) && !DeviceInfo.isAtLeastSdk7()) {
            Toast.makeText(
                activity,
                StringRes.featureUnavailable,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val intent: Intent
        when (feature) {
            // The library always receives the fixed source value "menu", not the caller's source.
            HomeSection.PROGRESSION_LIBRARY -> intent = Intent(
                activity,
                ProgressionLibraryActivity::class.java
            ).putExtra("source", "menu")

            HomeSection.SONGS -> intent = Intent(activity, SongSheetLibraryActivity::class.java)
            // NEW_SONG opens the same screen as SONGS, told apart only by the songbook_new_song
            // extra; NEW_CHORD and NEW_SCALE follow the same pattern below.
            HomeSection.NEW_SONG -> intent = Intent(activity, SongSheetLibraryActivity::class.java)
                .putExtra("songbook_new_song", true)

            HomeSection.FLASHCARDS -> intent = Intent(activity, FlashcardsActivity::class.java)
            HomeSection.STAGE -> intent =
                Intent(activity, StageActivity::class.java).putExtra("source", source)

            // Both transcription sections get the intent built by TranscribeIntents, so in this
            // file they differ only in availability.
            HomeSection.TRANSCRIBE, HomeSection.TRANSCRIPTIONS -> intent =
                TranscribeIntents.createIntent(activity, source)

            HomeSection.CHORDS -> intent =
                Intent(activity, ChordsLookupFragmentActivity::class.java)

            HomeSection.SCALES -> intent =
                Intent(activity, ScaleLookupFragmentActivity::class.java)

            HomeSection.CIRCLE_OF_FIFTHS -> intent =
                Intent(activity, CircleOfFifthsActivity::class.java)

            HomeSection.SYMBOLS -> intent = Intent(activity, SymbolsActivity::class.java)
            HomeSection.KNOWLEDGE_BASE -> intent =
                Intent(activity, KnowledgeBaseActivity::class.java)

            HomeSection.PROGRESSION_BUILDER -> intent =
                Intent(activity, ChordProgressionActivity::class.java)

            HomeSection.CHORD_PADS -> intent = Intent(activity, ChordPadsActivity::class.java)
            HomeSection.NEW_CHORD -> intent =
                Intent(activity, ChordsLookupFragmentActivity::class.java)
                    .putExtra("chords_new_chord", true)

            HomeSection.NEW_SCALE -> intent =
                Intent(activity, ScaleLookupFragmentActivity::class.java)
                    .putExtra("scales_new_scale", true)

            HomeSection.PIANO -> intent = Intent(activity, PianoFragmentActivity::class.java)
            HomeSection.PRACTICE_SONGS -> intent =
                Intent(activity, PracticeSongsActivity::class.java)

            HomeSection.METRONOME -> intent = Intent(activity, MetronomeActivity::class.java)
            HomeSection.COURSES -> intent = Intent(activity, CoursesActivity::class.java)
            HomeSection.COLLECTIONS -> intent = Intent(activity, UserLibraryActivity::class.java)
            HomeSection.RECENT -> intent = Intent(activity, HistoryActivity::class.java)
        }

        // Launching goes through ChordTextHelper.startActivitySafely, with activity as both its
        // first and third arguments, rather than calling startActivity directly.
        ChordTextHelper.startActivitySafely(activity, intent, activity)
    }
}
