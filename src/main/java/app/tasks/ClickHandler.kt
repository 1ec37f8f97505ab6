/*
 * Runs one click action chosen by kind, casting the stored target to the type that action expects.
 * The actions dismiss a tooltip, open purchase or settings screens, run callbacks, open a profile
 * link, start scale practice, start the Bluetooth MIDI scan, or open the progression editor.
 * Whoever builds the handler must pair the kind with a matching target type; a mismatch only shows
 * up on click, as a ClassCastException. Kinds not listed fall through to a Pair whose second
 * element is invoked. TooltipPopup builds kind 0 with itself as the target.
 */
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
import app.tasks2.DialogActionListener2
import app.tasks2.HomeScreen
import app.tasks2.NavTab

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.SettingsActivity
import com.solnelin.pianocompanionengine.StaffSearchView
import com.solnelin.pianocompanionengine.SymbolsActivity
import com.solnelin.pianocompanionengine.flashcards.FlashcardPreSessionActivity
import com.solnelin.pianocompanionengine.flashcards.FlashcardSessionActivity
import com.solnelin.pianocompanionengine.midi.BluetoothMidiActivity
import com.solnelin.pianocompanionengine.onboarding.OnboardingActivity
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.retention.CancelSubscriptionActivity
import com.solnelin.pianocompanionengine.scales.ScalePracticePanel
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity
import com.solnelin.pianocompanionengine.sequencer.TaldaviaProgressionsActivity
import com.google.gson.Gson
import com.taldavia.nexus.NexusClient

import about.AboutSection
import app.onboarding.OnboardingFeatureDemo
import app.onboarding.OnboardingQuestionnaireFragment
import app.cancel.CancelFlowAction
import app.core.ClickFeedback
import app.util2.FeatureScreens
import onboarding.OnboardingLambda
import practice.ScaleCharts
import practice.ScaleDirection

import app.crashguard.CrashGuard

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
     * The clicked view is ignored, so one handler can serve any view; the behaviour comes only
     * from kind and target.
     */
    override fun onClick(view: View?) {
        // Kinds 1, 8, 9, 11, 12, 17 to 23 (other versions' flashcard start, staff key picker,
        // symbols paywall, song-sheet buttons, MIDI input chooser and onboarding steps) and 13 to 15
        // (Material text-field internals), constructed nowhere, were dropped.
        when (kind) {
            0 -> {
                val tooltip = target as TooltipPopup
                // This guard tests the class, while TooltipPopup.dismiss tests the instance, so
                // disabling either one skips the dismissal; any throwable is reported to
                // CrashGuard instead of reaching the click dispatcher.
                if (!CrashGuard.isObjectDisabled(TooltipPopup::class.java)) {
                    try {
                        tooltip.dismiss()
                    } catch (thr: Throwable) {
                        CrashGuard.handleThrowable(thr, TooltipPopup::class.java)
                    }
                }
            }
            5 -> {
                // Unlike kind 6, this opens the purchase screen with no analytics event first.
                FeatureScreens.openPurchaseFromActivity(1, target as Activity)
            }
            3 -> {
                val lambda = target as CallbackAction
                lambda.invoke()
            }
            6 -> {
                val mainActivity = target as Activity
                // The tap is logged before the purchase screen opens, so it is recorded even if
                // opening that screen fails.
                Analytics.getInstance().logScreenEvent("Paywall", "DetailBanner.Tap", null)
                FeatureScreens.openPurchase(4, mainActivity, "unknown", "banner")
            }
            7 -> {
                val bannerContainer = target as View
                // The dismissal time is stored in epoch milliseconds before hiding. View.GONE makes
                // the banner also give up its layout space.
                AppSettings.saveLong(System.currentTimeMillis(), "bannerDismissedAt")
                Analytics.getInstance().logScreenEvent("Paywall", "DetailBanner.Dismiss", null)
                bannerContainer.setVisibility(View.GONE)
            }
            2 -> {
                val homeScreen = target as HomeScreen
                // The home screen's activity must be a MainMenuActivity, because it is used below
                // both as the context and as the activity running the transition.
                val mainActivity = homeScreen.activity as MainMenuActivity
                val tabId = (homeScreen.tab as NavTab).id
                val pairs = mapOf(Pair("tab", tabId))
                // mapOf returns a read-only map, so it is copied into a HashMap to allow adding
                // flavor; for example, with limitedAccess true, props holds tab and flavor "lite".
                val props = HashMap(pairs)
                props.put("flavor", if (AppSettings.instance.limitedAccess) "lite" else "full")
                // Tracking errors are swallowed here so that a failing analytics call still lets
                // the settings screen open below.
                try {
                    NexusClient.track("settings_opened", props, null)
                    Analytics.getInstance().logEvent("settings_opened", props)
                } catch (ignored: Exception) {
                }
                JSONObject(props as Map<*, *>).toString()
                UiHelper.startActivityWithTransition(mainActivity, Intent(mainActivity, SettingsActivity::class.java), mainActivity)
            }
            4 -> {
                val aboutSection = target as AboutSection
                val xProfileUri = Uri.parse("https://x.com/example_user")
                // The boolean from openUri is what the result parameter reports, so one event is
                // logged for both a successful and a failed open.
                val success = aboutSection.openUri(xProfileUri)
                val eventParams = Bundle()
                eventParams.putString("account", "@example_user".trimStart('@'))
                eventParams.putString("platform", "android")
                eventParams.putString("result", if (success) "ok" else "failed")
                // The event is logged after the open attempt, under the about section's activity,
                // which must be a BaseActivity.
                Analytics.getInstance().logObjectEvent(eventParams, aboutSection.activity as BaseActivity, "other_apps_x_clicked")
            }
            24 -> {
                (target as OnboardingLambda).invoke()
            }
            // Kind 25 acts like the back button on the cancellation screen.
            25 -> {
                (target as CancelSubscriptionActivity).onBackPressed()
            }
            26 -> {
                (target as CancelFlowAction).invoke()
            }
            // Kind 27 behaves the same as kind 26: both just invoke the CancelFlowAction target.
            27 -> {
                val nextAction = target as CancelFlowAction
                nextAction.invoke()
            }
            16 -> {
                (target as BluetoothMidiActivity).checkPermissionsAndScan()
            }
            10 -> {
                val previewRequest = target as ScalePracticePanel
                // The spec is built once and used three times: to find fingering, to fill the
                // analytics event, and as the JSON extra, so the event and the practice screen
                // describe the same request.
                val scalePracticeSpec = previewRequest.buildFingeringRequest()
                val practiceTitle = previewRequest.title
                val match = ScaleCharts.build(scalePracticeSpec, practiceTitle)
                val analytics = Analytics.getInstance()
                val activity = previewRequest.activity
                val params = Bundle()
                val scale = previewRequest.scale
                params.putInt("id", scale.key)
                // A null display name is logged as an empty string instead of being left out of
                // the bundle.
                params.putString("name", scale.getDisplayName() ?: "")
                // Locale.ROOT keeps the lowercased enum name the same on every device locale; some
                // locales would otherwise change letters such as I.
                val hands = previewRequest.hands.name.lowercase(Locale.ROOT)
                params.putString("hands", hands)
                params.putInt("octaves", previewRequest.octaves)
                params.putInt("start", previewRequest.startOctave)
                // The when must cover every ScaleDirection because it is used as a value; a new
                // direction fails to compile until it gets a label here.
                params.putString("pattern", when (previewRequest.pattern) {
                    ScaleDirection.UP -> "up"
                    ScaleDirection.DOWN -> "down"
                    ScaleDirection.UP_DOWN -> "updown"
                })
                params.putInt("per_beat", previewRequest.notesPerBeat)
                params.putInt("tempo", previewRequest.tempo)
                // An empty finger list from ScaleCharts is logged as "computed"; any fingers found
                // are logged as "scale".
                params.putString("fingering", if (match.fingers.isEmpty()) "computed" else "scale")
                analytics.logObjectEvent(params, activity, "scale_practice_start")
                // The preview player is dismissed before the practice screen starts.
                previewRequest.player.dismiss()
                // The spec travels as a Gson JSON string, so the receiving screen has to parse it
                // back into the same type.
                val scalePreviewRequest = Intent(activity, PracticeActivity::class.java)
                    .putExtra("practice_scale_spec", Gson().toJson(scalePracticeSpec))
                    .putExtra("practice_title", practiceTitle)
                    .putExtra("practice_scale_id", scale.key)
                // The root goes in through BaseActivity.putSemitoneExtra under its own key, next
                // to the scale id added above.
                BaseActivity.putSemitoneExtra(scalePreviewRequest, "practice_scale_root", scale.root)
                activity.startActivity(scalePreviewRequest)
            }
            28 -> {
                val progressionsActivity = target as TaldaviaProgressionsActivity
                if (UiHelper.isAndroid21OrHigher()) {
                    // The editor shows its upload item for a progression started here; an upload
                    // there reports RESULT_OK, and the list reloads on return (REQUEST_REFRESH).
                    UiHelper.startActivityForResultWithTransition(
                        progressionsActivity,
                        Intent(progressionsActivity.baseContext, ChordProgressionActivity::class.java)
                            .putExtra("TALDAVIA_PROGRESSION_SAVE", true),
                        TaldaviaProgressionsActivity.REQUEST_REFRESH
                    )
                } else {
                    Toast.makeText(progressionsActivity, R.string.available_for_android21plus, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Any kind not matched above lands here; the target must be a Pair whose second
                // element is a Function0, and the first element is ignored.
                val pair = target as Pair<*, *>
                (pair.second as Function0<*>).invoke()
            }
        }
    }
}
