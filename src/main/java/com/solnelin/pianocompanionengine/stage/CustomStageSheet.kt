/*
 * Builds a bottom sheet of controls for editing the custom stage style, where each control writes
 * dotted style keys into the stored override. Current selections are read back from the theme
 * loaded under the "custom" id, while edits go through the shared stageConfig that commit mutates,
 * saves and then rebuilds from. The small builders (swatch, chip, switch and button rows) only lay
 * out views and forward picks to the lambdas that buildBody passes in. show must run before
 * reload, because body is assigned there.
 */
package com.solnelin.pianocompanionengine.stage

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.ColorRes
import com.solnelin.pianocompanionengine.ResourceIdTable

import com.google.android.material.bottomsheet.BottomSheetDialog

import app.fountain.StageBackdrop

import java.util.Locale

/**
 * Bottom sheet for building the custom stage style. Every edit is written to
 * [StageStorage]'s custom override right away, reported through [onChanged] and
 * [track], and the sheet body is then rebuilt to show the new state.
 */
class CustomStageSheet(
    private val activity: BaseActivity,
    /** Called after every stored change (recolor, toggle, picture, ...). */
    private val onChanged: () -> Unit,
    /** Launches the picture picker; the given callback runs when it returns. */
    private val pickPicture: (onDone: () -> Unit) -> Unit,
    /** Opens the drawing canvas for the drawn background. */
    private val openDrawing: () -> Unit,
    private val track: (event: String, params: Array<out kotlin.Pair<String, Any>>) -> Unit,
    private val from: String
) {
    /**
     * One dialog per sheet instance; show styles it and opens it.
     */
    private val sheet = BottomSheetDialog(activity)
    /**
     * Loaded at construction and mutated in place by commit's lambdas before each save; only a
     * base pick replaces it with a new object.
     */
    private var stageConfig: StageStorage.CustomStyle = StageStorage.loadCustomStyle(activity)
    /**
     * Assigned in show, so calling reload, and with it buildBody, before show throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var body: LinearLayout
    /**
     * Stays null during the first buildBody call from show, so the first build skips the scroll
     * restore.
     */
    private var scrollView: ScrollView? = null

    /**
     * The body is filled before it is wrapped in the ScrollView, which keeps scrollView null for
     * that first build.
     */
    fun show() {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(0, dp(8), 0, dp(24))
        body = layout
        buildBody()

        val scroll = ScrollView(activity).apply { addView(body) }
        scrollView = scroll
        sheet.setContentView(scroll)
        (scroll.parent as? View)?.let { bottomSheetView ->
            bottomSheetView.background = GradientDrawable().apply {
                setColor(color(ColorRes.sheetBackground))
                val radius = dp(24).toFloat()
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners are rounded.
                cornerRadii = floatArrayOf(
                    radius, radius,
                    radius, radius,
                    0f, 0f, 0f, 0f
                )
            }
        }
        // Zero dim leaves the screen behind the sheet without the usual dark shade.
        sheet.window?.setDimAmount(0f)
        // Sheet sizing and initial state: half the screen height, state 4, a 720dp limit.
        sheet.behavior.setPeekHeight((activity.resources.displayMetrics.heightPixels * 0.5f).toInt())
        sheet.behavior.setState(4)
        sheet.behavior.setMaxWidth(dp(720))
        sheet.show()
        // "changes" is the number of keys in the override at open time, sent as a string; for
        // example, an override with three keys sends "3".
        track(
            "stage_custom_open",
            arrayOf(
                "from" to from,
                "base" to stageConfig.base,
                "changes" to stageConfig.override.size().toString()
            )
        )
    }

    /** Re-reads the stored override and rebuilds the body. */
    fun reload() {
        // Replaces the in-memory config with the stored one, so any change saved elsewhere, such
        // as from the drawing canvas, is shown.
        stageConfig = StageStorage.loadCustomStyle(activity)
        buildBody()
    }

    /**
     * Clears and refills the body on every call. Each control's highlighted value comes from the
     * freshly loaded theme, so a rebuild after commit shows what was saved.
     */
    private fun buildBody() {
        // Rebuilding resets the parent ScrollView to the top; capture the scroll
        // position now and restore it on the next message-loop tick via post, so it
        // runs after the ScrollView's own layout pass.
        val savedScroll = scrollView?.scrollY ?: 0
        // The post runs after this method returns, so it restores the offset once the new children
        // are laid out.
        scrollView?.post { scrollView?.scrollTo(0, savedScroll) }
        // Dropping the old views also drops their click closures, which captured the selection
        // state from the previous build.
        body.removeAllViews()
        val theme = loadCustomStage()

        body.addView(TextView(activity).apply {
            text = activity.getString(ResourceIdTable.customStageTitle)
            setTextColor(color(ColorRes.textPrimary))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
            typeface = Typeface.DEFAULT_BOLD
            setPaddingRelative(dp(24), dp(12), dp(24), dp(4))
        })

        // Base.
        body.addView(sectionHeader(ResourceIdTable.customStageBase))
        // A base pick starts a fresh, empty override, which discards every earlier edit. That is
        // why commit gets an empty lambda: the change is already in stageConfig.
        body.addView(chipRow(
            ThemeCatalog.bundled(activity).map { it.id to it.config.displayName },
            stageConfig.base
        ) { base ->
            stageConfig = StageStorage.CustomStyle(base, com.google.gson.JsonObject())
            // The new base is already set; nothing else to change.
            commit("base", base) { }
        })

        // Accent colors.
        body.addView(sectionHeader(ResourceIdTable.customStageColors))
        val palette = theme.colors.palette
        // The secondary color uses slot 1, or slot 0 again for a one-color palette, because min(1,
        // 1 - 1) = 0. An empty palette throws at palette[0].
        val primarySelected = ColorFormatter.toHexString(palette[0])
        val secondarySelected = ColorFormatter.toHexString(palette[kotlin.math.min(1, palette.size - 1)])
        body.addView(hintText(ResourceIdTable.customStagePrimaryColor))
        body.addView(swatchRow(ACCENT_COLORS, primarySelected, ResourceIdTable.customStagePrimaryColor) { hex ->
            applyColorChange(primary = hex, secondary = null)
        })
        body.addView(hintText(ResourceIdTable.customStageSecondaryColor))
        body.addView(swatchRow(ACCENT_COLORS, secondarySelected, ResourceIdTable.customStageSecondaryColor) { hex ->
            applyColorChange(primary = null, secondary = hex)
        })

        body.addView(hintText(ResourceIdTable.customStageBackgroundColor))
        body.addView(swatchRow(
            BACKGROUND_COLORS, ColorFormatter.toHexString(theme.background.top), ResourceIdTable.customStageBackgroundColor
        ) { hex ->
            commit("background", hex) { stage ->
                StageStorage.setStyleString(stage, "background.kind", "gradient")
                StageStorage.setStyleString(stage, "background.top", hex)
                // Only the cream swatch has its own lighter bottom color; every other background
                // fades to black. Setting kind to gradient also turns off a picture background.
                val bottom = if (hex == "#F2EBDD") "#E6DCC8" else "#000000"
                StageStorage.setStyleString(stage, "background.bottom", bottom)
            }
        })

        // Photo background.
        val picturesOn = theme.background.kind == Theme.BackgroundKind.PICTURE
        // Turning the switch on without a stored backdrop opens the picker first, and the kind is
        // stored only if a picture exists once the picker returns.
        body.addView(switchRow(
            ResourceIdTable.customStagePicture, activity.getString(ResourceIdTable.customStagePictureSummary), picturesOn
        ) { on ->
            if (on && !StageBackdrop.hasBackdrop(activity)) {
                // Runs when the picker returns. It checks again for a backdrop, because the user
                // may have cancelled.
                pickPicture {
                    if (StageBackdrop.hasBackdrop(activity)) {
                        commit("picture", "on") { stage -> StageStorage.setStyleString(stage, "background.kind", "picture") }
                        // commit() rebuilds the body; sub-controls follow.
                    } else {
                        // No picture was picked: rebuild so the switch shows the stored state.
                        buildBody()
                    }
                }
            } else {
                // Switching off only changes the kind; the backdrop file stays, so switching on
                // later reuses it without the picker.
                commit("picture", on.toString()) { stage -> StageStorage.setStyleString(stage, "background.kind", if (on) "picture" else "gradient") }
            }
        })
        // "Remove" is offered only while a backdrop exists; otherwise the row has a single
        // full-width "New picture" button.
        body.addView(buttonRow(
            ResourceIdTable.customStageNewPicture to {
                pickPicture {
                    if (StageBackdrop.hasBackdrop(activity)) {
                        // Stores the picture kind only if the picker left a backdrop; a cancel
                        // changes nothing and skips the rebuild.
                        commit("picture", "new") { stage -> StageStorage.setStyleString(stage, "background.kind", "picture") }
                    }
                }
            },
            if (StageBackdrop.hasBackdrop(activity)) {
                ResourceIdTable.customStageRemovePicture to {
                    // The file is deleted before the kind is reset to gradient, so the rebuilt row
                    // no longer offers "Remove".
                    StageBackdrop.deleteBackdrop(activity)
                    commit("picture", "removed") { stage -> StageStorage.setStyleString(stage, "background.kind", "gradient") }
                }
            } else null
        ))

        body.addView(sectionHeader(ResourceIdTable.customStageKeyboard))

        // Keyboard style — realistic / outline / paper.
        val currentKeyboard = theme.keyboard.kind.name.lowercase(Locale.ROOT)
        // Chip values must equal the lowercased enum names to be highlighted. Locale.ROOT keeps
        // the lowercasing the same on every device locale.
        body.addView(chipRow(
            listOf(
                "realistic" to activity.getString(ResourceIdTable.customStageKeyboardRealistic),
                "outline" to activity.getString(ResourceIdTable.customStageKeyboardOutline),
                "paper" to activity.getString(ResourceIdTable.customStageKeyboardPaper)
            ), currentKeyboard
        ) { kind -> commit("keyboard", kind) { stage -> StageStorage.setStyleString(stage, "keyboard.kind", kind) } })

        // View — perspective or top-down camera.
        val currentView = theme.camera.view.name.lowercase(Locale.ROOT)
        // "top" and "perspective" are matched against the lowercased camera view name, and written
        // back as-is.
        body.addView(chipRow(
            listOf(
                "perspective" to activity.getString(ResourceIdTable.customStageViewPerspective),
                "top" to activity.getString(ResourceIdTable.customStageViewTop)
            ), currentView
        ) { v ->
            commit("view", v) { stage -> StageStorage.setStyleString(stage, "camera.view", v) }
        })

        // Keys.
        body.addView(sectionHeader(ResourceIdTable.customStageKeys))

        // The chip values double as the stored hitFx.kind strings, so they must match the
        // lowercased enum names.
        val currentHit = theme.hitFx.kind.name.lowercase(Locale.ROOT)
        body.addView(chipRow(listOf(
            "none" to activity.getString(ResourceIdTable.customStageHitNone),
            "starburst" to activity.getString(ResourceIdTable.customStageHitStarburst),
            "orbs" to activity.getString(ResourceIdTable.customStageHitOrbs),
            "pixel" to activity.getString(ResourceIdTable.customStageHitPixel),
            "fireworks" to activity.getString(ResourceIdTable.customStageHitFireworks),
            "lightning" to activity.getString(ResourceIdTable.customStageHitLightning)
        ), currentHit) { kind -> commit("hit", kind) { stage -> StageStorage.setStyleString(stage, "hitFx.kind", kind) } })

        // Effects.
        body.addView(sectionHeader(ResourceIdTable.customStageEffects))

        // Checked only when the fountain kind is exactly STREAM; switching off writes "none".
        body.addView(switchRow(
            ResourceIdTable.customStageFountain, null, theme.fountain.kind == Theme.FountainKind.STREAM
        ) { on -> commit("fountain", on.toString()) { stage -> StageStorage.setStyleString(stage, "fountain.kind", if (on) "stream" else "none") } })

        body.addView(switchRow(
            ResourceIdTable.customStageSplash, null, theme.splash.kind == Theme.SplashKind.SPARKS
        ) { on -> commit("splash", on.toString()) { stage -> StageStorage.setStyleString(stage, "splash.kind", if (on) "sparks" else "none") } })

        // The switch maps on to "fluid" and off to "none", so any other stored ink kind shows as
        // off.
        body.addView(switchRow(
            ResourceIdTable.customStageInk, activity.getString(ResourceIdTable.customStageInkSummary),
            theme.ink.kind == Theme.InkKind.FLUID
        ) { on -> commit("ink", on.toString()) { stage -> StageStorage.setStyleString(stage, "ink.kind", if (on) "fluid" else "none") } })

        // Shake and punch are read from theme.shake but stored as booleans under "chaos." keys.
        body.addView(switchRow(
            ResourceIdTable.customStageShake, null, theme.shake.shake
        ) { on -> commit("shake", on.toString()) { stage -> StageStorage.setStyleBoolean(stage, "chaos.shake", on) } })

        body.addView(switchRow(
            ResourceIdTable.customStagePunch, null, theme.shake.punch
        ) { on -> commit("punch", on.toString()) { stage -> StageStorage.setStyleBoolean(stage, "chaos.punch", on) } })

        // Particles — fire, sakura, neon, or moon. Off removes the particle layer.
        body.addView(sectionHeader(ResourceIdTable.customStageParticles))
        // NONE shows as "off"; any other fire kind shows its palette name. For example, a band
        // fire with the SAKURA palette highlights "sakura".
        val currentFlame = if (theme.fire.kind == Theme.FireKind.NONE) {
            "off"
        } else {
            theme.fire.palette.name.lowercase(Locale.ROOT)
        }
        body.addView(chipRow(listOf(
            "off" to activity.getString(ResourceIdTable.customStageParticlesOff),
            "fire" to activity.getString(ResourceIdTable.customStageParticlesFire),
            "sakura" to activity.getString(ResourceIdTable.customStageParticlesSakura),
            "neon" to activity.getString(ResourceIdTable.customStageParticlesNeon),
            "moon" to activity.getString(ResourceIdTable.customStageParticlesMoon)
        ), currentFlame) { palette ->
            commit("particles", palette) { stage ->
                if (palette == "off") {
                    // "Off" writes only the kind, so the stored palette stays and returns once a
                    // palette is picked again.
                    StageStorage.setStyleString(stage, "fire.kind", "none")
                } else {
                    // Picking any palette also forces the band kind, so a stage with no particles
                    // turns them on.
                    StageStorage.setStyleString(stage, "fire.kind", "band")
                    StageStorage.setStyleString(stage, "fire.palette", palette)
                }
            }
        })

        // Background effects.
        body.addView(sectionHeader(ResourceIdTable.customStageBehind))
        // Every tree kind other than NONE and DRAWING shows as "tree".
        val currentTree = when (theme.tree.kind) {
            Theme.TreeKind.NONE -> "none"
            Theme.TreeKind.DRAWING -> "drawing"
            else -> "tree"
        }
        body.addView(chipRow(listOf(
            "none" to activity.getString(ResourceIdTable.customStageBehindNone),
            "tree" to activity.getString(ResourceIdTable.customStageBehindTree),
            "drawing" to activity.getString(ResourceIdTable.customStageBehindDrawing)
        ), currentTree) { kind ->
            // Depending on the stored drawing state, picking Drawing also opens
            // the drawing canvas right away.
            if (kind == "drawing" && StageStorage.loadStage(activity).isEmpty) {
                // The choice is stored first, and commit rebuilds the body before the canvas
                // opens. When a drawing is already stored, the else branch just switches the kind.
                commit("behind", kind) { stage -> StageStorage.setStyleString(stage, "tree.kind", "drawing") }
                openDrawing()
            } else {
                // The "tree" chip is stored as "fractal"; "none" and "drawing" are stored as they
                // are.
                commit("behind", kind) { stage ->
                    StageStorage.setStyleString(stage, "tree.kind", if (kind == "tree") "fractal" else kind)
                }
            }
        })
        // The tree color swatches appear only while some background effect is chosen, and they
        // read the theme's tree color.
        if (currentTree != "none") {
            body.addView(hintText(ResourceIdTable.customStageTreeColor))
            body.addView(swatchRow(
                ACCENT_COLORS, ColorFormatter.toHexString(theme.tree.color), ResourceIdTable.customStageTreeColor
            ) { hex ->
                commit("tree_color", hex) { stage ->
                    StageStorage.setStyleString(stage, "tree.color", hex)
                    // Bloom follows the picked color, and the glow is always set to white.
                    StageStorage.setStyleString(stage, "tree.bloom", hex)
                    StageStorage.setStyleString(stage, "tree.glow", "#FFFFFF")
                }
            })
        }
        if (currentTree == "drawing") {
            // Shown only for the drawing kind, so the canvas can be reopened for an existing
            // drawing.
            body.addView(buttonRow(ResourceIdTable.customStageEditDrawing to { openDrawing() }, null))
        }

        body.addView(buttonRow(
            ResourceIdTable.customStageReset to {
                // Empties the override through its key set while keeping the base, and records the
                // base as the event value.
                commit("reset", stageConfig.base) { stage -> stage.override.keySet().clear() }
            },
            null
        ))
    }

    /**
     * The accent roles are palette slots, not hue-specific names. Both slots are
     * written together; the one not picked keeps its current color. The change is
     * tracked as "right" for the first slot and "left" for the second.
     */
    private fun applyColorChange(primary: String?, secondary: String?) {
        // Reads the current palette from the loaded theme, so the slot that was not picked keeps
        // its shown color.
        val palette = loadCustomStage().colors.palette
        val resolvedPrimary = primary ?: ColorFormatter.toHexString(palette[0])
        val resolvedSecondary = secondary ?: ColorFormatter.toHexString(
            palette[kotlin.math.min(1, palette.size - 1)]
        )
        val what = if (primary != null) "right" else "left"
        // At both call sites exactly one argument is non-null; if both were null, secondary!!
        // would throw.
        val eventValue = primary ?: secondary!!
        commit(what, eventValue) { stage ->
            StageStorage.setStyleString(stage, "color.by", "hand")
            // The array is always [primary, secondary]. For example, picking "#FF3CF0" as
            // secondary while slot 0 shows "#3CF6FF" stores ["#3CF6FF", "#FF3CF0"].
            val colorArray = com.google.gson.JsonArray()
            colorArray.add(resolvedPrimary)
            colorArray.add(resolvedSecondary)
            StageStorage.setStyleElement(stage, "color.palette", colorArray)
        }
    }

    private fun loadCustomStage(): Theme =
        ThemeCatalog.load(activity, "custom")

    /**
     * Steps run in a fixed order: mutate, save, notify, track, rebuild. The rebuild comes last so
     * that the theme it loads sees the saved values.
     */
    private fun commit(
        what: String,
        value: String,
        apply: (StageStorage.CustomStyle) -> Unit
    ) {
        apply(stageConfig)
        StageStorage.saveCustomStyle(activity, stageConfig)
        onChanged()
        track("stage_custom_change", arrayOf("what" to what, "value" to value))
        // Replaces every row, including the view that was just tapped.
        buildBody()
    }

    /**
     * The selected swatch is matched case-insensitively; ColorFormatter yields uppercase hex, like
     * the lists. A tap on the selected swatch does nothing.
     */
    private fun swatchRow(
        colors: List<String>, selected: String, labelResId: Int, onPick: (String) -> Unit
    ): View {
        val row = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
        colors.forEach { hex ->
            val isSelected = hex.equals(selected, ignoreCase = true)
            val swatch = View(activity).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    // parseColor throws IllegalArgumentException on a malformed string; every
                    // entry in both lists is "#RRGGBB".
                    setColor(Color.parseColor(hex))
                    setStroke(
                        dp(if (isSelected) 3 else 1),
                        color(if (isSelected) ColorRes.accent else ColorRes.outline)
                    )
                }
                // Gives each swatch a spoken name made of the row label and its hex value.
                contentDescription = "${activity.getString(labelResId)} $hex"
                this.isSelected = isSelected
                setOnClickListener { if (!isSelected) onPick(hex) }
            }
            row.addView(swatch, LinearLayout.LayoutParams(dp(40), dp(40)).apply { marginEnd = dp(10) })
        }
        return wrapHorizontal(row)
    }

    /**
     * A chip is highlighted only when its value equals selected exactly, so a value that matches
     * no option leaves every chip plain.
     */
    private fun chipRow(
        options: List<kotlin.Pair<String, String>>, selected: String, onPick: (String) -> Unit
    ): View {
        val row = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
        options.forEach { (value, label) ->
            val isSelected = value == selected
            val chip = TextView(activity).apply {
                text = label
                textSize = 14f
                gravity = Gravity.CENTER
                setTextColor(color(if (isSelected) ColorRes.chipSelectedText else ColorRes.textPrimary))
                minHeight = dp(40)
                setPadding(dp(14), 0, dp(14), 0)
                typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.create("sans-serif-medium", Typeface.NORMAL)
                background = RippleDrawable(
                    ColorStateList.valueOf(color(ColorRes.ripple)),
                    GradientDrawable().apply {
                        setColor(color(if (isSelected) ColorRes.chipSelectedBackground else ColorRes.buttonBackground))
                        cornerRadius = dp(20).toFloat()
                    },
                    null
                )
                contentDescription = label
                // A null state description clears any earlier one, so only the chosen chip is
                // announced as selected.
                ViewCompat.setStateDescription(
                    this, if (isSelected) activity.getString(ResourceIdTable.customStageSelected) else null
                )
                this.isSelected = isSelected
                setOnClickListener { if (!isSelected) onPick(value) }
            }
            row.addView(chip, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { marginEnd = dp(8) })
        }
        return wrapHorizontal(row)
    }

    /**
     * Tapping the row toggles the switch, which fires the same listener, so one tap on either the
     * row or the switch calls onChange once.
     */
    private fun switchRow(
        titleResId: Int, subtitle: String?, checked: Boolean, onChange: (Boolean) -> Unit
    ): View = LinearLayout(activity).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(56)
        setPaddingRelative(dp(24), dp(4), dp(16), dp(4))
        val labels = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(activity).apply {
                text = activity.getString(titleResId)
                setTextColor(color(ColorRes.textPrimary))
                textSize = 16f
            })
            subtitle?.let {
                addView(TextView(activity).apply {
                    text = it
                    setTextColor(color(ColorRes.textSecondary))
                    textSize = 13f
                })
            }
        }
        // Weight 1 with zero width lets the labels take all the width the switch leaves.
        addView(labels, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val toggle = SwitchCompat(activity).apply {
            isChecked = checked
            contentDescription = activity.getString(titleResId)
            // The first state set that matches wins; the empty set matches every other state, so
            // it supplies the unchecked colors.
            thumbTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(color(ColorRes.accent), color(ColorRes.textMuted))
            )
            trackTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(color(ColorRes.accentTrack), color(ColorRes.outline))
            )
            // The listener is attached after isChecked is set, so the initial value does not call
            // onChange.
            setOnCheckedChangeListener { _, on -> onChange(on) }
        }
        addView(toggle)
        setOnClickListener { toggle.toggle() }
    }

    /**
     * A null secondary leaves one full-width button; two buttons split the width equally through
     * weight 1.
     */
    private fun buttonRow(primary: kotlin.Pair<Int, () -> Unit>, secondary: kotlin.Pair<Int, () -> Unit>?): View =
        LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            setPaddingRelative(dp(24), dp(8), dp(24), dp(4))
            listOfNotNull(primary, secondary).forEachIndexed { index, (resId, action) ->
                addView(TextView(activity).apply {
                    text = activity.getString(resId)
                    setTextColor(color(ColorRes.textPrimary))
                    textSize = 15f
                    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    gravity = Gravity.CENTER
                    minHeight = dp(48)
                    setPadding(dp(16), 0, dp(16), 0)
                    background = RippleDrawable(
                        ColorStateList.valueOf(color(ColorRes.ripple)),
                        GradientDrawable().apply {
                            setColor(color(ColorRes.buttonBackground))
                            cornerRadius = dp(12).toFloat()
                        },
                        null
                    )
                    setOnClickListener { action() }
                }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    // Only the second button gets a leading gap.
                    if (index > 0) marginStart = dp(8)
                })
            }
        }

    private fun sectionHeader(textResId: Int): TextView = TextView(activity).apply {
        text = activity.getString(textResId)
        setTextColor(color(ColorRes.textMuted))
        textSize = 12f
        typeface = Typeface.DEFAULT_BOLD
        isAllCaps = true
        letterSpacing = 0.08f
        setPaddingRelative(dp(24), dp(20), dp(24), dp(4))
        // Marks the header as a heading, so screen readers can jump between sections.
        ViewCompat.setAccessibilityHeading(this, true)
    }

    private fun hintText(textResId: Int): TextView = TextView(activity).apply {
        text = activity.getString(textResId)
        setTextColor(color(ColorRes.textSecondary))
        textSize = 14f
        setPaddingRelative(dp(24), dp(8), dp(24), dp(2))
    }

    /**
     * With clipToPadding off, the chips scroll under the side padding instead of being cut at it.
     */
    private fun wrapHorizontal(row: LinearLayout): View = HorizontalScrollView(activity).apply {
        isHorizontalScrollBarEnabled = false
        clipToPadding = false
        setPaddingRelative(dp(20), dp(4), dp(20), dp(4))
        addView(row)
    }

    /**
     * The result is truncated, not rounded. For example, 10 at density 2.625 gives 26.25, which
     * becomes 26.
     */
    private fun dp(value: Int): Int = (value * activity.resources.displayMetrics.density).toInt()

    private fun color(resId: Int): Int = ContextCompat.getColor(activity, resId)

    private object ColorFormatter {
        // Only the first three entries are used, each scaled from 0..1 and rounded. For example,
        // 0.5 gives 127.5 + 0.5 = 128, or "80". Values outside the range are clamped to 00 or FF,
        // and fewer than three entries throw.
        fun toHexString(fs: FloatArray): String {
            fun c(f: Float) = (f * 255f + 0.5f).toInt().coerceIn(0, 255)
            return "#%02X%02X%02X".format(c(fs[0]), c(fs[1]), c(fs[2]))
        }
    }

    private companion object {
        /**
         * Shared by the primary, secondary and tree color rows.
         */
        val ACCENT_COLORS = listOf(
            "#3CF6FF", "#FF3CF0", "#FFD23C", "#FF5A3C", "#7CFF6B",
            "#9F7BFF", "#3D8BFF", "#FF8C3A", "#FFB3D1", "#9FC3FF",
            "#F4EAD2", "#FFFFFF"
        )
        /**
         * The last entry is the only background with its own bottom color in the background row.
         */
        val BACKGROUND_COLORS = listOf(
            "#000000", "#03030A", "#0B0E14", "#101830", "#1A0B2E",
            "#2A0E1E", "#06231C", "#2B1A0A", "#F2EBDD"
        )
    }
}
