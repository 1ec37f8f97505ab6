/*
 * Dispatches menu, toolbar and sheet actions of the stage screen: each instance binds a
 * StageActivity to an integer id, and invoke() runs the branch for that id. Instances are handed
 * to other views as plain callbacks, so the theme strip and the settings panel built here receive
 * more StageMenuAction objects (ids 14 to 19) that route their buttons back into this same
 * dispatcher. Branches read and change state held on the activity, such as overlayView, take,
 * mode, touchOffset, stageTheme and exportTask. The export branch builds a VideoExporter, shows a
 * progress dialog with a cancel button and runs the encode on a background thread.
 */
package app.stage

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import app.core.MidiDeviceFilter
import app.core.MidiDeviceScanner
import app.core.StageBadge
import app.core.ThemeRepository
import app.midi.bluetooth.BluetoothMidi
import app.tasks.DialogClickListener
import app.tasks2.DialogActionListener
import billing.TaskRunnable
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.practice.PracticeSongsActivity
import com.solnelin.pianocompanionengine.stage.StageActivity
import com.solnelin.pianocompanionengine.stage.StageDrawActivity
import java.io.File

/**
 * The id is not validated: any value without its own branch, including 19 as passed to the theme
 * strip, falls to the else branch and dismisses the overlay.
 */
class StageMenuAction(val activity: StageActivity, val actionId: Int) : Function0<Unit> {
    override fun invoke() {
        when (actionId) {
            0 -> {
                // Acts as a toggle: invoking id 0 while an overlay is up closes it instead of
                // stacking a second strip.
                if (activity.overlayView != null) {
                    activity.dismissOverlay()
                    return
                }
                // The strip is attached to the bottom bar's parent; if that parent is not a
                // FrameLayout, nothing happens.
                val anchor = activity.bottom.parent as? FrameLayout ?: return
                val themes = ThemeRepository.getAllThemes(activity)
                // The strip's demo button maps to id 18, which starts the demo and logs its
                // source, and its other callback maps to id 19, which reaches the else branch and
                // dismisses the overlay.
                val strip = ThemeStrip(
                    activity,
                    themes,
                    StageActivity.isPro(),
                    activity.getString(R.string.stage_theme),
                    activity.getString(R.string.stage_try_demo),
                    StageCallback(activity, 5),
                    StageMenuAction(activity, 18),
                    StageMenuAction(activity, 19),
                )
                // Set before the view is added, so the check at the top of this branch already
                // sees the overlay on the next tap.
                activity.overlayView = strip
                val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM,
                )
                lp.marginStart = activity.dp(8)
                lp.marginEnd = activity.dp(8)
                // Sit above the bottom bar, which is hidden while the strip is shown.
                lp.bottomMargin = activity.dp(6) + (anchor.height - activity.spanScale).toInt().coerceAtLeast(0)
                anchor.addView(strip, lp)
                // Highlights the current theme; with no theme set, an empty title is passed.
                strip.selectTheme(activity.stageTheme?.title.orEmpty())
                activity.bottom.visibility = View.GONE
                // Removing the idle demo callback keeps the demo from starting by itself while the
                // user is picking a theme.
                activity.mainHandler.removeCallbacks(activity.idleDemoRunnable)
                activity.logEvent(
                    "stage_theme_strip_open",
                    "themes" to themes.size.toString(),
                    "mode" to activity.mode.name.lowercase(),
                )
            }
            1 -> {
                // Settings do not open while the recorder is playing.
                if (activity.recorder.isPlaying) return
                val isPro = StageActivity.isPro()
                val logAction = StageActivityAction(activity, 1)
                // Read once and used both by the panel and as the initial state of the app sound
                // switch, so both start from the same value.
                val appSound = activity.sound.active
                val panel = BadgeSettingsPanel(
                    activity,
                    isPro,
                    StageCallback(activity, 2),
                    StageMenuAction(activity, 14),
                    StageCallback(activity, 3),
                    StageMenuAction(activity, 15),
                    logAction,
                    appSound,
                    StageCallback(activity, 4),
                    StageMenuAction(activity, 16),
                    StageMenuAction(activity, 17),
                )
                // The panel owns the sheet; the content column below is built here and handed to
                // it with setContentView.
                val sheet = panel.dialog
                val column = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(0, panel.dp(8), 0, panel.dp(24))
                }

                column.addView(
                    TextView(activity).apply {
                        text = activity.getString(R.string.stage_settings)
                        setTextColor(y1.j_2.c(activity, R.color.pc_ink))
                        textSize = 19f
                        typeface = Typeface.DEFAULT_BOLD
                        setPaddingRelative(panel.dp(24), panel.dp(12), panel.dp(24), panel.dp(4))
                    },
                )
                // --- Play ---
                column.addView(panel.sectionHeader(R.string.stage_set_play))
                column.addView(
                    panel.switchRow(
                        R.string.stage_app_sound,
                        activity.getString(R.string.stage_app_sound_hint),
                        appSound,
                        false,
                        StageSettingToggle(panel, 1),
                    ),
                )
                column.addView(panel.actionRow(R.string.stage_load_menu, false, DialogActionLambda(panel, 0)))
                column.addView(panel.actionRow(R.string.practice_open_file, !isPro, DialogActionLambda(panel, 1)))
                column.addView(panel.actionRow(R.string.stage_try_demo, false, DialogActionLambda(panel, 2)))
                // --- Video ---
                column.addView(panel.sectionHeader(R.string.stage_set_video))
                column.addView(panel.actionRow(R.string.stage_custom_style, !isPro, DialogActionLambda(panel, 3)))
                // For free users the watermark switch always shows on, and the fourth switchRow
                // argument is true exactly for free users on these Pro-only rows; Pro users see
                // the stored preference.
                val watermarkOn = !isPro || panel.adjustPrefs.getBoolean("watermark_on", false)
                column.addView(
                    panel.switchRow(
                        R.string.stage_set_watermark,
                        activity.getString(if (isPro) R.string.stage_set_watermark_sub_pro else R.string.stage_set_watermark_sub_free),
                        watermarkOn,
                        !isPro,
                        StageSettingToggle(panel, 2),
                    ),
                )
                val badgeSub = activity.getString(R.string.stage_set_badge_sub)
                // Kept on the panel so its switch can be found afterwards through the "switch" tag
                // and stored as switchView.
                panel.badgeRow = panel.switchRow(
                    R.string.stage_set_badge,
                    badgeSub,
                    isPro && activity.getSharedPreferences("stage", Context.MODE_PRIVATE).getBoolean("badge_on", false),
                    !isPro,
                    StageSettingToggle(panel, 3),
                )
                column.addView(panel.badgeRow)
                panel.switchView = panel.badgeRow.findViewWithTag<View>("switch") as SwitchCompat
                // Badge preview tile; tapping it goes to BadgeClickListener 0, while the text row
                // below uses listener 1.
                panel.Preview = ImageView(activity).apply {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    contentDescription = activity.getString(R.string.stage_set_badge_edit)
                    background = GradientDrawable().apply {
                        setColor(-15593200)
                        cornerRadius = panel.dp(16).toFloat()
                    }
                    setPadding(panel.dp(12), panel.dp(16), panel.dp(12), panel.dp(16))
                    setOnClickListener(BadgeClickListener(panel, 0))
                }
                column.addView(
                    panel.Preview,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        panel.dp(76),
                    ).apply { setMargins(panel.dp(24), panel.dp(4), panel.dp(24), panel.dp(4)) },
                )
                column.addView(
                    TextView(activity).apply {
                        text = activity.getString(R.string.stage_set_badge_edit)
                        setTextColor(y1.j_2.c(activity, R.color.pc_amber_text))
                        textSize = 15f
                        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                        minHeight = panel.dp(48)
                        gravity = Gravity.CENTER_VERTICAL
                        setPaddingRelative(panel.dp(24), 0, panel.dp(24), 0)
                        setOnClickListener(BadgeClickListener(panel, 1))
                    },
                )
                column.addView(
                    panel.sectionHeader(R.string.stage_set_recordings),
                )
                column.addView(
                    panel.switchRow(
                        R.string.stage_set_autosave,
                        if (isPro) activity.getString(R.string.stage_set_autosave_sub_pro) else activity.getString(R.string.stage_set_autosave_sub_free, 3),
                        panel.adjustPrefs.getBoolean("autosave_takes", true),
                        false,
                        StageSettingToggle(panel, 0),
                    ),
                )
                // Called only after Preview, badgeRow and switchView exist, since the preview is
                // drawn into those views.
                panel.refreshPreview()

                val scroll = ScrollView(activity).apply {
                    addView(column)
                }
                // The scroll view's parent, the sheet container, only exists once the content is
                // set, so the background step must come after this call.
                sheet.setContentView(scroll)
                // Round the top corners of the sheet container.
                (scroll.parent as? View)?.let { container ->
                    container.background = GradientDrawable().apply {
                        setColor(y1.j_2.c(activity, R.color.pc_surface))
                        val radius = panel.dp(24).toFloat()
                        // GradientDrawable takes x/y radius pairs in the order top-left,
                        // top-right, bottom-right, bottom-left, so only the two top corners are
                        // rounded.
                        cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
                    }
                }
                sheet.h().E(3)
                sheet.h().k = panel.dp(720)
                sheet.show()
                // Logged with no parameters after the sheet is shown.
                logAction("stage_settings_open", emptyArray())
            }
            2 -> activity.handleBack()
            3 -> activity.startReplay()
            // Returns to live play: the player is stopped, the take is dropped, the mode goes back
            // to LIVE and the controls are shown again before the UI is redrawn.
            4 -> {
                activity.stopPlayer()
                activity.take = null
                activity.mode = StageActivity.PlaybackMode.LIVE
                activity.controlsVisible = true
                activity.refreshUi()
            }
            5 -> {
                // Export needs a recorded take; with none, the branch does nothing, and a stage
                // theme must already be set or the non-null assertion below throws.
                val t = activity.take ?: return
                activity.stopPlayer()
                val th = activity.stageTheme!!
                val pad = activity.dp(24)
                // The label starts at 0 percent and the bar runs from 0 to 100; TaskRunnable
                // receives both views to update them.
                val label = TextView(activity).apply { text = activity.getString(R.string.stage_making_video, 0) }
                val progress = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
                val body = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(pad, activity.dp(20), pad, activity.dp(8))
                    addView(label)
                    addView(progress)
                }
                // Free exports always carry the watermark; badge and backdrop picture are Pro only.
                val watermark = !StageActivity.isPro() ||
                    activity.getSharedPreferences("stage", Context.MODE_PRIVATE).getBoolean("watermark_on", false)
                // The badge is drawn only for Pro users with badge_on set, and only when the
                // trimmed text or the icon is present; otherwise null is passed and no badge is
                // rendered.
                val badge = if (StageActivity.isPro() && activity.getSharedPreferences("stage", Context.MODE_PRIVATE).getBoolean("badge_on", false)) {
                    val text = StageBadge.loadBadgeText(activity).trim()
                    val icon = StageBadge.loadBadgeBitmap(activity)
                    if (text.isNotEmpty() || icon != null) StageBadge.drawBadge(text, icon, 2f) else null
                } else null
                val exporter = VideoExporter(
                    activity,
                    t,
                    th,
                    watermark,
                    badge,
                    if (StageActivity.isPro()) {
                        // The backdrop picture is used only for Pro users when the file exists;
                        // any exception while decoding turns into null instead of stopping the
                        // export.
                        File(activity.filesDir, "stage-backdrop.jpg")
                            .takeIf { it.exists() }
                            ?.let { f -> runCatching { BitmapFactory.decodeFile(f.path) }.getOrNull() }
                    } else null,
                    StageStorage.buildStrokeMesh(activity, StageActivity.isPro()),
                    MidiToPcmRenderer,
                )
                // The exporter is stored on the activity and the busy state refreshed before the
                // dialog appears, so other code can see the export in progress.
                activity.exportTask = exporter
                activity.updateScreenBusy()
                val dialogBuilder = androidx.appcompat.app.k_2(activity)
                val dialogParams = dialogBuilder.e as androidx.appcompat.app.g_2
                dialogParams.r = body
                dialogParams.m = false
                // Cancel is routed to the exporter through DialogClickListener 6; the built dialog
                // is kept in compatDelegate.
                dialogBuilder.j(R.string.cancel, DialogClickListener(exporter, 6))
                activity.compatDelegate = dialogBuilder.o()
                // Seconds use integer division: a take of 65400 ms is logged as "65".
                activity.logEvent(
                    "stage_export_start",
                    "seconds" to (t.durationMs / 1000).toString(),
                    "theme" to th.title,
                    "fps" to "30",
                )
                // Encode off the UI thread.
                Thread(TaskRunnable(activity, exporter, label, progress, th, 2), "StageExport").start()
            }
            6 -> {
                // The span is captured on first use; the offset then moves 7 steps down and is
                // clamped to the range 0 to 52 minus touchSpan. Example: with touchSpan 24 the
                // upper bound is 28. If touchSpan were above 52 the range would be empty and
                // coerceIn would throw.
                if (!activity.spanCaptured) activity.captureSpan()
                activity.touchOffset = (activity.touchOffset - 7f).coerceIn(0f, (52 - activity.touchSpan).toFloat())
            }
            7 -> {
                if (!activity.spanCaptured) activity.captureSpan()
                // Mirror of id 6 with the same bound: with touchSpan 24, an offset of 25 plus 7 is
                // clamped from 32 to 28.
                activity.touchOffset = (activity.touchOffset + 7f).coerceIn(0f, (52 - activity.touchSpan).toFloat())
            }
            8 -> activity.applyPinchZoom(1.4f)
            // 0.71428573 is about 1 / 1.4, so zooming in once and out once returns the scale to
            // roughly where it was.
            9 -> activity.applyPinchZoom(0.71428573f)
            10 -> activity.finish()
            11 -> {
                val devices = MidiDeviceScanner.listSources(activity)
                // A null stored value is treated as empty; an empty filter is logged as "filtered"
                // 0 and any other value as 1.
                val deviceFilter = PreferenceManager.getDefaultSharedPreferences(activity).getString("midi_input_device", "") ?: ""
                activity.logEvent(
                    "stage_midi_open",
                    "sources" to devices.size.toString(),
                    "open" to activity.connectedMidiNames().size.toString(),
                    "filtered" to if (deviceFilter.isNotEmpty()) "1" else "0",
                )
                val dialogBuilder = androidx.appcompat.app.k_2(activity)
                dialogBuilder.n(R.string.midi_input)
                // With no MIDI sources, the dialog shows a message built from the capitalized
                // "none" text and the help text instead of a list.
                if (devices.isEmpty()) {
                    val none = activity.getString(R.string.midi_input_none).replaceFirstChar { it.uppercase() }
                    (dialogBuilder.e as androidx.appcompat.app.g_2).f =
                        none + ".\n\n" + activity.getString(R.string.midi_input_help)
                } else {
                    val choices = MidiDeviceFilter.buildChoices(deviceFilter, activity.getString(R.string.midi_input_all), devices)
                    // Single-choice list with the stored filter preselected; DialogActionListener
                    // 9 receives the choices to map a tapped index back to a device.
                    dialogBuilder.m(choices.labels.toTypedArray(), choices.selectedIndex, DialogActionListener(9, activity, choices))
                }
                // The Bluetooth connect button is offered only when BluetoothMidi reports that it
                // is available.
                if (BluetoothMidi.isAvailable(activity)) {
                    dialogBuilder.k(R.string.midi_bluetooth_connect, StageClickListener(activity, 0))
                }
                dialogBuilder.j(R.string.cancel, null)
                dialogBuilder.o()
            }
            12 -> {
                // The "custom" choice is written to preferences first, then resolved and applied,
                // so it is still selected the next time the screen opens.
                activity.getSharedPreferences("stage", Context.MODE_PRIVATE).edit().putString("theme", "custom").apply()
                activity.stageTheme = ThemeRepository.resolveTheme(activity, "custom")
                activity.refreshUi()
            }
            // Opens StageDrawActivity through the launcher kept on the activity, which receives
            // its result.
            13 -> activity.customStyleLauncher.a(Intent(activity, StageDrawActivity::class.java))
            14 -> activity.openLibrary()
            15 -> activity.showThemeSheet("settings")
            // Free users get the upsell event and the Pro gate instead of the file picker.
            16 -> if (!StageActivity.isPro()) {
                activity.logEvent("stage_upsell", "reason" to "file")
                BaseActivity.showProGate(4, activity, "stage")
            } else {
                // A running recorder is stopped before the song file picker is launched.
                if (activity.recorder.isPlaying) activity.stopRecording()
                UiHelper.launchFilePicker(activity.shareLauncher, activity, PracticeSongsActivity.SONG_FILE_TYPES)
            }
            17 -> activity.startDemo()
            // Same as id 17, plus an event recording that the demo was started from the theme
            // strip.
            18 -> {
                activity.startDemo()
                activity.logEvent("stage_demo_from", "from" to "theme_strip")
            }
            else -> activity.dismissOverlay()
        }
    }
}
