/*
 * Maps each Feature2 value to a tinted icon, a remote on/off answer and the Intent that opens it.
 * createIcon gets an icon in one of three ways: it draws a vector path into a new square bitmap,
 * it asks IconDrawables for a ready-made icon, or it loads a drawable resource. It then wraps and
 * tints whatever it got. isEnabled reads RemoteConfig flags for six features and reports every
 * other feature as enabled. launch records analytics and a per-feature opened flag, stops four
 * features below Android 21, and starts the matching activity; it never calls isEnabled, so any
 * gating has to happen before launch is called.
 */
package app.tasks2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.widget.Toast
import app.core.AnalyticsTracker
import app.core.TranscribeIntents
import com.solnelin.pianocompanionengine.transcribe.TranscribeFeatures
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.ChordPadsActivity
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity
import com.solnelin.pianocompanionengine.CircleOfFifthsActivity
import com.solnelin.pianocompanionengine.CoursesActivity
import com.solnelin.pianocompanionengine.HistoryActivity
import com.solnelin.pianocompanionengine.IconDrawables
import com.solnelin.pianocompanionengine.IconFactory
import com.solnelin.pianocompanionengine.PianoFragmentActivity
import com.solnelin.pianocompanionengine.SymbolsActivity
import com.solnelin.pianocompanionengine.flashcards.FlashcardsActivity
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity
import com.solnelin.pianocompanionengine.library.ProgressionLibraryActivity
import com.solnelin.pianocompanionengine.metronome.MetronomeActivity
import com.solnelin.pianocompanionengine.practice.PracticeSongsActivity
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity
import com.solnelin.pianocompanionengine.services.RemoteConfig
import com.solnelin.pianocompanionengine.songbook.SongSheetLibraryActivity
import com.solnelin.pianocompanionengine.stage.StageActivity
import com.solnelin.pianocompanionengine.userlibrary.UserLibraryActivity

/**
 * Stateless singleton: each method works only from its arguments and the shared helpers it calls,
 * so callers may use them in any order.
 */
object FeatureLauncher {

    fun createIcon(context: Context, feature: Feature2, iconSize: Int): Drawable {
        // The when is used as an expression with no else branch, so a new Feature2 entry stops
        // compilation here (and in launch) until it gets an icon.
        val icon: Drawable = when (feature) {
            Feature2.PIANO                 -> IconDrawables.createPianoIcon(iconSize)
            Feature2.PROGRESSION_LIBRARY   -> IconDrawables.createProgressionLibraryIcon(iconSize)
            Feature2.PROGRESSION_BUILDER   -> IconDrawables.createChordProgressionIcon(iconSize)
            Feature2.CHORD_PADS            -> {
                val color = IconFactory.whiteColor
                // Each path-drawn icon gets its own ARGB_8888 bitmap of iconSize by iconSize
                // pixels, so the icon is never shared between callers.
                val bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
                // Path icons are drawn inset by an eighth of the size
                val inset = (iconSize / 8).toFloat()
                // The inset uses integer division before the float conversion: an iconSize of 100
                // gives 100 / 8 = 12, so 12f, not 12.5f. The same inset is passed for both axes.
                val canvas = IconFactory.createScaledCanvas(bitmap, iconSize.toFloat(), inset, inset, 2600f, true)
                val paint = IconFactory.createFillPaint()
                // The paint colour is set inside also() before any drawing, and the path's first
                // contour starts at (0, 900) in the coordinate space handed to createScaledCanvas.
                val path = Path().also { paint.color = color; it.moveTo(0f, 900f) }
                path.lineTo(0f, 1900f)
                path.quadTo(0f, 2066f, 117.5f, 2183f)
                path.quadTo(235f, 2300f, 400f, 2300f)
                path.lineTo(1400f, 2300f)
                path.quadTo(1566f, 2300f, 1683f, 2183f)
                path.quadTo(1800f, 2066f, 1800f, 1900f)
                path.lineTo(1600f, 1900f)
                path.lineTo(1600f, 2000f)
                path.quadTo(1600f, 2041f, 1570.5f, 2070.5f)
                path.quadTo(1541f, 2100f, 1500f, 2100f)
                path.lineTo(300f, 2100f)
                path.quadTo(259f, 2100f, 229.5f, 2070.5f)
                path.quadTo(200f, 2041f, 200f, 2000f)
                path.lineTo(200f, 800f)
                path.quadTo(200f, 759f, 229.5f, 729.5f)
                path.quadTo(259f, 700f, 300f, 700f)
                path.lineTo(400f, 700f)
                path.lineTo(400f, 500f)
                path.quadTo(235f, 500f, 117.5f, 617f)
                path.quadTo(0f, 734f, 0f, 900f)
                path.close()
                path.moveTo(0f, 900f)
                // Second contour, independent of the first: a rounded rectangle traced down its
                // left edge, along the bottom, up the right edge and back along the top.
                path.moveTo(500f, 400f)
                path.lineTo(500f, 1400f)
                path.quadTo(500f, 1566f, 617.5f, 1683f)
                path.quadTo(735f, 1800f, 900f, 1800f)
                path.lineTo(1900f, 1800f)
                path.quadTo(2066f, 1800f, 2183f, 1683f)
                path.quadTo(2300f, 1566f, 2300f, 1400f)
                path.lineTo(2300f, 400f)
                path.quadTo(2300f, 234f, 2183f, 117f)
                path.quadTo(2066f, 0f, 1900f, 0f)
                path.lineTo(900f, 0f)
                path.quadTo(735f, 0f, 617.5f, 117f)
                path.quadTo(500f, 234f, 500f, 400f)
                path.close()
                path.moveTo(500f, 400f)
                // Third contour lies inside the second and is traced in the opposite direction:
                // right along the top, then down, then left along the bottom. Because of that, the
                // winding fill below cuts it out of the second as a hole instead of filling it.
                path.moveTo(700f, 300f)
                path.quadTo(700f, 259f, 729.5f, 229.5f)
                path.quadTo(759f, 200f, 800f, 200f)
                path.lineTo(2000f, 200f)
                path.quadTo(2041f, 200f, 2070.5f, 229.5f)
                path.quadTo(2100f, 259f, 2100f, 300f)
                path.lineTo(2100f, 1500f)
                path.quadTo(2100f, 1541f, 2070.5f, 1570.5f)
                path.quadTo(2041f, 1600f, 2000f, 1600f)
                path.lineTo(800f, 1600f)
                path.quadTo(759f, 1600f, 729.5f, 1570.5f)
                path.quadTo(700f, 1541f, 700f, 1500f)
                path.lineTo(700f, 300f)
                path.close()
                path.moveTo(700f, 300f)
                // WINDING (non-zero) fill is what turns the opposite-direction inner contour into
                // a hole. Switching to EVEN_ODD would also leave a hole there, but it would change
                // how any overlapping regions are filled.
                path.fillType = Path.FillType.WINDING
                canvas.drawPath(path, paint)
                IconFactory.toBitmapDrawable(bitmap)
            }
            // Several features share one icon: SONGS and NEW_SONG both use the songbook icon, and
            // TRANSCRIPTIONS and TRANSCRIBE share ic_transcribe on the next lines.
            Feature2.SONGS, Feature2.NEW_SONG -> IconDrawables.createSongbookIcon(iconSize)
            // The !! throws a NullPointerException if the resource cannot be loaded, so every
            // resource-backed branch fails loudly instead of returning an empty icon.
            Feature2.PRACTICE_SONGS        -> AppCompatResources.getDrawable(context, R.drawable.ic_practice_songs)!!
            Feature2.TRANSCRIPTIONS, Feature2.TRANSCRIBE -> AppCompatResources.getDrawable(context, R.drawable.ic_transcribe)!!
            Feature2.STAGE                 -> AppCompatResources.getDrawable(context, R.drawable.ic_stage)!!
            Feature2.FLASHCARDS            -> IconDrawables.createFlashcardsIcon(iconSize)
            Feature2.KNOWLEDGE_BASE        -> AppCompatResources.getDrawable(context, R.drawable.ic_knowledge_base)!!
            Feature2.CHORDS                -> IconDrawables.createChordLookupIcon(iconSize)
            Feature2.NEW_CHORD             -> AppCompatResources.getDrawable(context, R.drawable.ic_new_chord)!!
            Feature2.SCALES                -> IconDrawables.createScaleLookupIcon(iconSize)
            Feature2.NEW_SCALE             -> AppCompatResources.getDrawable(context, R.drawable.ic_new_scale)!!
            Feature2.CIRCLE_OF_FIFTHS      -> IconDrawables.createCircleOfFifthsIcon(iconSize)
            Feature2.SYMBOLS               -> IconDrawables.createSymbolsIcon(iconSize)
            Feature2.METRONOME             -> IconDrawables.createMetronomeIcon(iconSize)
            Feature2.COURSES               -> {
                val color = IconFactory.whiteColor
                val bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
                // Path icons are drawn inset by an eighth of the size
                val inset = (iconSize / 8).toFloat()
                // Same inset rule as CHORD_PADS, but the scale value passed here is 2800f instead
                // of 2600f, matching this path's own coordinate range.
                val canvas = IconFactory.createScaledCanvas(bitmap, iconSize.toFloat(), inset, inset, 2800f, true)
                val paint = IconFactory.createFillPaint()
                // First contour of two. It includes points at x = -31 and x = 2531, so its extent
                // is not limited to 0..2500.
                val path = Path().also { paint.color = color; it.moveTo(0f, 200f) }
                path.lineTo(0f, 600f)
                path.lineTo(100f, 900f)
                path.lineTo(100f, 1200f)
                path.quadTo(100f, 1254f, 145f, 1283f)
                path.lineTo(263f, 1363f)
                path.lineTo(-31f, 1493f)
                path.lineTo(1250f, 2059f)
                path.lineTo(2531f, 1493f)
                path.lineTo(1250f, 927f)
                path.lineTo(480f, 1267f)
                path.lineTo(300f, 1146f)
                path.lineTo(300f, 900f)
                path.lineTo(400f, 600f)
                path.lineTo(400f, 200f)
                path.lineTo(200f, 398f)
                path.close()
                path.moveTo(0f, 200f)
                // Second, separate contour starting at (1250, 368); it is closed on its own before
                // the fill type is set.
                path.moveTo(1250f, 368f)
                path.lineTo(500f, 700f)
                path.lineTo(500f, 1094f)
                path.lineTo(1250f, 763f)
                path.lineTo(2000f, 1094f)
                path.lineTo(2000f, 700f)
                path.close()
                path.moveTo(1250f, 368f)
                path.fillType = Path.FillType.WINDING
                canvas.drawPath(path, paint)
                IconFactory.toBitmapDrawable(bitmap)
            }
            // Every branch yields a Drawable. After the when, the drawable is mutated before
            // tinting so the tint does not spread to other users of the same resource state.
            Feature2.COLLECTIONS           -> IconDrawables.createUserLibraryIcon(iconSize)
            Feature2.RECENT                -> IconDrawables.createHistoryIcon(iconSize)
        }
        // Every icon is tinted with the ink colour
        return DrawableCompat.wrap(icon.mutate()).also { drawable ->
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.pc_ink))
        }
    }

    /** False when the feature is gated remotely. */
    fun isEnabled(feature: Feature2): Boolean = when (feature) {
        // Each flag is read at call time, so the answer can change as RemoteConfig values change.
        // SONGS and NEW_SONG share one flag.
        Feature2.PROGRESSION_LIBRARY ->
            RemoteConfig.getBoolean("growth_progression_library_enabled", true)
        Feature2.SONGS, Feature2.NEW_SONG ->
            RemoteConfig.getBoolean("growth_songbook_enabled", true)
        Feature2.FLASHCARDS ->
            RemoteConfig.getBoolean("growth_flashcards_enabled", true)
        Feature2.STAGE ->
            RemoteConfig.getBoolean("stage_enabled", true)
        // TRANSCRIBE and TRANSCRIPTIONS pass false where the other flags pass true, and both read
        // the same a2m_enabled key.
        Feature2.TRANSCRIBE ->
            RemoteConfig.getBoolean("a2m_enabled", false)
        // Transcriptions also need cached jobs (TranscribeFeatures.hasJobsCached), and the && skips reading it when the
        // flag is off.
        Feature2.TRANSCRIPTIONS ->
            RemoteConfig.getBoolean("a2m_enabled", false) &&
            TranscribeFeatures.hasJobsCached()
        else -> true
    }

    /**
     * Opens the destination for [feature].
     */
    fun launch(activity: Activity, feature: Feature2, source: String) {
        // Analytics is logged first, so an open attempt is counted even when the Android 21 check
        // below stops the launch.
        AnalyticsTracker.logFeatureOpened(feature, source)
        // Only highlighted features get a flag, stored as feature.id plus "_opened" (an id of x
        // gives the key x_opened) in the private "home_new" preferences. apply() writes
        // asynchronously and does not report failure.
        if (feature in FeatureGroups.highlighted) {
            activity.getSharedPreferences("home_new", Context.MODE_PRIVATE)
                .edit().putBoolean(feature.id + "_opened", true).apply()
        }
        // These four features need Android 21 or later. On older versions the user sees a short
        // toast and the method returns before any Intent is built, although the analytics event
        // and opened flag are already recorded.
        if (feature == Feature2.PROGRESSION_BUILDER ||
            feature == Feature2.PROGRESSION_LIBRARY ||
            feature == Feature2.SONGS ||
            feature == Feature2.NEW_SONG
        ) {
            if (!UiHelper.isAndroid21OrHigher()) {
                Toast.makeText(activity, R.string.available_for_android21plus, Toast.LENGTH_SHORT).show()
                return
            }
        }
        // Exhaustive when with no else branch, like createIcon, so every Feature2 must map to an
        // Intent. Several features reuse an activity and add a boolean extra to choose a mode.
        val intent = when (feature) {
            Feature2.PIANO                 -> Intent(activity, PianoFragmentActivity::class.java)
            Feature2.CHORDS                -> Intent(activity, ChordsLookupFragmentActivity::class.java)
            Feature2.SCALES                -> Intent(activity, ScaleLookupFragmentActivity::class.java)
            // The progression library always gets the fixed source "menu", while STAGE and the
            // transcribe entries forward the caller's source argument.
            Feature2.PROGRESSION_LIBRARY   -> Intent(activity, ProgressionLibraryActivity::class.java).putExtra("source", "menu")
            Feature2.PROGRESSION_BUILDER   -> Intent(activity, ChordProgressionActivity::class.java)
            Feature2.CHORD_PADS            -> Intent(activity, ChordPadsActivity::class.java)
            Feature2.SONGS                 -> Intent(activity, SongSheetLibraryActivity::class.java)
            Feature2.NEW_SONG              -> Intent(activity, SongSheetLibraryActivity::class.java).putExtra("songbook_new_song", true)
            Feature2.PRACTICE_SONGS        -> Intent(activity, PracticeSongsActivity::class.java)
            Feature2.COLLECTIONS           -> Intent(activity, UserLibraryActivity::class.java)
            Feature2.RECENT                -> Intent(activity, HistoryActivity::class.java)
            Feature2.CIRCLE_OF_FIFTHS      -> Intent(activity, CircleOfFifthsActivity::class.java)
            Feature2.SYMBOLS               -> Intent(activity, SymbolsActivity::class.java)
            Feature2.FLASHCARDS            -> Intent(activity, FlashcardsActivity::class.java)
            Feature2.STAGE                 -> Intent(activity, StageActivity::class.java).putExtra("source", source)
            // TRANSCRIPTIONS and TRANSCRIBE build the same Intent through TranscribeIntents.
            Feature2.TRANSCRIPTIONS        -> TranscribeIntents.createIntent(activity, source)
            Feature2.TRANSCRIBE            -> TranscribeIntents.createIntent(activity, source)
            Feature2.KNOWLEDGE_BASE        -> Intent(activity, KnowledgeBaseActivity::class.java)
            Feature2.NEW_CHORD             -> Intent(activity, ChordsLookupFragmentActivity::class.java).putExtra("chords_new_chord", true)
            Feature2.NEW_SCALE             -> Intent(activity, ScaleLookupFragmentActivity::class.java).putExtra("scales_new_scale", true)
            Feature2.METRONOME             -> Intent(activity, MetronomeActivity::class.java)
            Feature2.COURSES               -> Intent(activity, CoursesActivity::class.java)
        }
        // The same activity is passed twice: once as the starting context and once as the argument
        // startActivityWithTransition takes for the transition.
        UiHelper.startActivityWithTransition(activity, intent, activity)
    }
}
