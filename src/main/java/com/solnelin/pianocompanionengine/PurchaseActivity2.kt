/*
 * Runs the paywall screen. It opens a store connection, loads the product catalog under a numbered
 * attempt with a 15-second timeout, fills the plan cards with prices, trial text, badges and promo
 * prices, and launches checkout for the chosen plan. Control runs from onSafeCreate to
 * initPaymentService and startCheckout. The PurchaseCheckListener result then settles the attempt
 * in catalogLoadState and either reports a failure, retrying once automatically, or binds the
 * cards in onPurchasesLoaded. Back presses, the back button and an abandoned checkout sheet go
 * through showExitOffer or onPaymentError, which can show a one-time discount dialog. Every
 * analytics event starts from baseBundle's shared parameters, and a feature carousel auto-advances
 * while the activity is resumed.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import com.solnelin.pianochords.R
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.ConfigurationCompat
import androidx.viewpager.widget.ViewPager
import billing.BillingResult
import billing.Inventory
import billing.ProductDetails
import billing.Purchase
import com.solnelin.pianocompanionengine.home.KnowledgeBaseIndex
import com.solnelin.pianocompanionengine.services.CheckoutAttempt
import com.solnelin.pianocompanionengine.services.ExitOfferPolicy
import com.solnelin.pianocompanionengine.services.NetworkChecker
import com.solnelin.pianocompanionengine.services.PaywallExperimentConfig
import com.solnelin.pianocompanionengine.services.PromoOfferManager
import com.solnelin.pianocompanionengine.services.RemoteSettings
import com.solnelin.pianocompanionengine.services.TicketCounter
import com.taldavia.nexus.NexusClient
import onboarding.OnboardingEvents
import app.cancel.RetentionReminders
import java.text.DateFormat
import java.util.Date
import android.graphics.Paint
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.solnelin.pianocompanionengine.services.DailyCounter
import com.solnelin.pianocompanionengine.services.ProOwnerDetector
import billing.PurchaseRecord
import java.text.NumberFormat
import java.util.Currency

/**
 * The activity hands itself to Purchase2 through setPurchaseCallback, which is why it implements
 * PaymentService.InventoryCallback; as a MenuItem click listener it opens the knowledge-base
 * article explaining the upgrade.
 */
class PurchaseActivity2 : BaseActivity(), MenuItem.OnMenuItemClickListener, PaymentService.InventoryCallback {
    companion object {
        val LOG_TAG = "Purchases"

        private const val authPath = "/mobile/auth?app=pc"

        /**
         * Maps a billing failure to the user-facing message.
         */
        fun errorMessageRes(code: Int?, stage: String?, deferredVerify: Boolean): Int {
            // With no response code at all, only the recent-unavailability flag decides: true
            // gives purchase_billing_unavailable and false gives error_generic.
            if (code == null) {
                return when {
                    deferredVerify -> R.string.purchase_billing_unavailable
                    else -> R.string.error_generic
                }
            }
            // Code -1 is the only code whose message depends on the stage. Stage "connect", which
            // onBillingError sets while a catalog load is pending, gives the connection message;
            // any other stage gives the plain purchase error. Codes 3 and -102 share the
            // unavailable message, and 12 gets the network message.
            return when (code) {
                3, -102 -> R.string.purchase_billing_unavailable
                12 -> R.string.purchase_network_error
                -1 ->
                    if (stage == "connect") R.string.purchase_connection_error
                    else R.string.purchase_error
                else -> R.string.purchase_error
            }
        }
    }

    /**
     * Starts as the activity itself and is nulled in onDestroy. Billing callbacks, retries and
     * timeouts test it for null to tell that the paywall has already been torn down.
     */
    var hostContext: Context? = this
        private set
    private var defaultSku : String? = null
    /** The paywall's store connection; BaseActivity holds it as its payment service. */
    internal val purchase2: Purchase2? get() = paymentService as? Purchase2
    private var statusText: TextView? = null
    var progressBar: ProgressBar? = null
        private set
    // Tracks the in-flight catalog load so stale callbacks and timeouts can be ignored.
    private val catalogLoadState = TicketCounter()
    /**
     * Counts retries. It stays 0 for the first catalog load and retryPurchase increments it before
     * each new startCheckout, so shouldAutoRetry can limit automatic retries to the first attempt.
     */
    internal var attemptCount = 0
    /**
     * Pending automatic retry. It is kept so that onDestroy can remove it from mainHandler and
     * retryPurchase can clear it once it runs.
     */
    private var retryRunnable: Runnable? = null
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The 15-second catalog timeout of the current attempt. startCheckout replaces it, and
     * cancelTimeout removes it once a listener result or a connect-stage error settles the
     * attempt.
     */
    private var timeoutRunnable: Runnable? = null
    private var featurePager: ViewPager? = null
    /**
     * Number of interleaved carousel pages. It stays 0 until setupCarousel runs, which keeps
     * onResume and advanceCarousel from scheduling slides when the pager is missing.
     */
    private var pageCount = 0
    private var carouselHandler: Handler? = null
    private var slideRunnable: Runnable? = null
    /**
     * Set only after the discount dialog was actually shown, so the exit offer appears at most
     * once per activity and the next back press dismisses directly.
     */
    private var exitOfferShown = false
    private var exitOfferBlocked = false
    /**
     * Trigger of the latest retry ("button" or "auto"). trackPurchaseRetry consumes it, so each
     * retry logs one purchase.retry event and the initial load logs none.
     */
    private var pendingVia: String? = null
    /**
     * Restored from the saved state in onSafeCreate and written in onSaveInstanceState, so
     * recreating the activity does not increment the paywall open count a second time.
     */
    internal var paywallOpenCounted = false
    /**
     * Recorded only for onboarding entries; dismissPaywall subtracts it from the current time to
     * report how long the paywall stayed open.
     */
    private var openTimeMillis: Long = 0
    /**
     * Set by setupCarousel and reported as feature_intent_applied (1 or 0) in the view_paywall
     * event.
     */
    private var featureIntentMatched = false
    /**
     * Set to the yearly subscription once the catalog loads, whatever card the user later selects;
     * the exit-offer dialogs and trackExitOffer read it.
     */
    private var selectedSku: ProductDetails? = null
    /**
     * Inventory from the last successful catalog load. findSku dereferences it with !!, so it is
     * only searched from onPurchasesLoaded after being assigned there.
     */
    private var skuCatalog: Inventory? = null
    private var countdownRunnable: Runnable? = null
    // Set once a plan card shows a promo price, so the promo banner is bound with the catalog.
    private var promoPriceShown = false

    /**
     * Read once from the launching intent and false when the extra or the intent is missing. It
     * picks the "onboarding" surface, the Remote Config key for base-plan offers, the activity
     * result codes and dwell-time logging.
     */
    private val onboardingEntry: Boolean by lazy {
        this.intent?.getBooleanExtra("onboarding_entry", false) ?: false
    }

    /**
     * A missing or empty extra becomes "unknown", which featureIndex maps to -1, so the carousel
     * keeps its default order and analytics still carries a feature_key.
     */
    private val featureKey: String by lazy {
        val key = this.intent?.getStringExtra("feature_key")
        if (key.isNullOrEmpty()) "unknown" else key
    }

    /**
     * Promo offer resolved once for this paywall session.
     */
    private val promoOffer: PromoOfferManager.Config? by lazy {
        // The pro-owner entitlement takes precedence over the surface's active promo. Being lazy,
        // the first access fixes the value for the rest of this activity.
        proEntitlement?.let {
            PromoOfferManager.Config(it.promoId, it.productIds, it.startTimeMs, it.endTimeMs, "", false, "", it.proSkus, it.paywallCopyKey)
        } ?: PromoOfferManager.getActivePromo(
            this,
            currentSurface()
        )
    }

    /** The pro-owner entitlement, when this device qualifies for it. */
    internal val proEntitlement: PromoOfferManager.PromoConfig? by lazy { ProOwnerDetector.getProEntitlement(this) }

    /**
     * Plan-experiment config, assigned once when the paywall opens and cached for the
     * session. Falls back to the default paywall when Remote Config is unavailable.
     */
    internal val paywallConfig: PaywallExperimentConfig by lazy {
        // Any Throwable from Remote Settings is caught and logged, and
        // PaywallExperimentConfig.parse then receives null, so opening the paywall never depends
        // on Remote Config being ready.
        val raw = try {
            RemoteSettings.getInstance().getPaywallExperiment()
        } catch (t: Throwable) {
            Log.w(LOG_TAG, "Remote Config unavailable, using default paywall: $t")
            null
        }
        PaywallExperimentConfig.parse(this, raw)
    }

    /**
     * Replaces the catalog that findSku searches; onPurchasesLoaded assigns the field directly
     * instead.
     */
    fun setSkuCatalog(skuCatalog : Inventory?) {
        this.skuCatalog = skuCatalog
    }

    /**
     * The screen view carries the same shared parameters as every other paywall event.
     */
    public override fun trackView() {
        Analytics.getInstance().logScreenViewWithExtras(LOG_TAG, baseBundle())
    }

    /**
     * Builds the "why upgrade" article URL from the first configured locale (its tag is skipped
     * when the locale is null) and a campaign tag ending in the SDK level string. Returns true so
     * the click counts as handled.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        Analytics.getInstance().trackEvent(LOG_TAG, "Why Pro Button")
        val locale = ConfigurationCompat.getLocales(resources.configuration).get(0)
        val url = KnowledgeBaseIndex.buildArticleUrl(
            "faq/pianocompanion/general/why-upgrade-to-pro/",
            locale?.toLanguageTag(),
            "utm_source=pianocompanion-android&utm_medium=products&utm_campaign=" + Build.VERSION.SDK
        )
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Fallback when no activity accepts the plain VIEW intent: the same URL is sent again
            // with an HTML type and the BROWSABLE category, and the fallback is logged.
            val i = Intent(Intent.ACTION_VIEW)
            i.setDataAndType(Uri.parse(url), "text/html")
            i.addCategory(Intent.CATEGORY_BROWSABLE)
            Analytics.getInstance().trackEvent(LOG_TAG, "Intent with browsable category")
            startActivity(i)
        }
        return true
    }

    /**
     * Returns true without adding items, so the options menu is shown but this method inflates
     * nothing into it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    public override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        // Restored before anything else so a recreated activity keeps its counted-open state for
        // the next catalog load.
        paywallOpenCounted = savedInstanceState?.getBoolean("paywall_open_counted", false) ?: false
        // Requested before any remote flag is read below; lazy values such as paywallConfig and
        // promoOffer read Remote Settings later, when they are first accessed.
        RemoteSettings.fetchAndActivate(this)
        setContentView(R.layout.activity_purchase2)
        // Tablet sizing runs before the landscape rework because adjustLandscapeLayout moves views
        // out of the inflated hierarchy into new wrappers.
        adjustTabletLayout()
        setToolbar(false)
        setRatingText()
        adjustLandscapeLayout()
        val iconView = findViewById<ImageView>(R.id.paywall_icon)
        iconView.setImageResource(R.drawable.paywall_header)
        statusText = findViewById<View>(R.id.status_text) as TextView
        progressBar = findViewById<View>(R.id.progress_bar) as ProgressBar

        // A manual retry is tagged "button"; retryPurchase increments attemptCount, so automatic
        // retries no longer apply after it.
        findViewById<View>(R.id.retry_button).setOnClickListener { retryPurchase("button") }

        findViewById<View>(R.id.update_play_button).setOnClickListener { openPlayStore() }

        // The toolbar back button and the system back gesture share one path, so either can
        // trigger the single exit offer before the paywall finishes.
        findViewById<View>(R.id.back_button).setOnClickListener { showExitOffer("back") }

        onBackPressedDispatcher.addCallback(this, object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitOffer("system_back")
            }
        })

        // Only onboarding entries record the open time; for in-app entries it stays 0 and
        // dismissPaywall does not use it.
        if (onboardingEntry) {
            openTimeMillis = System.currentTimeMillis()
        }

        // The carousel is set up before the connectivity check, so it shows even when the device
        // is offline.
        setupCarousel()

        // Offline, no payment service is created: the error layout shows a no-connection icon, the
        // Play update button and the spinner are hidden, and a later retry creates the service
        // because paymentService is still null.
        if (NetworkChecker.getInstance(this).isConnected()) {
            Analytics.getInstance().trackEvent(LOG_TAG, "purchases_start_init")
            if (this.intent != null) {
                initPaymentService(this.intent.getStringExtra("defaultSku"))
            }
            // The first catalog load passes no purchase record, so PurchaseCheckListener
            // acknowledges nothing.
            startCheckout(null)
        } else {
            findViewById<View>(R.id.error_layout).visibility = View.VISIBLE
            statusText!!.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(this, R.drawable.ic_no_connection)?.apply { setBounds(0, 0, iconSize(), iconSize()) },
                null,
                null,
            )
            findViewById<View>(R.id.update_play_button).visibility = View.GONE
            progressBar!!.visibility = View.GONE
            Analytics.getInstance().trackEvent(LOG_TAG, "purchase.NoConnection")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("paywall_open_counted", paywallOpenCounted)
    }

    override fun onResume() {
        super.onResume()
        // Auto-slide from whichever page is currently visible
        if (pageCount > 0) scheduleCarousel(4_000)
    }

    /**
     * Stops auto-sliding while the activity is in the background; onResume schedules it again from
     * the visible page.
     */
    override fun onPause() {
        super.onPause()
        cancelCarouselTimer()
    }

    /**
     * Clears every runnable posted on mainHandler (retry, timeout, countdown). The purchase
     * callback is detached before Purchase2.onDestroy so late results cannot reach the activity,
     * and hostContext is nulled last as the teardown marker the callbacks check.
     */
    override fun onDestroy() {
        super.onDestroy()
        retryRunnable?.let { mainHandler.removeCallbacks(it) }
        retryRunnable = null
        cancelTimeout()
        cancelCountdown()
        purchase2?.let {
            it.setPurchaseCallback(null)
            it.onDestroy()
            paymentService = null
        }
        hostContext = null
    }

    /**
     * Removes the pending countdown tick so no further ticks are posted.
     */
    private fun cancelCountdown() {
        countdownRunnable?.let { mainHandler.removeCallbacks(it) }
        countdownRunnable = null
    }

    /**
     * Creates Purchase2, makes it the BaseActivity payment service, and registers this activity
     * for results and checkout-sheet failures. It then configures the base-plan offer, the
     * exit-offer product, the promo tag and the analytics tracker.
     */
    private fun initPaymentService(defaultSku: String?) {
        this.defaultSku = defaultSku

        val p = Purchase2(this)
        paymentService = p
        p.setPurchaseCallback(this)
        p.setCheckoutFailureHandler { reason -> onPaymentError(reason) }
        // Example: an onboarding entry reads onboarding_offer_base_plan and an in-app entry reads
        // inapp_offer_base_plan; both default to false.
        val baseRoll = if (onboardingEntry) {
            RemoteSettings.getInstance().getBoolean("onboarding_offer_base_plan", false)
        } else {
            RemoteSettings.getInstance().getBoolean("inapp_offer_base_plan", false)
        }
        p.setUseBasePlanOffer(baseRoll)

        // Exit offer id from Remote Config; blank or unavailable leaves the exit offer off.
        val exitOfferId = try {
            RemoteSettings.getInstance().getString("exit_offer_id").trim().ifEmpty { null }
        } catch (_: Throwable) { null }
        p.setExitOfferProductId(exitOfferId)

        // Null when no promo is active; promoOffer is lazy, so this access fixes the promo for the
        // rest of the activity.
        p.setPromoId(promoOffer?.offerTag)

        // Built after setUseBasePlanOffer, so the offer_mode that baseBundle reads from the
        // service already reflects the base-plan choice.
        val extras = baseBundle()
        p.setTracker(extras)
    }

    /**
     * The stage is derived from the catalog ticket: a pending load means the failure happened
     * while connecting ("connect"); otherwise it is attributed to the purchase flow
     * ("launch_flow").
     */
    override fun onBillingError(result: BillingResult?) {
        if (isFinishing || hostContext == null) return
        val connectStage = catalogLoadState.isPending()
        val stage = if (connectStage) "connect" else "launch_flow"
        // Posted to the UI thread because reportPurchaseFailure changes views.
        runOnUiThread { reportPurchaseFailure(this, stage, connectStage) }
    }

    /**
     * Repeats the teardown check because the activity may finish between the post and this run.
     */
    private fun reportPurchaseFailure(activity: PurchaseActivity2, stage: String, connectStage: Boolean) {
        // Ignore callbacks that arrive after the paywall was dismissed.
        if (activity.isFinishing || activity.hostContext == null) return
        // Always reports code 3, which errorMessageRes maps to the billing-unavailable message and
        // which also makes showPurchaseError offer the Play update button.
        val result = BillingResult(3, null, stage)
        // Only a connect-stage error settles the current catalog ticket, so the pending listener
        // answer and the timeout for it are dropped afterwards; the retry outcome is logged as
        // failed. Purchase-flow errors leave the ticket alone.
        if (connectStage) {
            activity.catalogLoadState.complete(activity.catalogLoadState.current())
            activity.cancelTimeout()
            activity.trackPurchaseRetry("failed", result)
        }
        activity.showPurchaseError(result)
    }

    /**
     * Logs the failure for any pending retry first, then either schedules one automatic retry or
     * shows the error screen.
     */
    internal fun onPurchaseFailed(result: BillingResult?) {
        trackPurchaseRetry("failed", result)
        // Auto-retry once after 2s for transient startup failures.
        if (shouldAutoRetry(result)) {
            // Kept in retryRunnable so onDestroy can remove it before it fires.
            retryRunnable = Runnable { retryPurchase("auto") }
            mainHandler.postDelayed(retryRunnable!!, 2_000)
        } else {
            showPurchaseError(result)
        }
    }

    /** Only the first attempt is retried automatically, and only for transient codes. */
    private fun shouldAutoRetry(result: BillingResult?): Boolean {
        // Example: the first load times out with -104 while attemptCount is 0, so a retry runs 2 s
        // later. retryPurchase raises attemptCount to 1, so a second timeout shows the error
        // screen instead.
        if (result == null || attemptCount > 0) return false
        // A recent billing-unavailable report suppresses the automatic retry, so the error screen
        // appears at once.
        if (BillingAvailabilityTracker.isUnavailableRecently()) return false
        return when (result.response) {
            -104, // catalog load timeout
            -1,   // service disconnected
            6,    // error
            12,   // network error
            -> true
            else -> false
        }
    }

    /**
     * Starts a numbered catalog load. The spinner shows, the plan buttons are disabled until
     * onPurchasesLoaded re-enables them, and plans already bound by an earlier load are hidden
     * during a retry.
     */
    private fun startCheckout(skuDetail: PurchaseRecord?) {
        val bundle = baseBundle()
        purchase2?.setTracker(bundle)
        progressBar!!.visibility = View.VISIBLE
        setPurchaseButtonsEnabled(false)
        if (skuCatalog != null) {
            findViewById<View>(R.id.plans_layout)?.visibility = View.GONE
        }
        purchase2?.setCurrentAttempt(attemptCount)

        // Each call takes a new ticket. The listener and the timeout both carry it, and both
        // ignore it when complete returns false, that is, when the ticket was already settled.
        val attemptId = catalogLoadState.next()
        cancelTimeout()
        // The previous timeout is cancelled first, so only the newest attempt can time out.
        timeoutRunnable = Runnable { onCatalogTimeout(this, attemptId) }
        mainHandler.postDelayed(timeoutRunnable!!, 15_000)

        purchase2!!.buy(true, PurchaseCheckListener(this, attemptId, skuDetail))
    }

    /**
     * Clears its own field, then settles the ticket. If the listener already did so, it returns
     * without reporting anything.
     */
    private fun onCatalogTimeout(activity: PurchaseActivity2, attemptId: Int) {
        activity.timeoutRunnable = null
        if (!activity.catalogLoadState.complete(attemptId)) return
        if (activity.hostContext == null || activity.isFinishing) return
        // Reports the timeout to the store connection with the attempt number and the 15,000 ms
        // limit before routing a -104 failure through onPurchaseFailed, which may retry
        // automatically.
        activity.purchase2?.let { manager ->
            manager.recordTimeoutAttempt(activity.attemptCount)
            manager.setDisconnectStage(activity.attemptCount)
            manager.reportCatalogTimeout(15_000L)
        }
        activity.onPurchaseFailed(BillingResult(-104, "catalog load timeout", "timeout"))
    }

    /**
     * Dismisses directly when the offer is blocked, was already shown, or the policy refuses it
     * for the current surface.
     */
    internal fun showExitOffer(via: String) {
        val entry = selectedSku
        if (exitOfferBlocked || exitOfferShown || !ExitOfferPolicy.shouldShowExitOffer(this, currentSurface())) {
            dismissPaywall(via); return
        }
        // Accepting with a non-null product starts the exit-offer purchase; declining dismisses
        // with the same via. When the helper returns false (dialog not shown), the paywall
        // dismisses at once.
        val shown = OfferDialogHelper.showOfferDialog(this, entry,
            { sku -> trackExitOffer("Paywall.ExitOffer.Accepted", via); sku?.let { startPurchase(it, true) } },
            { trackExitOffer("Paywall.ExitOffer.Declined", via); dismissPaywall(via) })
        if (shown) { exitOfferShown = true; trackExitOffer("Paywall.ExitOffer.Shown", via) } else dismissPaywall(via)
    }

    // Called when the checkout sheet is left without a purchase; may offer the exit discount.
    private fun onPaymentError(reason: String?) {
        // Same gate as showExitOffer, rechecked on the UI thread. Unlike showExitOffer, when no
        // dialog is shown the paywall stays open so the user can pick another plan.
        if (isFinishing || hostContext == null) return
        runOnUiThread {
            if (!isFinishing && hostContext != null && !exitOfferBlocked && !exitOfferShown &&
                ExitOfferPolicy.shouldShowExitOffer(this, currentSurface()) &&
                OfferDialogHelper.showOfferDialog(this, selectedSku,
                    { sku -> trackExitOffer("Paywall.ExitOffer.Accepted", "sheet_cancel"); sku?.let { startPurchase(it, true) } },
                    { trackExitOffer("Paywall.ExitOffer.Declined", "sheet_cancel"); dismissPaywall("sheet_cancel") })
            ) {
                exitOfferShown = true
                trackExitOffer("Paywall.ExitOffer.Shown", "sheet_cancel")
            }
        }
    }

    /**
     * Ignores the tap while a catalog load is pending or a checkout is already running, so double
     * taps cannot start two checkouts. Both cases only log a warning.
     */
    internal fun startPurchase(product: ProductDetails, exitOffer: Boolean = false, promo: Boolean = false) {
        val sku = product.sku
        val service = purchase2 ?: return
        if (catalogLoadState.isPending()) {
            Log.w(LOG_TAG, "Ignoring Buy($sku) \u2014 catalog load in flight")
            return
        }
        if (service.isCheckoutInFlight()) {
            Log.w(LOG_TAG, "Ignoring Buy($sku) \u2014 a checkout is already in flight")
            return
        }
        // One attempt id ties begin_checkout to the later purchase.success event for this
        // checkout.
        val attemptId = CheckoutAttempt.newAttemptId()
        val bundle = baseBundle()
        bundle.putString("id", sku)
        bundle.putString("attempt_id", attemptId)
        putPriceParams(bundle, product, exitOffer, promo)
        Analytics.getInstance().sendEvent(LOG_TAG, "begin_checkout", bundle)
        // The tracker gets its own Bundle copy, keeping it apart from the bundle just sent.
        purchase2?.setTracker(Bundle(bundle))
        val from = intent.getStringExtra("from")
        // Uses the same "from" extra that baseBundle reports, or "unknown" when it is absent.
        NexusClient.setPurchaseEntrySurface(from ?: "unknown")
        // On completion it hides the spinner, logs purchase.success with the same id, attempt id
        // and price fields plus the purchase token, refreshes the Pro flag, and finishes the
        // paywall.
        val listener = object : PaymentService.PurchaseListener {
            override fun onPurchaseComplete(result: BillingResult?, inventory: Inventory?, purchase: Purchase?) {
                progressBar!!.visibility = View.GONE
                val successBundle = baseBundle()
                successBundle.putString("id", sku)
                successBundle.putString("attempt_id", attemptId)
                putPriceParams(successBundle, product, exitOffer, promo)
                if (purchase != null) {
                    successBundle.putString("token", purchase.token)
                }
                Analytics.getInstance().sendEvent(LOG_TAG, "purchase.success", successBundle)
                Analytics.getInstance().hasPro = AppSettings.instance.isFullAccess()
                Analytics.getInstance().flush()
                // A trial reminder is scheduled only for a regular purchase of a product with a
                // trial; exit-offer and promo purchases never schedule one.
                if (purchase != null && !exitOffer && !promo && product.hasTrial()) {
                    RetentionReminders.scheduleTrialReminder(applicationContext, sku, product.trialDays())
                }
                // Onboarding callers receive RESULT_OK; in-app callers get no explicit result.
                if (onboardingEntry) {
                    setResult(RESULT_OK)
                }
                finish()
            }
        }
        when {
            // The exit offer wins when both flags are set; hostContext is the activity itself
            // until onDestroy.
            exitOffer -> service.launchExitOfferPurchase(hostContext as Activity, product, listener)
            promo -> service.launchPromoPurchase(hostContext as Activity, product, listener)
            else -> service.launchPurchase(hostContext as Activity, product, listener)
        }
    }

    /**
     * Onboarding entries also log the dwell time (now minus openTimeMillis) and return
     * RESULT_CANCELED; every dismissal logs Paywall.Dismissed with its via and surface.
     */
    internal fun dismissPaywall(via: String) {
        if (onboardingEntry) {
            OnboardingEvents.logPaywallDismissed(via, System.currentTimeMillis() - openTimeMillis)
            setResult(RESULT_CANCELED)
        }
        Analytics.getInstance().sendEvent(LOG_TAG, "Paywall.Dismissed", with(baseBundle()) { putString("via", via); putString("exit_offer_surface", currentSurface()); this })
        finish()
    }

    /**
     * The surface name drives the exit-offer policy, the promo lookup and analytics.
     */
    private fun currentSurface(): String = if (onboardingEntry) "onboarding" else "in_app"

    /**
     * Returns positions in featureItems before reordering, for example "staff" gives 2, the third
     * entry. Three keys share 5, no key gives 1 or 4, and anything else gives -1.
     */
    private fun featureIndex(key: String): Int = when (key) {
        "chords" -> 0
        "staff" -> 2
        "scales" -> 3
        "progressions" -> 5
        "chord_pads" -> 5
        "songbook" -> 5
        "library" -> 6
        "flashcards" -> 7
        "metronome" -> 8
        "circle_of_fifths" -> 9
        else -> -1
    }

    /** Logs the plan the user selected, at the price the card shows. */
    internal fun trackSelectedPlan(product: ProductDetails, withPromotion: Boolean) {
        // Price fields follow putPriceParams with the exit-offer flag off, so a promo card logs
        // its promo price.
        val bundle = baseBundle()
        bundle.putString("id", product.sku)
        putPriceParams(bundle, product, false, withPromotion)
        Analytics.getInstance().sendEvent(LOG_TAG, "select_item", bundle)
    }

    /**
     * Adds the exit-offer variant, the open count and, when a plan is selected, its full and
     * discounted prices with percentDrop between them; offer_id is added only when non-empty.
     */
    internal fun trackExitOffer(event: String, surface: String) {
        val bundle = baseBundle()
        bundle.putString("via", surface)
        bundle.putString("exit_offer_surface", currentSurface())
        bundle.putString("exit_offer_variant", ExitOfferPolicy.getBucketArm(this))
        bundle.putInt("paywall_open_count", ExitOfferPolicy.getOpenCount(this))
        selectedSku?.let {
            bundle.putString("id", it.sku)
            bundle.putString("priceCurrency", it.priceCurrency)
            bundle.putDouble("priceNumber", it.priceNumber)
            bundle.putDouble("discountPriceNumber", it.discountPriceNumber)
            bundle.putInt("discount_percent", ExitOfferPolicy.percentDrop(it.priceNumber, it.discountPriceNumber))
            if (it.discountOfferId.isNotEmpty()) bundle.putString("offer_id", it.discountOfferId)
        }
        Analytics.getInstance().sendEvent(LOG_TAG, event, bundle)
    }

    /**
     * Portrait leaves the layout alone, and any missing view returns before the first removeView,
     * so the hierarchy is either fully rebuilt or left untouched.
     */
    private fun adjustLandscapeLayout() {
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) return
        val root = findViewById<RelativeLayout>(R.id.purchase_root) ?: return
        val title = findViewById<View>(R.id.paywall_title) ?: return
        val year = findViewById<View>(R.id.paywall_subtitle) ?: return
        val carousel = findViewById<View>(R.id.feature_card) ?: return
        val mainButton = findViewById<View>(R.id.purchase_actions) ?: return
        val density = resources.displayMetrics.density

        // Detach all views before moving them into the wrapper
        listOf(title, year, carousel, mainButton).forEach { root.removeView(it) }

        // Tighter horizontal padding for the carousel pager
        carousel.findViewById<ViewPager>(R.id.feature_pager)?.apply {
            // Example: at density 2 the pager gets 32 px of start padding and 16 px of end
            // padding.
            setPadding((16 * density).toInt(), 0, (8 * density).toInt(), 0)
            clipToPadding = true
        }
        title.setPadding(0, 0, 0, 0)

        // Compact column: title + year + carousel (centered horizontally)
        val leftCol = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            addView(title, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = (24 * density).toInt()
            })
            addView(year, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = (6 * density).toInt()
            })
            addView(carousel, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = (4 * density).toInt()
            })
        }

        // Two-column wrapper: left column + right purchase buttons
        val wrapper = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding(0, (8 * density).toInt(), 0, 0)
            // Both columns have width 0 and weight 1, so each takes half of the wrapper's width.
            addView(leftCol, LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
            ))
            // Right margin matches the left column's marginStart
            addView(mainButton, LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
            ).apply {
                marginStart = (8 * density).toInt()
                marginEnd = (24 * density).toInt()
            })
        }

        // Added with no RelativeLayout rules, so the wrapper sits at the top start of the root.
        root.addView(wrapper, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ))
    }

    // Constrains the paywall width on tablets.
    private fun adjustTabletLayout() {
        // Screens narrower than 600 dp keep the full-width phone layout.
        if (resources.configuration.screenWidthDp < 600) return
        val contentWidth = FromDipToPx(560f)
        // Example: a landscape tablet gets a 960 dp root with 560 dp content inside; portrait uses
        // 560 dp for both.
        val rootWidth = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) FromDipToPx(960f) else contentWidth
        findViewById<View>(R.id.purchase_root)?.let { root ->
            (root.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
                params.width = rootWidth
                params.gravity = android.view.Gravity.CENTER
                root.layoutParams = params
            }
        }
        (findViewById<View>(R.id.content_layout) as? LinearLayout)?.gravity = android.view.Gravity.CENTER_HORIZONTAL
        // The purchase button and the footer get the fixed content width so they line up with the
        // centered column.
        intArrayOf(R.id.purchase_button, R.id.footer_layout).forEach { id ->
            findViewById<View>(id)?.let { view ->
                val params = view.layoutParams
                params.width = contentWidth
                view.layoutParams = params
            }
        }
        (findViewById<View>(R.id.error_layout) as? ViewGroup)?.getChildAt(0)?.let { child ->
            val params = child.layoutParams
            params.width = contentWidth
            child.layoutParams = params
        }
    }

    // Price per billing period, or null when the period is not shown this way.
    private fun formatPeriodPrice(sku: ProductDetails): String? {
        // parsePeriod returns a unit letter and a count, or null. Spans of ten years or more, and
        // units other than Y, M or W, give null so callers hide the period line.
        val (u, n) = PromoOfferManager.parsePeriod(sku.billingPeriod, sku.offerPeriod) ?: return null
        if (u == 'Y' && n >= 10) return null
        val id = when (u) {
            'Y' -> R.plurals.profile_n_years
            'M' -> R.plurals.profile_n_months
            'W' -> R.plurals.profile_n_weeks
            else -> return null
        }
        // Example: ('M', 3) with price "9.99" uses profile_n_months with quantity 3, passing 3 and
        // the price as format arguments.
        return resources.getQuantityString(id, n, n, sku.price)
    }

    private fun setupCarousel() {
        val pager = findViewById<ViewPager>(R.id.feature_pager) ?: return
        val indicatorLayout = findViewById<LinearLayout>(R.id.pager_indicator) ?: return

        val featureItems = listOf(
            FeatureInfo(R.string.purchase_feature1, R.string.purchase_feature1_desc),
            FeatureInfo(R.string.purchase_feature2, R.string.purchase_feature2_desc),
            FeatureInfo(R.string.purchase_feature3, R.string.purchase_feature3_desc),
            FeatureInfo(R.string.purchase_feature4, R.string.purchase_feature4_desc),
            FeatureInfo(R.string.purchase_feature0, R.string.purchase_feature0_desc),
            FeatureInfo(R.string.purchase_feature5, R.string.purchase_feature5_desc),
            FeatureInfo(R.string.purchase_feature6, R.string.purchase_feature6_desc),
            FeatureInfo(R.string.purchase_feature7, R.string.purchase_feature7_desc),
            FeatureInfo(R.string.purchase_feature8, R.string.purchase_feature8_desc),
            FeatureInfo(R.string.purchase_feature9, R.string.purchase_feature9_desc),
        ).let { items ->
            // Intent reordering: move the requested feature to the first page.
            // Unmapped keys keep the default order.
            val intentOn = RemoteSettings.getInstance().getBoolean("paywall_feature_intent_enabled", true)
            // With the remote flag off (it defaults to on), idx is -1 and the default order stays.
            val idx = if (intentOn) featureIndex(featureKey) else -1
            // Example: idx 3 moves items[3] to the front and keeps the rest in order. idx 0 is
            // already first, so it counts as matched without a change, and -1 keeps the order
            // unmatched.
            if (idx in 1 until items.size) {
                featureIntentMatched = true
                listOf(items[idx]) + items.filterIndexed { i, _ -> i != idx }
            } else {
                featureIntentMatched = idx == 0
                items
            }
        }
        val reviewItems = listOf(
            ReviewData(R.string.review_1, "Nora"),
            ReviewData(R.string.review_2, "Ben"),
            ReviewData(R.string.review_3, "Oscar"),
            ReviewData(R.string.review_4, "Min-seo"),
            ReviewData(R.string.review_5, "Leo"),
            ReviewData(R.string.review_6, "Asha"),
            ReviewData(R.string.review_7, "Robin"),
        )

        // Interleave features and reviews (feature, review, feature, review…)
        val pagerItems = ArrayList<Any>()
        // With 10 features and 7 reviews this gives 17 pages: feature and review alternate seven
        // times, then the last three features follow.
        val max = maxOf(featureItems.size, reviewItems.size)
        for (i in 0 until max) {
            if (i < featureItems.size) pagerItems.add(featureItems[i])
            if (i < reviewItems.size) pagerItems.add(reviewItems[i])
        }

        // pageCount is set before the dots are built, so there is exactly one dot per page.
        pageCount = pagerItems.size
        featurePager = pager
        pager.adapter = MultiPagerAdapter(this, pagerItems)

        val spacingPx = (8 * resources.displayMetrics.density).toInt()
        pager.pageMargin = spacingPx

        val dpToPx = resources.displayMetrics.density
        val dotSize = (8 * dpToPx).toInt()
        val dotMargin = (3 * dpToPx).toInt()

        // Clears any earlier dots; the first dot starts active because the pager opens on page 0.
        indicatorLayout.removeAllViews()
        val dots = Array(pageCount) { i ->
            View(this).apply {
                layoutParams = LinearLayout.LayoutParams(dotSize, dotSize).apply {
                    marginStart = dotMargin; marginEnd = dotMargin
                }
                setBackgroundResource(if (i == 0) R.drawable.indicator_dot_active else R.drawable.indicator_dot_inactive)
                indicatorLayout.addView(this)
            }
        }

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Only the dot at the selected position is active; all others are reset to inactive.
            override fun onPageSelected(position: Int) {
                dots.forEachIndexed { i, dot ->
                    dot.setBackgroundResource(if (i == position) R.drawable.indicator_dot_active else R.drawable.indicator_dot_inactive)
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Auto-scrolling carousel — 4s per page, 5s after the user touches it
        carouselHandler = Handler(Looper.getMainLooper())
        // The slide runnable is created here but not posted; onResume, which follows creation,
        // schedules the first slide.
        slideRunnable = Runnable { advanceCarousel() }
        // A touch pauses auto-sliding; lifting or cancelling restarts it with the longer 5-second
        // delay.
        pager.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> cancelCarouselTimer()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scheduleCarousel(5_000)
            }
            false  // don't consume — let ViewPager handle the swipe too
        }
    }

    private fun advanceCarousel() {
        val pager = featurePager ?: return
        if (pageCount <= 0) return
        // Wraps to the first page, for example from page 16 of 17 back to 0, then schedules the
        // next slide in 4 s.
        pager.setCurrentItem((pager.currentItem + 1) % pageCount, true)
        scheduleCarousel(4_000)
    }

    private fun cancelCarouselTimer() {
        slideRunnable?.let { carouselHandler?.removeCallbacks(it) }
    }

    /**
     * Removing before posting keeps at most one slide pending, so repeated touches or resumes
     * never stack timers.
     */
    private fun scheduleCarousel(delayMs: Long) {
        slideRunnable?.let {
            carouselHandler?.removeCallbacks(it)
            carouselHandler?.postDelayed(it, delayMs)
        }
    }

    /**
     * Only valid after a catalog load has set skuCatalog; returns the first product with that id,
     * or null.
     */
    private fun findSku(sku: String): ProductDetails? {
        return skuCatalog!!.allSkus.firstOrNull { it.sku == sku }
    }

    /**
     * Called with plan names such as "yearly". Returns the plan's own product only when the active
     * promo covers that plan and the product carries a promo offer; otherwise null.
     */
    private fun findPromoSku(sku: String, base: ProductDetails?): ProductDetails? {
        val promo = promoOffer ?: return null
        if (!promo.hasPlan(sku)) return null
        return if (base?.hasPromoOffer() == true) base else null
    }

    /** Built-in headline for a promo that carries no title of its own. */
    private fun promoTitleRes(promoId: String): Int = when (promoId) {
        "pro_owner"      -> R.string.promo_pro_owner_title
        "spring"         -> R.string.promo_spring_title
        "summer"         -> R.string.promo_summer_title
        "back_to_school" -> R.string.promo_back_to_school_title
        "holiday"        -> R.string.promo_holiday_title
        "black_friday"   -> R.string.promo_black_friday_title
        "cyber_monday"   -> R.string.promo_cyber_monday_title
        "new_year"       -> R.string.promo_new_year_title
        "birthday"       -> R.string.promo_birthday_title
        "weekend"        -> R.string.promo_weekend_title
        "flash"          -> R.string.promo_flash_title
        "special"        -> R.string.purchase_special_title
        else             -> R.string.promo_default_title
    }

    /**
     * Strips leading dots, bullets and whitespace from the subtitle, for example "• text" becomes
     * "text", and prefixes the star rating line.
     */
    private fun setRatingText() {
        val topText = getString(R.string.purchase_rating_subtitle).replace(Regex("^[·•\\s]+"), "")
        val tv = findViewById<TextView>(R.id.rating_text) ?: return
        tv.text = "★ 4.7\n$topText"
    }

    /**
     * Shows the promo banner. The title comes from the server or from promoTitleRes(titleKey), and
     * the end line depends on whether the promo has an end and uses a countdown.
     */
    private fun bindPromoOffer(promo: PromoOfferManager.Config) {
        val view = findViewById<View>(R.id.promo_banner) ?: return
        view.visibility = View.VISIBLE
        findViewById<TextView>(R.id.promo_title)?.let { tv ->
            // Server-delivered headline wins; fall back to the built-in copy.
            val title: CharSequence = if (promo.title.isNotEmpty()) promo.title else getString(promoTitleRes(promo.titleKey))
            tv.text = title
        }
        val daysTv = findViewById<TextView>(R.id.promo_days)
        // When the end-date view is missing, the title stays bound and the end-line cases are
        // skipped.
        val endsTv = findViewById<TextView>(R.id.promo_ends) ?: return
        when {
            // Open-ended: no end date → no timer, no "Ends …" line.
            promo.endsAtMs == Long.MAX_VALUE -> {
                daysTv?.visibility = View.GONE
                endsTv.visibility = View.GONE
            }
            !promo.countdown -> {
                daysTv?.visibility = View.GONE
                endsTv.textSize = 16f
                endsTv.text = getString(
                    R.string.promo_ends_on,
                    DateFormat.getDateInstance(DateFormat.MEDIUM)
                        .format(Date(promo.endsAtMs - 1)) // last valid day, not first invalid one
                )
            }
            else -> {
                // Any earlier ticker is cancelled, so binding the banner again after a reload
                // never runs two countdowns.
                cancelCountdown()
                val ticker = object : Runnable {
                    override fun run() {
                        // Example: 3,725,000 ms remaining becomes 3,725 s, which formatElapsedTime
                        // shows as 1:02:05.
                        val remaining = promo.endsAtMs - System.currentTimeMillis()
                        // At expiry the line hides and the ticker stops reposting itself.
                        if (remaining <= 0) {
                            endsTv.visibility = View.GONE
                            return
                        }
                        endsTv.text = DateUtils.formatElapsedTime(remaining / 1000)
                        mainHandler.postDelayed(this, 1_000)
                    }
                }
                countdownRunnable = ticker
                // The first tick runs at once so the timer shows without a one-second blank.
                ticker.run()
            }
        }
    }

    internal fun cancelTimeout() {
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        timeoutRunnable = null
    }

    /**
     * Replaces the plans with the error layout. The message comes from errorMessageRes, and
     * showing the unavailable message is logged separately.
     */
    private fun showPurchaseError(result: BillingResult?) {
        progressBar!!.visibility = View.GONE
        findViewById<View>(R.id.error_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.plans_layout)?.visibility = View.GONE
        // The recent-unavailability flag is passed as deferredVerify, so a failure with no code
        // can still show the unavailable message.
        val resId = errorMessageRes(result?.response, result?.stage, BillingAvailabilityTracker.isUnavailableRecently())
        statusText!!.text = hostContext!!.getText(resId)
        if (resId == R.string.purchase_billing_unavailable)
            Analytics.getInstance().sendEvent(LOG_TAG, "paywall.unavailable_shown", baseBundle())
        statusText!!.visibility = View.VISIBLE
        // Offer a Play Store update when billing is unavailable or cannot connect.
        val showRetry = result != null &&
            (result.response == 3 ||
             resId == R.string.purchase_connection_error)
        // Example: a response of 3, or a -1 at the "connect" stage, shows the Play update button;
        // every other error shows only the retry button.
        findViewById<View>(R.id.update_play_button).visibility =
            if (showRetry) View.VISIBLE else View.GONE
        findViewById<View>(R.id.retry_button).visibility = View.VISIBLE
    }

    /**
     * Ignored once the activity is finishing. Clearing retryRunnable marks any automatic retry as
     * used, and the payment service is created here when the paywall opened offline.
     */
    internal fun retryPurchase(via: String) {
        if (isFinishing || hostContext == null) return
        retryRunnable = null
        attemptCount++
        pendingVia = via
        findViewById<View>(R.id.error_layout).visibility = View.GONE
        if (paymentService == null) {
            Analytics.getInstance().trackEvent(LOG_TAG, "purchases_start_init")
            initPaymentService(intent?.getStringExtra("defaultSku"))
        }
        startCheckout(null)
    }

    /**
     * Does nothing unless a retry is pending, so the first load reports no retry outcome; the
     * pending trigger is cleared so each retry logs once.
     */
    private fun trackPurchaseRetry(outcome: String, result: BillingResult? = null) {
        val via = pendingVia ?: return
        pendingVia = null
        val bundle = baseBundle().apply {
            putString("via", via)
            putString("outcome", outcome)
            putInt("attempt", attemptCount)
            result?.let {
                putInt("code", it.response)
                putString("code_name", Purchase2.codeName(it.response))
                it.stage?.let { stage -> putString("stage", stage) }
            }
        }
        Analytics.getInstance().sendEvent(LOG_TAG, "purchase.retry", bundle)
    }

    /**
     * Logged on every successful catalog load, but only when the assigned config has an experiment
     * id; the plan list is joined with commas.
     */
    private fun trackExperimentAssigned() {
        val config = paywallConfig
        if (!config.hasExperimentId()) return
        val bundle = baseBundle().apply {
            putInt("plan_count", config.plans.plans.size)
            putString("plans", config.plans.plans.joinToString(","))
            putString("default_plan", config.plans.defaultPlan)
            putString("badge_type", config.plans.badgeType)
        }
        Analytics.getInstance().sendEvent(LOG_TAG, "Paywall.Experiment.Assigned", bundle)
    }

    /**
     * Opens the store listing of the Play Store app itself by the package id shown, first through
     * the market scheme, then through the web page, and finally falls back to a generic error
     * toast.
     */
    private fun openPlayStore() {
        val bundle = baseBundle().apply { putInt("attempt", attemptCount) }
        Analytics.getInstance().sendEvent(LOG_TAG, "paywall.update_play_tap", bundle)
        val market = "market://details?id=" + "com.android.vending"
        val web = "https://play.google.com/store/apps/details?id=" + "com.android.vending"
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(market)))
        } catch (e: ActivityNotFoundException) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(web)))
            } catch (e2: ActivityNotFoundException) {
                Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun putPriceParams(dest: Bundle, sku: ProductDetails, exitOffer: Boolean, promo: Boolean) {
        // Exit offer takes precedence over promo, which takes precedence over the full price,
        // matching the launch order in startPurchase.
        dest.putString("price", when { exitOffer -> sku.discountPrice; promo -> sku.promoPrice; else -> sku.price })
        dest.putDouble("priceNumber", when { exitOffer -> sku.discountPriceNumber; promo -> sku.promoPriceNumber; else -> sku.priceNumber })
        dest.putString("priceCurrency", sku.priceCurrency)
        // Regular purchases add no offer fields; promo purchases also log the full price and the
        // percentDrop against the promo price.
        when {
            exitOffer -> {
                dest.putString("offer_id", sku.discountOfferId)
                dest.putString("offer_mode", "exit_offer")
                dest.putString("exit_offer_variant", ExitOfferPolicy.getBucketArm(this))
            }
            promo -> {
                dest.putString("offer_id", sku.promoOfferId)
                dest.putString("offer_mode", "promo")
                dest.putDouble("fullPriceNumber", sku.priceNumber)
                dest.putInt("discount_percent", ExitOfferPolicy.percentDrop(sku.priceNumber, sku.promoPriceNumber))
            }
        }
    }

    // Common analytics parameters for every paywall event.
    internal fun baseBundle(): Bundle {
        val bundle = Bundle()
        intent.getStringExtra("from")?.let { bundle.putString("from", it) }
        val service = purchase2
        // Before the payment service exists, offer_mode reads "trial".
        bundle.putString("offer_mode", if (service != null && service.isUsingBasePlanOffer()) "base_plan" else "trial")
        bundle.putString("feature_key", featureKey)
        // Touching promoOffer here can be its first access, which fixes the promo for the session.
        promoOffer?.let { bundle.putString("promo_id", it.promoId) }
        bundle.putBoolean("trial_reminder", RetentionReminders.isTrialReminderEnabled())
        if (paywallConfig.hasExperimentId()) {
            bundle.putString("experiment_id", paywallConfig.experimentId)
            bundle.putString("paywall_variant", paywallConfig.armName)
        }
        return bundle
    }

    /**
     * The purchase button and all four plan cards are switched together, so no plan can be tapped
     * while a catalog load is running.
     */
    private fun setPurchaseButtonsEnabled(enabled: Boolean) {
        findViewById<View>(R.id.purchase_button)?.isEnabled = enabled
        intArrayOf(
            R.id.plan_option_1,
            R.id.plan_option_2,
            R.id.plan_option_3,
            R.id.plan_option_4,
        ).forEach { id -> findViewById<View>(id)?.isEnabled = enabled }
    }

    /**
     * Answers one catalog load. It carries the activity, the attempt ticket from startCheckout and
     * an optional purchase record to acknowledge after a successful load.
     */
    class PurchaseCheckListener(
        private val activity: PurchaseActivity2,
        private val token: Int,
        private val refunded: PurchaseRecord?,
    ) : BillingHelper.PurchaseCallback {
        override fun onPurchaseResult(result: BillingResult, inventory: Inventory, record: PurchaseRecord) {
            // Results for a destroyed activity are dropped before the UI-thread hop.
            if (activity.hostContext == null) return
            activity.runOnUiThread {
                // The refunded record captured at construction is passed on, not the record value
                // delivered with this callback.
                onPurchasesLoaded(activity, token, result, inventory, refunded)
            }
        }

        /**
         * Settles the ticket, treats failures and empty catalogs as failed loads, then logs
         * view_paywall and binds every plan card, badge, promo and listener before enabling the
         * buttons.
         */
        private fun onPurchasesLoaded(
            activity: PurchaseActivity2,
            token: Int,
            result: BillingResult?,
            inventory: Inventory?,
            mySkus: PurchaseRecord?,
        ) {
            if (activity.hostContext == null || activity.isFinishing) return
            // Ignore a check whose attempt was already settled.
            if (!activity.catalogLoadState.complete(token)) {
                Log.w(LOG_TAG, "Check answered after its attempt was settled (token=$token); ignored.")
                return
            }
            // The ticket is settled, so its timeout is no longer needed.
            activity.cancelTimeout()
            if (result == null || result.isFailure()) {
                activity.onPurchaseFailed(result)
                return
            }
            // An empty catalog counts as a failure.
            if (inventory != null && inventory.allSkus.size == 0) {
                activity.onPurchaseFailed(result)
                return
            }
            // From here the load counts as successful: the plans show and any pending retry logs
            // "success".
            activity.progressBar!!.visibility = View.GONE
            val viewplans: View? = activity.findViewById(ResourceIds2.plansScroll)
            viewplans?.visibility = View.VISIBLE
            activity.trackPurchaseRetry("success", null)
            // The yearly subscription SKU is the one whose trial data feeds the view_paywall trial
            // fields and the daily count.
            val trialSku: ProductDetails? = inventory?.allSkus?.firstOrNull { s ->
                s.sku() == "com.taldavia.pianocompanion.subscriptions.1y.2"
            }
            activity.trackExperimentAssigned()
            val params = activity.baseBundle()
            params.putLong("trial_eligible", if (trialSku != null && trialSku.hasFreeTrial()) 1L else 0L)
            params.putInt("trial_days", trialSku?.trialDays() ?: 0)
            params.putInt("offer_count", trialSku?.offerCount() ?: 0)
            if (trialSku != null) {
                val offerId: String? = trialSku.offerId()
                if (offerId != null && offerId.length > 0) params.putString("offer_id", offerId)
            }
            // The open count is incremented only once per paywall instance.
            val paywallOpenCount: Int = if (activity.paywallOpenCounted) {
                ExitOfferPolicy.getOpenCount(activity)
            } else {
                activity.paywallOpenCounted = true
                ExitOfferPolicy.incrementOpenCount(activity)
            }
            params.putInt("paywall_open_count", paywallOpenCount)
            params.putLong("feature_intent_applied", if (activity.featureIntentMatched) 1L else 0L)
            Analytics.instance.sendEvent(LOG_TAG, "view_paywall", params)
            // A one-day minimum keeps the count positive whenever a trial exists; with no trial it
            // is 0.
            DailyCounter.setDailyCount(if (trialSku != null && trialSku.hasFreeTrial()) trialSku.trialDays().coerceAtLeast(1) else 0)
            // Only loads started with a purchase record acknowledge it; the initial load and
            // retries pass null.
            if (mySkus != null) inventory!!.acknowledge(mySkus)
            activity.skuCatalog = inventory

            val scrollview = activity.findViewById<NestedScrollView>(ResourceIds2.plansScroll)
            val yearly = activity.findViewById<View>(ResourceIds2.yearlyCard)
            val weekly = activity.findViewById<View>(ResourceIds2.weeklyCard)
            val lifetime = activity.findViewById<View>(ResourceIds2.lifetimeCard)
            val monthly = activity.findViewById<View>(ResourceIds2.monthlyCard)
            val periodtext = activity.findViewById<TextView>(ResourceIds2.planDetailsText)
            val periodpricetext = activity.findViewById<TextView>(ResourceIds2.yearlyPriceText)
            val periodunittext = activity.findViewById<TextView>(ResourceIds2.yearlyPeriodText)
            val yearlybadge = activity.findViewById<TextView>(ResourceIds2.yearlyBadgeText)
            val monthlyprice = activity.findViewById<TextView>(ResourceIds2.monthlyPriceText)
            val monthlyunit = activity.findViewById<TextView>(ResourceIds2.monthlyPeriodText)
            val monthlybadge = activity.findViewById<TextView>(ResourceIds2.monthlyBadgeText)
            val lifetimeprice = activity.findViewById<TextView>(ResourceIds2.lifetimePriceText)
            val weeklyprice = activity.findViewById<TextView>(ResourceIds2.weeklyPriceText)

            // The exit offer always targets the yearly subscription, whichever card is selected
            // later.
            val yearlysub = activity.findSku("com.taldavia.pianocompanion.subscriptions.1y.2")
            activity.selectedSku = yearlysub

            val lifetimeSku = activity.findSku("com.taldavia.pianocompanion.allinone")
            val weeklySub = activity.findSku("com.taldavia.pianocompanion.sub.1w")
            val monthlySub = activity.findSku("com.taldavia.pianocompanion.sub.1m")

            // Active paywall arm: plan order, badges, comparison plan and default plan.
            var priceStr = "$59.99"
            val paywall = activity.paywallConfig.plans
            var monthlyStr = "$4.99"
            val yearlyTrialVisible = yearlysub != null && yearlysub.hasFreeTrial()
            val yearlyTrialDays = yearlysub?.trialDays() ?: 0
            // Kept at least 1 for the plural arguments, for example 0 trial days becomes 1, even
            // though the trial text is then hidden.
            val yearlyTrialArg = yearlyTrialDays.coerceAtLeast(1)

            val yearlyTrialText: TextView? = activity.findViewById(ResourceIds2.yearlyTrialText)
            if (yearlyTrialText != null) {
                yearlyTrialText.visibility = if (yearlyTrialVisible) View.VISIBLE else View.GONE
                if (yearlyTrialVisible) {
                    yearlyTrialText.setText(activity.resources.getQuantityString(ResourceIdsGroupOne.freeTrialDays, yearlyTrialArg, yearlyTrialArg))
                }
            }

            val monthlyTrialText: TextView? = activity.findViewById(ResourceIds2.monthlyTrialText)
            if (monthlyTrialText != null) {
                val monthlyTrialDays = monthlySub?.trialDays() ?: 0
                val monthlyTrialArg = monthlyTrialDays.coerceAtLeast(1)
                val monthlyTrialVisible = monthlySub != null && monthlySub.hasFreeTrial()
                monthlyTrialText.visibility = if (monthlyTrialVisible) View.VISIBLE else View.GONE
                if (monthlyTrialVisible) {
                    monthlyTrialText.setText(activity.resources.getQuantityString(ResourceIdsGroupOne.freeTrialDays, monthlyTrialArg, monthlyTrialArg))
                }
            }

            // Example: a yearly price of 59.99 gives 59.99 / 12 = 4.999, formatted as "$5.00" per
            // month, and 59.99 / 52 = 1.1536, formatted as "$1.15" per week. If the currency code
            // is rejected, the default strings stay.
            if (yearlysub != null) {
                priceStr = yearlysub.formattedPrice()
                var weeklyStr = "$1.15"
                try {
                    val formatter = NumberFormat.getCurrencyInstance()
                    formatter.setCurrency(Currency.getInstance(yearlysub.currencyCode()))
                    monthlyStr = formatter.format(yearlysub.priceAmount() / 12.0)
                    weeklyStr = formatter.format(yearlysub.priceAmount() / 52.0)
                } catch (e: Exception) {
                    // The default per-month and per-week prices stay.
                }
                periodpricetext.setText(activity.getString(ResourceIdTable.pricePerYear, priceStr))
                // The arm's comparison plan picks the sub-line: "monthly" shows the per-month
                // figure, anything else the per-week figure.
                periodunittext.setText(
                    if (paywall.compareTo == "monthly") activity.getString(ResourceIdTable.pricePerMonth, monthlyStr)
                    else activity.getString(ResourceIdTable.pricePerWeek, weeklyStr)
                )
            }
            if (monthlySub != null) {
                monthlyprice.setText(activity.getString(ResourceIdTable.pricePerMonth, monthlySub.formattedPrice()))
                // Example: 4.99 / 4.345 = 1.148, shown as "$1.15" per week. The line hides when
                // the arm compares against monthly or when formatting throws.
                if (paywall.compareTo == "monthly") {
                    monthlyunit.visibility = View.GONE
                } else {
                    try {
                        val formatter = NumberFormat.getCurrencyInstance()
                        formatter.setCurrency(Currency.getInstance(monthlySub.currencyCode()))
                        val equivalent = formatter.format(monthlySub.priceAmount() / 4.345)
                        monthlyunit.setText(activity.getString(ResourceIdTable.pricePerWeek, equivalent))
                    } catch (e: Exception) {
                        monthlyunit.visibility = View.GONE
                    }
                }
            }

            // The arm picks which card gets the badge and which badge it shows.
            val badgeTarget: TextView? = when (paywall.badgePlan) {
                "yearly" -> yearlybadge
                "monthly" -> monthlybadge
                else -> null
            }
            // "popular" always shows; "save_percent" shows only for a positive saving; other badge
            // types leave the badge as the layout had it.
            if (badgeTarget != null) {
                when (paywall.badgeType) {
                    "popular" -> {
                        badgeTarget.setText(activity.getString(ResourceIdTable.badgePopular))
                        badgeTarget.visibility = View.VISIBLE
                    }
                    "save_percent" -> {
                        val comparePlan = paywall.compareTo
                        val comparePrice = comparePlan?.let {
                            annualizedPrice(yearlysub, monthlySub, weeklySub, it)
                        }
                        val badgePlan = paywall.badgePlan
                        val badgePrice = badgePlan?.let {
                            annualizedPrice(yearlysub, monthlySub, weeklySub, it)
                        }
                        if (comparePrice != null && badgePrice != null && comparePrice > 0) {
                            // Example: comparing weekly at 1.99 (1.99 × 52 = 103.48) with yearly
                            // at 59.99 gives (103.48 − 59.99) / 103.48 × 100 = 42.03, truncated to
                            // 42.
                            val savePct = ((comparePrice - badgePrice) / comparePrice * 100).toInt()
                            if (savePct > 0) {
                                badgeTarget.setText(activity.getString(ResourceIdTable.badgeSavePercent, savePct))
                                badgeTarget.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            if (lifetimeSku != null) lifetimeprice.setText(lifetimeSku.formattedPrice())
            if (weeklySub != null) weeklyprice.setText(activity.getString(ResourceIdTable.pricePerWeek, weeklySub.formattedPrice()))

            // The promo binding runs after the regular prices are set, so a promo overwrites the
            // price, period and badge texts chosen above.
            bindPlanCard(
                activity, "yearly", yearlysub,
                ResourceIds2.yearlyPromoBadge, ResourceIds2.yearlyListPrice, ResourceIds2.yearlyPriceText,
                ResourceIds2.yearlyPeriodText,
                intArrayOf(ResourceIds2.yearlyBadgeText, ResourceIds2.yearlyTrialText),
            )
            bindPlanCard(
                activity, "monthly", monthlySub,
                ResourceIds2.monthlyPromoBadge, ResourceIds2.monthlyListPrice, ResourceIds2.monthlyPriceText,
                ResourceIds2.monthlyPeriodText,
                intArrayOf(ResourceIds2.monthlyBadgeText, ResourceIds2.monthlyTrialText),
            )
            bindPlanCard(
                activity, "weekly", weeklySub,
                ResourceIds2.weeklyPromoBadge, ResourceIds2.weeklyListPrice, ResourceIds2.weeklyPriceText,
                ResourceIds2.weeklyPeriodText,
                intArrayOf(ResourceIds2.weeklyBadgeText),
            )
            bindPlanCard(
                activity, "lifetime", lifetimeSku,
                ResourceIds2.lifetimePromoBadge, ResourceIds2.lifetimeListPrice, ResourceIds2.lifetimePriceText,
                ResourceIds2.lifetimePeriodText,
                intArrayOf(), isLifetime = true,
            )

            // Re-bind a cached promo offer when one is pending.
            val promoOffer = activity.promoOffer
            // The banner is bound only when at least one card actually showed a promo price.
            if (activity.promoPriceShown && promoOffer != null) {
                activity.bindPromoOffer(promoOffer)
            }

            val cards = mapOf(
                "yearly" to yearly,
                "monthly" to monthly,
                "weekly" to weekly,
                "lifetime" to lifetime,
            )
            val details = mapOf(
                "yearly" to yearlysub,
                "monthly" to monthlySub,
                "weekly" to weeklySub,
                "lifetime" to lifetimeSku,
            )
            // Visible plans: the arm's order, keeping plans with both a card and a SKU,
            // falling back to all such plans when the order resolves empty.
            var visiblePlans = paywall.plans.filter { cards[it] != null && details[it] != null }
            // Example: an arm listing only "weekly" with no weekly SKU falls back to every plan
            // with a card and a SKU, in the map order yearly, monthly, weekly, lifetime.
            if (visiblePlans.isEmpty()) visiblePlans = cards.keys.filter { details[it] != null }
            // Pro owners also get their plans appended when a card and a SKU exist for them.
            if (ProOwnerDetector.isProOwnerConfig(activity.proEntitlement)) {
                // Pro-owner plans are appended after the arm's plans and are never duplicated.
                visiblePlans = visiblePlans + ProOwnerDetector.getProSkus()
                    .filter { it !in visiblePlans && cards[it] != null && details[it] != null }
            }

            // Cards outside the visible list are hidden, including cards whose SKU failed to load.
            for ((plan, card) in cards) card?.visibility = if (plan in visiblePlans) View.VISIBLE else View.GONE

            // Cards follow the visible order, below a header child if the list has one.
            val plansList = activity.findViewById<LinearLayout>(ResourceIds2.plansList)
            // Example: visible plans [monthly, yearly] under a header put monthly at child 1 and
            // yearly at child 2; removing before adding keeps each card once.
            val headerOffset = if (plansList.getChildAt(0)?.id == ResourceIds2.plansHeader) 1 else 0
            visiblePlans.forEachIndexed { index, plan ->
                val card = cards[plan]
                if (card != null) {
                    plansList.removeView(card)
                    plansList.addView(card, index + headerOffset)
                }
            }

            // Only visible cards get click listeners; a second tap on the selected card acts as
            // the purchase button.
            for (plan in visiblePlans) {
                val card = cards[plan] ?: continue
                card.setOnClickListener { v ->
                    onPlanClicked(
                        card, activity, cards, yearly, monthly, weekly, lifetime,
                        yearlysub, monthlySub, weeklySub, lifetimeSku, periodtext,
                        yearlyTrialVisible, yearlyTrialArg, priceStr, scrollview, v,
                    )
                }
            }

            // Select the arm's default plan when it is visible, else the first visible plan.
            val baseSelected = paywall.defaultPlan
            // When no plan is visible, initial is null and no card is selected, so the purchase
            // button later logs "noselection".
            val initial = baseSelected.takeIf { it in visiblePlans } ?: visiblePlans.firstOrNull()
            for ((plan, card) in cards) card?.isSelected = (plan == initial)
            updateSelectedPlan(
                activity, yearly, monthly, weekly, lifetime, yearlysub, monthlySub, weeklySub, lifetimeSku, periodtext,
                yearlyTrialVisible, yearlyTrialArg, priceStr,
            )
            val subscriptions = yearlysub != null || weeklySub != null
            val lifetimeoption = lifetimeSku != null
            val purchasebtn = activity.findViewById<Button>(ResourceIds2.purchaseButton)
            // The listener captures this load's visible order, so the first selected card in that
            // order is bought.
            purchasebtn.setOnClickListener(View.OnClickListener { v ->
                onPurchaseClicked(visiblePlans, activity, cards, details, v)
            })
            // Enabled only after every listener is wired, undoing the disable done in
            // startCheckout.
            activity.setPurchaseButtonsEnabled(true)
            AppSettings.getInstance().incrementPaymentShown()
            Analytics.instance.updateUserProperties()
            val end = activity.baseBundle()
            end.putBoolean("life_shown", lifetimeoption)
            end.putBoolean("sub_shown", subscriptions)
            Analytics.instance.sendEvent(LOG_TAG, "purchases_end_init", end)
        }

        // Yearly price of a plan, used for the save-percent badge.
        private fun annualizedPrice(
            yearly: ProductDetails?,
            monthly: ProductDetails?,
            weekly: ProductDetails?,
            plan: String,
        ): Double? = when (plan) {
            "weekly" -> weekly?.priceAmount()?.times(52)
            "monthly" -> monthly?.priceAmount()?.times(12)
            "yearly" -> yearly?.priceAmount()
            else -> null
        }

        // Shows an active promo on a plan card: discount badge, struck list price,
        // promo price and its period. Does nothing without a discounted promo SKU.
        private fun bindPlanCard(
            activity: PurchaseActivity2,
            planId: String,
            product: ProductDetails?,
            badgeId: Int,
            unitId: Int,
            priceId: Int,
            periodId: Int,
            hideWhenActiveIds: IntArray,
            isLifetime: Boolean = false,
        ) {
            // The promo SKU is the plan's own product. A percentDrop of zero or less against its
            // full price leaves the card exactly as bound before.
            val promoSku = activity.findPromoSku(planId, product)
            if (promoSku == null) return
            val percent = ExitOfferPolicy.percentDrop(promoSku.priceAmount(), promoSku.promoPriceNumber)
            if (percent <= 0) return

            // Marks that a promo price is on screen, so onPurchasesLoaded binds the promo banner.
            activity.promoPriceShown = true
            for (id in hideWhenActiveIds) activity.findViewById<View?>(id)?.visibility = View.GONE

            activity.findViewById<TextView?>(badgeId)?.apply {
                text = activity.getString(ResourceIdTable.badgePercentOff, percent)
                visibility = View.VISIBLE
            }

            // The list-price view shows the full price struck through beside the promo price.
            activity.findViewById<TextView?>(unitId)?.apply {
                text = promoSku.formattedPrice()
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                visibility = View.VISIBLE
            }

            // Lifetime and weekly cards stop centering the price vertically and align it
            // to the baseline of their anchor view.
            if (isLifetime || planId == "weekly") {
                // Each card aligns its price to its own anchor's baseline after the anchor stops
                // centering vertically.
                val anchorId = if (isLifetime) {
                    ResourceIds2.lifetimePriceAnchor
                } else {
                    ResourceIds2.weeklyPriceAnchor
                }
                val anchor = activity.findViewById<View?>(anchorId)
                (anchor?.layoutParams as? RelativeLayout.LayoutParams)
                    ?.removeRule(RelativeLayout.CENTER_VERTICAL)
                val price = activity.findViewById<View?>(priceId)
                (price?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    removeRule(RelativeLayout.CENTER_VERTICAL)
                    addRule(RelativeLayout.ALIGN_BASELINE, anchorId)
                }
                activity.findViewById<View?>(priceId)?.requestLayout()
            }

            activity.findViewById<TextView?>(priceId)?.apply {
                // Main price becomes the promo price in the promo color.
                text = promoSku.promoPrice
                setTextColor(ContextCompat.getColor(activity, StringIds2.promoPriceColor))
            }

            // Lifetime always shows its label. Subscriptions show formatPeriodPrice of the promo
            // SKU, which is hidden when it returns null, for example for a ten-year period.
            activity.findViewById<TextView?>(periodId)?.apply {
                val period: String? = if (isLifetime) {
                    activity.getString(ResourceIdTable.lifetimeLabel)
                } else {
                    activity.formatPeriodPrice(promoSku)
                }
                text = period ?: ""
                // Without a period phrase the item is hidden.
                visibility = if (period == null) View.GONE else View.VISIBLE
            }
        }

        // =========== Plan selection ===========
        private fun onPlanClicked(
            view1: View,
            activity: PurchaseActivity2,
            allPlans: Map<String, View?>,
            one: View,
            two: View?,
            three: View,
            lifetime: View?,
            yearlyProduct: ProductDetails?,
            monthlyProduct: ProductDetails?,
            weeklyProduct: ProductDetails?,
            lifetimeProduct: ProductDetails?,
            details: TextView,
            trialAvailable: Boolean,
            trialDays: Int,
            yearlyPriceValue: String,
            scrollview: NestedScrollView,
            view: View,
        ) {
            // Tapping the already selected card triggers the purchase button's own listener.
            if (view1.isSelected) {
                activity.findViewById<Button>(ResourceIds2.purchaseButton).performClick()
                return
            }
            // Every card is deselected first, so exactly one card stays selected.
            for (plan: View? in allPlans.values) plan?.isSelected = false
            view1.isSelected = true
            updateSelectedPlan(
                activity,
                one,
                two,
                three,
                lifetime,
                yearlyProduct,
                monthlyProduct,
                weeklyProduct,
                lifetimeProduct,
                details,
                trialAvailable,
                trialDays,
                yearlyPriceValue,
            )
            // The scroll runs 100 ms later, scrolling the plans view toward its end.
            scrollToPlansDelayed(scrollview)
        }

        private fun onPurchaseClicked(
            visiblePlans: List<String>,
            activity: PurchaseActivity2,
            cards: Map<String, View?>,
            details: Map<String, ProductDetails?>,
            _v: View,
        ) {
            // First selected card in display order.
            val selectedPlan = visiblePlans.firstOrNull { cards[it]?.isSelected == true }
            // A missing product for the selected plan goes to the error branch, the same as no
            // selection.
            val selected = selectedPlan?.let { details[it] }
            if (selectedPlan != null && selected != null) {
                // The promo flag decides both the logged price and the purchase path (promo or
                // regular).
                val promotion = activity.findPromoSku(selectedPlan, selected)
                activity.trackSelectedPlan(selected, withPromotion = promotion != null)
                activity.startPurchase(selected, promo = promotion != null)
            }
            else {
                // Example: a selected yearly card without a SKU logs the screen
                // "purchase.error.yearlynull".
                val e = when (selectedPlan) {
                        "yearly" -> "yearlynull"
                        "monthly" -> "monthlynull"
                        "weekly" -> "weeklynull"
                        "lifetime" -> "lifenull"
                        else -> "noselection"
                    }
                Analytics.instance.trackScreen(activity, "purchase.error.$e")
            }
        }

        private fun scrollToPlansDelayed(scrollview: NestedScrollView) {
            scrollview.postDelayed({ scrollToPlans(scrollview) }, 100)
        }

        private fun scrollToPlans(scrollview: NestedScrollView) {
            // Scrolls by the content height; the scroll view clamps this to its bottom edge.
            scrollview.smoothScrollTo(0, scrollview.getChildAt(0).height)
        }

        private fun updateSelectedPlan(
            activity: PurchaseActivity2,
            one: View,
            two: View?,
            three: View,
            lifetime: View?,
            yearlyProduct: ProductDetails?,
            monthlyProduct: ProductDetails?,
            weeklyProduct: ProductDetails?,
            lifetimeProduct: ProductDetails?,
            details: TextView,
            trialAvailable: Boolean,
            trialDays: Int,
            yearlyPriceValue: String,
        ) {
            val purchasebtn = activity.findViewById<Button>(ResourceIds2.purchaseButton)
            val trialsteps: LinearLayout? = activity.findViewById(ResourceIds2.trialSteps)
            // Hidden on every refresh; only showTrialBanner shows the trial steps again.
            trialsteps?.visibility = View.GONE
            val planEntries = listOf(
                "yearly" to one,
                "monthly" to two,
                "weekly" to three,
                "lifetime" to lifetime,
            )
            // The first selected card in the fixed order yearly, monthly, weekly, lifetime decides
            // the texts.
            val selected = planEntries.firstOrNull { it.second?.isSelected == true }
            val selectedPlan = selected?.first
            val selectedProduct = when (selectedPlan) {
                "yearly" -> yearlyProduct
                "monthly" -> monthlyProduct
                "weekly" -> weeklyProduct
                "lifetime" -> lifetimeProduct
                else -> null
            }
            // A promo on the selected plan replaces all trial and regular-price texts below.
            val promotion = selectedPlan?.let { activity.findPromoSku(it, selectedProduct) }
            if (promotion != null) {
                val percent = ExitOfferPolicy.percentDrop(promotion.priceAmount(), promotion.promoPriceNumber)
                // Lifetime uses its lowercased label; subscriptions use their period phrase.
                val period: String? = when (selectedPlan) {
                    "lifetime" -> activity.getString(ResourceIdTable.lifetimeLabel).lowercase()
                    else -> activity.formatPeriodPrice(promotion)
                }
                val periodItem = activity.findViewById<View?>(ResourceIds2.periodInfo)
                periodItem?.visibility = if (selectedPlan == "lifetime") View.GONE else View.VISIBLE
                // Falls back in order: a period phrase with the promo price, then a per-year line
                // for yearly, then the bare promo price.
                details.text = when {
                    period != null -> activity.getString(ResourceIdTable.promoPeriodDetails, promotion.promoPrice, period)
                    selectedPlan == "yearly" -> activity.getString(ResourceIdTable.pricePerYear, promotion.promoPrice)
                    else -> promotion.promoPrice
                }
                // The button shows the percentDrop and the promo price.
                purchasebtn.text = activity.getString(ResourceIdTable.promoPurchaseButton, percent, promotion.promoPrice)
            } else {
                // No active promo: the period item shows unless lifetime is selected.
                val fullPeriodItem = activity.findViewById<View?>(ResourceIds2.periodInfo)
                // The period item shows for every plan except lifetime.
                fullPeriodItem?.visibility = if (lifetime?.isSelected == true) View.GONE else View.VISIBLE
                if (one.isSelected) {
                    // Example: with 7 trial days, the details and button use the 7-day plurals,
                    // and the renewal line reads as the per-year price.
                    if (trialAvailable) {
                        details.text =
                            activity.resources.getQuantityString(
                                ResourceIdsGroupOne.yearlyTrialDetails, trialDays, trialDays,
                                yearlyPriceValue,
                            )
                        purchasebtn.text =
                            activity.resources.getQuantityString(
                                ResourceIdsGroupOne.startTrialButton, trialDays, trialDays,
                            )
                        val renewalSummary = activity.getString(ResourceIdTable.pricePerYear, yearlyPriceValue)
                        showTrialBanner(trialsteps, activity, trialDays, renewalSummary)
                    } else {
                        details.text = activity.getString(ResourceIdTable.pricePerYear, yearlyPriceValue)
                        purchasebtn.text = activity.getString(ResourceIdTable.continueLabel)
                    }
                } else if (two?.isSelected == true) {
                    // Like the yearly plan, the monthly trial count is kept at least 1 for the
                    // plural texts.
                    val monthlyTrialDays = monthlyProduct?.trialDays() ?: 0
                    val monthlyTrialDaysArg = monthlyTrialDays.coerceAtLeast(1)
                    if (monthlyProduct != null && monthlyProduct.hasFreeTrial()) {
                        details.text =
                            activity.resources.getQuantityString(
                                ResourceIdsGroupOne.monthlyTrialDetails, monthlyTrialDaysArg, monthlyTrialDaysArg,
                                monthlyProduct.formattedPrice(),
                            )
                        purchasebtn.text =
                            activity.resources.getQuantityString(
                                ResourceIdsGroupOne.startTrialButton, monthlyTrialDaysArg, monthlyTrialDaysArg,
                            )
                        val monthlylabel = activity.getString(ResourceIdTable.pricePerMonth, monthlyProduct.formattedPrice())
                        showTrialBanner(trialsteps, activity, monthlyTrialDaysArg, monthlylabel)
                    } else {
                        // Without a monthly product, the details keep their previous text and only
                        // the button changes.
                        if (monthlyProduct != null) {
                            details.text = activity.getString(ResourceIdTable.pricePerMonth, monthlyProduct.formattedPrice())
                        }
                        purchasebtn.text = activity.getString(ResourceIdTable.continueLabel)
                    }
                } else if (three.isSelected) {
                    if (weeklyProduct != null) {
                        details.text = activity.getString(ResourceIdTable.pricePerWeek, weeklyProduct.formattedPrice())
                    }
                    purchasebtn.text = activity.getString(ResourceIdTable.continueLabel)
                } else if (lifetime?.isSelected == true) {
                    details.text = activity.getString(ResourceIdTable.lifetimeLabel)
                    // An empty or missing price leaves the button with the plain buy label;
                    // otherwise it reads label, " | ", price.
                    val price = if (lifetimeProduct != null) lifetimeProduct.formattedPrice() else null
                    purchasebtn.text =
                        if (price != null && price.isNotEmpty()) {
                            activity.getString(ResourceIdTable.buyLabel) + " | " + price
                        } else {
                            activity.getString(ResourceIdTable.buyLabel)
                        }
                }
            }
        }

        private fun showTrialBanner(
            trialsteps: LinearLayout?,
            activity: PurchaseActivity2,
            trialDays: Int,
            renewalLabel: String,
        ) {
            // The timeline shows only when the view exists and trial reminders are enabled; it
            // then replaces the period item.
            if (trialsteps != null && RetentionReminders.isTrialReminderEnabled()) {
                RetentionReminders.buildTrialTimeline(trialsteps, trialDays, renewalLabel, null, null, 0)
                trialsteps.visibility = View.VISIBLE
                activity.findViewById<View?>(ResourceIds2.periodInfo)?.visibility = View.GONE
            }
        }
    }
}
