/*
 * Runs a multi-screen onboarding questionnaire inside a single activity, then hands off to the
 * purchase screen and finally to the main menu. onCreate builds `flow`, an ordered list of screen
 * ids, from the interests stored in prefs. `currentPosition` indexes that list, and showScreen,
 * advance and goBack move it while swapping one fragment at a time in the shared container. Every
 * shown screen, the seen-id set and most answers are written to SharedPreferences through
 * OnboardingPrefs, so a later launch with "onb_resumed" continues at the stored screen. The run
 * ends either in onActivityResult after the paywall or in abortOnboarding. Both mark onboarding
 * terminal, auto-pick a notation if none was chosen, track a summary event built from `state` and
 * then clear the answers.
 */
package com.solnelin.pianocompanionengine.onboarding

import app.core.OnboardingTracker
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.updateLayoutParams
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity
import com.solnelin.pianocompanionengine.PurchaseActivity2
import com.solnelin.pianocompanionengine.SharedSongLinkHelper
import com.solnelin.pianocompanionengine.SplashScreen
import com.solnelin.pianocompanionengine.UiHelper
import com.taldavia.nexus.NexusClient
import app.tasks2.FeatureLauncher
import onboarding.AttributionStep
import onboarding.DemoPadsFragment
import onboarding.DemoPracticeStep
import onboarding.DictionaryOnboardingFragment
import onboarding.GenresStepFragment
import onboarding.GoalStepFragment
import onboarding.InstrumentsStepFragment
import onboarding.InterestsStep
import onboarding.JazzDemoStep
import onboarding.NotationScreen
import onboarding.NotificationPrimingFragment
import onboarding.OnboardingDemoFragment
import onboarding.PainPointsStep
import onboarding.PlanStep
import onboarding.ProcessingStep
import onboarding.RoleOnboardingPage
import onboarding.ScalesDemoPage
import onboarding.SkillLevelPage
import onboarding.SocialProofPage
import onboarding.SolutionStep
import onboarding.SongwritingStep
import onboarding.TranscribeStep
import onboarding.ValueStepFragment
import app.onboarding.OnboardingScreenFragment
import app.core.OnboardingState
import app.onboarding.OnboardingPrefs
import app.onboarding.filterKnownInterests
import app.onboarding.interestToChordType
import app.onboarding.joinKeys
import app.onboarding.parseInterestList
import app.onboarding.recommendedChordIds
import java.util.LinkedHashSet

/**
 * Onboarding flow. One Activity hosts one fragment per screen id of [flow]
 * and ends in the paywall; progress is persisted so the flow can be resumed.
 */
class OnboardingActivity : AppCompatActivity() {

    /**
     * Created in onCreate before any flow logic and never before it, so nothing may read it
     * earlier. The splash redirect returns without assigning it. It holds the in-memory answers
     * and exposes `prefs`, which this class edits directly with the KEY_V2_ keys.
     */
    lateinit var state: OnboardingPrefs
    private lateinit var progressBar: ProgressBar
    private lateinit var backButton: ImageButton
    /**
     * This is an index into `flow`, not a screen id, and it starts at START_INDEX. Only this class
     * can set it. After a resume that jumps to the paywall it stays at the last index, flow.size -
     * 1.
     */
    var currentPosition = START_INDEX
        private set
    // Screen ids to show, derived from the user's selected interests.
    var flow: List<Int> = recommendedChordIds(emptySet())

    /**
     * Progress is (position + 1) / flow.size as a percentage truncated to an int. For example,
     * position 2 in a 8-screen flow gives 3 / 8 = 0.375, shown as 37. The back button is hidden on
     * the first position and on the processing screen, where back means abort instead.
     */
    private fun updateProgress() {
        val current = currentPosition + 1
        progressBar.progress = ((current.toFloat() / flow.size) * 100).toInt()
        backButton.visibility = if (currentPosition == START_INDEX || getCurrentScreenId() == SCREEN_PROCESSING) View.GONE else View.VISIBLE
        progressBar.visibility = View.VISIBLE
    }

    // Apply the app's language override to this activity as well.
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppSettings.applyLanguage(newBase))
    }

    /**
     * Only the paywall request is handled. Any result other than RESULT_OK, including the user
     * backing out of the purchase screen, is recorded as completed_skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PURCHASE) {
            val purchased = resultCode == RESULT_OK
            val status = if (purchased) "completed_purchased" else "completed_skipped"
            // Besides the v2 status and completion time, this also writes the "intro_status" and
            // "isIntroOpened" keys in the same batch.
            state.prefs.edit()
                .putString(KEY_V2_STATUS, status)
                .putLong(KEY_V2_COMPLETED_AT, System.currentTimeMillis())
                .putString("intro_status", "completed")
                .putBoolean("isIntroOpened", true)
                .apply()
            OnboardingState.markOnboardingTerminal(this)
            // This runs before the summary below is built. When the user never picked a notation,
            // a default is saved first.
            autoSelectNotation("not_asked")
            val s = state
            val durationSeconds = (System.currentTimeMillis() - s.startedAt) / 1000L
            val screensSeen = s.screensSeen
            // The seen count is the larger of the distinct-id set and the stored counter. For
            // example, a set of 5 ids with a counter of 7 reports 7.
            val distinctSeen = maxOf(s.screenIdsSeen.size, screensSeen)
            val screensSkipped = s.lastScreenIndex
            // The summary reads every answer from `s`. That is why clearOnboardingAnswers is
            // called only after this map is complete.
            val attrs = OnboardingTracker.baseParams().apply {
                put("duration_seconds", durationSeconds)
                put("screens_seen_count", distinctSeen)
                put("screens_skipped_count", screensSkipped)
                put("skill_level", s.skillLevel ?: "")
                put("goal", s.goal ?: "")
                put("pain_count", s.painPoints.size)
                put("pain_points", s.painPoints.joinToString(","))
                put("attribution", s.attribution ?: "")
                put("notation", s.notation ?: "")
                put("notifications_granted", s.notifGrant)
                put("demo_chord_recognized", s.demoChordRecognized)
                put("purchased", purchased)
                put("interests", joinKeys(s.interests))
                put("role", s.role ?: "")
                put("instruments", joinKeys(s.instruments))
                put("genres", joinKeys(s.genres))
                put("demos_played", joinKeys(s.demosPlayed))
            }
            // The id is attached only when NexusClient returns a non-null value. Otherwise the key
            // is left out of the event entirely.
            val nexusAppsflyerId = NexusClient.getAppsflyerId()
            if (nexusAppsflyerId != null) {
                attrs["appsflyer_id"] = nexusAppsflyerId
            }
            OnboardingTracker.track("Onboarding.Completed", attrs)
            state.clearOnboardingAnswers()
            val analytics = Analytics.getInstance()
            analytics.introStatus = "completed"
            analytics.logUserProperties()
            // The property is only touched here. If it throws, the failure is logged and
            // completion carries on.
            try {
                AppContainer.settingsManager
            } catch (e: Throwable) {
                Log.w("OnboardingActivity", "settingsManager unavailable on completion: ${e.message}")
            }
            // Intent(String) sets the action, not a component. The next screen is therefore
            // resolved through an intent filter matching this class-name string, and limitedAccess
            // picks the lite menu.
            val nextClassName = "com.solnelin.pianocompanionengine." + if (AppSettings.instance.limitedAccess) {
                "lite.MainMenuLiteActivity"
            } else {
                "MainMenuActivity"
            }
            val nextIntent = Intent(nextClassName)
            val origIntent = intent
            if (origIntent != null) {
                // The launch extras and any shared song link are forwarded, so data that came with
                // the onboarding launch reaches the main menu.
                origIntent.extras?.let { nextIntent.putExtras(it) }
                SharedSongLinkHelper.copySharedSongLink(origIntent, nextIntent)
            }
            startActivity(nextIntent)
            // The main menu is started before finish, and the interest tool is started after. The
            // menu therefore sits underneath whatever the handoff opens.
            finish()
            // Open the tool for the user's first interest on top of the main menu.
            handoffToFirstInterest()
            return
        }
    }

    /**
     * Opens the tool for the first known interest (in the order the user picked
     * them) whose feature is enabled. Does nothing when no interest qualifies.
     * `Onboarding.Handoff` is tracked before the launch; a failing launch is only logged.
     */
    private fun handoffToFirstInterest() {
        // Keys are tried in the order filterKnownInterests returns them. A key whose mapping is
        // null, or whose feature FeatureLauncher reports disabled, is skipped. With no qualifying
        // key the method returns and nothing is tracked.
        val interestKey = filterKnownInterests(state.interests)
            .firstOrNull { key ->
                interestToChordType(key)?.let { FeatureLauncher.isEnabled(it) } == true
            } ?: return
        // The mapping is looked up again to get the feature type for the key chosen above.
        val featureType = interestToChordType(interestKey) ?: return
        val featureId = featureType.id
        val attrs = OnboardingTracker.baseParams().apply {
            put("interest", interestKey)
            put("feature", featureId)
        }
        OnboardingTracker.track("Onboarding.Handoff", attrs)
        try {
            // Reverse lookup bypasses FeatureLauncher. The handoff event still carries the mapped
            // feature id.
            if (interestKey == INTEREST_REVERSE_LOOKUP) {
                // Reverse lookup opens ChordsLookupFragmentActivity on its keys tab.
                val activityIntent = Intent(this, ChordsLookupFragmentActivity::class.java)
                    .putExtra("chords_start_by_keys", true)
                startActivity(activityIntent)
            } else {
                FeatureLauncher.launch(this, featureType, "onboarding")
            }
        } catch (t: Throwable) {
            Log.w("OnboardingActivity", "handoff to ${featureType.id} failed: ${t.message}")
        }
    }

    /**
     * The order in onCreate matters. `state` must exist before the reset and restore steps, and
     * `flow` must be computed before any position is chosen or restored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Without the app's core services the flow cannot run; go to the splash screen instead.
        if (!AppContainer.isInitialized) {
            // Passing null instead of the saved state means no fragments are restored into a
            // screen that is about to finish. Action, data and extras are copied so the splash
            // screen receives the original launch.
            super.onCreate(null)
            val splashIntent = Intent(applicationContext, SplashScreen::class.java)
            splashIntent.action = intent?.action
            splashIntent.data = intent?.data
            intent?.extras?.let { splashIntent.putExtras(it) }
            startActivity(splashIntent)
            finish()
            return
        }

        super.onCreate(savedInstanceState)
        UiHelper.setupEdgeToEdge(this)
        // The system back gesture follows the same rule as the on-screen back button. On the
        // processing screen it aborts; everywhere else it steps back.
        UiHelper.addBackPressedCallback(this) {
            if (getCurrentScreenId() == SCREEN_PROCESSING) {
                abortOnboarding("back")
            } else {
                goBack()
            }
        }

        // Lock phones to portrait; tablets allow the system to choose.
        val smallestWidthDp = resources.configuration.smallestScreenWidthDp
        // A smallest width below 600dp is treated as a phone and locked to portrait. At 600dp and
        // above no orientation is requested.
        if (smallestWidthDp < 600) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.activity_onboarding)

        // On wide screens, center the header and container at a fixed 560dp width.
        val configuration = resources.configuration
        if (configuration.screenWidthDp >= 600) {
            val density = resources.displayMetrics.density
            // The width is converted from dp to pixels. For example, at density 2.0 the result is
            // 1120 px; at 3.0 it is 1680 px.
            val maxWidthPx = (560 * density).toInt()
            val parent = findViewById<View>(R.id.onboarding_container).parent as? LinearLayout
            parent?.gravity = Gravity.CENTER_HORIZONTAL
            for (id in intArrayOf(R.id.onboarding_header, R.id.onboarding_container)) {
                findViewById<View>(id)?.updateLayoutParams<ViewGroup.LayoutParams> { width = maxWidthPx }
            }
        }

        // Content variant passed by the launching screen, used for analytics.
        intent.getStringExtra("content_variant")?.let {
            // The tracker's content variant changes only when the extra is present. Otherwise it
            // keeps whatever value it already had.
            OnboardingTracker.contentVariant = it
        }

        // The launcher sets this extra to continue a previous run rather than start fresh. It
        // selects the restore branch further down.
        val isResume = intent.getBooleanExtra("onb_resumed", false)
        if (isResume) {
            OnboardingTracker.onboardingResumed = true
        }

        progressBar = findViewById(R.id.onboarding_progress)
        backButton = findViewById(R.id.onboarding_back)
        backButton.setOnClickListener {
            if (getCurrentScreenId() == SCREEN_PROCESSING) {
                abortOnboarding("back")
                return@setOnClickListener
            }
            goBack()
        }

        // The click and back callbacks above read `state` only when invoked, which happens after
        // this assignment.
        state = OnboardingPrefs(this)

        // Fresh session: wipe demo progress and the answers of a previous run.
        // Skipped when savedInstanceState != null (configuration change) or on resume.
        if (savedInstanceState == null && !isResume) {
            // The demo keys are removed in one batch. The in-memory answer lists are then emptied
            // before the restore step below reads prefs.
            val editor = state.prefs.edit()
            for (key in OnboardingPrefs.demoKeys) editor.remove(key)
            editor.apply()
            state.interests = emptyList()
            state.role = null
            state.instruments = emptyList()
            state.genres = emptyList()
            state.demosPlayed = LinkedHashSet()
        }

        // Restore interests, role, instruments, genres and played demos.
        state.interests = parseInterestList(state.prefs.getString(KEY_V2_INTERESTS, null))
        state.role = state.prefs.getString(KEY_V2_ROLE, null)
        state.instruments = parseInterestList(state.prefs.getString(KEY_V2_INSTRUMENTS, null))
        state.genres = parseInterestList(state.prefs.getString(KEY_V2_GENRES, null))
        // A LinkedHashSet keeps the stored order and drops repeated demo keys.
        val demosPlayedSet = LinkedHashSet<String>(parseInterestList(state.prefs.getString(KEY_V2_DEMOS_PLAYED, null)))
        state.demosPlayed = demosPlayedSet
        // Compute the flow from the persisted interests.
        flow = recommendedChordIds(state.interests)
        // The flow length is published to the tracker so later events can report it.
        OnboardingTracker.flowLength = flow.size

        if (savedInstanceState == null) {
            // This converts the install age from days to hours. For example, 3 days gives 72.
            val installHours = Analytics.getInstance().daysSinceInstall * 24
            if (isResume) {
                // Restore the answers given so far from the v2 prefs.
                state.startedAt = state.prefs.getLong(KEY_V2_STARTED_AT, 0L).takeIf { it > 0 } ?: System.currentTimeMillis()
                state.skillLevel = state.prefs.getString(KEY_V2_SKILL_LEVEL, null)
                state.goal = state.prefs.getString(KEY_V2_GOAL, null)
                // Pain points are stored comma-joined and empty pieces are dropped. For example,
                // "a,,b" becomes [a, b], and an empty string becomes an empty list.
                state.painPoints = state.prefs.getString(KEY_V2_PAIN_POINTS, null)?.let { ArrayList<String>(it.split(',').filter { s -> s.isNotEmpty() }) } ?: ArrayList()
                state.attribution = state.prefs.getString(KEY_V2_ATTRIBUTION, null)
                state.notation = state.prefs.getString(KEY_V2_NOTATION, null)
                state.notifGrant = state.prefs.getBoolean(KEY_V2_NOTIF_GRANT, false)
                state.demoChordRecognized = state.prefs.getBoolean(KEY_V2_DEMO_CHORD, false)
                // Restore the seen-screen set and counter so screens_seen_count stays accurate after a resume.
                val seenStr = state.prefs.getString(KEY_V2_SCREENS_SEEN_IDS, null)
                state.screenIdsSeen = if (seenStr != null) {
                    // Pieces are trimmed, and any that are not integers are skipped. For example,
                    // "2, 9,x" restores {2, 9}.
                    LinkedHashSet<Int>(seenStr.split(',').mapNotNull { it.trim().toIntOrNull() })
                } else LinkedHashSet<Int>()
                state.screensSeen = state.prefs.getInt(KEY_V2_SCREENS_SEEN, 0)

                // The default 0 matches none of the SCREEN_ constants. Unless `flow` itself
                // contains 0, the lookup below therefore falls back to START_INDEX.
                val storedScreen = state.prefs.getInt(KEY_V2_LAST_SCREEN, 0)
                OnboardingTracker.trackStarted(languageTag, installHours, storedScreen)
                // Resume at the stored screen's position in the flow. The paywall id
                // jumps past the end (straight to the paywall); an unknown id restarts at 0.
                val resumePos = if (flow.isEmpty()) START_INDEX else {
                    when (storedScreen) {
                        SCREEN_PAYWALL -> flow.size
                        else -> flow.indexOf(storedScreen).takeIf { it >= 0 } ?: START_INDEX
                    }
                }
                Log.i("OnboardingActivity", "resuming onboarding from screen $storedScreen " +
                    "→ position ${resumePos + 1}/${flow.size}")
                // Setting the position to the last index makes the progress bar read 100% before
                // the purchase screen opens.
                if (resumePos >= flow.size) {
                    // All screens already done — jump straight to the paywall.
                    currentPosition = flow.size - 1
                    updateProgress()
                    showPaywall()
                } else {
                    // The resumed screen is committed without a back-stack entry. Stepping back
                    // from it therefore takes goBack's re-show path instead of a pop.
                    showScreen(resumePos, addToBackStack = false)
                }
            } else {
                // Fresh start — stamp startedAt.
                state.startedAt = System.currentTimeMillis()
                // The start time is persisted so that a later resume measures duration from the
                // original start.
                state.prefs.edit().putLong(KEY_V2_STARTED_AT, state.startedAt).apply()

                OnboardingTracker.trackStarted(languageTag, installHours, null)
                // Debug: when DEBUG_START_AT_SCREEN sits past the first flow position,
                // pre-fill the early answers and jump straight to it.
                val targetIdx = flow.indexOf(DEBUG_START_AT_SCREEN)
                // The jump happens only when the target id is found at index 1 or later. An id at
                // index 0, or one missing from the flow (index -1), takes the normal start below.
                if (targetIdx > START_INDEX) {
                    state.apply {
                        // Each pre-filled answer is set in memory and written to its v2 key, so a
                        // resume of this run restores it.
                        skillLevel = "know_a_few"; prefs.edit().putString(KEY_V2_SKILL_LEVEL, skillLevel).apply()
                        goal = "write_songs"; prefs.edit().putString(KEY_V2_GOAL, goal).apply()
                        setPainPoints(listOf<String>("cant_name", "forget"))
                        attribution = "google_play"; prefs.edit().putString(KEY_V2_ATTRIBUTION, attribution).apply()
                        saveNotation("english")
                    }
                    Log.w("OnboardingActivity", "DEBUG_START_AT_SCREEN=$DEBUG_START_AT_SCREEN — jumping to flow position ${targetIdx + 1}/${flow.size}, state pre-filled")
                    showScreen(targetIdx, addToBackStack = false)
                } else showScreen(START_INDEX, addToBackStack = false)
            }
        } else {
            // After a configuration change the fragment manager restores the shown fragment
            // itself, so only the position is restored. The position is clamped to the recomputed
            // flow; for example, a saved 9 with a 6-screen flow becomes 5.
            currentPosition = savedInstanceState.getInt("flowPosition", START_INDEX).coerceIn(START_INDEX, flow.size - 1)
            updateProgress()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pause playback while the activity is in the background.
        val nd = AppContainer.notifier
        if (nd != null) {
            try {
                // Playback is paused and then reset each time the activity leaves the foreground.
                // A throw from either call is logged and does not stop onPause.
                nd.pausePlayer()
                nd.reset()
            } catch (e: Throwable) {
                Log.w("OnboardingActivity", "pausePlayer failed: ${e.message}")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-arm playback for the demo screens.
        val nd = AppContainer.notifier
        if (nd != null) {
            try {
                // The synth is resumed only when a notifier exists. Failures are logged and the
                // activity keeps running.
                nd.resumeSynth()
            } catch (e: Throwable) {
                Log.w("OnboardingActivity", "resumePlayer failed: ${e.message}")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the position is saved. `flow` is not stored but rebuilt from prefs in onCreate.
        outState.putInt("flowPosition", currentPosition)
    }

    private fun getCurrentScreenId(): Int {
        // A position outside the list falls back to the last id. For example, position 4 in a
        // 4-screen flow returns flow[3].
        return if (currentPosition in flow.indices) flow[currentPosition] else flow.last()
    }

    /**
     * There are two paths. With an empty back stack, the current screen was committed without an
     * entry, so the previous position is re-shown with a fresh replace. Otherwise the top entry is
     * popped and the position is stepped down by hand.
     */
    private fun goBack() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            if (currentPosition > START_INDEX) {
                val fromScreen = getCurrentScreenId()
                showScreen(currentPosition - 1, addToBackStack = false)
                val toScreen = getCurrentScreenId()
                val attrs = OnboardingTracker.baseParams().apply {
                    // These "index" keys actually carry screen ids, as returned by
                    // getCurrentScreenId, not flow positions.
                    put("from_screen_index", fromScreen)
                    put("to_screen_index", toScreen)
                }
                OnboardingTracker.track("Onboarding.Screen.BackNavigated", attrs)
            } else {
                // Pressing back on the first position ends the onboarding with an abort instead of
                // leaving the activity silently.
                abortOnboarding("back")
            }
        } else {
            val fromScreen = getCurrentScreenId()
            // popBackStack does not update `currentPosition`, so it is decremented here to match
            // the popped entry. It is kept from going below START_INDEX.
            supportFragmentManager.popBackStack()
            currentPosition--
            if (currentPosition < START_INDEX) currentPosition = START_INDEX
            val toScreen = getCurrentScreenId()
            val attrs = OnboardingTracker.baseParams().apply {
                put("from_screen_index", fromScreen)
                put("to_screen_index", toScreen)
            }
            OnboardingTracker.track("Onboarding.Screen.BackNavigated", attrs)
            updateProgress()
        }
    }

    /**
     * Abort path: tracks `Onboarding.Aborted`, stamps status=aborted with the
     * completion time, clears the onboarding answers and finishes the activity.
     */
    private fun abortOnboarding(via: String) {
        // The terminal mark and the default notation are applied before the event is built, as on
        // completion.
        OnboardingState.markOnboardingTerminal(this)
        autoSelectNotation("aborted")
        val idx = getCurrentScreenId()
        // The name is the shown page's own analytics name (empty before the first page is shown).
        val name = (supportFragmentManager.findFragmentById(R.id.onboarding_container) as? OnboardingScreenFragment)?.screenName ?: ""
        val s = state
        val durationSeconds = (System.currentTimeMillis() - s.startedAt) / 1000L
        // This is the same larger-of-set-or-counter rule used by the completion summary.
        val screensSeen = if (s.screenIdsSeen.size >= s.screensSeen) s.screenIdsSeen.size else s.screensSeen
        val attrs = OnboardingTracker.baseParams().apply {
            put("last_screen_index", idx)
            put("last_screen_name", name)
            put("via", via)
            put("duration_seconds", durationSeconds)
            put("screens_seen_count", screensSeen)
        }
        OnboardingTracker.track("Onboarding.Aborted", attrs)
        state.prefs.edit()
            .putString(KEY_V2_STATUS, "aborted")
            .putLong(KEY_V2_COMPLETED_AT, System.currentTimeMillis())
            .apply()
        // Answers are cleared only after the abort event has read them and the status has been
        // written.
        state.clearOnboardingAnswers()
        finish()
    }

    /**
     * The position is set first, so getCurrentScreenId and the null-fragment fallback to advance()
     * both work from the new position.
     */
    private fun showScreen(position: Int, addToBackStack: Boolean) {
        currentPosition = position
        // Resolve the screen id at this position; out-of-range positions use the last id.
        val screenId = getCurrentScreenId()
        // With no fragment for the id, advance() moves to position + 1 or to the paywall if this
        // was the last position. Consecutive unmapped ids are skipped in turn, and a skipped id is
        // never recorded as seen.
        val fragment: OnboardingScreenFragment = createScreen(screenId) ?: run {
            // Never crash on a missing fragment mapping: log and move on to the next screen.
            Log.e("OnboardingActivity", "No fragment for screen id $screenId in flow $flow")
            advance()
            return
        }
        val s = state
        s.screenIdsSeen.add(screenId)
        // The stored counter never decreases. For example, a set of 3 ids against a stored 5 keeps
        // 5.
        val mergedCount = maxOf(s.screenIdsSeen.size, s.prefs.getInt(KEY_V2_SCREENS_SEEN, 0))
        s.prefs.edit()
            .putInt(KEY_V2_LAST_SCREEN, screenId)
            .putInt(KEY_V2_SCREENS_SEEN, mergedCount)
            .putString(KEY_V2_SCREENS_SEEN_IDS, s.screenIdsSeen.sorted().joinToString(","))
            .putLong(KEY_V2_LAST_SEEN_AT, System.currentTimeMillis())
            .apply()

        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
            // The tag is "screen_" plus the id, for example "screen_15". Replace removes the
            // previous screen's fragment from the container.
            replace(R.id.onboarding_container, fragment, "screen_$screenId")
            // Only advance() asks for a back-stack entry. Each entry matches one pop in goBack.
            if (addToBackStack) addToBackStack("screen_$screenId")
            // This commit does not throw when called after the state has been saved. A transaction
            // made at that point may not survive a restore.
            commitAllowingStateLoss()
        }

        updateProgress()
    }

    /**
     * advance() is the public way to move forward. When showing the paywall it leaves
     * `currentPosition` unchanged.
     */
    fun advance() {
        val next = currentPosition + 1
        if (next >= flow.size) {
            // Past the last screen of the flow — show the paywall.
            showPaywall()
        } else {
            showScreen(next, true)
        }
    }

    /**
     * The tag comes from the resource configuration's primary locale. On API 24 and up that is the
     * first entry of the locale list; below that, the single deprecated locale is used. The result
     * is a BCP 47 tag such as "en-US".
     */
    private val languageTag: String
        get() {
            val config = resources.configuration
            val locale = if (UiHelper.getSdkLevel() >= 24) {
                config.locales[0]
            } else {
                @Suppress("DEPRECATION")
                config.locale
            }
            return locale.toLanguageTag()
        }

    private fun showPaywall() {
        // Stamp the paywall as last screen so a resume re-shows the paywall.
        state.prefs.edit()
            .putInt(KEY_V2_LAST_SCREEN, SCREEN_PAYWALL)
            .putLong(KEY_V2_LAST_SEEN_AT, System.currentTimeMillis())
            .apply()
        // This event fires on every paywall launch, including the direct jump from a resume.
        OnboardingTracker.track("Onboarding.Paywall.Shown", OnboardingTracker.baseParams())
        // Mark the onboarding as entry point so PurchaseActivity2 can adapt its behaviour.
        val launchIntent = Intent(this, PurchaseActivity2::class.java).apply {
            // These extras identify onboarding as the caller to PurchaseActivity2.
            putExtra("from", "Onboarding")
            putExtra("onboarding_entry", true)
        }
        // The result decides between completed_purchased and completed_skipped in onActivityResult.
        startActivityForResult(launchIntent, REQUEST_CODE_PURCHASE)
    }

    /**
     * Picks a notation from the app language when the user has not chosen one
     * and tracks `Onboarding.Notation.AutoSelected` with the given reason.
     */
    private fun autoSelectNotation(reason: String) {
        // A notation the user already chose is never overwritten. In that case no AutoSelected
        // event is sent.
        if (state.notation != null) return
        // The key is the lowercased name of the current language value. For example, a value named
        // ENGLISH yields "english".
        val defaultNotationKey = AppSettings.currentLanguage(this).name.lowercase()
        state.saveNotation(defaultNotationKey)
        val attrs = OnboardingTracker.baseParams().apply {
            put("notation", defaultNotationKey)
            put("reason", reason)
        }
        OnboardingTracker.track("Onboarding.Notation.AutoSelected", attrs)
    }

    /**
     * The screen ids are written to prefs as the last screen and seen set, and read back on
     * resume. Changing a value would make stored progress point at a different screen or at none.
     * The ids are not contiguous, and 14 is reserved for the paywall.
     */
    companion object {
        /** The page shown for [screenId], or null for an id without one (the paywall is an activity). */
        private fun createScreen(screenId: Int): OnboardingScreenFragment? = when (screenId) {
            // Each call builds a new fragment instance. getScreenName also calls this just to read
            // screenName from a throwaway instance.
            SCREEN_SKILL_LEVEL -> SkillLevelPage()
            SCREEN_GOAL -> GoalStepFragment()
            SCREEN_PAIN_POINTS -> PainPointsStep()
            SCREEN_ATTRIBUTION -> AttributionStep()
            SCREEN_SOCIAL_PROOF -> SocialProofPage()
            SCREEN_SOLUTION -> SolutionStep()
            SCREEN_NOTATION -> NotationScreen()
            SCREEN_NOTIFICATION_PROMPT -> NotificationPrimingFragment()
            SCREEN_PROCESSING -> ProcessingStep()
            SCREEN_DEMO_CHORD -> OnboardingDemoFragment()
            SCREEN_VALUE_CHART -> ValueStepFragment()
            SCREEN_INTERESTS -> InterestsStep()
            SCREEN_ROLE -> RoleOnboardingPage()
            SCREEN_INSTRUMENTS -> InstrumentsStepFragment()
            SCREEN_GENRES -> GenresStepFragment()
            SCREEN_DICTIONARY -> DictionaryOnboardingFragment()
            SCREEN_JAZZ_DEMO -> JazzDemoStep()
            SCREEN_SCALES_DEMO -> ScalesDemoPage()
            SCREEN_DEMO_PRACTICE -> DemoPracticeStep()
            SCREEN_TRANSCRIBE -> TranscribeStep()
            SCREEN_SONGWRITING -> SongwritingStep()
            SCREEN_DEMO_PADS -> DemoPadsFragment()
            SCREEN_PLAN -> PlanStep()
            else -> null
        }

        /** The analytics name of the page shown for [screenId] (AbandonReporter reports it); "" for none. */
        @JvmStatic
        fun getScreenName(screenId: Int): String =
            if (screenId == SCREEN_PAYWALL) "paywall" else createScreen(screenId)?.screenName ?: ""

        // Debug jump target at a fresh start; only used when it sits past the first flow position.
        const val DEBUG_START_AT_SCREEN = 0
        /**
         * This is the first flow position. It also serves as the lower bound and the fallback
         * whenever a position cannot be resolved.
         */
        private const val START_INDEX = 0
        const val SCREEN_SKILL_LEVEL: Int = 2
        const val SCREEN_GOAL: Int = 3
        const val SCREEN_PAIN_POINTS: Int = 4
        const val SCREEN_ATTRIBUTION: Int = 5
        const val SCREEN_SOCIAL_PROOF: Int = 6
        const val SCREEN_SOLUTION: Int = 8
        const val SCREEN_NOTATION: Int = 9
        const val SCREEN_NOTIFICATION_PROMPT: Int = 10
        const val SCREEN_PROCESSING: Int = 11
        const val SCREEN_DEMO_CHORD: Int = 12
        const val SCREEN_VALUE_CHART: Int = 13
        // The paywall is an activity, not a fragment; its id is only stored as last screen.
        private const val SCREEN_PAYWALL: Int = 14
        const val SCREEN_INTERESTS: Int = 15
        const val SCREEN_ROLE: Int = 16
        const val SCREEN_INSTRUMENTS: Int = 17
        const val SCREEN_GENRES: Int = 18
        const val SCREEN_DICTIONARY: Int = 19
        const val SCREEN_JAZZ_DEMO: Int = 20
        const val SCREEN_SCALES_DEMO: Int = 21
        const val SCREEN_DEMO_PRACTICE: Int = 22
        const val SCREEN_TRANSCRIBE: Int = 23
        const val SCREEN_SONGWRITING: Int = 24
        const val SCREEN_DEMO_PADS: Int = 25
        const val SCREEN_PLAN: Int = 26
        // Request code for the paywall started with startActivityForResult.
        private const val REQUEST_CODE_PURCHASE: Int = 9911

        // Fixed screen order; not read by the flow.
        private val FIXED_FLOW = listOf(
            SCREEN_SKILL_LEVEL,
            SCREEN_NOTATION,
            SCREEN_DEMO_CHORD,
            SCREEN_ATTRIBUTION,
            SCREEN_NOTIFICATION_PROMPT,
            SCREEN_SOCIAL_PROOF
        )

        /**
         * These strings are SharedPreferences keys shared between runs and resumes. Renaming one
         * orphans its stored value.
         */
        private const val KEY_V2_STATUS = "onboarding_v2_status"
        private const val KEY_V2_COMPLETED_AT = "onboarding_v2_completed_at"
        private const val KEY_V2_STARTED_AT = "onboarding_v2_started_at"
        private const val KEY_V2_SKILL_LEVEL = "onboarding_v2_skill_level"
        private const val KEY_V2_GOAL = "onboarding_v2_goal"
        /**
         * The value is read back by splitting on commas, so individual pain-point keys must not
         * contain a comma.
         */
        private const val KEY_V2_PAIN_POINTS = "onboarding_v2_pain_points"
        private const val KEY_V2_ATTRIBUTION = "onboarding_v2_attribution"
        private const val KEY_V2_NOTATION = "onboarding_v2_notation"
        private const val KEY_V2_NOTIF_GRANT = "onboarding_v2_notif_grant"
        private const val KEY_V2_DEMO_CHORD = "onboarding_v2_demo_chord"
        /**
         * Stores the seen screen ids as a sorted, comma-separated list. It is parsed leniently on
         * resume.
         */
        private const val KEY_V2_SCREENS_SEEN_IDS = "onboarding_v2_screens_seen_ids"
        /**
         * This counter only grows within a run. It is merged with the seen set's size through
         * maxOf.
         */
        private const val KEY_V2_SCREENS_SEEN = "onboarding_v2_screens_seen"
        /**
         * This holds a flow screen id or the paywall id, and resume uses it to choose a starting
         * position.
         */
        private const val KEY_V2_LAST_SCREEN = "onboarding_v2_last_screen"
        private const val KEY_V2_LAST_SEEN_AT = "onboarding_v2_last_seen_at"
        /**
         * Interests, instruments, genres and played demos are all decoded by parseInterestList.
         * Interests also determine `flow`.
         */
        private const val KEY_V2_INTERESTS = "onboarding_v2_interests"
        private const val KEY_V2_ROLE = "onboarding_v2_role"
        private const val KEY_V2_INSTRUMENTS = "onboarding_v2_instruments"
        private const val KEY_V2_GENRES = "onboarding_v2_genres"
        private const val KEY_V2_DEMOS_PLAYED = "onboarding_v2_demos_played"
        /**
         * This is compared with the interest keys from `state.interests`. It selects the
         * ChordsLookupFragmentActivity handoff instead of FeatureLauncher.
         */
        private const val INTEREST_REVERSE_LOOKUP = "reverse_lookup"
    }

}
