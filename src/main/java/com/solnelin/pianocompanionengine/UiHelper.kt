/*
 * Holds app-wide UI helpers. They build launch intents with a zoom transition, format chord labels
 * with inversion names and superscripts, and convert scale degrees to MIDI notes. They also decide
 * from access settings, remote flags, stored counters and timestamps when to show the trial
 * banner, the session paywall and the sync nudge. Chord naming goes through ChordSuggester2, and
 * every call into it here is made under the shared lock. isChordNamerReady reports readiness from
 * the initialized flag and the loaded chords, and warmUpChordNamer fills caches ahead of use.
 * setupEdgeToEdge installs a bands drawable once per content view and keeps its size and band
 * heights in step with layout and window insets.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.dto.PianoSettingsDto
import com.solnelin.pianocompanionengine.dto.ScaleFilterNoteSettingDto
import com.solnelin.pianocompanionengine.dto.ScaleFilterSettingsDto
import com.solnelin.pianocompanionengine.dto.ScaleFilterTagSettingDto
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.ChordFormatter
import com.solnelin.pianocompanionengine.services.ChordSuggester2
import com.solnelin.pianocompanionengine.services.DifficultyLevel
import com.solnelin.pianocompanionengine.services.HistoryService.Entry
import com.solnelin.pianocompanionengine.services.HistoryService.Kind
import com.solnelin.pianocompanionengine.services.LibrarySync
import com.solnelin.pianocompanionengine.services.RemoteSettings
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.Semitone
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout

import app.util2.FeatureScreens
import onboarding.OnboardingPrefs
import sync.SyncNudgeListener

import java.util.HashMap
import java.util.Locale

object UiHelper {
    /**
     * The monitor that getChordNamesForNotes and warmUpChordNamer both hold while calling
     * ChordSuggester2, so candidate computation and suggestion never overlap between threads.
     */
    @JvmField
    val lock = Any()

    /**
     * Gets the ChordSuggester2 instance for the current chordFilter and chordBuilder, asks it for
     * suggestions with the count 3 and the user's skill level, and returns only their labels. A
     * null chordFilter makes the safe-call chain yield null, which becomes an empty list. Any
     * Throwable thrown inside, including one from the suggester, is swallowed and also gives an
     * empty list, so callers cannot tell "no match" from "failed".
     */
    fun getChordNamesForNotes(context: Context, detectedNotes: Collection<Int>): List<String> {
        return try {
            synchronized(lock) {
                AppContainer.chordFilter?.let {
                    ChordSuggester2.getInstance(it, AppContainer.chordBuilder)
                }?.getSuggestedChords(detectedNotes, 3, getSkillLevel(context))?.map { it.label }
            } ?: emptyList()
        } catch (_: Throwable) {
            emptyList()
        }
    }

    @JvmField
    var chordNamerHolder: BackgroundTask? = null

    // marked as Volatile - it will guarantee that threads always work with the copy
    // of 'initialized' variable which is in a shared memory
    @JvmField
    @Volatile
    var initialized = false

    @JvmField
    var lastTimestamp = 0L

    @JvmField
    var flag = false

    /**
     * Picks the target by screen width rather than by entry kind first. For example, a 411 dp wide
     * phone gets HistoryDetailsActivity with all five history extras, while a 720 dp tablet goes
     * straight to the chord or scale lookup screen. The two wide branches use different extra
     * keys: chords send selected_chord, selected_root and inversion_value, and scales send scaleId
     * and selected_root with no inversion. The when is used as an expression with no else, so each
     * Kind value needs its own branch here.
     */
    fun createHistoryIntent(context: Context, entry: Entry): Intent {
        val metrics = context.resources.configuration
        val isSmallScreen = metrics.screenWidthDp < 600
        return if (isSmallScreen) {
            Intent(context, HistoryDetailsActivity::class.java).apply {
                putExtra("history_kind", entry.kind.name)
                putExtra("history_id", entry.id)
                putExtra("history_root_json", entry.rootJson)
                putExtra("history_inversion", entry.inversion)
                putExtra("history_label", entry.label)
            }
        } else {
            when (entry.kind) {
                Kind.CHORD -> {
                    Intent(context, ChordsLookupFragmentActivity::class.java).apply {
                        putExtra("selected_chord", entry.id)
                        putExtra("selected_root", entry.rootJson)
                        putExtra(
                            "inversion_value",
                            entry.inversion
                        )
                    }
                }
                Kind.SCALE -> {
                    Intent(context, ScaleLookupFragmentActivity::class.java).apply {
                        putExtra("scaleId", entry.id)
                        putExtra("selected_root", entry.rootJson)
                    }
                }
            }
        }
    }

    /**
     * Directly opens the purchase screen for a Lite user with chords locked.
     * Returns true if the caller should not start another activity.
     */
    fun showLitePaywall(activity: android.app.Activity, from: String): Boolean {
        // Returns false, and does nothing, unless access is limited and chords are still locked. A
        // finishing activity returns true without logging or opening anything, so the caller still
        // starts no other activity. Otherwise the pending-unlock preference is written before the
        // purchase screen opens, so it is already set when that screen takes over.
        val s = AppSettings.getInstance()
        if (!s.isLimitedAccess() || s.isChordsEnabled()) return false
        if (activity.isFinishing) return true
        Analytics.getInstance().logObjectEvent(
            Bundle().apply { putInt("mode", 1) },
            activity,
            "Lite Warning Direct Paywall"
        )
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putBoolean("piano_chord_names_unlock_pending", true).apply()

        FeatureScreens.openPurchase(
            1,
            activity,
            "chords",
            from
        )
        return true
    }

    /**
     * Starts the intent through the given context but applies the zoom animation to the given
     * activity, so the activity should be the one the user is leaving. If the start throws
     * ActivityNotFoundException or SecurityException, the error is logged and the method returns
     * early, skipping the transition.
     */
    @JvmStatic
    fun startActivityWithTransition(context: Context, intent: Intent, activity: Activity) {
        try {
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Analytics.getInstance().logException("UIHelper.startActivity", ex, false)
            return
        } catch (ex: SecurityException) {
            Analytics.getInstance().logException("UIHelper.startActivity", ex, false)
            return
        }
        if (UiHelper.getSdkLevel() > 4) {
            activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit)
        }
    }

    /**
     * Unlike startActivityWithTransition, this catches nothing, so a missing target activity or a
     * SecurityException reaches the caller. The zoom transition is applied only after a successful
     * start.
     */
    @JvmStatic
    fun startActivityForResultWithTransition(
        activity: Activity,
        intent: Intent,
        requestCode: Int
    ) {
        activity.startActivityForResult(intent, requestCode)
        if (UiHelper.getSdkLevel() > 4) {
            activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit)
        }
    }

    /**
     * Builds "symbol, name" as HTML and parses it into a Spanned. The symbol comes from
     * ChordFormatter, and an empty symbol for the MAJOR id becomes "maj". For a chord id the
     * catalogue does not know (or with no catalogue), the stored name is normalized and joined to
     * the inversion name with a middle dot, but only when both are non-empty. Known chords take
     * their label from the base chord and are formatted with the inversion. Only the name is
     * HTML-escaped; the symbol is inserted as is, so any markup in it is parsed by Html.fromHtml.
     * With no symbol, the result is the escaped name alone.
     */
    @JvmStatic
    fun formatChordLabel(context: Context, chord: TrackItemChord): Spanned {
        val chordId = chord.chordId
        val symbol = ChordFormatter.formatChord(
            chordId,
            chord.formula,
            chord.semitone?.value ?: 0,
            chord.buttonName,
            ChordFormatter.defaultStyle
        ).let { if (it.isEmpty() && chordId == ChordFinder.MAJOR) "maj" else it }

        val chordService = AppContainer.chordFilter
        val base = chordService?.getChordById(chord.chordId)

        val fullDisplay: String
        val inversionName = getInversionName(context, chord.inversion)
        if (base == null) {
            val normalizedName = ChordFormatter.normalizeDisplay(chord.name)
            fullDisplay = if (inversionName == null || normalizedName.isEmpty()) {
                normalizedName
            } else {
                "$normalizedName \u00b7 $inversionName"
            }
        } else {
            val baseId = ChordFormatter.baseChordId(base)
            // chordService cannot be null here, because base was obtained from it. If the base id
            // is missing from the catalogue, the chord itself is used as the label source.
            val baseChord = chordService!!.getChordById(baseId) ?: base
            val displayName = chordService.getChordLabel(baseChord)
            fullDisplay = ChordFormatter.formatChordName(base, displayName, inversionName)
        }

        // Escaping makes characters such as &, < or > in a chord name show literally instead of
        // being read as markup.
        val escapedName = TextUtils.htmlEncode(fullDisplay)
        val html = if (symbol.isEmpty()) {
            escapedName
        } else {
            "$symbol, $escapedName"
        }
        return Html.fromHtml(html)
    }

    /**
     * Same naming path as the known-chord branch of formatChordLabel, but it returns plain text.
     * It returns an empty string when the chord is null or the chord catalogue is not set. The
     * local baseChord holds the catalogue service, not a chord.
     */
    @JvmStatic
    fun getChordDisplayName(context: Context, chord: Chord?): String {
        val chordService = AppContainer.chordFilter
        val base = chord ?: return ""
        val baseChord = chordService ?: return ""
        val baseId = ChordFormatter.baseChordId(base)
        val baseDef = baseChord.getChordById(baseId) ?: base
        val displayName = baseChord.getChordLabel(baseDef)
        val inversionName = getInversionName(context, base.inversion)
        return ChordFormatter.formatChordName(base, displayName, inversionName)
    }

    /**
     * The context argument is not used. The remote flag defaults to false, and any error reading
     * remote settings also counts as disabled.
     */
    fun isChordNamesTeaserEnabled(context: Context): Boolean {
        return try {
            RemoteSettings.getInstance().getBoolean2("piano_chord_names_teaser", false)
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * True while the chord names teaser is enabled and its dot has not been dismissed yet.
     */
    fun shouldShowTeaserDot(context: PianoFragmentActivity): Boolean {
        // Both conditions must hold. The dot stays hidden once piano_teaser_dot_done is true in
        // the default preferences, whatever the remote flag says.
        return isChordNamesTeaserEnabled(context) &&
            !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("piano_teaser_dot_done", false)
    }

    @JvmStatic
    fun isSdkAtLeastGingerbread(): Boolean {
        // These checks compare getSdkLevel against fixed API levels: 9 here, 11 and 7 below, and
        // 21 for isAndroid21OrHigher.
        return UiHelper.getSdkLevel() >= 9
    }

    fun isSdkAtLeastHoneycomb(): Boolean {
        return UiHelper.getSdkLevel() >= 11;
    }

    fun isSdkAtLeastEclair(): Boolean {
        return UiHelper.getSdkLevel() >= 7;
    }

    fun isAndroid21OrHigher(): Boolean = getSdkLevel() >= 21

    /**
     * Reads the older string field first because SDK_INT does not exist on API level 3. On any
     * other level, the int field is returned.
     */
    @JvmStatic
    fun getSdkLevel(): Int {
        var sdkLevelString = Build.VERSION.SDK
        if (sdkLevelString == "3") {
            return 3
        } else {
            return Build.VERSION.SDK_INT
        }
    }

    /**
     * Returns null when the package manager cannot find this app's own package, after printing the
     * stack trace. Otherwise it returns versionName as declared, which can itself be null.
     */
    fun getAppVersionName(context: Context): String? {
        val packageInfo: PackageInfo
        try {
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return packageInfo.versionName
    }

    /**
     * A layout counts as a tablet only when the screen size bucket is large or xlarge and
     * densityDpi exactly equals one of the listed density constants. For example, xlarge at
     * DENSITY_XHIGH gives true, while large at 480 dpi gives false because that value is not
     * listed. The context is cast to Activity only on large and xlarge screens, so a non-Activity
     * context fails only there.
     */
    fun isTabletLayout(activityContext: Context): Boolean {
        val isLayoutSizeLarge = (activityContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
        val isLayoutSizeXlarge = (activityContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE

        if (isLayoutSizeXlarge || isLayoutSizeLarge) {
            val metrics = DisplayMetrics()
            (activityContext as Activity).windowManager.defaultDisplay.getMetrics(metrics)
            val density = metrics.densityDpi
            if (density == DisplayMetrics.DENSITY_MEDIUM || density == DisplayMetrics.DENSITY_HIGH
                || density == DisplayMetrics.DENSITY_MEDIUM ||
                density == DisplayMetrics.DENSITY_TV || density == DisplayMetrics.DENSITY_XHIGH
            ) {
                return true
            }
        }

        return false
    }

    /**
     * Nine string resource ids for the paywall founder chips, kept in the order listed.
     */
    @JvmField
    val founderChipLabels = intArrayOf(
        R.string.paywall_founder_chip_songs,
        R.string.paywall_founder_chip_practice,
        R.string.paywall_founder_chip_transcribe,
        R.string.paywall_founder_chip_stage,
        R.string.paywall_founder_chip_chord_names,
        R.string.paywall_founder_chip_metronome,
        R.string.paywall_founder_chip_symbols,
        R.string.paywall_founder_chip_bluetooth,
        R.string.paywall_founder_chip_dark
    )

    /**
     * Creates a new, unattached TextView for the purchase screen: 14 sp ink-colored text with a
     * 1.15 line-spacing multiplier, centered horizontally.
     */
    fun createDescriptionTextView(activity: PurchaseActivity2, description: String?): TextView {
        return TextView(activity).apply {
            text = description
            setTextColor(ContextCompat.getColor(activity, R.color.pc_ink))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setLineSpacing(0f, 1.15f)
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    /**
     * Does nothing when the layout has no bannerProTrial view. The banner is shown only if all of
     * these hold: the user is eligible for the trial banner, the remote flag (default on) allows
     * it, at least 3 detail views are recorded, and at least 259200000 ms (72 hours) have passed
     * since bannerDismissedAt. A missing dismissal time reads as 0 and passes the age check. The
     * && chain short-circuits, so once an earlier check fails, the later preference reads are
     * skipped.
     */
    fun updateProTrialBanner(activity: Activity) {
        val banner = activity.findViewById<View>(R.id.bannerProTrial)
        if (banner == null) return

        val shouldShow = shouldShowTrialBanner(activity) &&
                RemoteSettings.getInstance().getBoolean2("growth_banner_enabled", true) &&
                AppSettings.readIntPreference("detailViewCount") >= 3 &&
                (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(AppContainer.appContext)
                    .getLong("bannerDismissedAt", 0L)) >= 259200000L

        // Show the remaining trial days in the headline when known
        if (shouldShow) {
            activity.findViewById<TextView>(R.id.bannerProTrialTitle)?.let { tv ->
                val days = JsonUtil.getOfferTrialDaysLeft()
                // A positive day count uses the plural resource with the count as both quantity
                // and format argument, for example "5 days" for 5. A zero or negative count falls
                // back to the generic headline.
                tv.text = if (days > 0) {
                    activity.resources.getQuantityString(R.plurals.banner_try_pro_days, days, days)
                } else {
                    activity.getString(R.string.banner_try_pro)
                }
            }
        }

        // Log the trial banner impression when it becomes visible
        if (shouldShow && banner.visibility != View.VISIBLE) {
            // The old visibility is checked before it is set below, so repeated calls while the
            // banner is already visible log the impression only once.
            Analytics.getInstance().logScreenEvent(
                "Paywall",
                "DetailBanner.Shown",
                Bundle().apply { putInt("trial_days", JsonUtil.getOfferTrialDaysLeft()) }
            )
        }

        banner.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Only wires the clicks; visibility is decided by updateProTrialBanner. The close button just
     * sets the banner to GONE, so the next updateProTrialBanner call recomputes whether it shows.
     */
    fun setupProTrialBanner(activity: Activity) {
        val banner = activity.findViewById<View>(R.id.bannerProTrial) ?: return
        banner.setOnClickListener {
            FeatureScreens.openPurchase(
                1,
                activity,
                "detail_banner",
                "detail_banner"
            )
        }
        activity.findViewById<View>(R.id.bannerProTrialClose)?.setOnClickListener {
            banner.visibility = View.GONE
        }
    }

    // Logs a paywall analytics event tagged with the chord names teaser arm.
    fun logPaywallEvent(context: Context, event: String, arm: String = if (isChordNamesTeaserEnabled(context)) "on" else "off", extra: (Bundle) -> Unit = { }) {
        // The default arm is evaluated at each call, from the current remote flag. extra runs
        // after "arm" is put, so a caller's lambda can overwrite it or add more keys before the
        // bundle is logged.
        val bundle = Bundle().apply {
            putString("arm", arm)
            extra(this)
        }
        Analytics.getInstance().logObjectEvent(bundle, context, event)
    }

    /**
     * For stored settings, any note number from 2 to 13 that is missing is appended as enabled,
     * then the list is sorted by note number and saved. For example, stored notes {2, 5} gain 3, 4
     * and 6 to 13, twelve entries in all. Entries outside that range and duplicates are kept. Tag
     * settings are not filled in for stored objects. If nothing is missing, the stored object is
     * returned without saving. With nothing stored, new settings are built with notes 2 to 13 and
     * tags 1 to 6, all enabled, then saved.
     */
    fun getScaleFilterSettings() : ScaleFilterSettingsDto {
        val settings = AppContainer.keyValueStore.loadObject(ScaleFilterSettingsDto::class.java, "ScaleFilterSettings")
        if(settings != null) {
            val uniqueNotes = settings.noteSettings.map { it.noteNumber }.toHashSet()

            // Fill missing notes from the full range (2..13)
            val allNotes = 2..13
            val missingNotes = allNotes.filter { it !in uniqueNotes }
            if (missingNotes.isEmpty()) return settings

            for (note in missingNotes) {
                settings.noteSettings.add(ScaleFilterNoteSettingDto(note, true))
            }
            if (settings.noteSettings.size > 1) {
                settings.noteSettings.sortBy { it.noteNumber }
            }

            AppContainer.keyValueStore.saveObject(settings, "ScaleFilterSettings")
            return settings
        }
        val new = ScaleFilterSettingsDto()
        for (i in 2 until 14) {
            new.noteSettings.add(ScaleFilterNoteSettingDto(i, true))
        }
        for (i in 1 until 7) {
            new.tagSettings.add(ScaleFilterTagSettingDto(i, true))
        }
        AppContainer.keyValueStore.saveObject(new, "ScaleFilterSettings")
        return new
    }

    // Maps the experience level chosen during onboarding to a difficulty level.
    fun getSkillLevel(context: Context): DifficultyLevel {
        // A null preference becomes an empty string. Trimming and lowercasing let " Advanced "
        // match "advanced". Both "comfortable" and "comfortable_reading" map to Comfortable. Empty
        // and unrecognized values fall to Basic.
        val experience = OnboardingPrefs.readSkillLevel(context)
        return when ((experience ?: "").trim().lowercase(Locale.ROOT)) {
            "comfortable" -> DifficultyLevel.Comfortable
            "advanced" -> DifficultyLevel.Advanced
            "comfortable_reading" -> DifficultyLevel.Comfortable
            "know_a_few" -> DifficultyLevel.Basic
            "just_starting" -> DifficultyLevel.Beginner
            else -> DifficultyLevel.Basic
        }
    }

    /**
     * Only inversions 1 to 6 produce a name; 0, negatives and values above 6 return null. The
     * localized string is wrapped in parentheses and then unwrapped again if it begins with "("
     * and ends with ")". For example, inversion 2 with the text "2nd inversion" becomes "(2nd
     * inversion)" and then "2nd inversion". An empty resource string becomes "()", then "", and so
     * returns null.
     */
    fun getInversionName(context: Context, inversion: Int): String? {
        var name = "";
        if (inversion > 0 && inversion <= 6) {
            name = when(inversion) {
                1 -> "(${context.getString(R.string.first_inversion)})"
                2 -> "(${context.getString(R.string.second_inversion)})"
                3 -> "(${context.getString(R.string.third_inversion)})"
                4 -> "(${context.getString(R.string.fourth_inversion)})"
                5 -> "(${context.getString(R.string.fifth_inversion)})"
                6 -> "(${context.getString(R.string.sixth_inversion)})"
                0 -> ""
                else -> throw java.lang.IllegalArgumentException("Inversion:$inversion")
            }
            name = name.trim()
        }

        if (name.startsWith("(") && name.endsWith(")")) {
            name = name.substring(1, name.length - 1)
        }
        return if (name.isEmpty()) null else name
    }

    // Wraps the text between <sup></sup> (or < >) in a smaller superscript span.
    @JvmStatic
    fun applySuperscript(text: String): SpannableStringBuilder {
        // Only the first tag pair is used, and it must be the only one for the offsets to line up.
        // Take "C<sup>7</sup>": start = 1 and end = 7. After both tags are removed the text is
        // "C7", and end - 5 = 2, so the span covers the "7" at [1, 2). The 5 is the length of
        // "<sup>", which sat before the closing tag. In the fallback, "C<7>" gives start 1 and end
        // 3 - 1 = 2, with the same result. Text with neither pattern comes back unchanged with no
        // spans.
        var s = text
        var start = s.indexOf("<sup>")
        var end = s.indexOf("</sup>")
        if (start != -1 && end != -1) {
            s = s.replace("<sup>", "").replace("</sup>", "")
            end -= 5
        } else {
            start = s.indexOf("<")
            val close = s.indexOf(">")
            end = if (close == -1) -1 else close - 1
            if (start != -1 && end != -1) {
                s = s.replace("<", "").replace(">", "")
            }
        }
        if (start != -1 && end != -1) {
            val builder = SpannableStringBuilder(s)
            builder.setSpan(SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(RelativeSizeSpan(0.66f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return builder
        }
        return SpannableStringBuilder(s)
    }

    /**
     * With reference resolution on, an attribute that ends in a literal color returns that color
     * int directly. Otherwise its resourceId is loaded as a color resource. An attribute the theme
     * does not define gives Color.BLACK.
     */
    fun resolveThemeColor(attr: Int, activity: Activity): Int {
        val tv = TypedValue()
        if (activity.theme.resolveAttribute(attr, tv, true)) {
            if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT)
                return tv.data
            return ContextCompat.getColor(activity, tv.resourceId)
        } else
            return Color.BLACK
    }

    /**
     * Both checks pass every user without limited access. They differ only in which unlock lets a
     * limited user through: feature 4 here, the chords unlock in isFullVersion.
     */
    fun hasFullAccess(): Boolean {
        return !AppSettings.getInstance().isLimitedAccess()
                || AppSettings.getInstance().isFeatureEnabled(4)
    }

    fun isFullVersion(): Boolean {
        return !AppSettings.getInstance().isLimitedAccess()
                || AppSettings.getInstance().isChordsEnabled()
    }

    fun shouldShowChordNames(): Boolean {
        // A missing stored object falls back to a default PianoSettingsDto. Any error while
        // loading disables chord names rather than failing the caller.
        val showChordNames = try {
            val stores = AppContainer.keyValueStore
            val settings = stores.loadObject(PianoSettingsDto::class.java, "PianoSettings") ?:
                           PianoSettingsDto(true, false, 2, 4, null, null)
            settings.showChordNames
        } catch (_: Throwable) {
            false
        }
        
        // Feature should only be visible if chords are unlocked
        val chordsUnlocked = isFullVersion()
        
        return showChordNames && chordsUnlocked
    }


    /**
     * True if any active product id appears in PaymentService.creditIds; an empty list gives
     * false.
     */
    fun containsProProduct(activeProductIds: List<String>): Boolean =
        activeProductIds.any { it in PaymentService.creditIds }

    /**
     * Users with full access or feature 4 never see the banner, and a recent billing outage also
     * hides it. Otherwise the app must have been installed at least 86400000 ms (24 hours) ago;
     * for example, an install 10 hours old gives false. If the install time cannot be read, the
     * exception is swallowed, the time stays 0, and the check passes.
     */
    fun shouldShowTrialBanner(activity: Activity): Boolean {
        val settings = AppSettings.getInstance()
        if (!settings.isLimitedAccess() || settings.isFeatureEnabled(4)) return false
        if (BillingAvailabilityTracker.isUnavailableRecently()) return false

        var firstInstallTime = 0L
        try {
            firstInstallTime = activity.packageManager.getPackageInfo(activity.packageName, 0).firstInstallTime
        } catch (e: Exception) {}

        return firstInstallTime <= 0L || (System.currentTimeMillis() - firstInstallTime) >= 86400000L
    }

    fun maybeShowSessionPaywall(activity: Activity) {
        // The gates run in order: trial-banner eligibility, the remote flag (default on), at least
        // 10 detail views since the last paywall, and at least 24 hours since lastPaywallShownAt.
        if (!shouldShowTrialBanner(activity)) return
        if (!RemoteSettings.getInstance().getBoolean2("growth_session_paywall_enabled", true)) return

        val settings = AppSettings.getInstance()
        if (AppSettings.readIntPreference("detailViewsSinceLastPaywall") < 10) return

        val now = System.currentTimeMillis()
        val lastShown = PreferenceManager.getDefaultSharedPreferences(AppContainer.appContext)
            .getLong("lastPaywallShownAt", 0L)
        if ((now - lastShown) < 86400000L) return

        // The counter and timestamp are written before the purchase screen opens, so a call made
        // while it is showing fails the gates and does not open it a second time.
        AppSettings.saveInt(0, "detailViewsSinceLastPaywall")
        AppSettings.saveLong(now, "lastPaywallShownAt")
        Analytics.getInstance().logScreenEvent("Paywall", "SessionBoundary.Shown", null)
        FeatureScreens.openPurchase(
            4,
            activity,
            "unknown",
            "session_boundary"
        )
    }

    /**
     * Pending nudges survive in the "library_sync" preferences until they are consumed. Login
     * screens and finishing activities return without touching the pending flag, so a later
     * activity can still show the nudge. A signed-in user simply clears it.
     */
    fun showSyncNudgeIfPending(activity: BaseActivity) {
        if (activity is LoginActivity || activity.isFinishing) return
        val prefs = activity.getSharedPreferences("library_sync", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("sync_nudge_pending", false)) return

        val settings = AppSettings.getInstance()
        if (settings.isSignedIn()) {
            prefs.edit().putBoolean("sync_nudge_pending", false).apply()
            return
        }
        // Show the nudge at most once every ten days
        val lastShown = prefs.getLong("sync_nudge_last_shown_at", 0L)
        // A zero timestamp means no earlier nudge, so the wait does not apply. Inside the wait,
        // the pending request is dropped rather than postponed.
        if (lastShown != 0L && System.currentTimeMillis() - lastShown < 864000000L) {
            prefs.edit().putBoolean("sync_nudge_pending", false).apply()
            return
        }
        // With no content view, the method returns and leaves the pending flag set for a later
        // call.
        val root = activity.findViewById<View>(android.R.id.content) ?: return

        // Limited users without feature 4 get the upgrade message and action; everyone else gets
        // the sign-in variant. flavor separately records limited versus full access for the action
        // listener and analytics.
        val needsUpgrade = settings.isLimitedAccess() && !settings.isFeatureEnabled(4)
        val flavor = if (settings.isLimitedAccess()) "lite" else "full"
        val message = if (needsUpgrade) R.string.sync_nudge_upgrade else R.string.sync_nudge_signin
        val action = if (needsUpgrade) R.string.sync_action_upgrade else R.string.sync_action_signin

        val snackbar = Snackbar.make(root, root.resources.getText(message), Snackbar.LENGTH_LONG)
        // The styling assumes the snackbar's first child is a SnackbarContentLayout; both casts
        // fail if that layout differs.
        val snackbarView = snackbar.view as ViewGroup
        snackbarView.background = ContextCompat.getDrawable(activity, R.drawable.bg_brand_snackbar)
        val messageColor = ContextCompat.getColor(activity, R.color.pc_ink)
        (snackbarView.getChildAt(0) as SnackbarContentLayout).messageView.setTextColor(messageColor)
        val actionColor = ContextCompat.getColor(activity, R.color.pc_amber_text)
        (snackbarView.getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(actionColor)
        snackbar.setAction(action, SyncNudgeListener(activity, flavor, needsUpgrade))
        snackbar.show()

        // The shown event is tracked only when library sync exists, and even then only if an API
        // client is present.
        if (AppContainer.librarySync != null) {
            val params = HashMap<String, String>()
            params["flavor"] = flavor
            params["source"] = "save_nudge"
            AppContainer.apiClient?.trackAnalyticsEvent("library_signin_banner_shown", params)
        }
        // Clearing the flag and storing the show time together starts the ten-day wait from this
        // display.
        prefs.edit().putBoolean("sync_nudge_pending", false)
            .putLong("sync_nudge_last_shown_at", System.currentTimeMillis()).apply()
    }

    /**
     * Short-circuits on initialized, so AppContainer is not read before it is set. Once
     * initialized, a null chordFilter would throw on the !! rather than return false.
     */
    @JvmStatic
    fun isChordNamerReady() =
        initialized && AppContainer.run {
            // The chord catalogue transposes on demand, so its loaded chords are all it needs.
            chordFilter!!.chords != null && notifier != null
        }

    /**
     * Requires AppContainer.chordFilter to be non-null, and the !! throws outside the try.
     * Applying settings and preparing all scales run before the try, so their failures reach the
     * caller. Only getting the suggester and computing candidates are caught and logged.
     * Candidates are computed under the same lock as getChordNamesForNotes, and only once the
     * catalogue has loaded chords.
     */
    @JvmStatic
    fun warmUpChordNamer() {
        val chordFilter = AppContainer.chordFilter!!
        val chordBuilder = AppContainer.chordBuilder
        chordFilter.applySettings(AppSettings.getInstance())
        chordBuilder.prepareAllScales(Semitone.Values.size)
        try {
            val chordNamer = ChordSuggester2.getInstance(chordFilter, chordBuilder)
            if (chordFilter.chords != null) {
                synchronized(lock) {
                    // Computing the candidates warms internal caches on startup.
                    chordNamer.getChordCandidates()
                }
            }
        } catch (e: Exception) {
            Analytics.getInstance().logException("Loader.ChordNamer.warmUp", e, false)
        }
    }

    /**
     * Wraps a plain Callback into a PurchaseCallback that ignores the purchase-check argument and
     * calls run(). A null callback is passed on as null.
     */
    fun runWithChordNamer(context: Context, callback: Callback?) {
        // The chord namer is loaded by the start-up load, which LicenseManager runs once for the
        // whole app; the callback then goes through its purchase check.
        LicenseManager.whenReady(
            context,
            SOUND_BANK_RESOURCE,
            callback?.let { LicenseManager.PurchaseCallback { _ -> it.run() } }
        )
    }

    /**
     * Loads the start-up data once (LicenseManager), runs the purchase check, then calls
     * [callback] on the main thread.
     */
    fun runWhenReady(context: Context, callback: LicenseManager.PurchaseCallback) {
        // Same call as runWithChordNamer, but the purchase callback is handed over unwrapped, so
        // it receives the check's argument.
        LicenseManager.whenReady(context, SOUND_BANK_RESOURCE, callback)
    }

    /**
     * Raw resource of the synth's sound bank (FluidSynth copies it to instruments.sf2). The bank
     * is not part of this build, so there is none: FluidSynth loads the bank the setting
     * sound_bank_path names, and without it reports no audio and the player plays through its
     * MIDI-file fallback.
     */
    const val SOUND_BANK_RESOURCE = 0

    /**
     * The callback is tied to the activity's lifecycle, so it is removed when the activity is
     * destroyed. It is created enabled, so while it is registered, back presses reach onBack
     * instead of the default behavior; onBack has to finish the activity itself if that is wanted.
     */
    fun addBackPressedCallback(activity: ComponentActivity, onBack: () -> Unit) {
        activity.onBackPressedDispatcher.addCallback(activity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBack()
            }
        })
    }

    /**
     * Launching fails with ActivityNotFoundException when no installed app handles the picker
     * request. That case is logged and explained in a dialog, skipped if the activity is
     * finishing. Other exceptions propagate.
     */
    fun <I> launchFilePicker(launcher: ActivityResultLauncher<I>, activity: Activity, input: I) {
        try {
            launcher.launch(input)
        } catch (e: ActivityNotFoundException) {
            Analytics.getInstance().logScreenEvent("FilePicker", "picker_missing", Bundle())
            if (!activity.isFinishing) {
                AlertDialog.Builder(activity).setMessage(R.string.file_picker_missing)
                    .setPositiveButton(android.R.string.ok, null).show()
            }
        }
    }

    /**
     * Counts diatonic degrees from MIDI note 60, seven degrees per octave. floorDiv and mod keep
     * negative degrees correct. For example, degree 9 gives octave offset 12 and index 2, so 60 +
     * 12 + 4 = 76, or 77 with Sharp. Degree -1 gives -12 and index 6, so 60 - 12 + 11 = 59.
     * vocalPart subtracts 12 degrees, not semitones: degree 0 becomes -12, giving -24 + 4 + 60 =
     * 40. A null or unlisted accidental adds nothing.
     */
    fun getMidiNoteForDegree(scaleNoteDegree: Int, modifier: Accidental?, vocalPart: Boolean): Int {
        val degree = if (vocalPart) scaleNoteDegree - 12 else scaleNoteDegree
        val octaveOffset = degree.floorDiv(7) * 12

        
        val degreeIndex = degree.mod(7)
        val baseNoteNumber = 60 + octaveOffset + majorScaleOffsets[degreeIndex]
        // Semitone adjustment for the accidental
        val adjustment = when (modifier) {
            Accidental.Sharp -> 1
            Accidental.Flat -> -1
            Accidental.DoubleSharp -> 2
            Accidental.DoubleFlat -> -2
            Accidental.TripleSharp -> 3
            Accidental.TripleFlat -> -3
            Accidental.QuadrupleSharp -> 4
            Accidental.QuadrupleFlat -> -4
            else -> 0
        }
        return baseNoteNumber + adjustment
    }

    /**
     * Semitone offsets of the seven major-scale degrees above the tonic, indexed by degree mod 7
     * in getMidiNoteForDegree.
     */
    @JvmField
    val majorScaleOffsets = intArrayOf(0, 2, 4, 5, 7, 9, 11)

    /**
     * A theme attribute that resolves to boolean true selects a light bar style with the given
     * scrim. An absent, false or non-boolean attribute gives a dark style with a transparent
     * scrim.
     */
    fun systemBarStyleFor(activity: ComponentActivity, scrim: Int, lightBarAttr: Int): SystemBarStyle {
        val value = TypedValue()
        if (activity.theme.resolveAttribute(lightBarAttr, value, true)
            && value.type == TypedValue.TYPE_INT_BOOLEAN && value.data != 0
        ) {
            return SystemBarStyle.light(scrim, scrim)
        }
        return SystemBarStyle.dark(Color.TRANSPARENT)
    }

    /**
     * Enables edge-to-edge drawing and overlays the content root with bands that paint
     * the theme's status and navigation bar colors behind the system bars.
     */
    @JvmStatic
    fun setupEdgeToEdge(activity: Activity) {
        (activity as? ComponentActivity)?.let { componentActivity ->
            val scrim = Color.argb(128, 27, 27, 27)
            // Only a ComponentActivity gets edge-to-edge drawing. Status and navigation bars are
            // styled separately from their own light-bar attributes, with the same
            // half-transparent dark-gray scrim. A plain Activity skips this step but still gets
            // the bands below.
            componentActivity.enableEdgeToEdge(
                systemBarStyleFor(componentActivity, scrim, android.R.attr.windowLightStatusBar),
                systemBarStyleFor(componentActivity, scrim, android.R.attr.windowLightNavigationBar)
            )
        }
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The view tag marks content that already has bands, so repeated calls, for example after
        // recreating views, do not stack a second overlay.
        if (content == null || content.getTag(R.id.edge_to_edge_bands) != null) return

        val bands = SystemBarBandsDrawable(
            resolveThemeColor(android.R.attr.statusBarColor, activity),
            resolveThemeColor(android.R.attr.navigationBarColor, activity)
        )
        content.setTag(R.id.edge_to_edge_bands, bands)
        content.overlay.add(bands)
        // The layout listener keeps the bands the size of the content view. The immediate
        // setBounds covers content that is already laid out, since that listener fires only on
        // later layouts.
        content.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            bands.setBounds(0, 0, v.width, v.height)
        }
        bands.setBounds(0, 0, content.width, content.height)
        // Top and bottom system-bar insets set the band heights. The insets are returned
        // unchanged, so they are not consumed here.
        ViewCompat.setOnApplyWindowInsetsListener(content) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            bands.setBandHeights(bars.top, bars.bottom)
            insets
        }
    }

}
