/*
 * Builds a scrollable settings sheet for a custom stage style and writes each choice back to a
 * stored override patch. populate fills the body with chip rows, colour swatch rows, switch rows
 * and button rows. It marks as active whatever the resolved "custom" theme currently reports.
 * Every control's handler goes through saveStyle, which mutates the shared style object, saves it
 * as JSON in the "stage" preferences, calls onChanged, records the change through track and then
 * calls populate again. body must be assigned before the first populate, and scrollView, once set,
 * lets each rebuild keep its scroll offset.
 */
package app.stage

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.color.MetaEventSender
import app.core.ThemeRepository
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.stage.StageActivity
import com.google.gson.JsonObject
import java.io.File
import kotlin.math.min

/**
 * The callbacks are invoked only from control handlers: onChanged after each save, pickPicture and
 * openDrawing from button rows, and track with an event name followed by key/value pairs.
 */
class StageCustomStyleEditor(
    activity: StageActivity,
    val onChanged: StageMenuAction,
    val pickPicture: StageCallback,
    val openDrawing: StageMenuAction,
    val track: StageActivityAction,
    from: String,
) {

    /**
     * Container that populate empties and refills on every rebuild; being lateinit, it must be
     * assigned before populate first runs or the access throws.
     */
    lateinit var body: LinearLayout

    /** Editor's scroller, kept so [populate] can preserve the scroll position across
     *  rebuilds: every change re-renders the body, which otherwise snaps the sheet back
     *  to the top after each tap. Null until the sheet builds. */
    var scrollView: ScrollView? = null

    val activity: BaseActivity = activity

    val sheet = ba.i(activity)

    /** The working copy of the current live style; started from the live base + patch. */
    var style: ConfigOverride = StageStorage.loadCustomStyle(activity)

    /** Sets one hand's accent colour; the other hand keeps its current colour. */
    fun setColorSide(right: String?, left: String?) {
        // Reads the current palette so the side not being edited is written back with its present
        // colour; both keys are always written together.
        val colors = ThemeRepository.resolveTheme(activity, "custom").mapping.colors
        val rightHex = right ?: MetaEventSender.toHex(colors[0])
        // Left uses palette index 1, falling back to index 0 when the palette holds a single
        // colour, the same choice populate makes for activeLeft.
        val leftHex = left ?: MetaEventSender.toHex(colors[min(1, colors.size - 1)])
        val side = if (right != null) "right" else "left"
        // At least one argument must be non-null, since with both null the left!! throws. Example:
        // setColorSide("#FF3CF0", null) tracks what="right", value="#FF3CF0" and rewrites left
        // with the current second palette colour.
        saveStyle(side, right ?: left!!) { current ->
            current.overrides.addProperty("right", rightHex)
            current.overrides.addProperty("left", leftHex)
        }
    }

    fun populate() {
        // Keep the reader where they were instead of letting the sheet jump to the top
        // after every change.
        val restoreScrollY = scrollView?.scrollY ?: 0
        scrollView?.post { scrollView?.scrollY = restoreScrollY }
        body.removeAllViews()
        val ctx = activity
        // Resolved once per rebuild; every active marker below reads this snapshot, which already
        // reflects the latest change because saveStyle persists before calling populate.
        val resolved = ThemeRepository.resolveTheme(ctx, "custom")

        body.addView(buildTitle(ctx))

        // Start from a theme
        body.addView(buildHeader(R.string.stage_cs_start))
        val chips = mutableListOf<Pair<String, String>>()
        // Chip ids are theme ids and labels are localised names; the highlighted chip is the one
        // whose id equals style.base.
        ThemeRepository.loadBundledThemes(ctx).forEach { theme -> chips += theme.id to StageThemeNames.themeLabel(ctx, theme.name) }
        val currentBase = style.base
        body.addView(buildChipRow(chips, currentBase) { id -> saveStyle("base", id) { it.base = id } }
        )

        // Colors
        body.addView(buildHeader(R.string.stage_cs_colors))
        val colors = resolved.mapping.colors
        body.addView(buildLabel(R.string.stage_cs_right))
        // buildSwatchRow compares hexes ignoring case, so a lowercase string from toHex still
        // rings the matching uppercase list entry.
        val activeRight = MetaEventSender.toHex(colors[0])
        // Each side's lambda passes null for the other side, so setColorSide keeps that side's
        // current colour.
        val sideA = { hex: String -> setColorSide(hex, null) }
        body.addView(buildSwatchRow(neonColors, activeRight, R.string.stage_cs_right, sideA)
        )
        body.addView(buildLabel(R.string.stage_cs_left))
        val activeLeft = MetaEventSender.toHex(colors[min(1, colors.size - 1)])
        val sideB = { hex: String -> setColorSide(null, hex) }
        body.addView(buildSwatchRow(neonColors, activeLeft, R.string.stage_cs_left, sideB)
        )
        val backdrop = resolved.layout
        body.addView(buildLabel(R.string.stage_cs_background))
        // The background swatch is matched against the layout's top colour; if that colour is not
        // in backgroundColors, no swatch is ringed.
        val activeBg = MetaEventSender.toHex(backdrop.top)
        val background = { hex: String -> saveStyle("background", hex) { it.overrides.addProperty("background", hex) } }
        body.addView(buildSwatchRow(backgroundColors, activeBg, R.string.stage_cs_background, background)
        )

        // Backdrop picture
        val pictureOn = backdrop.kind == BackgroundStyle.PICTURE
        // Writes a boolean "picture" override but is tracked under "background" with the value
        // "picture" or "solid".
        val pictureToggle = { on: Boolean ->
            saveStyle("background", if (on) "picture" else "solid") {
                it.overrides.addProperty("picture", on)
            }
        }
        body.addView(buildSwitchRow(R.string.stage_cs_picture, activity.getString(R.string.stage_set_backdrop_sub), pictureToggle, pictureOn))
        // The remove button is offered only while the saved backdrop file exists; after a removal,
        // the rebuild repeats this check and the button disappears.
        val hasBitmap = File(activity.filesDir, "stage-backdrop.jpg").exists()
        // A null second pair yields a single full-width button; the remove action deletes the file
        // inside the change lambda, so the patch is saved unchanged while the host is still
        // notified and the sheet rebuilt.
        body.addView(buildButtonRow(
            R.string.stage_set_backdrop_pick to { pickPicture.invoke() },
            if (!hasBitmap) null else R.string.stage_set_backdrop_remove to { saveStyle("removeBackdrop", "") { File(activity.filesDir, "stage-backdrop.jpg").delete() } },
        ))

        // Keyboard style
        body.addView(buildHeader(R.string.stage_cs_keys))
        val keyChips = listOf(
            "realistic" to resolveString(R.string.stage_cs_keys_realistic),
            "outline" to resolveString(R.string.stage_cs_keys_outline),
            "paper" to resolveString(R.string.stage_cs_keys_paper),
        )
        val keyStyle = { id: String -> saveStyle("keys", id) { it.overrides.addProperty("keys", id) } }
        // The highlighted chip is the lowercased enum name of the resolved key kind, so enum
        // constants and chip ids must spell the same words or no chip is highlighted.
        body.addView(buildChipRow(keyChips, resolved.theme.kind.name.lowercase(), keyStyle)
        )

        // Camera / view
        val cameraChips = listOf(
            "perspective" to resolveString(R.string.stage_cs_view_3d),
            "top" to resolveString(R.string.stage_cs_view_top),
        )
        val viewStyle = { id: String -> saveStyle("view", id) { it.overrides.addProperty("view", id) } }
        // Same rule as the key chips: the lowercased camera mode name must equal "perspective" or
        // "top" for a chip to light up.
        body.addView(buildChipRow(cameraChips, resolved.overlay.mode.name.lowercase(), viewStyle)
        )

        // Hit effect
        body.addView(buildHeader(R.string.stage_cs_hit))
        val hitIds = listOf("none", "starburst", "orbs", "pixel", "fireworks", "lightning")
        val hitLabels = listOf(
            R.string.stage_cs_none,
            R.string.stage_cs_hit_starburst,
            R.string.stage_cs_hit_orbs,
            R.string.stage_cs_hit_pixel,
            R.string.stage_cs_hit_fireworks,
            R.string.stage_cs_hit_lightning,
        )
        // Ids and label resources are paired by index, so both lists must keep the same length and
        // order; a shorter label list would throw IndexOutOfBoundsException.
        val hitChoices = hitIds.indices.map { hitIds[it] to resolveString(hitLabels[it]) }
        val hitStyle = { id: String -> saveStyle("hit", id) { it.overrides.addProperty("hit", id) } }
        body.addView(buildChipRow(hitChoices, resolved.timing.kind.name.lowercase(), hitStyle)
        )

        // Background effects
        body.addView(buildHeader(R.string.stage_cs_effects))
        // Each effect switch takes its checked state from the resolved theme's mode, not from the
        // stored override, so it shows the effective result.
        val burst = resolved.navigation.mode == StreamMode.STREAM
        val burstToggle = { on: Boolean -> saveStyle("burst", if (on) "on" else "off") { it.overrides.addProperty("burst", on) } }
        body.addView(buildSwitchRow(R.string.stage_cs_fountain, null, burstToggle, burst))
        val splash = resolved.audio.mode == SparkMode.SPARKS
        val splashToggle = { on: Boolean -> saveStyle("splash", if (on) "on" else "off") { it.overrides.addProperty("splash", on) } }
        body.addView(buildSwitchRow(R.string.stage_cs_splash, null, splashToggle, splash))
        val ink = resolved.haptics.mode == FillMode.FLUID
        val inkToggle = { on: Boolean -> saveStyle("ink", if (on) "on" else "off") { it.overrides.addProperty("ink", on) } }
        body.addView(buildSwitchRow(R.string.stage_cs_ink, activity.getString(R.string.stage_cs_ink_sub), inkToggle, ink))

        // Shake and punch effects
        val shake = resolved.sound.primary
        val shakeToggle = { on: Boolean ->
            saveStyle("shakeL", if (on) "on" else "off") {
                it.overrides.addProperty("shakeL", on)
            }
        }
        body.addView(buildSwitchRow(R.string.stage_cs_shake, null, shakeToggle, shake)
        )
        val punch = resolved.sound.secondary
        val punchToggle = { on: Boolean ->
            saveStyle("shakeR", if (on) "on" else "off") {
                it.overrides.addProperty("shakeR", on)
            }
        }
        body.addView(buildSwitchRow(R.string.stage_cs_punch, null, punchToggle, punch)
        )

        // Particles
        body.addView(buildHeader(R.string.stage_cs_particles))
        val particlesActive = resolved.animator.e != Layout2.NONE
        // "off" when the animator's e field is Layout2.NONE; otherwise the lowercased name of its
        // i field, which must equal one of the chip ids below to be highlighted.
        val particles = if (!particlesActive) "off" else resolved.animator.i.name.lowercase()
        val particleChips = listOf(
            "off" to resolveString(R.string.stage_cs_off),
            "fire" to resolveString(R.string.stage_cs_particles_fire),
            "sakura" to resolveString(R.string.stage_cs_particles_sakura),
            "neon" to resolveString(R.string.stage_cs_particles_neon),
            "moon" to resolveString(R.string.stage_cs_particles_moon),
        )
        val particleStyle = { id: String -> saveStyle("particles", id) { it.overrides.addProperty("particles", id) } }
        body.addView(buildChipRow(particleChips, particles, particleStyle))

        // What is drawn behind the keys
        body.addView(buildHeader(R.string.stage_cs_behind))
        val ambientModes = resolved.input.kind
        // Any VisualMode other than NONE and DRAWING is shown as the "tree" chip.
        val ambient = when (ambientModes) {
            VisualMode.NONE -> "none"
            VisualMode.DRAWING -> "drawing"
            else -> "tree"
        }
        val backdropChips = listOf(
            "none" to resolveString(R.string.stage_cs_behind_none),
            "tree" to resolveString(R.string.stage_cs_behind_tree),
            "drawing" to resolveString(R.string.stage_cs_behind_drawing),
        )
        val backdropStyle = { id: String -> saveStyle("backdrop", id) { it.overrides.addProperty("backdrop", id) } }
        body.addView(buildChipRow(backdropChips, ambient, backdropStyle)
        )

        // Colour of whatever is drawn behind the keys (hidden when nothing is)
        if (ambient != "none") {
            body.addView(buildLabel(R.string.stage_cs_drawing_color))
            // The active swatch is the resolved input colour; a pick is saved under "treeColor"
            // whether the mode is tree or drawing.
            body.addView(buildSwatchRow(neonColors, MetaEventSender.toHex(resolved.input.color), R.string.stage_cs_drawing_color) { hex -> saveStyle("treeColor", hex) { it.overrides.addProperty("treeColor", hex) } }
            )
        }

        if (ambient == "drawing") {
            // Shown only in drawing mode; it hands off to openDrawing without saving or
            // rebuilding.
            body.addView(buildButtonRow(R.string.stage_cs_draw to { openDrawing.invoke() }, null))
        }
        body.addView(buildButtonRow(R.string.stage_cs_reset to {
            // Removes every override key but leaves base alone; the keys are copied to a list
            // first because removing while iterating the live keySet would throw
            // ConcurrentModificationException.
            saveStyle("resetCustom", "") { current ->
                current.overrides.keySet().toList().forEach { key -> current.overrides.remove(key) }
            }
        }, null))
    }

    private fun buildTitle(ctx: Context): TextView = TextView(ctx).apply {
        text = ctx.getString(R.string.stage_custom_style)
        setTextColor(ContextCompat.getColor(ctx, R.color.pc_ink))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
        setTypeface(Typeface.DEFAULT_BOLD)
        // Relative padding makes start and end follow layout direction, matching the 24dp inset of
        // the headers and labels.
        setPaddingRelative(dp(24), dp(12), dp(24), dp(4))
    }

    /** A row of one or two equal-width action buttons. */
    fun buildButtonRow(first: Pair<Int, () -> Unit>, second: Pair<Int, () -> Unit>?): LinearLayout {
        val ctx = activity
        val row = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            setPaddingRelative(dp(24), dp(8), dp(24), dp(4))
        }
        // listOfNotNull drops a null second pair, and the index gives the 8dp gap only to the
        // second button.
        listOfNotNull(first, second).forEachIndexed { index, (labelRes, action) ->
            val button = TextView(ctx).apply {
                text = ctx.getString(labelRes)
                setTextColor(ContextCompat.getColor(ctx, R.color.pc_ink))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                gravity = Gravity.CENTER
                minHeight = dp(48)
                setPadding(dp(16), 0, dp(16), 0)
                background = RippleDrawable(
                    ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.pc_ripple)),
                    GradientDrawable().apply {
                        setColor(ContextCompat.getColor(ctx, R.color.pc_surface_subtle))
                        cornerRadius = dp(12).toFloat()
                    },
                    null,
                )
                setOnClickListener { action() }
            }
            // Zero width with weight 1 splits the row evenly: two buttons each get half the width
            // left after the gap.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            if (index > 0) {
                params.marginStart = dp(8)
            }
            row.addView(button, params)
        }
        return row
    }

    /**
     * Applies a style change and re-renders. Mutates the cached patch, persists it, notifies
     * the host (so a live keyboard/stage picks it up), records the change, then rebuilds the
     * menu off the post-change palette so every swatch reflects what was just set.
     */
    fun saveStyle(what: String, value: String, change: (ConfigOverride) -> Unit) {
        // The lambda mutates the shared style in place before anything is written, so the JSON
        // below already contains the change.
        change(style)
        val json = JsonObject()
        json.addProperty("base", style.base)
        // The patch goes under "o" beside "base"; the string replaces "custom_style", and apply()
        // updates the in-memory preferences at once while writing to disk in the background.
        json.add("o", style.overrides)
        activity.getSharedPreferences("stage", Context.MODE_PRIVATE).edit().putString("custom_style", json.toString()).apply()
        // Runs after the edit so the host reads the new value; the rebuild comes last and replaces
        // every view, including the one whose handler started this call.
        onChanged()
        track("stage_custom_change", "what" to what, "value" to value)
        populate()
    }

    /** A horizontally scrolling row of choice chips; the chip whose id matches [active] is
     *  highlighted, and tapping another one hands its id to [onSelect]. */
    fun buildChipRow(options: List<Pair<String, String>>, active: String, onSelect: (String) -> Unit): HorizontalScrollView {
        val ctx = activity
        val row = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
        options.forEach { (id, label) ->
            val selected = id == active
            row.addView(TextView(ctx).apply {
                text = label
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(ctx, if (selected) R.color.pc_amber_text else R.color.pc_ink))
                minHeight = dp(40)
                setPadding(dp(14), 0, dp(14), 0)
                setTypeface(if (selected) Typeface.DEFAULT_BOLD else Typeface.create("sans-serif-medium", Typeface.NORMAL))
                background = RippleDrawable(
                    ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.pc_ripple)),
                    android.graphics.drawable.GradientDrawable().apply {
                        setColor(ContextCompat.getColor(ctx, if (selected) R.color.pc_amber_soft else R.color.pc_surface_subtle))
                        cornerRadius = dp(20).toFloat()
                    },
                    null,
                )
                contentDescription = label
                // Accessibility services announce the active chip as selected; null clears the
                // description on the others.
                ViewCompat.setStateDescription(this, if (selected) ctx.getString(R.string.stage_cs_selected) else null)
                isSelected = selected
                // Tapping the chip that is already selected does nothing, which avoids a redundant
                // save, track event and rebuild.
                setOnClickListener { if (!selected) onSelect(id) }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = dp(8) })
        }
        return wrapInScroll(row)
    }

    /**
     * Converts dp to pixels and truncates: at density 2.625, dp(3) = 7.875 becomes 7 and dp(40) =
     * 105.
     */
    fun dp(value: Int): Int = (value * activity.resources.displayMetrics.density).toInt()

    /** Section header, announced as a heading by accessibility services. */
    fun buildHeader(@StringRes textRes: Int): TextView = TextView(activity).apply {
        text = activity.getString(textRes)
        setTextColor(ContextCompat.getColor(activity, R.color.pc_ink_muted))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTypeface(Typeface.DEFAULT_BOLD)
        setAllCaps(true)
        letterSpacing = 0.08f
        setPaddingRelative(dp(24), dp(20), dp(24), dp(4))
        ViewCompat.setAccessibilityHeading(this, true)
    }

    fun wrapInScroll(row: LinearLayout): HorizontalScrollView = HorizontalScrollView(activity).apply {
        isHorizontalScrollBarEnabled = false
        // With clipToPadding off, the row scrolls into the 20dp side padding instead of being cut
        // off at its edge.
        clipToPadding = false
        setPaddingRelative(dp(20), dp(4), dp(20), dp(4))
        addView(row)
    }

    fun buildLabel(@StringRes textRes: Int): TextView = TextView(activity).apply {
        text = activity.getString(textRes)
        setTextColor(ContextCompat.getColor(activity, R.color.pc_ink_soft))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setPaddingRelative(dp(24), dp(8), dp(24), dp(2))
    }

    fun resolveString(@StringRes res: Int): String = activity.getString(res)

    /** A row of colour swatch circles; the active one gets a thick accent ring. */
    fun buildSwatchRow(hexes: List<String>, active: String, labelRes: Int, onSelect: (String) -> Unit): HorizontalScrollView {
        val ctx = activity
        val row = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
        hexes.forEach { hex ->
            val selected = hex.equals(active, ignoreCase = true)
            row.addView(View(ctx).apply {
                background = android.graphics.drawable.GradientDrawable().apply {
                    shape = android.graphics.drawable.GradientDrawable.OVAL
                    // parseColor throws IllegalArgumentException on an unparseable string;
                    // populate passes only the fixed lists in the companion.
                    setColor(Color.parseColor(hex))
                    // Selected swatch gets a 3dp ring in the CTA colour, others a 1dp hairline
                    // ring.
                    setStroke(
                        dp(if (selected) 3 else 1),
                        ContextCompat.getColor(ctx, if (selected) R.color.pc_cta else R.color.pc_hairline),
                    )
                }
                // Example: the right-hand label resource followed by " #3CF6FF".
                contentDescription = ctx.getString(labelRes) + " " + hex
                isSelected = selected
                setOnClickListener { if (!selected) onSelect(hex) }
            }, LinearLayout.LayoutParams(dp(40), dp(40)).apply {
                marginEnd = dp(10)
            })
        }
        return wrapInScroll(row)
    }

    fun buildSwitchRow(@StringRes titleRes: Int, sub: String?,
                       onChange: (Boolean) -> Unit, checked: Boolean): LinearLayout {
        val ctx = activity
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL; minimumHeight = dp(56)
            setPaddingRelative(dp(24), dp(4), dp(16), dp(4))
            addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(ctx).apply {
                    text = ctx.getString(titleRes); setTextColor(ContextCompat.getColor(ctx, R.color.pc_ink))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                })
                if (sub != null) addView(TextView(ctx).apply {
                    text = sub; setTextColor(ContextCompat.getColor(ctx, R.color.pc_ink_soft))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                })
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(SwitchCompat(ctx).apply {
                // isChecked is set before the listener is attached, so building the row never
                // triggers a save.
                isChecked = checked
                contentDescription = ctx.getString(titleRes)
                thumbTintList = ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(ContextCompat.getColor(ctx, R.color.pc_cta), ContextCompat.getColor(ctx, R.color.pc_ink_muted)),
                )
                trackTintList = ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(ContextCompat.getColor(ctx, R.color.pc_cta_soft), ContextCompat.getColor(ctx, R.color.pc_hairline)),
                )
                // Fires for direct switch toggles and for row taps alike; each toggle saves and
                // rebuilds the whole sheet.
                setOnCheckedChangeListener { _, on -> onChange(on) }
            })
            // A tap anywhere on the row flips the switch, which fires the listener; getChildAt(1)
            // relies on the switch being added after the text column.
            setOnClickListener { val sw = getChildAt(1) as SwitchCompat; sw.isChecked = !sw.isChecked }
        }
    }

    companion object {
        @JvmField
        val neonColors = listOf(
            "#3CF6FF", "#FF3CF0", "#FFD23C", "#FF5A3C", "#7CFF6B", "#9F7BFF",
            "#3D8BFF", "#FF8C3A", "#FFB3D1", "#9FC3FF", "#F4EAD2", "#FFFFFF",
        )

        /**
         * Background swatch choices; every entry must stay a string that Color.parseColor accepts.
         */
        @JvmField
        val backgroundColors = listOf(
            "#000000", "#03030A", "#0B0E14", "#101830", "#1A0B2E",
            "#2A0E1E", "#06231C", "#2B1A0A", "#F2EBDD",
        )
    }

}
