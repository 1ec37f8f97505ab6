/*
 * Shows a grid of voicings for one chord, each with a keyboard image, a superscript chord name and
 * a button that opens the chord lookup screen. setChord stores the chord and installs a new
 * VoicingAdapter whose list comes from ChordVoicingUtils, using the app container's chord database
 * and settings store. Without the tier-1 setting, the grid shows at most three voicings, with the
 * second and third faded, and an upgrade button opens the purchase screen. Tapping a row or its
 * keyboard image plays that voicing through the app notifier.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordSymbols
import com.solnelin.pianocompanionengine.services.ChordVoicingUtils
import com.solnelin.pianocompanionengine.services.ChordVoicingUtils.Voicing
import kotlin.math.max
import kotlin.math.min

class ChordVoicingsView(context: Context) : LinearLayout(context) {
    private val recyclerView: RecyclerView
    private val upgradeButton: ImageButton
    private var chord: Chord? = null

    init {
        addView(LayoutInflater.from(context).inflate(LayoutIds.chordVoicingsView, null))
        recyclerView = findViewById(ViewIds.voicingsList)
        // The number of grid columns comes from an integer resource, so it can differ by screen
        // configuration.
        recyclerView.layoutManager = GridLayoutManager(
            context,
            resources.getInteger(IntegerRes.voicingsSpanCount)
        )
        upgradeButton = findViewById(ViewIds.voicingsUpgradeButton)
        // Premium status is read once, at construction. The button is only ever made visible here,
        // so for premium users it keeps whatever visibility the layout gives it.
        if (!isPremium) {
            upgradeButton.visibility = VISIBLE
            val size = iconSizePx
            upgradeButton.setImageDrawable(createWhiteIcon(size))
            upgradeButton.setOnClickListener {
                // The cast assumes the view was built with an Activity context; any other context
                // makes the click throw ClassCastException.
                MainMenuActivity.openPurchaseScreen(1, context as Activity)
            }
        }
    }

    fun setChord(chord: Chord?) {
        this.chord = chord
        // Each call fetches the voicings again and replaces the whole adapter, so earlier rows are
        // not reused. A null chord is passed straight on to getVoicings.
        recyclerView.adapter = VoicingAdapter(voicings)
    }

    private val voicings: List<Voicing>
        get() {
            return ChordVoicingUtils.getVoicings(
                AppContainer.getInstance().chordDatabase,
                AppContainer.getInstance().settingsStore,
                chord,
                12,
            )
        }

    private val iconSizePx: Int
        get() {
            return resources.getDimensionPixelSize(DimenIds.upgradeIconSize)
        }

    private val spacingPx: Int
        get() {
            // Despite its name, this value is the pixel size of the more button icon that each row
            // creates in bind.
            return resources.getDimensionPixelSize(DimenIds.voicingButtonIconSize)
        }

    private val isPremium: Boolean
        get() {
            return AppSettings.getInstance().isTier1Enabled
        }

    private fun openChordLookup(chord: Chord) {
        val intent = Intent(context, ChordsLookupFragmentActivity::class.java)
        // The lookup screen receives the chord key, a flag to force back navigation, and the root
        // as a semitone extra.
        intent.putExtra("selected_chord", chord.key)
        intent.putExtra(ChordsLookupFragmentActivity.FORCE_BACK_ID_KEY, true)
        BaseActivity.putSemitoneExtra(intent, "selected_root", chord.root)
        Helpers.startActivitySafely(context as Activity, intent, context as Activity)
    }

    private fun playVoicing(voicing: Voicing) {
        // A null notifier plays nothing, and any Throwable from playback is swallowed, so a tap
        // never crashes the list.
        try {
            val notifier = AppContainer.getInstance().notifier
            notifier?.playFormulaWithDuration(
                voicing.formula,
                AppSettings.getInstance().octave,
                true,
                AppSettings.getInstance().chordDuration,
            )
        } catch (e: Throwable) {
            // Playback failures are ignored.
        }
    }

    private fun buildVoicingId(voicing: Voicing): String {
        return ChordVoicingUtils.buildVoicingId(
            AppContainer.getInstance().chordDatabase,
            AppContainer.getInstance().settingsStore,
            voicing.chord,
            voicing.inversion,
        )
    }

    private fun buildVoicingDescription(voicing: Voicing): String {
        val chordName =
            Html.fromHtml(AppContainer.getInstance().chordDatabase.getChordHtml(voicing.chord)).toString().trim()
        // Inversions 1 to 4 use dedicated strings and 0 gets no label. Higher inversions index the
        // voicingLabels array, and getOrNull gives null past its end, for example inversion 7 with
        // a 6-entry array.
        val label = when (voicing.inversion) {
            0 -> null
            1 -> context.getString(StringRes.firstInversion)
            2 -> context.getString(StringRes.secondInversion)
            3 -> context.getString(StringRes.thirdInversion)
            4 -> context.getString(StringRes.fourthInversion)
            else -> context.resources.getStringArray(ArrayIds.voicingLabels)
                .getOrNull(voicing.inversion)
        }
        return ChordVoicingUtils.joinVoicingDescription(chordName, label)
    }

    // Enlarges the button's touch target to at least 48dp in height.
    private fun View.expandTouchArea() {
        // The delegate is installed on the parent, so a view without a View parent keeps its
        // normal touch area.
        val parentView = parent as? View ?: return
        // Posting delays the measurement until after layout, when the hit rect holds the button's
        // real size.
        parentView.post {
            val buttonHitRect = Rect()
            getHitRect(buttonHitRect)
            // Worked example: at density 2, 48dp is 96px, and for a 60px-high button (96-60)/2 =
            // 18, giving extra = -18. A negative inset grows the rect by 18px on every side,
            // making it 96px high. Buttons already 96px or taller get max(0, …) = 0 and stay
            // unchanged.
            val extra = -max(
                0,
                (BaseActivity.dpToPx(this@ChordVoicingsView.context, 48f) - buttonHitRect.height()) / 2,
            )
            buttonHitRect.inset(extra, extra)
            // A parent holds a single TouchDelegate, so this replaces any delegate set on it
            // before.
            parentView.touchDelegate = TouchDelegate(buttonHitRect, this)
        }
    }

    inner class VoicingAdapter(private val voicings: List<Voicing>) :
        RecyclerView.Adapter<VoicingViewHolder>() {
        /**
         * Captured when the adapter is created, so a change in premium status shows only after the
         * next setChord.
         */
        private val showAll = isPremium
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoicingViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return VoicingViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: VoicingViewHolder, position: Int) {
            val alpha = if (showAll) {
                1.0f
            } else {
                // Position 0 has no map entry, so it stays fully opaque. Positions 1 and 2 fade to
                // 0.5 and 0.25.
                ALPHA_BY_POSITION[position] ?: 1.0f
            }
            holder.bind(voicings[position], alpha)
        }

        override fun getItemCount(): Int {
            val totalItems = voicings.size
            // For example, 7 voicings without premium show 3 rows, and 2 voicings show 2.
            return if (showAll) totalItems else min(totalItems, 3)
        }
    }

    inner class VoicingViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(LayoutIds.voicingItem, parent, false)) {
        private val nameView: TextView = itemView.findViewById(ViewIds.voicingName)
        private val moreButton: ImageButton = itemView.findViewById(ViewIds.voicingMoreButton)
        private val iconView: ImageView = itemView.findViewById(ViewIds.voicingKeyboard)

        init {
            moreButton.expandTouchArea()
            val layoutParams = nameView.layoutParams
            // -1 is MATCH_PARENT, which gives uniform auto-sizing a bounded width to fit the name
            // into.
            layoutParams.width = -1
            nameView.layoutParams = layoutParams
            // The name shrinks from 14sp down to 9sp, in 1sp steps, until it fits.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                nameView,
                9,
                14,
                1,
                TypedValue.COMPLEX_UNIT_SP,
            )
        }

        fun bind(voicing: Voicing, alpha: Float) {
            val chord = voicing.chord
            itemView.alpha = alpha
            val voicingId = buildVoicingId(voicing)
            // The name is built as a slash chord from the root symbol and the voicing id, then
            // formatted with superscripts.
            Helpers.formatSuperscript(ChordSymbols.formatSlashBass(ChordSymbols.getRootSymbol(chord), voicingId)).also {
                nameView.text = it
            }
            val voicingDescription = buildVoicingDescription(voicing)
            nameView.contentDescription = voicingDescription
            iconView.contentDescription = voicingDescription
            // A fresh icon drawable is created on every bind, sized by spacingPx.
            moreButton.setImageDrawable(createColoredIcon(spacingPx))
            iconView.setImageDrawable(
                KeyboardBitmapFactory.getInstance(context).getDrawable(voicing.formula,
                    resources.getDimension(DimenIds.voicingKeyboardSize).toInt(), chord.root),
            )
            // The keyboard image and the whole row both play the voicing, while the more button
            // opens the lookup screen instead.
            iconView.setOnClickListener { playVoicing(voicing) }
            moreButton.setOnClickListener { openChordLookup(chord) }
            itemView.setOnClickListener { playVoicing(voicing) }
        }
    }

    companion object {
        // Fades the voicings after the first one when not all of them are unlocked.
        private val ALPHA_BY_POSITION = mapOf(1 to 0.50f, 2 to 0.25f)
    }
}
