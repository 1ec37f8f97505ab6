package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solnelin.pianochords.R
import com.google.android.material.button.MaterialButton

/**
 * Choice-list questionnaire: title, subtitle and a list or grid of tap-tiles,
 * with a Continue button. Single- or multi-select.
 *
 * Use [initialSelection] to pre-select an option: a single-select screen
 * shows Continue only when there is one.
 */
abstract class OnboardingQuestionnaireFragment : OnboardingScreenFragment() {

    abstract val titleRes: Int
    abstract val subtitleRes: Int
    abstract val options: List<OnboardingOption>
    abstract val isMultiSelect: Boolean

    /** Max number of options that may be selected. 0 = unlimited. */
    protected open val maxSelections: Int = 0

    /** Min number of options a multi-select screen needs before Continue. */
    protected open val minSelection: Int = 0

    /** Optional string rendered in the pill above the title. null = hidden. */
    protected open val pillTextResId: Int? = null

    /** Optional secondary text; null by default. */
    internal open val secondaryText: String? = null

    /** Optionally override to lay out the grid as multiple columns (default: 1). */
    protected open fun getColumns(): Int = defaultColumns

    /** Hook to mutate the options container before grid items are added. */
    protected open fun configureContainer(container: LinearLayout) {}

    /** Receives the selected keys. */
    protected abstract fun onSelectionChanged(selected: List<String>)

    /** Optionally pre-select one of the options by its key. The option is
     * added to [selectedKeys], its tile gets the selected state, and — for a
     * single-select screen — Continue is revealed.
     *
     * Returning null (the default) leaves Continue hidden on a single-select
     * screen; it waits for a tap.
     *
     * Note: keys must match `option.key` values; an unknown key selects nothing. */
    protected open val initialSelection: String? = null

    /**
     * Assigned in onViewCreated. updateContinueState reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var continueBtn: MaterialButton
    internal var optionsReady = false
    private val defaultColumns = 1
    /**
     * Insertion-ordered and duplicate-free, so the list handed to onSelectionChanged follows tap
     * order.
     */
    internal val selectedKeys = LinkedHashSet<String>()
    /**
     * Keyed by option.key. If two options share a key, only the later tile is kept here.
     */
    internal val optionViews = LinkedHashMap<String, View>()

    /** Recompute the Continue button's availability from the current selection. */
    internal fun updateContinueState() {
        // Multi-select needs at least `minSelection` keys; single-select
        // needs any option picked.
        val hasEnough = if (isMultiSelect) {
            // With maxSelections = 3, up to three picks are taken; a fourth tap is refused by toggle.
            selectedKeys.size >= minSelection
        } else selectedKeys.isNotEmpty()
        continueBtn.isEnabled = hasEnough
        // Half opacity marks the disabled state visually.
        continueBtn.alpha = if (hasEnough) 1f else 0.5f
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_onboarding_questionnaire, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Optional pill above the title.
        val pill = view.findViewById<TextView>(R.id.q_pill)
        val pillRes = pillTextResId
        if (pillRes != null) {
            pill.setText(pillRes)
            pill.visibility = View.VISIBLE
        } else {
            pill.visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.q_title).setText(titleRes)
        view.findViewById<TextView>(R.id.q_sub).setText(subtitleRes)

        val container = view.findViewById<LinearLayout>(R.id.q_options_container)

        // Reset on every view creation, since the fragment can rebuild its view.
        optionsReady = false
        selectedKeys.clear()
        continueBtn = view.findViewById<MaterialButton>(R.id.q_continue)
        continueBtn.setOnClickListener { onContinue() }
        val preselected = initialSelection
        // For multi-select Continue stays visible; for single-select it shows
        // only when there is a preselection to advance from.
        continueBtn.visibility = when {
            isMultiSelect || preselected != null -> View.VISIBLE
            else -> View.GONE
        }

        configureContainer(container)

        val options = this.options
        val inflater = LayoutInflater.from(requireContext())
        var activeRow: LinearLayout? = null
        options.forEachIndexed { index, option ->
            val parent: LinearLayout = if (getColumns() > 1) {
                // A new row starts at every multiple of the column count. With 3 columns, rows
                // open at indices 0, 3 and 6.
                if (index % getColumns() == 0) {
                    activeRow = LinearLayout(requireContext()).apply {
                        orientation = LinearLayout.HORIZONTAL
                        container.addView(this)
                    }
                }
                // Non-null here because index 0 always opens a row before any later index reads
                // it.
                activeRow!!
            } else container

            // Inflating against parent without attaching gives LinearLayout params. The tile is
            // added explicitly below.
            val item = inflater.inflate(R.layout.item_onboarding_option, parent, false)

            // In grid mode, fix item width via weight so columns align.
            if (getColumns() > 1) {
                // Converts 6dp to pixels. At density 2.0 that is a 12px side gap and a 24px bottom
                // margin.
                val gap = (resources.displayMetrics.density * 6).toInt()
                // Zero width with weight 1 splits the row evenly between its tiles.
                val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply {
                    bottomMargin = gap * 2
                    // The first column pads its end and the other columns pad their start.
                    if (index % getColumns() == 0) marginEnd = gap else marginStart = gap
                }
                item.layoutParams = lp
            }

            item.findViewById<TextView>(R.id.option_label).text = option.label
            val subView = item.findViewById<TextView>(R.id.option_sub)
            if (option.sub != null) {
                subView.text = option.sub
                subView.visibility = View.VISIBLE
            } else {
                subView.visibility = View.GONE
            }
            val iconView = item.findViewById<ImageView>(R.id.option_icon)
            when {
                option.icon != null -> {
                    iconView.setImageDrawable(option.icon)
                    iconView.visibility = View.VISIBLE
                }
                option.iconRes != null -> {
                    iconView.setImageResource(option.iconRes)
                    iconView.visibility = View.VISIBLE
                }
                else -> iconView.visibility = View.GONE
            }

            item.setOnClickListener { toggle(option, item) }
            parent.addView(item)
            optionViews[option.key] = item
        }

        // For grid mode keep the last row balanced if it's shorter.
        if (getColumns() > 1 && options.size % getColumns() != 0) {
            activeRow?.let { row ->
                val spacer = View(requireContext())
                // One spacer is added however many slots are empty. With 3 columns and 7 options,
                // the last row holds one tile and one spacer, each half width.
                row.addView(spacer, LinearLayout.LayoutParams(0, 0, 1f))
            }
        }

        // Restore preselection, if any.
        if (preselected != null && optionViews.containsKey(preselected)) {
            // Clearing first guarantees the preselected key is the only entry.
            selectedKeys.clear()
            selectedKeys.add(preselected)
            optionViews[preselected]?.isSelected = true
        }

        // Continue is hidden for single-select without a preselection, so its
        // state only needs updating otherwise.
        if (!isMultiSelect && preselected == null) return
        updateContinueState()
    }

    /** Hands the current selection to [onSelectionChanged]. */
    internal fun onContinue() {
        onSelectionChanged(selectedKeys.toList())
    }

    private fun toggle(option: OnboardingOption, view: View) {
        val key = option.key
        if (isMultiSelect) {
            val max = maxSelections
            if (selectedKeys.contains(key)) {
                selectedKeys.remove(key)
                view.isSelected = false
            } else if (max == 0 || selectedKeys.size < max) {
                selectedKeys.add(key)
                view.isSelected = true
            }
            updateContinueState()
        } else {
            selectedKeys.clear()
            selectedKeys.add(key)
            // Every tile is deselected so only the tapped one shows as selected.
            optionViews.values.forEach { it.isSelected = false }
            view.isSelected = true
            // The tapped key is already recorded before onContinue runs.
            updateContinueState()
            // Single-select advances immediately on tap.
            onContinue()
        }
        // Don't fire the selection-changed hook before the options have rendered.
        if (optionsReady) onSelectionChanged(selectedKeys.toList())
    }
}
