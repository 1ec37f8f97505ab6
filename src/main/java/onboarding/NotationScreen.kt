/*
 * Runs the notation question together with a chord-symbol style picker. configureContainer works
 * out a suggested style, builds one cell per candidate style and keeps chosenStyle and
 * ChordNameFormatter.defaultStyle in step. options builds the notation list and fills
 * keyToNotationValue, and onSelectionChanged turns the picked key into a language, saves notation
 * and style, and logs the choice. Previews switch NoteNames.language and the formatter style for a
 * single render only and restore both in finally. options reads chosenStyle through
 * buildNotationExample, and onSelectionChanged reads keyToNotationValue, so configureContainer and
 * options must run before them.
 */
package onboarding

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.ChordOfTheDayCache
import app.core.OnboardingTracker
import app.onboarding.ChordSymbols
import app.onboarding.OnboardingOption
import app.onboarding.OnboardingQuestionnaireFragment
import app.tasks2.ViewFactory
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.services.ChordNameFormatter
import com.solnelin.pianocompanionengine.services.InterfaceLanguage
import com.solnelin.pianocompanionengine.services.MusicStyle
import com.solnelin.pianocompanionengine.services.NoteNames

/** Asks for the notation (language) and the chord-symbol style.
 *  The notations come from `R.array.notation_names` / `notation_values`. */
class NotationScreen : OnboardingQuestionnaireFragment() {
    override val screenIndex = 9
    override val screenName = "notation"
    override val titleRes = R.string.onboarding_notation_h1
    override val subtitleRes = R.string.onboarding_notation_sub
    override val isMultiSelect = false

    /**
     * The lowercased enum name has the same form as the keys that options builds, so it matches
     * one of them.
     */
    override val initialSelection: String
        get() = AppSettings.currentLanguage(requireContext()).name.lowercase()

    /**
     * suggestedStyle is fixed when the container is built. chosenStyle starts equal to it and
     * changes on each cell tap. Reading either before configureContainer runs throws, because they
     * are lateinit.
     */
    private lateinit var suggestedStyle: MusicStyle
    internal lateinit var chosenStyle: MusicStyle
    /**
     * Stays empty until configureContainer runs, and in that case refreshStyleButtons restyles no
     * cells.
     */
    private var styleViews = listOf<Pair<MusicStyle, TextView>>()
    /**
     * Stays null until configureContainer adds the label, and refreshStyleButtons skips the label
     * update while it is null.
     */
    private var exampleView: TextView? = null

    override fun onSelectionChanged(selected: List<String>) {
        // Single-select, so only the first key counts; first() throws on an empty list.
        val key = selected.first()
        onboardingState.saveNotation(key)
        // A key missing from keyToNotationValue falls back to English's value.
        val language = InterfaceLanguage.parse(keyToNotationValue[key] ?: InterfaceLanguage.English.value)
        // A manual pick clears the auto-detected notation markers.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
            .putString("key_notation", language.value.toString())
            .remove("key_notation_auto_src")
            .remove("key_notation_auto_val")
            .apply()
        // The language is set both in settings and in NoteNames, so note names use it right away.
        AppSettings.instance.notation = language
        NoteNames.language = language
        // The style is saved here as well, so the style shown as chosen is persisted even if no
        // cell was tapped.
        saveChordStyle()
        // This is read after the notation was stored above. accepted_suggestion compares it with
        // the picked language.
        val suggestedNotation = AppSettings.currentLanguage(requireContext())
        OnboardingTracker.track("Onboarding.Notation.Chosen", OnboardingTracker.baseParams().apply {
            this["notation"] = key
            this["suggested_notation"] = suggestedNotation.name.lowercase()
            this["accepted_suggestion"] = (language == suggestedNotation)
            this["chord_symbols"] = chosenStyle.name.lowercase()
            this["suggested_chord_symbols"] = suggestedStyle.name.lowercase()
        })
        logAnswer(key)
    }

    /**
     * Stores the style's int value as a string under chord_symbol_style, has AppSettings apply it,
     * then refreshes ChordOfTheDayCache. Fails if chosenStyle is not yet set.
     */
    internal fun saveChordStyle() {
        val context = requireContext()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("chord_symbol_style", chosenStyle.value.toString())
            .apply()
        AppSettings.instance.applyChordSymbolStyle(context)
        ChordOfTheDayCache.refreshAll(context)
    }

    /**
     * Any style not listed, such as Automatic, gets the International label.
     */
    private fun styleLabel(style: MusicStyle): String =
        getString(
            when (style) {
                MusicStyle.Jazz -> R.string.chord_symbols_jazz
                MusicStyle.International -> R.string.chord_symbols_international
                MusicStyle.French -> R.string.chord_symbols_french
                MusicStyle.Brazilian -> R.string.chord_symbols_brazilian
                MusicStyle.Asian -> R.string.chord_symbols_asian
                else -> R.string.chord_symbols_international
            },
        )

    override fun configureContainer(container: LinearLayout) {
        val context = requireContext()
        // Style the locale would pick automatically.
        val localeDefault =
            ChordNameFormatter.resolveStyle(
                MusicStyle.Automatic,
                AppSettings.instance.languageCode,
                null,
            )
        // A missing, null or non-numeric stored value becomes 0.
        val stored = PreferenceManager.getDefaultSharedPreferences(requireContext())
            .getString("chord_symbol_style", "0")
            ?.toIntOrNull() ?: 0
        val resolvedStored = MusicStyle.fromInt(stored)
        // A stored Automatic falls back to Jazz for jazz players, else to the locale default.
        suggestedStyle =
            when {
                // An explicit stored style takes priority over interests and genres.
                resolvedStored != MusicStyle.Automatic -> resolvedStored
                "jazz_chords" in onboardingState.interests || "jazz" in onboardingState.genres -> MusicStyle.Jazz
                else -> localeDefault
            }
        chosenStyle = suggestedStyle
        // Push the chosen style to the formatter so the examples use it.
        ChordNameFormatter.defaultStyle = chosenStyle

        // Candidates go in the order International, locale default, Jazz, suggested, and distinct
        // drops repeats, giving two to four cells. For example, a locale default of International
        // with a suggested Jazz gives two cells.
        val styles = listOf(MusicStyle.International, localeDefault, MusicStyle.Jazz, suggestedStyle).distinct()

        container.addView(
            ViewFactory.createTextView(context, 15f, R.color.pc_ink, bold = true)
                .apply { setText(R.string.chord_symbols) },
            ViewFactory.createFullWidthParams(),
        )
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(dpToPx(context, 4f), dpToPx(context, 4f), dpToPx(context, 4f), dpToPx(context, 4f))
            background = ViewFactory.createRoundedBackground(context, R.color.pc_surface_subtle, 26f)
        }
        styleViews = styles.map { style ->
            val cell = ViewFactory.createTextView(context, 16f, R.color.pc_ink_soft, bold = true)
            // Each cell shows Cmaj7 in the default notation and the cell's style.
            val filter = try {
                AppContainer.chordFilter
            } catch (e: Throwable) {
                null
            }
            val notation = AppSettings.currentLanguage(requireContext())
            val savedLang = NoteNames.language
            val savedStyle = ChordNameFormatter.defaultStyle
            // The notation and style change only around the formatChordName call. finally restores
            // both, so the shared globals keep their values even if formatting throws.
            val exampleName =
                try {
                    NoteNames.language = notation
                    ChordNameFormatter.defaultStyle = style
                    ChordSymbols.formatChordName(filter, "Cmaj7")
                } finally {
                    NoteNames.language = savedLang
                    ChordNameFormatter.defaultStyle = savedStyle
                }
            cell.text = exampleName
            cell.gravity = Gravity.CENTER
            cell.textAlignment = View.TEXT_ALIGNMENT_CENTER
            // Keep chord symbols left-to-right on RTL locales.
            cell.textDirection = View.TEXT_DIRECTION_LTR
            cell.minHeight = dpToPx(context, 48f)
            cell.maxLines = 1
            cell.ellipsize = TextUtils.TruncateAt.END
            cell.isClickable = true
            cell.isFocusable = true
            // Screen readers hear the style's name before the example symbol.
            cell.contentDescription = styleLabel(style) + ", " + cell.text
            // A tap changes the in-memory style and the formatter, and writes it to
            // preferences through saveChordStyle.
            cell.setOnClickListener {
                // A tap saves only the style; the notation is untouched until an option is
                // selected.
                chosenStyle = style
                ChordNameFormatter.defaultStyle = style
                saveChordStyle()
                refreshStyleButtons()
            }
            row.addView(cell, ViewFactory.createWeightedParams())
            style to cell
        }
        container.addView(
            row,
            ViewFactory.createFullWidthParams().apply { topMargin = dpToPx(context, 8f) },
        )
        // Label of the chosen chord-symbol style.
        exampleView = ViewFactory.createTextView(context, 13f, R.color.pc_ink_muted).apply {
            container.addView(
                this,
                ViewFactory.createFullWidthParams().apply {
                    topMargin = dpToPx(context, 6f)
                    bottomMargin = dpToPx(context, 20f)
                },
            )
        }
        refreshStyleButtons()
    }

    /**
     * Restyles every cell against chosenStyle. The selected cell gets a plain rounded surface with
     * bold ink text, and the others get a white rounded ripple with softer medium text. Then the
     * label below the row shows chosenStyle's name.
     */
    internal fun refreshStyleButtons() {
        val context = requireContext()
        styleViews.forEach { (style, cell) ->
            val selected = style == chosenStyle
            cell.isSelected = selected
            cell.background =
                if (selected) {
                    GradientDrawable().apply {
                        cornerRadius = ViewFactory.dpToPx(context, 22f).toFloat()
                        setColor(ContextCompat.getColor(context, R.color.pc_surface))
                    }
                } else {
                    RippleDrawable(
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.pc_ripple)),
                        null,
                        GradientDrawable().apply {
                            cornerRadius = ViewFactory.dpToPx(context, 22f).toFloat()
                            setColor(Color.WHITE)
                        },
                    )
                }
            cell.setTextColor(ContextCompat.getColor(context, if (selected) R.color.pc_ink else R.color.pc_ink_soft))
            cell.typeface =
                if (selected) {
                    Typeface.DEFAULT_BOLD
                } else {
                    Typeface.create("sans-serif-medium", Typeface.NORMAL)
                }
        }
        exampleView?.text = styleLabel(chosenStyle)
    }

    // Notation value per option id, filled when the options are built.
    internal lateinit var keyToNotationValue: LinkedHashMap<String, Int>

    /**
     * Rebuilt on every read. Names and values are zipped pairwise, so extra entries in the longer
     * array are dropped, and each value must parse as an Int or toInt throws. If two values give
     * the same language, the later one overwrites its map entry, but both options remain.
     */
    override val options: List<OnboardingOption>
        get() {
            val names = resources.getStringArray(R.array.notation_names)
            val values = resources.getStringArray(R.array.notation_values).map { it.toInt() }
            val map = linkedMapOf<String, Int>()
            val options = names.zip(values).map { (name, value) ->
                val language = InterfaceLanguage.parse(value)
                val key = language.name.lowercase()
                map[key] = value
                OnboardingOption(
                    key = key,
                    label = name,
                    sub = buildNotationExample(language),
                )
            }
            // The map is replaced as a whole, not merged, and only after all options are built.
            keyToNotationValue = map
            return options
        }

    /** Preview text for one notation option: its note names on the first
     *  line, then the example chord names rendered in that notation and
     *  the chosen chord-symbol style. */
    internal fun buildNotationExample(notation: InterfaceLanguage): String {
        val builder = StringBuilder()
        // The first line holds the major scale's note names in the given notation.
        builder.append(NoteNames.majorScaleNames(notation))
        builder.append('\n')
        val filter = try {
            AppContainer.chordFilter
        } catch (e: Throwable) {
            null
        }
        // Temporarily flip the formatter's notation + style so the
        // chord-name lookups honor the row being rendered, then restore.
        val style = chosenStyle
        val savedLang = NoteNames.language
        val savedStyle = ChordNameFormatter.defaultStyle
        try {
            NoteNames.language = notation
            ChordNameFormatter.defaultStyle = style
            val names =
                ChordSymbols.seventhChords.map {
                    ChordSymbols.formatChordName(filter, it)
                }.toMutableList()
            names += ChordNameFormatter.normalizeAccidentals(NoteNames.flatNameOf(10))
            // The extra note name comes after the chord names, and all are joined with a middle
            // dot.
            builder.append(names.joinToString(" · "))
        } finally {
            NoteNames.language = savedLang
            ChordNameFormatter.defaultStyle = savedStyle
        }
        return builder.toString()
    }

    companion object {
        /**
         * Converts dp to pixels with the display density and truncates toward zero, e.g. 6dp at
         * density 2.75 gives 16.5, which becomes 16px.
         */
        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }
}
