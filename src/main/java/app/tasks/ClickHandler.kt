package app.tasks

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Editable
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import app.tasks2.CallbackAction
import app.tasks2.DialogActionListener
import app.tasks2.HomeScreen
import app.tasks2.NavTab

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AndroidVersion
import com.solnelin.pianocompanionengine.AnalyticsTracker
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.DialogClickListener
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.SettingsActivity
import com.solnelin.pianocompanionengine.StaffSearchView
import com.solnelin.pianocompanionengine.SymbolsActivity
import com.solnelin.pianocompanionengine.SymbolsScreen
import com.solnelin.pianocompanionengine.flashcards.FlashcardPreSessionActivity
import com.solnelin.pianocompanionengine.flashcards.FlashcardSessionActivity
import com.solnelin.pianocompanionengine.midi.BluetoothMidiActivity
import com.solnelin.pianocompanionengine.onboarding.OnboardingActivity
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.retention.CancelSubscriptionActivity
import com.solnelin.pianocompanionengine.scales.ScalePracticePanel
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity
import com.solnelin.pianocompanionengine.sequencer.TaldaviaProgressionsActivity
import com.solnelin.pianocompanionengine.songbook.SongSheetEditorAdapter
import com.solnelin.pianocompanionengine.songbook.SongSheetLibraryActivity
import com.google.gson.Gson
import com.taldavia.nexus.NexusClient

import about.AboutSection
import app.onboarding.OnboardingFeatureDemo
import app.onboarding.OnboardingQuestionnaireFragment
import app.midi.bluetooth.ChoiceWidget
import app.cancel.CancelFlowAction
import app.core.ClickFeedback
import app.core.FingeringLookup
import app.core.MidiDeviceFilter
import app.core.MidiDeviceScanner
import app.util2.AppFeatureHelper
import onboarding.OnboardingLambda
import onboarding.PlanStep
import onboarding.SocialProofPage
import onboarding.SolutionStep
import practice.ScaleDirection

import crashguard.CrashGuard

import kotlin.jvm.functions.Function0

import org.json.JSONObject

import java.util.HashMap
import java.util.IdentityHashMap
import java.util.Locale

/**
 * Shared click listener; [kind] selects the action that is performed on [target].
 */
class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {

    /**
     * Dispatches on kind, and each branch casts target to the type that kind expects, so a
     * mismatched pair throws ClassCastException at click time. Any kind without its own branch
     * expects a Pair whose second element is a no-argument function.
     */
    override fun onClick(view: View?) {
        when (kind) {
            13 -> {
                val clearDelegate = target as com.google.android.material.textfield.c_2
                val editText: EditText? = clearDelegate.i
                // With no EditText present, nothing is cleared and p() is not called.
                if (editText != null) {
                    val text: Editable? = editText.text
                    text?.clear()
                    clearDelegate.p()
                }
            }
            0 -> {
                val tooltip = target as TooltipPopup
                // Skipped while CrashGuard has disabled the TooltipPopup class. A throwable from
                // dismiss is reported instead of escaping the click.
                if (!CrashGuard.isObjectDisabled(TooltipPopup::class.java)) {
                    try {
                        tooltip.dismiss()
                    } catch (thr: Throwable) {
                        CrashGuard.handleThrowable(thr, TooltipPopup::class.java)
                    }
                }
            }
            14 -> (target as com.google.android.material.textfield.h_2).t()
            9 -> {
                val symbolsScreen = target as SymbolsScreen
                BaseActivity.openPaywall(4, symbolsScreen.activity as SymbolsActivity, "symbols")
            }
            5 -> {
                AppFeatureHelper.openPurchaseFromActivity(1, target as Activity, null, 12)
            }
            3 -> {
                val lambda = target as CallbackAction
                lambda.invoke()
            }
            6 -> {
                val mainActivity = target as Activity
                AnalyticsTracker.getInstance().logScreenEvent("Paywall", "DetailBanner.Tap", null)
                AppFeatureHelper.openPurchase(4, mainActivity, "unknown", "banner")
            }
            7 -> {
                val bannerContainer = target as View
                // The dismissal time is stored in epoch milliseconds before hiding. The value 8 is
                // View.GONE, so the banner also gives up its layout space.
                AppSettings.instance.saveLong(System.currentTimeMillis(), "bannerDismissedAt")
                AnalyticsTracker.getInstance().logScreenEvent("Paywall", "DetailBanner.Dismiss", null)
                bannerContainer.setVisibility(8)
            }
            2 -> {
                val homeScreen = target as HomeScreen
                val mainActivity = homeScreen.activity as MainMenuActivity
                val tabId = (homeScreen.tab as NavTab).id
                // props carries "tab" and "flavor". Flavor is "lite" when limitedAccess is set and
                // "full" otherwise.
                val pairs = mapOf(Pair("tab", tabId))
                val props = HashMap(pairs)
                props.put("flavor", if (AppSettings.instance.limitedAccess) "lite" else "full")
                // Tracking failures are swallowed so the settings screen still opens.
                try {
                    NexusClient.track("settings_opened", props, null)
                    AnalyticsTracker.getInstance().logEvent("settings_opened", props)
                } catch (ignored: Exception) {
                }
                JSONObject(props as Map<*, *>).toString()
                AndroidVersion.startActivityWithTransition(mainActivity, Intent(mainActivity, SettingsActivity::class.java), mainActivity)
            }
            12 -> {
                SongSheetLibraryActivity.onNewSongButtonClicked(target as SongSheetLibraryActivity, view)
            }
            18 -> {
                val section = target as OnboardingFeatureDemo
                ClickFeedback.perform(view)
                // Reports "played" once the demo has played at least once, and "viewed" otherwise.
                section.complete(if (section.playCount > 0) "played" else "viewed", null)
            }
            19 -> {
                (target as OnboardingActivity).goBack()
            }
            20 -> {
                val fragment = target as OnboardingQuestionnaireFragment
                val selectedKeys = fragment.selectedKeys
                val cta = fragment.continueBtn
                ClickFeedback.perform(cta)
                // In single-select an empty selection does nothing. An empty multi-select falls
                // through to the count check below.
                if (selectedKeys.isEmpty() && !fragment.isMultiSelect()) {
                    return
                }
                // Single-select advances on any selection. Multi-select advances only once the
                // count reaches maxSelections, so with a maximum of 3, two picks stay on the page.
                val shouldAdvance = !fragment.isMultiSelect() || selectedKeys.size >= fragment.maxSelections()
                if (shouldAdvance) {
                    // toList hands the fragment its own list rather than the live selection.
                    fragment.onSelectionChanged(selectedKeys.toList())
                }
            }
            21 -> {
                val solutionStep = target as SolutionStep
                ClickFeedback.perform(view)
                solutionStep.complete("viewed", null)
            }
            22 -> {
                val planStep = target as PlanStep
                ClickFeedback.perform(view)
                planStep.complete("viewed", null)
            }
            23 -> {
                val socialProofPage = target as SocialProofPage
                ClickFeedback.perform(view)
                socialProofPage.complete("viewed", null)
            }
            1 -> {
                val afterSessionActivity = target as FlashcardPreSessionActivity
                val intent = Intent(afterSessionActivity, FlashcardSessionActivity::class.java)
                intent.putExtra("deck_key", afterSessionActivity.deckKey)
                // Inversions are on when the activity always includes them, or when they are both
                // available and selected.
                intent.putExtra(
                    "include_inversions",
                    afterSessionActivity.alwaysIncludeInversions ||
                        (afterSessionActivity.inversionsAvailable && afterSessionActivity.inversionsSelected)
                )
                intent.putExtra("session_size", afterSessionActivity.sessionSize)
                AndroidVersion.startActivityWithTransition(afterSessionActivity, intent, afterSessionActivity)
                // Finishing means back from the session skips the pre-session screen.
                afterSessionActivity.finish()
            }
            4 -> {
                val aboutSection = target as AboutSection
                val xProfileUri = Uri.parse("https://x.com/example_user")
                val success = aboutSection.openUri(xProfileUri)
                val eventParams = Bundle()
                // The leading @ is stripped so the event records the bare handle.
                eventParams.putString("account", "@example_user".trimStart('@'))
                eventParams.putString("platform", "android")
                // The result mirrors what openUri reported.
                eventParams.putString("result", if (success) "ok" else "failed")
                AnalyticsTracker.getInstance().logObjectEvent(eventParams, aboutSection.activity as BaseActivity, "other_apps_x_clicked")
            }
            24 -> {
                (target as OnboardingLambda).invoke()
            }
            25 -> {
                (target as CancelSubscriptionActivity).onBackPressed()
            }
            26 -> {
                (target as CancelFlowAction).invoke()
            }
            27 -> {
                val nextAction = target as CancelFlowAction
                nextAction.invoke()
            }
            16 -> {
                (target as BluetoothMidiActivity).checkPermissionsAndScan()
            }
            17 -> {
                val choiceWidget = target as ChoiceWidget
                val context = choiceWidget.context
                val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                // A missing preference reads as an empty string, and a null is mapped to empty
                // too, so buildChoices never sees null.
                val savedDevice = prefs.getString("midi_input_device", "") ?: ""
                val devices = MidiDeviceScanner.listDevices(context)
                val allInputsLabel = context.getString(R.string.midi_input_all)
                val choices = MidiDeviceFilter.buildChoices(savedDevice, allInputsLabel, devices)
                val builder = AlertDialog.Builder(context)
                builder.setTitle(R.string.midi_input)
                builder.setSingleChoiceItems(
                    choices.labels.toTypedArray(),
                    choices.selectedIndex,
                    DialogClickListener(choices, prefs, choiceWidget, 3)
                )
                // Cancel has no listener, so it only closes the dialog and leaves the saved device
                // unchanged.
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
            8 -> {
                val staffView = target as StaffSearchView
                val keySignatures = StaffSearchView.KeySignature.values()
                val builder = AlertDialog.Builder(staffView.context)
                builder.setTitle(R.string.key_signature)
                val labels = ArrayList<String>(keySignatures.size)
                for (keySignature in keySignatures) {
                    labels.add(keySignature.label)
                }
                builder.setSingleChoiceItems(
                    labels.toTypedArray(),
                    keySignatures.indexOf(staffView.keySignature),
                    DialogActionListener(2, staffView, keySignatures)
                )
                builder.show()
            }
            15 -> {
                val passwordLayout = target as com.google.android.material.textfield.q
                val textField = passwordLayout.f
                if (textField != null) {
                    // The selection end is captured before the transformation method is swapped,
                    // because swapping can move the cursor. It is restored only when non-negative,
                    // since -1 means there is no selection.
                    val selectionStart = textField.getSelectionEnd()
                    val editText = passwordLayout.f
                    // The toggle shows plain text when the field is currently masked, and masks it
                    // otherwise.
                    if (editText != null && editText.getTransformationMethod() is PasswordTransformationMethod) {
                        passwordLayout.f.setTransformationMethod(null)
                    } else {
                        passwordLayout.f.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    }
                    if (selectionStart >= 0) {
                        passwordLayout.f.setSelection(selectionStart)
                    }
                    passwordLayout.p()
                }
            }
            11 -> {
                SongSheetEditorAdapter.MetaHolder.handleMetaClick(target as SongSheetEditorAdapter, view)
            }
            10 -> {
                val previewRequest = target as ScalePracticePanel
                val scalePracticeSpec = previewRequest.buildFingeringRequest()
                val practiceTitle = previewRequest.title
                val match = FingeringLookup.find(scalePracticeSpec, practiceTitle)
                val analytics = AnalyticsTracker.getInstance()
                val activity = previewRequest.activity
                val params = Bundle()
                val scale = previewRequest.scale
                params.putInt("id", scale.key)
                // A null display name is logged as an empty string.
                params.putString("name", scale.getDisplayName() ?: "")
                val hands = previewRequest.hands.name.lowercase(Locale.ROOT)
                params.putString("hands", hands)
                params.putInt("octaves", previewRequest.octaves)
                params.putInt("start", previewRequest.startOctave)
                params.putString("pattern", when (previewRequest.pattern) {
                    ScaleDirection.UP -> "up"
                    ScaleDirection.DOWN -> "down"
                    ScaleDirection.UP_DOWN -> "updown"
                })
                params.putInt("per_beat", previewRequest.notesPerBeat)
                params.putInt("tempo", previewRequest.tempo)
                // Logs "scale" when the match holds any per-scale fingerings, and "computed" when
                // the map is empty.
                params.putString("fingering", if ((match.scaleFingerings as IdentityHashMap<*, *>).isEmpty()) "computed" else "scale")
                analytics.logObjectEvent(params, activity, "scale_practice_start")
                // The player is dismissed before the practice screen starts.
                previewRequest.player.dismiss()
                // The spec crosses the Intent as a Gson JSON string.
                val scalePreviewRequest = Intent(activity, PracticeActivity::class.java)
                    .putExtra("practice_scale_spec", Gson().toJson(scalePracticeSpec))
                    .putExtra("practice_title", practiceTitle)
                    .putExtra("practice_scale_id", scale.key)
                BaseActivity.putSemitoneExtra(scalePreviewRequest, "practice_scale_root", scale.root)
                activity.startActivity(scalePreviewRequest)
            }
            28 -> {
                val progressionsActivity = target as TaldaviaProgressionsActivity
                // Chord progressions need Android 21 or higher. Older devices get a toast instead.
                if (AndroidVersion.isAndroid21OrHigher()) {
                    AndroidVersion.startActivityWithTransition(
                        progressionsActivity,
                        Intent(progressionsActivity.baseContext, ChordProgressionActivity::class.java),
                        progressionsActivity
                    )
                } else {
                    Toast.makeText(progressionsActivity, R.string.available_for_android21plus, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                val pair = target as Pair<*, *>
                (pair.second as Function0<*>).invoke()
            }
        }
    }
}
