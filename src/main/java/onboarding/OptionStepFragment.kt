package onboarding

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solnelin.pianocompanionengine.LayoutIds
import com.solnelin.pianocompanionengine.ViewIds
import com.google.android.material.button.MaterialButton

/**
 * Abstract base for onboarding screens that present a grid/list of selectable
 * options with an optional Continue button and an optional header.
 *
 * Subclasses provide the data; common UI mechanics (selection highlight,
 * Continue button enabling, row building) live here.
 */
abstract class OptionStepFragment : OnboardingScreenFragment() {
    data class Option(
        val key: String,
        val label: String,
        val sub: String? = null,
        val iconRes: Int? = null,
        val icon: Drawable? = null,
    )

    /** Title shown at the top of the screen (the bold question / heading). */
    protected abstract val titleRes: Int

    /** Supporting subtitle below the title. */
    protected abstract val subtitleRes: Int

    /** List of options to render. */
    protected abstract val options: List<Option>

    /**
     * Whether the user may select multiple options before proceeding.
     * `true` → show a Continue button; `false` → single-select auto-advance.
     */
    protected abstract val isMultiSelect: Boolean

    /** Selections required before Continue activates (only relevant when [isMultiSelect] is `true`). */
    protected open val maxSelections: Int = 0

    /** How many option cells fit on one row; cells in a row share its width. */
    protected open val columns: Int = 1

    /** Optional header text above the title; null to hide. */
    protected open val headerRes: Int? = null

    /** Key of an option to preselect; when set, the Continue button stays visible. */
    protected open val hint: String? = null

    /**
     * Callback fired with the selected keys.
     */
    protected abstract fun onSelectionDone(keys: List<String>)

    /**
     * Exclusive option key. When the user selects this option every other selection
     * is cleared; when any other option is selected while this one is on, this one is
     * removed. Null means no special handling.
     */
    protected open val primaryKey: String? = null

    // -- View references shared across hooks ------------------------------------------------
    private val selectedKeys = mutableSetOf<String>()
    private val optionViews = mutableMapOf<String, View>()
    private lateinit var continueButton: MaterialButton

    // -- Lifecycle --------------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(LayoutIds.onboardingOptionStep, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configure optional header
        val headerText = view.findViewById<TextView>(ViewIds.optionStepHeader)
        headerRes?.let {
            headerText.setText(it)
            headerText.visibility = View.VISIBLE
        } ?: run {
            headerText.visibility = View.GONE
        }

        view.findViewById<TextView>(ViewIds.optionStepTitle).setText(titleRes)
        view.findViewById<TextView>(ViewIds.optionStepSubtitle).setText(subtitleRes)

        val optionsList = view.findViewById<LinearLayout>(ViewIds.optionStepList)

        // Reset on each view creation so a recreated view is not left blocking single-select taps
        // from a delayed navigation that never fired.
        pendingNavigation = false
        selectedKeys.clear()
        continueButton = view.findViewById<MaterialButton>(ViewIds.optionStepContinue).apply {
            setOnClickListener {
                ClickFeedback.forButton(it)
                // Single-select with nothing chosen does nothing; multi-select falls through to
                // the maxSelections check, which with the default 0 allows an empty selection.
                if (selectedKeys.isNotEmpty() || isMultiSelect) {
                    // Multi-select requires reaching maxSelections before Continue activates;
                    // single-select just requires any selection.
                    if (!isMultiSelect || selectedKeys.size >= maxSelections) {
                        onSelectionDone(selectedKeys.toList())
                    }
                }
            }
            // Keep Continue visible for multi-select or when an option is preselected
            visibility = if (isMultiSelect || hint != null) View.VISIBLE else View.GONE
        }

        // Render rows manually so that the cells of a row share its width equally.
        val displayOptions = options
        val inflater = LayoutInflater.from(requireContext())
        var row: LinearLayout? = null
        displayOptions.forEachIndexed { idx, opt ->
            val parentLayout: LinearLayout = if (columns > 1) {
                // A new horizontal row starts at every multiple of columns; with 3 columns,
                // options 0, 3, 6 open rows.
                if (idx % columns == 0) {
                    row = LinearLayout(requireContext()).apply {
                        orientation = LinearLayout.HORIZONTAL
                        optionsList.addView(this)
                    }
                }
                // Safe because index 0 always creates a row before it is read.
                row!!
            } else {
                optionsList
            }
            val cell = inflater.inflate(LayoutIds.onboardingOptionCell, parentLayout, false)
            if (columns > 1) {
                // 6 dp converted to pixels; the first cell gets end margin and others start
                // margin, giving a 12 dp gutter with two columns.
                val margin = (6 * resources.displayMetrics.density).toInt()
                cell.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply {
                    bottomMargin = margin * 2
                    if (idx % columns == 0) marginEnd = margin else marginStart = margin
                }
            }
            cell.findViewById<TextView>(ViewIds.optionCellLabel).text = opt.label
            val subLabel = cell.findViewById<TextView>(ViewIds.optionCellSub)
            opt.sub?.let { subLabel.text = it; subLabel.visibility = View.VISIBLE } ?: run { subLabel.visibility = View.GONE }
            val iconView = cell.findViewById<ImageView>(ViewIds.optionCellIcon)
            when {
                opt.icon != null -> {
                    iconView.setImageDrawable(opt.icon)
                    iconView.visibility = View.VISIBLE
                }
                opt.iconRes != null -> {
                    iconView.setImageResource(opt.iconRes)
                    iconView.visibility = View.VISIBLE
                }
                else -> iconView.visibility = View.GONE
            }
            cell.setOnClickListener {
                ClickFeedback.forOption(cell)
                selectOption(opt.key)
            }
            parentLayout.addView(cell)
            optionViews[opt.key] = cell
        }
        // Pad a ragged final row with an invisible spacer.
        val lastCount = displayOptions.size
        // With 5 options in 2 columns the last row holds one cell plus a weight-1 spacer so that
        // cell keeps half width. Only one spacer is added, so with 3 or more columns a short row
        // still widens its cells.
        if (columns > 1 && lastCount % columns != 0) {
            row?.addView(View(requireContext()), LinearLayout.LayoutParams(0, 0, 1f))
        }

        // Pre-select the hint option with an instant highlight (no auto-advance)
        val prevSelection = hint
        // A hint that matches no option is ignored, leaving nothing selected.
        if (prevSelection != null && optionViews.containsKey(prevSelection)) {
            selectedKeys.clear()
            selectedKeys.add(prevSelection)
            optionViews[prevSelection]?.isSelected = true
        }

        // Configure Continue button state
        if (isMultiSelect || prevSelection != null) {
            updateContinueButton()
        }
    }

    // -- Private helpers --------------------------------------------------------------------

    private fun selectOption(key: String) {
        if (isMultiSelect) {
            // Multi-select: toggle chip, require Continue before navigation.
            if (key in selectedKeys) {
                selectedKeys.remove(key)
            } else {
                selectedKeys.add(key)
            }
            primaryKey?.let { pk ->
                if (key in selectedKeys) {
                    // Selecting the exclusive key keeps only it; selecting another key drops the
                    // exclusive one. Deselections skip this.
                    if (key == pk) selectedKeys.retainAll(setOf(pk)) else selectedKeys.remove(pk)
                }
            }
            for (k in optionViews.keys) {
                val v = optionViews[k]!!
                v.isSelected = k in selectedKeys
            }
            updateContinueButton()
        } else {
            // Single-select: highlight immediately, auto-advance after 250 ms.
            if (pendingNavigation) return
            for (k in optionViews.keys) {
                optionViews[k]!!.isSelected = k == key
            }
            selectedKeys.clear()
            selectedKeys.add(key)
            pendingNavigation = true
            // The 250 ms delay lets the highlight show before leaving. isAdded guards against
            // firing after the fragment is detached; if the view is gone the callback is never
            // posted.
            view?.postDelayed({
                if (isAdded) {
                    onSelectionDone(selectedKeys.toList())
                }
            }, 250)
        }
    }

    private var pendingNavigation = false

    private fun updateContinueButton() {
        // Single-select only requires any selection; multi-select requires at least maxSelections,
        // so 0 keeps Continue always enabled.
        val isEnabled = if (isMultiSelect) selectedKeys.size >= maxSelections else selectedKeys.isNotEmpty()
        continueButton.isEnabled = isEnabled
        continueButton.alpha = if (isEnabled) 1f else 0.5f
    }
}
