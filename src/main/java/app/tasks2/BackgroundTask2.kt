/*
 * Packs several unrelated deferred jobs into one Runnable whose kind field picks the branch in
 * run(), so one class can be posted to handlers and executors for each job. Kind 0 fetches and
 * parses knowledge-base search results, then posts a kind 1 task to the activity's UI handler,
 * which hands the response to a callback. Kinds 2 and 3 deliver their results only when the
 * request token is still the newest one, and kind 3 also runs a daily teaser quota kept in default
 * shared preferences. Kind 4 renders the paywall once a store query answers. Every other kind
 * uploads stored events or reschedules them.
 */
package app.tasks2

import android.content.Context
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.TempoMap
import androidx.core.widget.NestedScrollView

import billing2.IabResult
import billing2.SkuDetails
import cleanup.StoreAction
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BillingManager
import com.solnelin.pianocompanionengine.DeferredTask
import com.solnelin.pianocompanionengine.PaywallPlanHelper
import com.solnelin.pianocompanionengine.PianoFragmentActivity
import com.solnelin.pianocompanionengine.PlanClickListener
import com.solnelin.pianocompanionengine.PurchaseActivity2
import com.solnelin.pianocompanionengine.PurchaseClickListener
import com.solnelin.pianocompanionengine.TeaserBannerClickListener
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity
import com.solnelin.pianocompanionengine.home.RemoteSearch
import com.solnelin.pianocompanionengine.services.AccessLevel
import com.solnelin.pianocompanionengine.services.ActiveClaim
import com.solnelin.pianocompanionengine.services.CreatorCodeStore
import com.solnelin.pianocompanionengine.services.PianoTeaserDecision
import com.solnelin.pianocompanionengine.services.PianoTeaserState
import com.solnelin.pianocompanionengine.services.ProOwnerPlans
import com.google.android.gms.internal.measurement.f3_2
import app.ui.actions.UiActionHandler
import guards.SyncGuard
import guards.SyncGuardException
import retries.RescheduleTask
import schedulers.WorkScheduler
import stores.EventStore
import stores.SqlEventStore
import targets.UploadTarget
import uploads.EventUploader

import java.io.Serializable
import java.net.URI
import java.text.DateFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.Locale

import kotlin.jvm.internal.Ref

import org.json.JSONObject

// One Runnable for several deferred tasks; [kind] selects which one runs.
class BackgroundTask2 : Runnable {
    /**
     * Branch selector read by run(). The two typed constructors fix it to 3 or 4, the generic ones
     * take it as given, and any value outside 0 to 4 falls to the event-upload branch.
     */
    val kind: Int
    /**
     * Object the branch acts on, cast in run() to the type that branch needs; a kind paired with
     * the wrong target type fails with a ClassCastException when run.
     */
    val target: Any?
    val payload: Any?
    val token: Int
    /**
     * Third branch input, often a callback. Payload and extra change meaning per branch, so they
     * must match the chosen kind.
     */
    val extra: Any?

    constructor(token: Int, kind: Int, target: Any?, payload: Any?, extra: Any?) {
        // Fields are assigned straight from the arguments; nothing checks that kind fits the
        // argument types.
        this.kind = kind
        this.target = target
        this.payload = payload
        this.token = token
        this.extra = extra
    }

    /**
     * Chord-hint form: kind is fixed to 3, with the set of played notes as payload and the chord
     * names as extra.
     */
    constructor(token: Int, target: PianoFragmentActivity, payload: HashSet<*>, extra: List<*>) {
        this.kind = 3
        this.token = token
        this.target = target
        this.payload = payload
        this.extra = extra
    }

    /**
     * Same fields as the first constructor, but extra comes before payload and kind comes last;
     * kind 0 uses this form to post its kind 1 task, passing the callback as extra and the parsed
     * response as payload.
     */
    constructor(token: Int, target: Any?, extra: Serializable?, payload: Any?, kind: Int) {
        this.kind = kind
        this.token = token
        this.target = target
        this.extra = extra
        this.payload = payload
    }

    /**
     * Paywall form: kind is fixed to 4, carrying the store query result as payload and the
     * optional object that the kind 4 branch reads from extra.
     */
    constructor(target: PurchaseActivity2, token: Int, payload: IabResult, extra: f3_2?) {
        this.kind = 4
        this.target = target
        this.token = token
        this.payload = payload
        this.extra = extra
    }

    /**
     * Dispatches on kind; each branch first casts target, payload and extra to the types it needs.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Search branch: payload is the query text and extra is the callback that will
                // receive the parsed response or null.
                val helper = target as TempoMap
                val query = payload as String
                val reqToken = token
                val results = extra as (MatchResponse?) -> Unit
                var responseBody: String? = null
                try {
                    // Any fetch failure is swallowed and leaves the body null, so the callback is
                    // still reached, with null.
                    responseBody = (helper.b as RemoteSearch.HttpPageFetcher).fetch(query, 5000)
                } catch (_: Exception) {
                }
                var parsed: MatchResponse? = null
                // Blank or missing bodies skip parsing, and parsed stays null.
                if (responseBody != null && !responseBody.isBlank()) {
                    try {
                        val root = JSONObject(responseBody)
                        // Without a results array the response stays null rather than becoming an
                        // empty match.
                        val items = root.optJSONArray("results")
                        if (items != null) {
                            val list = ArrayList<SearchResult>()
                            for (i in 0 until items.length()) {
                                // Entries that are not objects are skipped, not treated as errors.
                                val o = items.optJSONObject(i) ?: continue
                                val url = o.optString("url")
                                val title = o.optString("title").trim().toString()
                                // A URL that fails to parse skips only this entry; a missing url
                                // gives an empty string whose scheme is null, so the https check
                                // below drops it.
                                val uri = try { URI(url) } catch (_: Exception) { continue }
                                val host = uri.host
                                // Only https links on the knowledge base host or its subdomains are accepted.
                                if (uri.scheme != "https" || (host != "pianohelp.example" && (host == null || !host.endsWith(".pianohelp.example"))) || title.isEmpty()) continue
                                // Path, snippet and section are trimmed; lang defaults to en and
                                // is lower-cased with Locale.ROOT so the result does not depend on
                                // the device locale.
                                list.add(SearchResult(StringsKt.L(o.optString("path").trim().toString(), '/'), url, o.optString("lang", "en").lowercase(Locale.ROOT), title, o.optString("snippet").trim().toString(), o.optString("section").trim().toString()))
                            }
                            // The match mode defaults to all when absent or blank; an empty
                            // filtered list still produces a response, not null.
                            parsed = MatchResponse(root.optString("match", "all").ifBlank { "all" }.lowercase(Locale.ROOT), list)
                        }
                    } catch (_: Exception) {
                        // Malformed JSON discards everything collected so far, including entries
                        // already added to the list.
                        parsed = null
                    }
                }
                // Posting to the activity's uiHandler makes the callback run on that handler's
                // thread.
                val executor = helper.c as UiActionHandler
                // The original token travels with the result so the kind 1 branch can compare it
                // before invoking the callback.
                val task = BackgroundTask2(reqToken, helper, results as Serializable, parsed, 1)
                (executor.host as KnowledgeBaseActivity).uiHandler.post(task)
            }
            // UI-side half of the search, built by the kind 0 branch above.
            1 -> {
                val reqToken = token
                val helper = target as TempoMap
                val results = extra as (MatchResponse?) -> Unit
                // The callback runs only when the token equals the helper's a value; otherwise the
                // response is dropped and this request never reaches the callback.
                val response = payload as MatchResponse?
                if (reqToken == helper.a) results.invoke(response)
            }
            // Branch built with the billing manager as target, a string as payload and a callback
            // reference as extra.
            2 -> {
                val reqToken = token
                val purchases = target as BillingManager
                // The callback sits in an ObjectRef, so the function invoked is whatever the ref
                // holds when this runs, not when the task was built.
                val subId = extra as Ref.ObjectRef<(String) -> Unit>
                val itemId = payload as String
                // Both checks must pass: the token must be the latest request and greater than the
                // last handled one. Example: latest 7 and handled 6 runs the callback; latest 8,
                // or handled 7, skips it.
                if (reqToken == purchases.latestRequestId && reqToken > purchases.handledRequestId) {
                    subId.element.invoke(itemId)
                }
            }
            // Chord-hint branch: payload is the set of played notes and extra holds the chord
            // names to display.
            3 -> {
                val reqToken = token
                val activity = target as PianoFragmentActivity
                val playedNotes = payload as HashSet<*>
                val chords = extra as List<String>
                // Hints are applied only for the newest hint request and while the activity is not
                // finishing; otherwise this task does nothing.
                if (reqToken == activity.hintsRequestToken.get() && !activity.isFinishing) {
                    // No hint view means nothing is shown and the teaser state is not touched.
                    val hints = activity.chordHints
                    if (hints != null) {
                        // Full access shows every chord with no footer and skips the teaser quota
                        // entirely.
                        if (UiHelper.hasFullAccess()) {
                            hints.showHints(chords, null, false, false)
                        } else if (UiHelper.isTeaserDisabled()) {
                            // Teaser disabled: any pending fade is cancelled and the hint view is
                            // emptied and made transparent, and accessibility is refreshed so the
                            // old names are no longer reported.
                            val pending = hints.pendingFade
                            if (pending != null) {
                                hints.fadeHandler.removeCallbacks(pending)
                            }
                            hints.pendingFade = null
                            hints.animate().cancel()
                            hints.names = emptyList()
                            hints.alpha = 0.0f
                            hints.invalidate()
                            hints.refreshAccessibility()
                            hints.footerText = null
                        } else {
                            // Only the first chord name counts as the sample key; with no chords
                            // the default decision is used.
                            val firstNote = chords.firstOrNull()

                            // Whether the teaser is on for this user; it picks the analytics
                            // segment and decides whether samples are tracked at all.
                            val subscribed = UiHelper.isPianoTeaserOn(activity)
                            val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                            val saved = prefs.getString("piano_teaser_state", null)
                            // Starts from empty days and samples, so a missing or malformed stored
                            // string behaves like no saved state.
                            val st = PianoTeaserState()
                            st.sampleDay = ""
                            st.samples = ArrayList()
                            st.exposureDay = ""
                            st.lockDay = ""
                            // Stored as "sampleDay|exposureDay|lockDay|lockCount|samples", samples separated by tabs.
                            if (saved != null && saved.length != 0) {
                                // limit 5 keeps any further bar characters inside the samples
                                // field. Example: D1|D1|D2|2|C<tab>F gives sampleDay D1,
                                // exposureDay D1, lockDay D2, lockCount 2 and samples [C, F]; a
                                // string with fewer than five parts is ignored whole.
                                val parts = saved.split("|", limit = 5)
                                if (parts.size >= 5) {
                                    st.sampleDay = parts[0]
                                    st.exposureDay = parts[1]
                                    st.lockDay = parts[2]
                                    // A non-numeric lock count falls back to 0 instead of
                                    // throwing.
                                    st.lockCount = parts[3].toIntOrNull() ?: 0
                                    st.samples = if (parts[4].length == 0) ArrayList() else ArrayList(parts[4].split('\t'))
                                }
                            }
                            // Snapshot of the serialized state, so the preferences are written
                            // only if the decision changed something.
                            val before = st.serialize()
                            // Days are compared as yyyy-MM-dd strings in Locale.US using the
                            // device time zone, so a new calendar day resets the daily counters.
                            val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                            val teaserDisabled = UiHelper.isTeaserDisabled()

                            val decision = when {
                                // No chord gives the default decision and leaves the stored state
                                // untouched.
                                teaserDisabled || firstNote.isNullOrEmpty() -> PianoTeaserDecision()
                                else -> {
                                    // A new day clears the sample list, so up to five new chords
                                    // can be previewed each day.
                                    if (st.sampleDay != today) { st.sampleDay = today; st.samples = ArrayList() }
                                    val dayChanged: Boolean
                                    // dayChanged is true only for the first decision of a day, so
                                    // the exposed event is logged once daily.
                                    if (st.exposureDay != today) { st.exposureDay = today; dayChanged = true } else { dayChanged = false }
                                    // Teaser off: nothing is previewed or counted, and only the
                                    // daily exposure is reported.
                                    if (!subscribed) PianoTeaserDecision(exposed = dayChanged)
                                    else {
                                        // A chord already sampled today previews again at its
                                        // 1-based slot. Example: samples [C, F] and chord F give
                                        // sample number 2 and no new sample.
                                        val nth = st.samples.indexOf(firstNote)
                                        if (nth >= 0) PianoTeaserDecision(AccessLevel.Preview, nth + 1, dayChanged)
                                        else if (st.samples.size < 5) {
                                            // Below five samples, a new chord takes the next slot;
                                            // the fifth distinct chord gets number 5, which
                                            // triggers the last-sample footer below.
                                            st.samples.add(firstNote)
                                            PianoTeaserDecision(AccessLevel.Preview, st.samples.size, dayChanged, true)
                                        } else {
                                            // From the sixth distinct chord on, the chord is
                                            // locked up to three times a day; the counter restarts
                                            // on the first lock of a new day.
                                            val isNewLockDay = st.lockDay != today
                                            if (isNewLockDay) { st.lockDay = today; st.lockCount = 0 }
                                            val withinDailyCap = st.lockCount < 3
                                            if (withinDailyCap) {
                                                st.lockCount += 1
                                                // lockedShown is true only for the first lock of a
                                                // day, so the banner is queued at most once daily.
                                                PianoTeaserDecision(AccessLevel.Locked, 0, dayChanged, lockedShown = isNewLockDay)
                                            } else {
                                                // Past three locks the decision gets no access
                                                // argument, so the Locked branch and its message are
                                                // not shown again.
                                                PianoTeaserDecision(exposed = dayChanged, lockedShown = isNewLockDay)
                                            }
                                        }
                                    }
                                }
                            }

                            val access = decision.access
                            // Drives both the locked event and the pending-banner flag.
                            val showLine = decision.lockedShown
                            // Persist only when the state changed.
                            if (st.serialize() != before) prefs.edit().putString("piano_teaser_state", st.serialize()).apply()

                            // Segment label attached to every teaser event below.
                            val SEGMENT = if (subscribed) "on" else "off"
                            if (decision.exposed) UiHelper.logTeaserEvent(activity, "piano_teaser_exposed", SEGMENT)
                            // The sample event also records which slot, from 1 to 5, was used.
                            if (decision.sampleShown) UiHelper.logTeaserEvent(activity, "piano_teaser_sample_shown", SEGMENT) { it.putInt("sample_index", decision.sampleNumber) }
                            if (showLine) UiHelper.logTeaserEvent(activity, "piano_teaser_locked_shown", SEGMENT)
                            // The banner is only queued here; it is shown further down once no
                            // notes are held.
                            if (showLine) activity.teaserBannerPending = true

                            when (access) {
                                AccessLevel.Preview -> {
                                    // Only the fifth sample gets the last-sample footer; earlier
                                    // samples show none.
                                    val footer = if (access == AccessLevel.Preview && decision.sampleNumber == 5) {
                                        activity.getString(R.string.piano_teaser_last)
                                    } else null
                                    hints.showHints(chords, footer, false, true)
                                }
                                // Locked shows a single lock message instead of the chords.
                                AccessLevel.Locked -> hints.showHints(listOf(activity.getString(R.string.piano_teaser_locked)), null, true, false)
                                // None clears the hint list; any other access level leaves the
                                // view as it was.
                                AccessLevel.None -> hints.showHints(emptyList(), null, false, false)
                                else -> {}
                            }

                            // The pending banner is shown only when playedNotes is empty. The flag
                            // is cleared before the checks below, so a banner that cannot be shown
                            // now is dropped, not retried.
                            if (playedNotes.isEmpty() && activity.teaserBannerPending) {
                                activity.teaserBannerPending = false
                                val timerTask = activity.hideBannerTask
                                val bannerView = activity.findViewById<View>(R.id.piano_unlock_banner)
                                // Visibility 0 is View.VISIBLE, so an already visible banner is
                                // not animated again.
                                if (bannerView != null && bannerView.visibility != 0 && !activity.isFinishing) {
                                    val lp = bannerView.layoutParams
                                    if (lp is FrameLayout.LayoutParams) {
                                        val parent = bannerView.parent
                                        // A parent that is not a View counts as width 0, which
                                        // forces the match-parent width.
                                        val parentWidth = (if (parent is View) parent.width else 0)
                                        // Example: if the cap converts to 1040 px and 32 dp to 64
                                        // px, a 1200 px parent leaves 1136 px, above the cap, so
                                        // the width becomes 1040; a 900 px parent gets -1, which
                                        // is MATCH_PARENT.
                                        val cap = activity.FromDipToPx(520.0f)
                                        // Cap the banner width on wide screens, otherwise fill the parent.
                                        lp.width = if (parentWidth > 0 && (parentWidth - activity.FromDipToPx(32.0f)) > cap) cap else -1
                                        bannerView.setLayoutParams(lp)
                                    }
                                    bannerView.visibility = 0
                                    // Fades in from transparent over 200 ms.
                                    bannerView.alpha = 0.0f
                                    bannerView.animate().alpha(1.0f).setDuration(200L).start()
                                    UiHelper.logTeaserEvent(activity, "piano_teaser_banner_shown")
                                    // Both buttons use one listener class; the second argument, 0
                                    // or 1, tells the unlock button apart from the close button.
                                    activity.findViewById<View>(R.id.piano_unlock_button).setOnClickListener(TeaserBannerClickListener(activity, 0))
                                    activity.findViewById<View>(R.id.piano_unlock_close).setOnClickListener(TeaserBannerClickListener(activity, 1))
                                    // Removing the hide callback first keeps only one 8 second
                                    // timer pending, so showing the banner again does not hide it
                                    // early.
                                    bannerView.removeCallbacks(timerTask)
                                    bannerView.postDelayed(timerTask, 8000L)
                                    bannerView.announceForAccessibility(activity.getString(R.string.piano_teaser_banner))
                                }
                            }
                        }
                    }
                }
            }
            // Paywall branch, run when the store query answers.
            4 -> {
                val purchase = target as PurchaseActivity2
                // Lazy holder whose value is read below as the active creator-code claim, possibly
                // null.
                val checkClientRef = purchase.creatorSourceLazy
                val reqResult = payload as IabResult
                // Extra object from the store query, possibly null; its g() list is checked for
                // emptiness and searched for the yearly plan.
                val billingClient = extra as f3_2?
                val reqToken = token

                // A detached or finishing activity gets no UI work, and the attempt stays
                // unsettled.
                if (purchase.activity == null || purchase.isFinishing) {
                    return
                }

                // Only the current, not yet settled load attempt may render the paywall.
                val attemptState = purchase.loadState
                // A mismatched token or an already settled attempt means this answer belongs to an
                // older or finished load, so it is only logged.
                if (reqToken != attemptState.token || attemptState.settled) {
                    Log.w("Purchases", "Check answered after its attempt was settled (token=" + reqToken + "); ignored.")
                    return
                }
                // Marked settled before anything else, so a second answer with the same token is
                // rejected by the check above; the pending timeout is cancelled after that.
                attemptState.settled = true
                purchase.cancelTimeout()

                // Response code 0 is success; any other code goes to the failure path.
                val succeeded = reqResult.responseCode == 0
                if (!succeeded) {
                    purchase.onPurchaseFailed(reqResult)
                } else {
                    if (billingClient != null) {
                        val sku = billingClient.g()
                        // A success with an empty list is also treated as a failure; a null extra
                        // skips this check.
                        if (sku.size == 0) {
                            purchase.onPurchaseFailed(reqResult)
                            return
                        }
                    }
                    // Hides the spinner and reveals the paywall content; progressBar must be
                    // non-null here or this throws.
                    purchase.progressBar!!.setVisibility(View.GONE)
                    val contentScroll = purchase.findViewById<View>(R.id.content_scroll)
                    contentScroll?.setVisibility(View.VISIBLE)

                    purchase.logPurchaseRetry("success", null)

                    var trialPlan: SkuDetails? = null
                    if (billingClient != null) {
                        val listPlans = billingClient.g()
                        for (detail in listPlans) {
                            // Trial data comes from the yearly subscription only; no other plan is
                            // checked for trial reporting.
                            if (detail.productId == "com.taldavia.pianocompanion.subscriptions.1y.2") {
                                trialPlan = detail
                                break
                            }
                        }
                    }

                    // Report the paywall experiment assignment when one is active.
                    if (purchase.getExperiment().id.length > 0 && purchase.getExperiment().enabled) {
                        // Variant fields go out in one event: plan count, plans joined by commas,
                        // default plan, badge type and story.
                        val expParams = purchase.buildAnalyticsBundle()
                        expParams.putInt("plan_count", purchase.getExperiment().variant.plans.size)
                        expParams.putString("plans", purchase.getExperiment().variant.plans.joinToString(","))
                        expParams.putString("default_plan", purchase.getExperiment().variant.defaultPlan)
                        expParams.putString("badge_type", purchase.getExperiment().variant.badgeType)
                        expParams.putString("paywall_story", purchase.getExperiment().variant.story)
                        Analytics.getInstance().logEvent("Purchases", "Paywall.Experiment.Assigned", expParams)
                    }

                    val trialParams = purchase.buildAnalyticsBundle()
                    // Trial eligibility is sent as 0 or 1; trial days and offer count are 0 when
                    // there is no yearly plan.
                    trialParams.putLong("trial_eligible", if (trialPlan != null && trialPlan.hasFreeTrial()) 1L else 0L)
                    trialParams.putInt("trial_days", if (trialPlan != null) trialPlan.trialDays else 0)
                    trialParams.putInt("offer_count", if (trialPlan != null) trialPlan.offerCount else 0)
                    val offerId = trialPlan?.offerId
                    // offer_id is added only when it is non-empty.
                    if (offerId != null && offerId.length > 0) {
                        trialParams.putString("offer_id", offerId)
                    }

                    // The open counter is incremented once per activity instance.
                    val openCount = if (purchase.paywallOpenCounted) {
                        // Already counted for this activity instance: the stored count is read
                        // without change, so later renders do not inflate it.
                        purchase.getSharedPreferences("exit_offer_prefs", android.content.Context.MODE_PRIVATE).getInt("paywall_open_count", 0)
                    } else {
                        // Example: a stored count of 4 makes the first render store and report 5;
                        // a later render in the same activity reports 5 again.
                        purchase.paywallOpenCounted = true
                        val exitPrefs = purchase.getSharedPreferences("exit_offer_prefs", android.content.Context.MODE_PRIVATE)
                        val n = exitPrefs.getInt("paywall_open_count", 0) + 1
                        exitPrefs.edit().putInt("paywall_open_count", n).apply()
                        n
                    }
                    trialParams.putInt("paywall_open_count", openCount)
                    // Reports whether the paywall was opened focused on a feature, as 0 or 1.
                    trialParams.putLong("feature_intent_applied", if (purchase.featureFocused) 1L else 0L)
                    Analytics.getInstance().logEvent("Purchases", "view_paywall", trialParams)

                    // Remember the offered trial length and when it was offered.
                    var trialDaysLive = 0
                    // A trial with a non-positive day count is stored as 1 day; no trial stores 0.
                    if (trialPlan != null && trialPlan.hasFreeTrial()) {
                        trialDaysLive = trialPlan.trialDays
                        if (trialDaysLive < 1) trialDaysLive = 1
                    }
                    val offeredAt = System.currentTimeMillis()
                    // Written to the app-wide default preferences together with the offer time in
                    // milliseconds since the epoch.
                    PreferenceManager.getDefaultSharedPreferences(AppContainer.instance.context).edit()
                        .putInt("lastOfferTrialDays", if (trialDaysLive < 0) 0 else trialDaysLive)
                        .putLong("lastOfferTrialDaysAt", offeredAt).apply()
                    // Stores the query's extra object on the activity.
                    purchase.billingClient = billingClient

            // Lookups assume the paywall layout; the price text views are used without null checks
            // below, so the layout must contain them, while the trial, badge and banner views are
            // checked.
            val content_scroll = purchase.findViewById<NestedScrollView>(R.id.content_scroll)
            val plan_yearly = purchase.findViewById<View>(R.id.plan_yearly)
            val plan_weekly = purchase.findViewById<View>(R.id.plan_weekly)
            val plan_lifetime = purchase.findViewById<View>(R.id.plan_lifetime)
            val plan_monthly = purchase.findViewById<View>(R.id.plan_monthly)
            val txtPrice = purchase.findViewById<TextView>(R.id.txtBottomPrice)
            val txtYearlyPrice = purchase.findViewById<TextView>(R.id.txtYearlyPrice)
            val txtYearlyWeeklyPrice = purchase.findViewById<TextView>(R.id.txtYearlyWeeklyPrice)
            val txtYearlySaveBadge = purchase.findViewById<TextView>(R.id.txtYearlySaveBadge)
            val txtMonthlyPrice = purchase.findViewById<TextView>(R.id.txtMonthlyPrice)
            val txtMonthlyWeeklyPrice = purchase.findViewById<TextView>(R.id.txtMonthlyWeeklyPrice)
            val txtMonthlySaveBadge = purchase.findViewById<TextView>(R.id.txtMonthlySaveBadge)
            val txtLifetimePrice = purchase.findViewById<TextView>(R.id.txtLifetimePrice)
            val txtWeeklyPrice = purchase.findViewById<TextView>(R.id.txtWeeklyPrice)

                    // The yearly details also serve as the promo product.
                    val detailsYearly = PurchaseActivity2.findSkuDetails(purchase, "com.taldavia.pianocompanion.subscriptions.1y.2")
                    purchase.promoProduct = detailsYearly
                    val detailsLife = PurchaseActivity2.findSkuDetails(purchase, "com.taldavia.pianocompanion.allinone")
                    val detailsWeekly = PurchaseActivity2.findSkuDetails(purchase, "com.taldavia.pianocompanion.sub.1w")
                    val detailsMonthly = PurchaseActivity2.findSkuDetails(purchase, "com.taldavia.pianocompanion.sub.1m")

                    // Fallback prices shown when the store returns no formatted price.
                    val priceLike = Ref.ObjectRef<String>()
                    // Fallback texts stay only when the yearly details are missing; priceLike is a
                    // shared ref, so the plan listeners read whatever value it holds when they
                    // run.
                    priceLike.element = "\$59.99"
                    var pricePer52 = "\$4.99"
                    // The variant's price unit; monthly switches the yearly secondary line to a
                    // per-month figure.
                    val defaultPlanId = purchase.getExperiment().variant.priceUnit
                    val isTrialYearly = detailsYearly != null && detailsYearly.hasFreeTrial()
                    var trialDays = if (detailsYearly != null) detailsYearly.trialDays else 0
                    // Trial days are clamped to at least 1 for the plural text, so a reported 0
                    // shows as 1 day.
                    if (trialDays < 1) trialDays = 1
                    val trialLabel = purchase.findViewById<TextView>(R.id.txtYearlyTrial)
                    if (trialLabel != null) {
                        trialLabel.visibility = if (isTrialYearly) View.VISIBLE else View.GONE
                        if (isTrialYearly) trialLabel.setText(purchase.resources.getQuantityString(R.plurals.trial_days_free, trialDays, trialDays))
                    }
                    val monthlyTrialLabel = purchase.findViewById<TextView>(R.id.txtMonthlyTrial)
                    if (monthlyTrialLabel != null) {
                        val monthlyTrialDays = if (detailsMonthly != null) detailsMonthly.trialDays else 0
                        val monthlyTrialResolved = if (monthlyTrialDays < 1) 1 else monthlyTrialDays
                        // The monthly trial label follows the same rule: shown only for a free
                        // trial, with at least 1 day.
                        val monthlyTrialAny = detailsMonthly != null && detailsMonthly.hasFreeTrial()
                        monthlyTrialLabel.visibility = if (monthlyTrialAny) View.VISIBLE else View.GONE
                        if (monthlyTrialAny) monthlyTrialLabel.setText(purchase.resources.getQuantityString(R.plurals.trial_days_free, monthlyTrialResolved, monthlyTrialResolved))
                    }
                    if (detailsYearly != null) {
                        val priceRaw = detailsYearly.priceAmount
                        priceLike.element = detailsYearly.price
                        var monthlyRaw = "\$1.15"
                        try {
                            val currency = Currency.getInstance(detailsYearly.currencyCode)
                            // Uses the device locale's number style with the store's currency, so
                            // the symbol matches the store price.
                            val currencyFormatter = NumberFormat.getCurrencyInstance()
                            currencyFormatter.setCurrency(currency)
                            // Example: a yearly amount of 59.99 gives 5.00 per month (divided by
                            // 12) and 1.15 per week (divided by 52).
                            pricePer52 = currencyFormatter.format(priceRaw / 12.0)
                            monthlyRaw = currencyFormatter.format(priceRaw / 52.0)
                        } catch (e: Exception) {
                            // An invalid currency code keeps the weekly fallback, and the
                            // per-month text keeps whatever it held before the failure.
                            monthlyRaw = "\$1.15"
                        }
                        txtYearlyPrice.text = purchase.getString(R.string.price_per_year, priceLike.element)
                        // With a monthly price unit the yearly plan is shown per month, otherwise
                        // per week.
                        txtYearlyWeeklyPrice.text = if (defaultPlanId == "monthly") purchase.getString(R.string.price_per_month, pricePer52) else purchase.getString(R.string.price_per_week, monthlyRaw)
                    }
                    if (detailsMonthly != null) {
                        txtMonthlyPrice.text = purchase.getString(R.string.price_per_month, detailsMonthly.price)
                        if (defaultPlanId == "monthly") {
                            // With a monthly price unit the monthly card shows no weekly
                            // equivalent.
                            txtMonthlyWeeklyPrice.visibility = View.GONE
                        } else {
                            try {
                                val f3 = NumberFormat.getCurrencyInstance()
                                f3.setCurrency(Currency.getInstance(detailsMonthly.currencyCode))
                                // The weekly equivalent assumes 4.345 weeks per month, so 9.99
                                // gives about 2.30 per week; a currency error hides the line
                                // instead.
                                txtMonthlyWeeklyPrice.text = purchase.getString(R.string.price_per_week, f3.format(detailsMonthly.priceAmount / 4.345))
                            } catch (e: Exception) {
                                txtMonthlyWeeklyPrice.visibility = View.GONE
                            }
                        }
                    }
                    val badgePlanId = purchase.getExperiment().variant.badgePlan
                    // Only the yearly or monthly card can carry the badge; any other badge plan
                    // shows no badge.
                    val b2 = when (badgePlanId) {
                        "yearly" -> txtYearlySaveBadge
                        "monthly" -> txtMonthlySaveBadge
                        else -> null
                    }
                    if (b2 != null) {
                        val b3 = purchase.getExperiment().variant.badgeType
                        // popular shows a fixed label and save_percent compares the price-unit
                        // plan with the badge plan; any other badge type leaves the view
                        // untouched.
                        if (b3 == "popular") {
                            b2.text = purchase.getString(R.string.popular_badge)
                            b2.visibility = View.VISIBLE
                        } else if (b3 == "save_percent") {
                            val thisPlas = purchase.getExperiment().variant.priceUnit
                            val thisPriceFull = if (thisPlas != null) PaywallPlanHelper.normalizedPrice(detailsYearly, detailsMonthly, detailsWeekly, thisPlas) else null
                            val thisPricePer52 = if (badgePlanId != null) PaywallPlanHelper.normalizedPrice(detailsYearly, detailsMonthly, detailsWeekly, badgePlanId) else null
                            if (thisPriceFull != null && thisPricePer52 != null && thisPriceFull > 0.0) {
                                // Example: if the price-unit plan normalizes to 10.00 and the
                                // badge plan to 7.50, the badge shows 25. The value is truncated,
                                // so a 0.9 percent saving shows nothing, because only positive
                                // values are displayed.
                                val savePct = ((thisPriceFull - thisPricePer52) / thisPriceFull * 100).toInt()
                                if (savePct > 0) {
                                    b2.text = purchase.getString(R.string.save_percent, savePct)
                                    b2.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                    // Lifetime shows the raw store price without a per-period string.
                    if (detailsLife != null) {
                        txtLifetimePrice.text = detailsLife.price
                    }
                    if (detailsWeekly != null) {
                        txtWeeklyPrice.text = purchase.getString(R.string.price_per_week, detailsWeekly.price)
                    }

                    // Promo pricing for each plan card.
                    PaywallPlanHelper.applyPromo(purchase, "yearly", detailsYearly, R.id.txtYearlyPromoBadge,
                        R.id.txtYearlyPromoOld, R.id.txtYearlyPrice, R.id.txtYearlyWeeklyPrice,
                        intArrayOf(R.id.txtYearlySaveBadge, R.id.txtYearlyTrial), false)
                    // Promo handling runs after the base prices and badges are filled in above;
                    // each card passes its own promo views and related view ids.
                    PaywallPlanHelper.applyPromo(purchase, "monthly", detailsMonthly, R.id.txtMonthlyPromoBadge,
                        R.id.txtMonthlyPromoOld, R.id.txtMonthlyPrice, R.id.txtMonthlyWeeklyPrice,
                        intArrayOf(R.id.txtMonthlySaveBadge, R.id.txtMonthlyTrial), false)
                    PaywallPlanHelper.applyPromo(purchase, "weekly", detailsWeekly, R.id.txtWeeklyPromoBadge,
                        R.id.txtWeeklyPromoOld, R.id.txtWeeklyPrice, R.id.txtWeeklyPromoNote,
                        intArrayOf(R.id.txtWeeklyTrial), false)
                    PaywallPlanHelper.applyPromo(purchase, "lifetime", detailsLife, R.id.txtLifetimePromoBadge,
                        R.id.txtLifetimePromoOld, R.id.txtLifetimePrice, R.id.txtLifetimePromoNote,
                        intArrayOf(), true)
                    // Promo banner: title, then either no end time, a fixed end date or a live countdown.
                    val activeSale = purchase.getActivePromo()
                    // The banner appears only when enabled and a promo is active; otherwise it
                    // keeps its layout state.
                    if (purchase.promoBannerEnabled && activeSale != null) {
                        val endsAt = activeSale.endsAt
                        val banner = purchase.findViewById<View>(R.id.promoBanner)
                        if (banner != null) {
                            banner.visibility = View.VISIBLE
                            val banner_title = purchase.findViewById<TextView>(R.id.txtPromoBannerTitle)
                            if (banner_title != null) {
                                // Explicit title first, then the creator's name for creator promos, then the theme's title.
                                var title = activeSale.title
                                if (title.length == 0) {
                                    // Creator promos use the claim's creator name when it is
                                    // non-empty; a missing or empty name falls through to the
                                    // theme title.
                                    val attributor = if (CreatorCodeStore.isCreatorPromo(activeSale)) (checkClientRef.value as ActiveClaim?)?.entry?.creatorName?.takeIf { it.length > 0 } else null
                                    // Unknown themes end at the generic limited-time title, and
                                    // the creator theme reuses the special title.
                                    title = attributor?.let { purchase.getString(R.string.promo_title_creator, it) }
                                        ?: purchase.getString(when (activeSale.theme) {
                                            "special" -> R.string.promo_title_special
                                            "pro_owner" -> R.string.promo_title_pro_owner
                                            "spring" -> R.string.promo_title_spring
                                            "summer" -> R.string.promo_title_summer
                                            "cyber_monday" -> R.string.promo_title_cyber_monday
                                            "flash" -> R.string.promo_title_flash
                                            "creator" -> R.string.promo_title_special
                                            "birthday" -> R.string.promo_title_birthday
                                            "holiday" -> R.string.promo_title_holiday
                                            "weekend" -> R.string.promo_title_weekend
                                            "new_year" -> R.string.promo_title_new_year
                                            "back_to_school" -> R.string.promo_title_back_to_school
                                            "black_friday" -> R.string.promo_title_black_friday
                                            else -> R.string.promo_title_limited
                                        })
                                }
                                banner_title.setText(title)
                            }
                            val caption = purchase.findViewById<TextView>(R.id.txtPromoBannerCaption)
                            val timeView = purchase.findViewById<TextView>(R.id.txtPromoBannerTime)
                            if (timeView != null) {
                                // Long.MAX_VALUE marks a promo with no end, so the caption and the
                                // time are hidden.
                                if (endsAt == Long.MAX_VALUE) {
                                    if (caption != null) caption.setVisibility(View.GONE)
                                    timeView.setVisibility(View.GONE)
                                } else if (activeSale.showCountdown) {
                                    // Any earlier countdown is removed from the main handler
                                    // before the new one starts, so only one task updates the time
                                    // view.
                                    val existingRunnable = purchase.deferredTask
                                    if (existingRunnable != null) {
                                        purchase.mainHandler.removeCallbacks(existingRunnable)
                                    }
                                    val task = DeferredTask(activeSale, timeView, purchase, 0)
                                    purchase.deferredTask = task
                                    // Runs once immediately, so the time text is filled in without
                                    // waiting.
                                    task.run()
                                } else {
                                    if (caption != null) caption.setVisibility(View.GONE)
                                    timeView.setTextSize(16f)
                                    // Formats one millisecond before endsAt, so an end exactly at
                                    // midnight shows the preceding day; the date uses the device
                                    // locale's medium style.
                                    val date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(endsAt - 1))
                                    timeView.setText(purchase.getString(R.string.promo_ends_on, date))
                                }
                            }
                        }
                    }

                    // "I have a code" is offered only outside pro-owner and creator promos, when a stored claim is still active.
                    val txtHaveCode = purchase.findViewById<View>(R.id.txtHaveCode)
                    if (txtHaveCode != null) {
                        val sale = purchase.getActivePromo()
                        // Pro-owner promos hide the code entry.
                        val criteria = sale != null && sale.audience == "pro_owner"
                        // A creator promo hides it as well.
                        val CreatorCouponOnly = !criteria && CreatorCodeStore.isCreatorPromo(purchase.getActivePromo())
                        val criterion = !criteria && !CreatorCouponOnly && run {
                            val now = System.currentTimeMillis()
                            // Otherwise the entry shows only if some stored claim is active now; a
                            // null claim list counts as none.
                            CreatorCodeStore.loadClaims(purchase)?.any { it.isActive(now) } == true
                        }
                        // A creator code applied through a link is reported once.
                        val creatorSrc = checkClientRef.value as ActiveClaim?
                        if (creatorSrc != null && creatorSrc.appliedViaLink && !purchase.creatorCodeLogged) {
                            // The flag is set before logging, so the event fires once per activity
                            // instance even across renders.
                            purchase.creatorCodeLogged = true
                            val csParams = purchase.buildAnalyticsBundle()
                            csParams.putString("promo_id", creatorSrc.entry.promoId)
                            csParams.putString("creator_source", "link")
                            Analytics.getInstance().logEvent("Purchases", "Paywall.CreatorCode.Applied", csParams)
                        }
                        txtHaveCode.setVisibility(if (criterion) View.VISIBLE else View.GONE)
                        if (criterion) {
                            // The listener is attached only when the entry is shown.
                            txtHaveCode.setOnClickListener(PurchaseClickListener(purchase, 0))
                        }
                    }

                    // Plan cards: the experiment's order, limited to plans with a card and store details,
                    // else every available plan in the default order.
                    val planCardById = mapOf("yearly" to plan_yearly, "monthly" to plan_monthly, "weekly" to plan_weekly, "lifetime" to plan_lifetime)
                    // mapOf keeps insertion order, so the fallback order is yearly, monthly,
                    // weekly, lifetime.
                    val planPricesById = mapOf("yearly" to detailsYearly, "monthly" to detailsMonthly, "weekly" to detailsWeekly, "lifetime" to detailsLife)
                    var preferred = ArrayList<String>()
                    for (g in purchase.getExperiment().variant.plans) {
                        // Example: variant plans [monthly, yearly, quarterly] with no yearly
                        // details give [monthly]; quarterly has no card and is dropped.
                        if (planCardById[g] != null && planPricesById[g] != null) preferred.add(g)
                    }
                    if (preferred.isEmpty()) {
                        preferred = ArrayList()
                        // Fallback when the variant yields no usable plan.
                        for (key in planCardById.keys) if (planPricesById[key] != null) preferred.add(key)
                    }
                    // Pro owners are also offered the remaining plans of their group.
                    val appPromo = purchase.getActivePromo()
                    if (appPromo != null && appPromo.audience == "pro_owner") {
                        val rest = ArrayList<String>()
                        // Extra plans are appended after the chosen ones, skipping duplicates and
                        // plans without a card or details.
                        for (pid in ProOwnerPlans.planIds) {
                            if (!preferred.contains(pid) && planCardById[pid] != null && planPricesById[pid] != null) rest.add(pid)
                        }
                        preferred = ArrayList(preferred + rest)
                    }
                    // Cards that were not chosen are hidden.
                    for ((gid, card) in planCardById) card?.setVisibility(if (preferred.contains(gid)) View.VISIBLE else View.GONE)
                    val leadGroup = purchase.findViewById<LinearLayout>(R.id.plans_container)
                    var launch = 0
                    // getChildAt(0) returns null for an empty container, which gives an offset of
                    // 0.
                    val candidate = leadGroup.getChildAt(0)
                    // Cards are placed after the promo banner when it leads the container.
                    val savePctUpper = if (candidate != null && candidate.id == R.id.promoBanner) 1 else 0
                    // Each card moves to its index in preferred, shifted by the banner offset.
                    // Example: preferred [monthly, yearly] with the banner first puts monthly at 1
                    // and yearly at 2.
                    for (gid in preferred) {
                        val card = planCardById[gid]
                        if (card != null) {
                            leadGroup.removeView(card)
                            leadGroup.addView(card, launch + savePctUpper)
                        }
                        // launch advances even for a missing card, so positions stay aligned with
                        // preferred.
                        launch++
                    }
                    // Each visible card's listener receives every card, every plan's details, the
                    // trial values and the shared price ref.
                    for (gid in preferred) planCardById[gid]?.let { card ->
                        card.setOnClickListener(PlanClickListener(card, purchase, planCardById,
                            plan_yearly, plan_monthly, plan_weekly, plan_lifetime,
                            detailsYearly, detailsMonthly, detailsWeekly, detailsLife,
                            txtPrice, isTrialYearly, trialDays, priceLike, content_scroll))
                    }

                    // Default selected plan from the experiment, else the first shown plan.
                    var selected: String? = purchase.getExperiment().variant.defaultPlan
                    // A default plan that is not shown is ignored and the first shown plan is
                    // selected instead, or none when preferred is empty.
                    if (selected !in preferred) selected = null
                    if (selected == null) selected = preferred.firstOrNull()
                    // Exactly one card is marked selected, or none when preferred is empty.
                    for ((gid, card) in planCardById) card?.isSelected = (gid == selected)
                    // Called after isSelected is set on the cards.
                    PaywallPlanHelper.updateBottomPrice(purchase, plan_yearly, plan_monthly, plan_weekly, plan_lifetime,
                        detailsYearly, detailsMonthly, detailsWeekly, detailsLife,
                        txtPrice, isTrialYearly, trialDays, priceLike)

                    // Subscriptions count as shown when yearly or weekly details exist; monthly
                    // details are not part of this flag.
                    val plansRenderSales = detailsYearly != null || detailsWeekly != null
                    val lifetimeRenderRemains = detailsLife != null
                    val color = purchase.findViewById<Button>(R.id.btnContinue)
                    // The continue button receives the final plan order and both plan maps.
                    color.setOnClickListener(ContinueClickListener(1, preferred, purchase, planCardById, planPricesById))
                    // Buttons are enabled only once the plans are rendered.
                    purchase.setButtonsEnabled(true)
                    // This counter grows on every successful render, unlike the per-instance open
                    // count above.
                    val payWallShown = AppSettings.readIntPreference("paymentShown") + 1
                    AppSettings.saveInt(payWallShown, "paymentShown")
                    // Pending events are flushed before the end-of-init event is logged.
                    Analytics.getInstance().flush()
                    val finishTimestampParams = purchase.buildAnalyticsBundle()
                    finishTimestampParams.putBoolean("life_shown", lifetimeRenderRemains)
                    finishTimestampParams.putBoolean("sub_shown", plansRenderSales)
                    Analytics.getInstance().logEvent("Purchases", "purchases_end_init", finishTimestampParams)
                }
            }
            else -> {
                // Event-upload branch for every kind not handled above: payload is the upload
                // target, token is the attempt number and extra is the completion callback.
                val uploader = target as EventUploader
                val uploadTarget = payload as UploadTarget
                val attempt = token
                val onFinished = extra as Runnable
                // The guard is later cast to SqlEventStore to run actions, so the same object must
                // be both types.
                val guard = uploader.guard as SyncGuard
                // A SyncGuardException thrown inside the try becomes a scheduled retry with
                // attempt + 1; any other exception propagates after onFinished runs.
                try {
                    val store = uploader.eventStore as EventStore
                    // Store cleanup runs under the guard before the connectivity check.
                    val cleanup = StoreAction(store, 2)
                    (guard as SqlEventStore).runGuarded(cleanup)
                    // A missing network, or one that is not connected, counts as offline.
                    val activeNetworkInfo = ((uploader.context as Context)
                        .getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                        // Connected: uploads at once with the same attempt number; the return
                        // still passes through the finally block, so onFinished is called.
                        uploader.uploadNow(uploadTarget, attempt)
                        return
                    }
                    // Offline: schedule the upload again for later.
                    val reschedule = RescheduleTask(uploader, uploadTarget, attempt)
                    (guard as SqlEventStore).runGuarded(reschedule)
                } catch (e: SyncGuardException) {
                    (uploader.workScheduler as WorkScheduler).schedule(uploadTarget, attempt + 1, false)
                } finally {
                    // Runs on upload, offline rescheduling, guard failure or any other exception,
                    // so the caller is signalled once per run.
                    onFinished.run()
                }
            }
        }
    }
}
