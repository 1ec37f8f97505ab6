package com.taldavia.nexus

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import java.util.LinkedHashSet
import java.util.UUID
import org.json.JSONObject

/**
 * Main Nexus analytics client.
 *
 * Usage:
 * ```kotlin
 * // In Application.onCreate():
 * NexusClient.init(this, NexusConfig(
 *     endpoint = "https://analytics.example",
 *     apiKey = "YOUR_API_KEY",
 * ))
 *
 * // Track events anywhere:
 * NexusClient.track("song_created", properties = mapOf("style" to "pop"))
 *
 * // Identify after login:
 * NexusClient.identify(Identity(userId = "user-123"))
 * ```
 */
object NexusClient {
    private const val TAG = "NexusClient"
    private const val FLUSH_BATCH_SIZE = 10
    private const val PREFS_NAME = "nexus_client"
    private const val KEY_ADVERTISING_ID = "advertising_id"
    private const val KEY_ANONYMOUS_ID = "anonymous_id"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_INSTALL_SENT = "install_sent"
    private const val KEY_REFERRER_RAW = "referrer_raw"
    private const val KEY_REFERRER_FETCHED = "referrer_fetched"
    private const val KEY_AF_STATUS = "af_status"
    private const val KEY_AF_MEDIA_SOURCE = "af_media_source"
    private const val KEY_AF_CAMPAIGN = "af_campaign"
    private const val KEY_APPSFLYER_ID = "appsflyer_id"
    private const val KEY_FBC = "fbc"
    private const val KEY_FIREBASE_APP_ID = "firebase_app_id"
    private const val KEY_FIREBASE_APP_INSTANCE_ID = "firebase_app_instance_id"
    private const val KEY_GCLID = "gclid"
    private const val KEY_RDT_CID = "rdt_cid"
    private const val KEY_UTM_SOURCE = "utm_source"
    private const val KEY_UTM_MEDIUM = "utm_medium"
    private const val KEY_UTM_CAMPAIGN = "utm_campaign"
    private const val KEY_PURCHASE_ENTRY_SURFACE = "purchase_entry_surface"
    private const val KEY_PURCHASE_ENTRY_AT = "purchase_entry_at"
    /**
     * One hour: 60 × 60 × 1000 = 3600000 ms.
     */
    private const val PURCHASE_ENTRY_TTL_MS = 3600000L
    // Meta anonymous id, and the signature of the last attribution_resolved event sent (de-dup),
    // so the event is re-fired when any field changes.
    private const val KEY_FB_ANON_ID = "fb_anon_id"
    private const val KEY_AF_RESOLVED_SENT = "af_resolved_sent"
    private const val KEY_REGISTERED_SUBS = "registered_subscriptions"

    private var config: NexusConfig? = null
    private var requestQueue: RequestQueue? = null
    private var eventQueue: EventQueue? = null
    private var networkMonitor: NetworkMonitor? = null
    private var prefs: SharedPreferences? = null
    private var deviceContext: Map<String, Any?> = emptyMap()
    private var identity = Identity()
    @Volatile private var initialized = false
    @Volatile private var isFlushing = false
    private var fbc: String? = null
    /**
     * Opt into tracking when [NexusConfig.debug] is `true`.
     *
     * Default `false`: [track] is a no-op for debug configurations.
     */
    @JvmStatic
    @Volatile
    var debugTrackingEnabled: Boolean = false
    /** True once [markExternalAttributionReady] has been called (caller signalled external attribution is resolved). */
    @Volatile private var externalAttributionReady = false
    /** True once [fetchInstallReferrer] has completed (success or error). */
    @Volatile private var installReferrerReady = false
    @Volatile private var advertisingId: String? = null
    @Volatile private var firebaseAppId: String? = null
    @Volatile private var firebaseAppInstanceId: String? = null
    @Volatile private var metaAnonId: String? = null
    private var flushRunnable: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * These are compared against the lowercased utm_source.
     */
    private val PAID_AD_SOURCES = setOf(
        "google", "facebook", "fb", "instagram", "ig", "meta",
        "reddit", "tiktok", "tiktok_int",
    )

    // ---- Public API ----

    /**
     * Initialize the Nexus client. Call once from Application.onCreate().
     */
    fun init(context: Context, config: NexusConfig) {
        // A second init() keeps the first config; shutdown() clears the flag so init() can run
        // again.
        if (initialized) {
            log("Already initialized, ignoring duplicate init()")
            return
        }

        this.config = config
        val appContext = context.applicationContext
        this.prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // Initialize queue
        this.eventQueue = EventQueue(appContext, config.maxQueueSize)

        // Initialize Volley request queue
        val volleyQueue = Volley.newRequestQueue(appContext)
        this.requestQueue = volleyQueue

        // Collect device context
        this.deviceContext = DeviceContext.collect(appContext)

        // Check if install referrer was already fetched
        installReferrerReady = prefs?.getBoolean(KEY_REFERRER_FETCHED, false) == true
        // This flag is not persisted. Each process must call markExternalAttributionReady again,
        // and install_sent stops the install event from repeating.
        externalAttributionReady = false

        // Load or generate anonymous ID
        var anonId = prefs?.getString(KEY_ANONYMOUS_ID, null)
        if (anonId == null) {
            anonId = UUID.randomUUID().toString()
            prefs?.edit()?.putString(KEY_ANONYMOUS_ID, anonId)?.apply()
            log("Generated anonymousId: $anonId")
        }

        // Load identity
        val storedUserId = prefs?.getString(KEY_USER_ID, null)
        identity = Identity(userId = storedUserId, anonymousId = anonId)

        // Restore persisted fbc
        fbc = prefs?.getString("fbc", null)
        if (fbc != null) {
            log("Restored fbc: $fbc")
        }

        // Start network monitor
        val monitor = NetworkMonitor(appContext) {
            log("Network reconnected, flushing")
            flush()
        }
        networkMonitor = monitor
        monitor.start()

        // Start flush timer
        startFlushTimer()

        // This is set before fetchInstallReferrer and the startup flush because both paths call
        // flush() or track(), and those check the flag.
        initialized = true
        val storedUtmSource = prefs?.getString("utm_source", null)
        val storedUtmMedium = prefs?.getString("utm_medium", null)
        val storedGclid = prefs?.getString("gclid", null)
        log("Initialized with endpoint=${config.endpoint}, fbc=$fbc, utm_source=$storedUtmSource, utm_medium=$storedUtmMedium, gclid=$storedGclid, isFromAd=${isFromAd()}")

        // Fetch Google Play Install Referrer
        if (!installReferrerReady) {
            fetchInstallReferrer(appContext)
        } else {
            log("Install referrer already available")
        }

        // Flush persisted events from previous session
        if ((eventQueue?.getSize() ?: 0) > 0) {
            log("Flushing ${eventQueue?.getSize()} persisted events from previous session")
            flush()
        }
    }

    /**
     * Track an event. This is the primary API for recording user actions.
     *
     * ```kotlin
     * NexusClient.track("song_created", properties = mapOf("style" to "pop", "credits" to 2))
     * ```
     *
     * When [NexusConfig.debug] is `true`, tracking is suppressed unless
     * `NexusClient.debugTrackingEnabled = true`; the SDK logs a skip message and returns.
     */
    fun track(
        eventName: String,
        properties: Map<String, Any?>? = null,
        context: Map<String, Any?>? = null,
    ) {
        checkInitialized()

        // Debug suppression gate — runs before buildContext/buildProperties.
        val cfg = config
        // This runs after checkInitialized, so a debug build still throws before init().
        if (cfg != null && cfg.debug && !debugTrackingEnabled) {
            log("Debug build — event suppressed (set NexusClient.debugTrackingEnabled=true to send): $eventName")
            return
        }

        val mergedContext = buildContext(context)

        // Build properties with click attribution.
        val mergedProperties = buildProperties(properties)

        val payload = TrackPayload(
            eventName = eventName,
            userId = identity.userId,
            anonymousId = identity.anonymousId,
            // `timestamp` is sent in epoch seconds.
            timestamp = System.currentTimeMillis() / 1000,
            properties = mergedProperties,
            context = mergedContext,
        )

        eventQueue?.enqueue(payload)
        log("Queued event: $eventName (queue size: ${eventQueue?.getSize()})")

        // Auto-flush when batch is full
        if ((eventQueue?.getSize() ?: 0) >= FLUSH_BATCH_SIZE) {
            flush()
        }
    }

    /**
     * Track a successful Google Play subscription purchase, once per transaction.
     *
     * - Skipped until an `appsflyer_id`, or both Firebase ids, have been stored
     *   (via [setAppsflyerId] / [setFirebaseIds]).
     * - Dedupes by `originalTransactionId` so repeated calls for the same purchase
     *   don't double-fire.
     *
     * Event name: `subscription_registered`.
     *
     * `entry_surface` is read from the [setPurchaseEntrySurface] slot. When
     * the slot is empty or expired the SDK emits `unknown`.
     *
     * @param originalTransactionId The purchase's transaction/order ID; used for dedup.
     * @param productId Optional product identifier (e.g. "com.app.premium.monthly").
     */
    @JvmStatic
    @JvmOverloads
    fun trackSubscriptionRegistered(originalTransactionId: String?, productId: String? = null) {
        // Unlike track(), this returns silently before init() instead of throwing.
        if (!initialized) return
        val txId = originalTransactionId
        if (txId.isNullOrEmpty()) return

        val afId = prefs?.getString("appsflyer_id", null)
        val fbAppId = storedFirebaseAppId()
        val fbAppInstanceId = storedFirebaseAppInstanceId()

        val hasAfId = !afId.isNullOrEmpty()
        val hasFirebaseBundle = !fbAppId.isNullOrEmpty() && !fbAppInstanceId.isNullOrEmpty()
        if (!hasAfId && !hasFirebaseBundle) {
            log("Subscription registration skipped: no AppsFlyer or Firebase id yet")
            return
        }

        // The set returned by getStringSet must not be modified, so the new id goes into a copy,
        // which is then written back.
        val registered = prefs?.getStringSet(KEY_REGISTERED_SUBS, emptySet()) ?: emptySet()
        if (registered.contains(txId)) return

        val metaAnon = storedMetaAnonId()
        val madid = storedAdvertisingId()
        val entrySurface = purchaseEntrySurface()

        track(
            "subscription_registered",
            properties = mapOf(
                "appsflyer_id" to afId,
                "firebase_app_id" to fbAppId,
                "firebase_app_instance_id" to fbAppInstanceId,
                "fb_anon_id" to metaAnon,
                "madid" to madid,
                "original_transaction_id" to txId,
                "platform" to "android",
                "product_id" to productId,
                "entry_surface" to entrySurface,
            ),
        )

        val updated = LinkedHashSet<String>(registered.size + 1)
        updated.addAll(registered)
        updated.add(txId)
        // The id is recorded even when track() returned early under the debug gate, so a later
        // call for the same transaction sends nothing.
        prefs?.edit()?.putStringSet(KEY_REGISTERED_SUBS, updated)?.apply()
        log("Subscription registered: $txId")
    }

    /** Armed entry surface, or "unknown" if unarmed/expired. */
    private fun purchaseEntrySurface(): String {
        val p = prefs ?: return "unknown"
        val surface = p.getString(KEY_PURCHASE_ENTRY_SURFACE, null)
        if (surface == null) return "unknown"
        val armedAtMs = p.getLong(KEY_PURCHASE_ENTRY_AT, 0L)
        val ageMs = System.currentTimeMillis() - armedAtMs
        // Expire a stale arm so a purchase hours later isn't mislabelled as
        // entry-assisted based on an arm left behind by a back-out.
        return if (armedAtMs > 0 && ageMs >= 0 && ageMs <= PURCHASE_ENTRY_TTL_MS) surface else "unknown"
    }

    /**
     * The in-memory value comes first, with a fallback to the value persisted by an earlier
     * process.
     */
    private fun storedAdvertisingId(): String? = advertisingId ?: prefs?.getString(KEY_ADVERTISING_ID, null)

    private fun storedFirebaseAppId(): String? = firebaseAppId ?: prefs?.getString(KEY_FIREBASE_APP_ID, null)

    private fun storedFirebaseAppInstanceId(): String? =
        firebaseAppInstanceId ?: prefs?.getString(KEY_FIREBASE_APP_INSTANCE_ID, null)

    private fun storedMetaAnonId(): String? = metaAnonId ?: prefs?.getString(KEY_FB_ANON_ID, null)

    /**
     * Identify the current user. Identities are stored and persisted.
     */
    fun identify(identity: Identity) {
        checkInitialized()

        // Update identity
        val newUserId = identity.userId ?: this.identity.userId
        val newAnonymousId = identity.anonymousId ?: this.identity.anonymousId

        this.identity = Identity(userId = newUserId, anonymousId = newAnonymousId)

        // Persist identity
        prefs?.edit()?.also { editor ->
            if (this.identity.userId != null) {
                editor.putString(KEY_USER_ID, this.identity.userId)
            } else {
                editor.remove(KEY_USER_ID)
            }
            if (this.identity.anonymousId != null) {
                editor.putString(KEY_ANONYMOUS_ID, this.identity.anonymousId)
            } else {
                editor.remove(KEY_ANONYMOUS_ID)
            }
            editor.apply()
        }

        log("Identity set: userId=${this.identity.userId}, anonymousId=${this.identity.anonymousId}")
    }

    /**
     * Clear the user identity (e.g. on logout).
     */
    fun resetIdentity() {
        checkInitialized()

        // After a reset, events carry no anonymous_id and getAnonymousId returns null. A new
        // anonymous id is only generated on the next init().
        identity = Identity()
        prefs?.edit()?.also { editor ->
            editor.remove(KEY_USER_ID)
            editor.remove(KEY_ANONYMOUS_ID)
            editor.apply()
        }

        log("Identity reset")
    }

    /**
     * Signal that external attribution data (e.g. AppsFlyer conversion data)
     * has been received. The install event waits for this signal.
     */
    @JvmStatic
    fun markExternalAttributionReady() {
        if (!initialized) return
        externalAttributionReady = true
        log("External attribution ready")
        // Fire the install event now if the install referrer fetch has already completed.
        maybeSendInstallEvent()
    }

    /**
     * Provide an advertising ID. Called by the host app. A limited-tracking flag or an
     * empty / all-zero id clears the stored value.
     */
    @JvmStatic
    fun setAdvertisingId(adId: String?, isLimitAdTrackingEnabled: Boolean) {
        // An id made only of '0' and '-' characters is treated as no id, like a limited-tracking
        // flag.
        if (isLimitAdTrackingEnabled || adId.isNullOrEmpty() || adId.all { it == '0' || it == '-' }) {
            advertisingId = null
            prefs?.edit()?.remove(KEY_ADVERTISING_ID)?.apply()
        } else {
            advertisingId = adId
            prefs?.edit()?.putString(KEY_ADVERTISING_ID, adId)?.apply()
        }
    }

    /**
     * Provide AppsFlyer ID.
     */
    @JvmStatic
    fun setAppsflyerId(afId: String?) {
        // Before init() prefs is null, so the id is dropped rather than stored.
        if (afId.isNullOrEmpty()) return
        prefs?.edit()?.putString("appsflyer_id", afId)?.apply()
        log("AppsFlyer id stored")
    }

    /**
     * Provide Firebase App ID + Firebase App Instance ID. Both must be set before
     * [trackSubscriptionRegistered] is called for the matching purchase if no
     * AppsFlyer id is available.
     */
    @JvmStatic
    fun setFirebaseIds(firebaseAppId: String?, firebaseAppInstanceId: String?) {
        // Both ids must be non-empty, otherwise neither is stored. Before init() only the
        // in-memory copies are kept.
        if (firebaseAppId.isNullOrEmpty() || firebaseAppInstanceId.isNullOrEmpty()) return
        this.firebaseAppId = firebaseAppId
        this.firebaseAppInstanceId = firebaseAppInstanceId
        prefs?.edit()
            ?.putString("firebase_app_id", firebaseAppId)
            ?.putString("firebase_app_instance_id", firebaseAppInstanceId)
            ?.apply()
        log("Firebase ids stored")
    }

    /**
     * Provide the Meta anonymous user id (`fb_anon_id`) for subscription events.
     * The value is persisted in the SDK's `nexus_client` SharedPreferences and
     * surfaced as the `fb_anon_id` property on the next `subscription_registered` event.
     * Null or empty values are ignored.
     */
    @JvmStatic
    fun setMetaAnonId(fbAnonId: String?) {
        if (fbAnonId.isNullOrEmpty()) {
            return
        }
        // Before init() only the in-memory copy is kept, because prefs is still null.
        metaAnonId = fbAnonId
        prefs?.edit()?.putString("fb_anon_id", fbAnonId)?.apply()
    }

    /**
     * Arm the paywall entry surface that the next subscription event will
     * be attributed to. Pass null (or empty) to clear the slot.
     */
    @JvmStatic
    fun setPurchaseEntrySurface(surface: String?) {
        if (!initialized) return
        val p = prefs ?: return
        // Stamp when armed so the entry surface expires after a TTL — an arm left
        // behind by a back-out must not mislabel a later unassisted purchase.
        if (surface.isNullOrEmpty()) {
            p.edit().remove(KEY_PURCHASE_ENTRY_SURFACE).remove(KEY_PURCHASE_ENTRY_AT).apply()
        } else {
            p.edit().putString(KEY_PURCHASE_ENTRY_SURFACE, surface)
                .putLong(KEY_PURCHASE_ENTRY_AT, System.currentTimeMillis()).apply()
        }
    }

    /**
     * Manually trigger a flush of the event queue.
     */
    fun flush() {
        // isFlushing stops overlapping flushes. It is cleared when a batch is found empty or when
        // the last response of a batch arrives.
        if (!initialized || isFlushing) return
        // A missing network monitor counts as online; only an explicit false skips the flush.
        if (networkMonitor?.isOnline() == false) {
            log("Offline, skipping flush")
            return
        }
        isFlushing = true
        processQueue()
    }

    /**
     * Returns the current anonymous ID.
     */
    @JvmStatic
    fun getAnonymousId(): String? = identity.anonymousId ?: prefs?.getString(KEY_ANONYMOUS_ID, null)

    /**
     * Returns whether the SDK has been initialized.
     */
    fun isInitialized(): Boolean = initialized

    /**
     * Returns the current appsflyer id (if set).
     */
    @JvmStatic
    fun getAppsflyerId(): String? = prefs?.getString("appsflyer_id", null)

    /**
     * Parse a deep link URL and capture its fbclid into fbc.
     * Call from your Application class or BroadcastReceiver when a deep link is received.
     */
    fun handleDeepLink(url: String) {
        try {
            val uri = Uri.parse(url)
            val fbclid = uri.getQueryParameter("fbclid")
            if (fbclid != null) {
                // Unlike the install referrer path, a deep link always overwrites any earlier fbc,
                // using the current time in milliseconds.
                fbc = "fb.1.${System.currentTimeMillis()}.$fbclid"
                prefs?.edit()?.putString("fbc", fbc)?.apply()
                log("fbc captured from deep link: $fbc")
            }
        } catch (e: Exception) {
            // Ignore unparseable URLs
        }
    }

    /**
     * Returns the stored install referrer UTM source (e.g., "google", "facebook").
     * Available after the install referrer has been processed.
     */
    fun getInstallReferrerUtmSource(): String? = prefs?.getString(KEY_UTM_SOURCE, null)

    /**
     * Returns the stored install referrer raw string.
     */
    fun getInstallReferrerRaw(): String? = prefs?.getString(KEY_REFERRER_RAW, null)

    /** The same values as getInstallReferrerRaw() / getInstallReferrerUtmSource(), read as properties. */
    val installReferrerRaw: String? @JvmName("installReferrerRawValue") get() = getInstallReferrerRaw()
    val installReferrerUtmSource: String? @JvmName("installReferrerUtmSourceValue") get() = getInstallReferrerUtmSource()

    /**
     * Returns true if the install originated from a paid ad source.
     * Checks AppsFlyer status, fbc (Facebook click ID), gclid, and UTM paid medium/source.
     */
    @JvmStatic
    fun isFromAd(): Boolean {
        val afStatus = prefs?.getString(KEY_AF_STATUS, null)
        // The match is exact and case-sensitive. utm_medium is also compared as stored, while
        // utm_source is lowercased before the lookup.
        if (afStatus == "Non-organic") return true
        if (fbc != null) return true
        if (prefs?.getString(KEY_GCLID, null) != null) return true
        val utmMedium = prefs?.getString(KEY_UTM_MEDIUM, null)
        if (utmMedium == "cpc" || utmMedium == "cpm") return true
        val utmSource = prefs?.getString(KEY_UTM_SOURCE, null)?.lowercase()
        if (utmSource != null && PAID_AD_SOURCES.contains(utmSource)) return true
        return false
    }

    /**
     * Stops the SDK: cancels timers, stops network monitor, persists queue.
     */
    fun shutdown() {
        if (!initialized) return

        log("Shutting down")

        stopFlushTimer()
        networkMonitor?.stop()
        eventQueue?.persist()
        // Cancel in-flight requests tagged by this client
        requestQueue?.cancelAll(TAG)

        initialized = false
        isFlushing = false
    }

    // ---- Internal ----

    private fun checkInitialized() {
        if (!initialized) {
            throw IllegalStateException("NexusClient.init() must be called before using the client")
        }
    }

    private fun startFlushTimer() {
        val cfg = config ?: return
        val interval = cfg.flushIntervalMs
        val runnable = object : Runnable {
            override fun run() {
                flush()
                // The runnable reposts itself after every flush. stopFlushTimer removes the
                // pending post, which ends the loop.
                handler.postDelayed(this, interval)
            }
        }
        flushRunnable = runnable
        handler.postDelayed(runnable, interval)
    }

    private fun stopFlushTimer() {
        flushRunnable?.let { handler.removeCallbacks(it) }
        flushRunnable = null
    }

    private fun processQueue() {
        val queue = eventQueue ?: return
        val cfg = config ?: return
        val batch = queue.dequeueBatch(FLUSH_BATCH_SIZE)
        if (batch.isEmpty()) {
            isFlushing = false
            return
        }

        val pending = batch.size
        val completed = mutableListOf<QueuedEvent>()

        for (event in batch) {
            sendEvent(event) { success, shouldDrop ->
                synchronized(this) {
                    completed.add(event)

                    // Successful events and 4xx failures are simply removed with the batch. Other
                    // failures come back through requeue after the backoff delay, until retryCount
                    // reaches maxRetries.
                    if (!success && !shouldDrop) {
                        if (event.retryCount < cfg.maxRetries) {
                            val delay = RetryUtil.calculateDelay(event.retryCount)
                            log("Retrying event (attempt ${event.retryCount + 1}) in ${delay}ms")
                            handler.postDelayed({
                                queue.requeue(event)
                            }, delay)
                        } else {
                            log("Max retries exceeded, dropping event: ${event.payload.eventName}")
                        }
                    }

                    // Process next batch when all current events are done
                    if (completed.size == pending) {
                        queue.removeBatch(completed)
                        isFlushing = false
                        if ((queue.getSize()) > 0) {
                            flush()
                        }
                    }
                }
            }
        }
    }

    private fun sendEvent(event: QueuedEvent, callback: (success: Boolean, shouldDrop: Boolean) -> Unit) {
        val cfg = config ?: return
        val url = com.solnelin.pianocompanionengine.BackendUrl.of("${cfg.endpoint.trimEnd('/')}/api/track")
        val payload = JSONObject().apply {
            put("event_name", event.payload.eventName)
            event.payload.userId?.let { put("user_id", it) }
            event.payload.anonymousId?.let { put("anonymous_id", it) }
            event.payload.timestamp?.let { put("timestamp", it) }
            event.payload.properties?.let { put("properties", JSONObject(it)) }
            event.payload.context?.let { put("context", JSONObject(it)) }
        }

        val request = object : JsonObjectRequest(
            url,
            payload,
            Response.Listener { response ->
                log("Event sent: ${event.payload.eventName} -> ${response.optString("event_id")}")
                callback(true, false)
            },
            Response.ErrorListener { error ->
                val statusCode = error.networkResponse?.statusCode ?: 0
                // A status of 0 means no HTTP response (timeout or no connection). Like 5xx, it is
                // treated as retryable, while any 4xx response drops the event.
                val shouldDrop = statusCode in 400..499
                if (shouldDrop) {
                    log("Client error ($statusCode) for ${event.payload.eventName}, dropping")
                } else {
                    log("Server error ($statusCode) for ${event.payload.eventName}")
                }
                callback(false, shouldDrop)
            },
        ) {
            override fun getHeaders(): Map<String, String> = mapOf(
                "Content-Type" to "application/json",
                "x-api-key" to cfg.apiKey,
            )
        }

        // The tag lets shutdown() cancel this client's in-flight requests with cancelAll(TAG).
        request.tag = TAG
        // Timeout is 10000 ms with no Volley-level retries, because retries go through
        // processQueue and RetryUtil instead.
        request.retryPolicy = DefaultRetryPolicy(
            10000, // 10s timeout
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT,
        )

        requestQueue?.add(request)
    }

    /**
     * Build the merged context from deviceContext + user-provided context.
     */
    private fun buildContext(userContext: Map<String, Any?>?): Map<String, Any?> {
        val merged = mutableMapOf<String, Any?>()
        // User-supplied context is applied second, so its keys override device keys with the same
        // name.
        merged.putAll(deviceContext)
        if (userContext != null) {
            merged.putAll(userContext)
        }
        return merged
    }

    /**
     * Build properties with click attribution.
     */
    private fun buildProperties(userProperties: Map<String, Any?>?): Map<String, Any?> {
        val props = mutableMapOf<String, Any?>()
        props["advertiser_tracking_enabled"] = 1
        // Re-send every captured click-ID + UTM param on every event.
        fbc?.let { props["fbc"] = it }
        prefs?.getString(KEY_UTM_SOURCE, null)?.let { props["utm_source"] = it }
        prefs?.getString(KEY_UTM_MEDIUM, null)?.let { props["utm_medium"] = it }
        prefs?.getString(KEY_UTM_CAMPAIGN, null)?.let { props["utm_campaign"] = it }
        prefs?.getString(KEY_GCLID, null)?.let { props["gclid"] = it }
        prefs?.getString(KEY_RDT_CID, null)?.let { props["rdt_cid"] = it }
        prefs?.getString(KEY_AF_MEDIA_SOURCE, null)?.let { props["af_media_source"] = it }
        prefs?.getString(KEY_AF_CAMPAIGN, null)?.let { props["af_campaign"] = it }
        prefs?.getString(KEY_AF_STATUS, null)?.let { props["af_status"] = it }
        // Caller properties are applied last, so they override the attribution keys added above,
        // advertiser_tracking_enabled included.
        if (userProperties != null) {
            props.putAll(userProperties)
        }
        return props
    }

    /**
     * Fetch the Google Play Install Referrer to capture attribution data
     * (gclid, utm_source, utm_medium, utm_campaign) from ad clicks.
     */
    private fun fetchInstallReferrer(context: Context) {
        try {
            val referrerClient = InstallReferrerClient.newBuilder(context).build()
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    try {
                        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                            try {
                                val response = referrerClient.installReferrer
                                val referrerUrl = response.installReferrer
                                log("Install referrer received: $referrerUrl")
                                parseAndStoreReferrer(referrerUrl)
                            } catch (e: RemoteException) {
                                log("Failed to get install referrer: ${e.message}")
                            } finally {
                                // The connection is closed here on the OK path.
                                referrerClient.endConnection()
                            }
                        } else {
                            log("Install referrer setup failed: responseCode=$responseCode")
                            referrerClient.endConnection()
                        }
                    } finally {
                        // Signal completion regardless of success/failure
                        markInstallReferrerReady()
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {
                    log("Install referrer service disconnected")
                    referrerClient.endConnection()
                    // Signal completion on disconnect so we don't block forever
                    markInstallReferrerReady()
                }
            })
        } catch (e: Exception) {
            // The install referrer service may be unavailable
            log("Install referrer error: ${e.message}")
            markInstallReferrerReady()
        }
    }

    /**
     * Parse the raw referrer URL string and store known attribution fields.
     *
     * The install referrer is a query string such as `utm_source`, `utm_medium`,
     * `utm_campaign` and `gclid`. When no `utm_source` is present, `utm_source` and
     * `utm_medium=cpc` are derived from a `gclid`, `rdt_cid` or `fbclid` so [isFromAd]
     * and the event payload have clean UTMs to branch on.
     */
    private fun parseAndStoreReferrer(referrerUrl: String) {
        // Each pair is split at its first '=' only, so "a=b=c" gives key "a" and value "b=c".
        // Pairs without '=' are dropped, and a repeated key keeps its last value because of toMap.
        // URLDecoder also turns '+' into a space.
        val params = referrerUrl.split("&").mapNotNull { pair ->
            val parts = pair.split("=", limit = 2)
            if (parts.size == 2) {
                try {
                    val key = java.net.URLDecoder.decode(parts[0], "UTF-8")
                    val value = java.net.URLDecoder.decode(parts[1], "UTF-8")
                    key to value
                } catch (e: IllegalArgumentException) {
                    null
                }
            } else null
        }.toMap()

        prefs?.edit()?.also { editor ->
            editor.putString(KEY_REFERRER_RAW, referrerUrl)

            // Capture explicit UTM + Google Ads params
            params["utm_campaign"]?.let { editor.putString(KEY_UTM_CAMPAIGN, it) }
            params["gclid"]?.let { editor.putString(KEY_GCLID, it) }
            params["rdt_cid"]?.let { editor.putString(KEY_RDT_CID, it) }

            // Use the referrer's utm_source/utm_medium, else derive them from a click ID
            val existingSource = params["utm_source"]
            val existingMedium = params["utm_medium"]
            // When the referrer has a utm_source but no utm_medium, putString with a null value
            // removes any stored utm_medium instead of keeping an older one.
            if (existingSource != null) {
                editor.putString(KEY_UTM_SOURCE, existingSource)
                editor.putString(KEY_UTM_MEDIUM, existingMedium)
            } else if (params.containsKey("gclid")) {
                // Google Ads: gclid present means utm_source=google
                editor.putString(KEY_UTM_SOURCE, "google")
                editor.putString(KEY_UTM_MEDIUM, "cpc")
            } else if (params.containsKey("rdt_cid")) {
                // Reddit Ads: rdt_cid present means utm_source=reddit
                editor.putString(KEY_UTM_SOURCE, "reddit")
                editor.putString(KEY_UTM_MEDIUM, "cpc")
            } else if (params.containsKey("fbclid")) {
                // Facebook/Instagram Ads: fbclid present means utm_source=facebook
                editor.putString(KEY_UTM_SOURCE, "facebook")
                editor.putString(KEY_UTM_MEDIUM, "cpc")
            }
        }?.apply()

        log(
            "Install referrer stored: utm_source=${prefs?.getString(KEY_UTM_SOURCE, null)}, " +
                "utm_medium=${prefs?.getString(KEY_UTM_MEDIUM, null)}, " +
                "gclid=${params["gclid"]}"
        )

        // If fbc not already set but we detected a Facebook click, construct it
        if (fbc == null && params.containsKey("fbclid")) {
            fbc = "fb.1.${System.currentTimeMillis()}.${params["fbclid"]}"
            prefs?.edit()?.putString("fbc", fbc)?.apply()
            log("fbc captured from install referrer: $fbc")
        }
    }

    /**
     * Sends the install event once both external attribution and the install
     * referrer are ready.
     */
    @Synchronized
    private fun maybeSendInstallEvent() {
        // Require initialization: prefs and the event queue don't exist until init() runs.
        if (!initialized) return
        // install_sent guard — once the install event has fired, it is never fired
        // again while the stored prefs remain.
        if (prefs?.getBoolean(KEY_INSTALL_SENT, false) == true) return
        // The install event needs both signals. Whichever of the two arrives second sends it.
        if (!externalAttributionReady || !installReferrerReady) {
            log(
                "Install event waiting: externalAttributionReady=$externalAttributionReady, " +
                "installReferrerReady=$installReferrerReady"
            )
            return
        }
        track("install")
        // The flag is written after track() returns, including when the debug gate suppressed the
        // event, so a suppressed install is never sent later.
        prefs?.edit()?.putBoolean(KEY_INSTALL_SENT, true)?.apply()
        log("Install event sent")
    }

    /**
     * Manually trigger sending the install event if both external attribution
     * and install referrer are ready and it hasn't been sent yet.
     */
    @JvmStatic
    fun sendInstallEventIfNeeded() {
        maybeSendInstallEvent()
    }

    /**
     * Called when the install referrer fetch completes (success or error).
     * Marks referrer as ready and triggers install event if possible.
     */
    private fun markInstallReferrerReady() {
        installReferrerReady = true
        prefs?.edit()?.putBoolean(KEY_REFERRER_FETCHED, true)?.apply()
        log("Install referrer ready")
        maybeSendInstallEvent()
    }

    /**
     * Set external attribution status from an external attribution source
     * (e.g., AppsFlyer). Stores the status for inclusion in event properties
     * and fires an `attribution_resolved` event when the attribution fields changed.
     */
    @JvmOverloads
    fun setExternalAttribution(
        afMediaSource: String?,
        afCampaign: String?,
        afStatus: String?,
        afCampaignId: String? = null,
        afAdsetId: String? = null,
    ) {
        // Null arguments leave the previously stored values in place, so these fields cannot be
        // cleared through this call.
        prefs?.edit()?.also { editor ->
            afMediaSource?.let { editor.putString(KEY_AF_MEDIA_SOURCE, it) }
            afCampaign?.let { editor.putString(KEY_AF_CAMPAIGN, it) }
            afStatus?.let { editor.putString(KEY_AF_STATUS, it) }
            editor.apply()
        }
        log("External attribution set: media_source=$afMediaSource, campaign=$afCampaign, status=$afStatus")
        trackAttributionResolved(afMediaSource, afCampaign, afStatus, afCampaignId, afAdsetId)
    }

    private fun trackAttributionResolved(
        afMediaSource: String?,
        afCampaign: String?,
        afStatus: String?,
        afCampaignId: String?,
        afAdsetId: String?,
    ) {
        // De-dup keyed on the full field tuple — re-fire only when some attribution field changes.
        val signature = listOf(afStatus, afMediaSource, afCampaign, afCampaignId, afAdsetId)
            .joinToString(separator = "|")
        // The signature is saved only after track() returns. A call that throws (for example
        // before init()) is caught below and is retried on the next call with the same fields.
        if (prefs?.getString(KEY_AF_RESOLVED_SENT, null) == signature) return
        try {
            val props = mapOf(
                "af_media_source" to afMediaSource,
                "af_campaign" to afCampaign,
                "af_status" to afStatus,
                "af_campaign_id" to afCampaignId,
                "af_adset_id" to afAdsetId,
            ).filterValues { it != null && it.isNotEmpty() }
            track("attribution_resolved", properties = props)
            prefs?.edit()?.putString(KEY_AF_RESOLVED_SENT, signature)?.apply()
        } catch (e: Exception) {
            log("attribution_resolved not sent: ${e.message}")
        }
    }

    private fun log(message: String) {
        // Only the debug flag is read; messages are not written anywhere.
        config?.debug
    }
}
