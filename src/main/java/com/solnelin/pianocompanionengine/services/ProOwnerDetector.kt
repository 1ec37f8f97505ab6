package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import com.solnelin.pianocompanionengine.AppSettings
import java.security.MessageDigest
import java.util.Locale

/**
 * Detects installs that came from Google Play and are signed with the trusted signing certificate,
 * and then exposes a synthetic Pro promo config.
 *
 * The package-manager and digest check runs on a background thread; any failure counts as a negative.
 */
object ProOwnerDetector {

    // Written by the background check and read from other threads.
    @Volatile private var proOwnerFlag = false

    private val PRO_SKUS = setOf("yearly", "lifetime")

    // Synthetic PromoConfig returned while the owner flag is set.
    private val PRO_OWNER_PRODUCT = PromoOfferManager.PromoConfig(
        sku = "pro_owner",
        promoId = "promo-pro-owner",
        startTimeMs = 0L,
        endTimeMs = Long.MAX_VALUE,
        deliveryMode = "all",
        showProOptions = false,
        productIds = "",
        proSkus = PRO_SKUS,
        paywallCopyKey = "pro_owner",
    )

    /**
     * Compared against normalized hashes, so it must stay upper-case hex with no colons or spaces.
     */
    private const val trustedSha256 = "A2582C47B42C02CB23D8B30F905E0FA55F79394F567A5F20C4B97242F8F06D47"

    /**
     * Returns the synthetic pro-owner `PromoConfig` when the owner flag is set, else null.
     */
    fun getProEntitlement(context: Context): PromoOfferManager.PromoConfig? {
        val override = overrideOwner(context)
        // A non-null override wins over the background result; while it returns null, the flag
        // decides.
        return if (override ?: proOwnerFlag) PRO_OWNER_PRODUCT else null
    }

    /**
     * The Pro product ids carried by the synthetic config.
     */
    fun getProSkus(): Set<String> = PRO_SKUS

    /** True when [config] is the synthetic pro-owner config. */
    fun isProOwnerConfig(config: PromoOfferManager.PromoConfig?): Boolean =
        config?.sku == "pro_owner"

    /**
     * Re-runs the trust check and lands the result once the background thread finishes;
     * clears the flag when the check does not apply.
     */
    fun startOwnerCheck(context: Context) {
        val settings = AppSettings.getInstance()
        if (!shouldCheck(settings.isUnlocked, settings.isFullyEnabled)) {
            // Clearing here drops a flag left by an earlier check once the state no longer
            // qualifies.
            proOwnerFlag = false
            return
        }
        // Application context, since the worker may outlive the calling Activity.
        val applicationContext = context.applicationContext
        val worker = Thread({ runOwnerCheck(applicationContext) }, "ProOwner")
        // Daemon, so a slow package-manager call never keeps the process alive.
        worker.isDaemon = true
        worker.start()
    }

    /** The owner check runs only when unlocked and not fully enabled. */
    fun shouldCheck(unlocked: Boolean, fullyEnabled: Boolean): Boolean =
        unlocked && !fullyEnabled

    // Blocking check body; must run on a worker thread (see [startOwnerCheck]).
    private fun runOwnerCheck(context: Context) {
        // Until this write, readers see the previous value, false on a fresh start.
        proOwnerFlag = checkProOwner(context)
    }

    private fun overrideOwner(context: Context): Boolean? = null

    private fun checkProOwner(context: Context): Boolean =
        try {
            matchesSignature(signatureHashes(context), installerPackage(context))
        } catch (e: Throwable) {
            // Any error, including a missing package or digest failure, is treated as not an
            // owner.
            false
        }

    /**
     * True when the install came from Google Play and one of the certificate hashes is the trusted one.
     */
    fun matchesSignature(certSha256Hashes: Collection<String>?, installingPackage: String?): Boolean {
        if (certSha256Hashes.isNullOrEmpty()) {
            return false
        }
        // Checked after the hashes, so a sideloaded or other-store install is rejected even with a
        // matching certificate.
        if (installingPackage != "com.android.vending") {
            return false
        }
        return certSha256Hashes.any { h -> normalizeHex(h) == trustedSha256 }
    }

    private fun signatureHashes(context: Context): List<String>? {
        val pm = context.packageManager
        val sigs: Array<Signature>?
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = pm.getPackageInfo(
                    "com.solnelin.pianocompanion", PackageManager.GET_SIGNING_CERTIFICATES)
                val signingInfo = info.signingInfo ?: return null
                // With several signers only the current signers are used; with one, the whole
                // rotation history is checked, so an older certificate also matches.
                sigs = if (signingInfo.hasMultipleSigners()) signingInfo.getApkContentsSigners()
                       else signingInfo.getSigningCertificateHistory()
            } else {
                @Suppress("DEPRECATION")
                sigs = pm.getPackageInfo("com.solnelin.pianocompanion", PackageManager.GET_SIGNATURES).signatures
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
        if (sigs == null) return null
        val digest = MessageDigest.getInstance("SHA-256")
        val hashes = ArrayList<String>(sigs.size)
        for (sig in sigs) {
            // Each byte becomes two upper-case hex digits, giving 64 characters per SHA-256 hash,
            // the same form as trustedSha256.
            hashes.add(digest.digest(sig.toByteArray())
                .joinToString("") { String.format("%02X", it) })
        }
        return hashes
    }

    private fun installerPackage(context: Context): String? {
        val pm = context.packageManager
        // getInstallSourceInfo exists from API 30; older versions use the deprecated
        // getInstallerPackageName.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val source = pm.getInstallSourceInfo("com.solnelin.pianocompanion")
            source.installingPackageName
        } else {
            @Suppress("DEPRECATION")
            pm.getInstallerPackageName("com.solnelin.pianocompanion")
        }
    }

    /** Strips colons and spaces and upper-cases a hex fingerprint. */
    fun normalizeHex(hex: String): String = hex.replace(":", "").replace(" ", "").uppercase(Locale.ROOT)
}
