package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build

import java.security.MessageDigest
import java.util.ArrayList

object AppSignatureVerifier {
    /**
     * Verifies that the app was installed by the Play Store with the expected signature.
     *
     * @param installer       App's installer package name.
     * @param signatureDigests App's SHA256 signature digests.
     * @return `true` if the check passes, `false` otherwise.
     */
    fun verifyInstaller(
        installer: String?,
        signatureDigests: ArrayList<String>?
    ): Boolean {
        // Passes only for the Play Store installer with at least one digest equal to the expected
        // value.
        if (signatureDigests != null && !signatureDigests.isEmpty() &&
            installer == "com.android.vending"
        ) {
            if (!signatureDigests.isEmpty()) {
                for (signatureDigest in signatureDigests) {
                    // SHA256 value of the expected signing certificate
                    val encodedSignatureDigest = "A2582C47B42C02CB23D8B30F905E0FA55F79394F567A5F20C4B97242F8F06D47"
                    // Separators and case are dropped, so "ab:cd" and "AB CD" both become "ABCD".
                    val cleanDigest =
                        signatureDigest.replace(":", "").replace(" ", "").uppercase()
                    if (encodedSignatureDigest == cleanDigest) return true
                }
            }
        }
        return false
    }

    @Volatile
    private var signatureChecked = false

    /**
     * Retrieves the SHA256 digests of the app's signing certificates, or null if unavailable.
     */
    fun getSignatureHashes(context: Context): ArrayList<String>? {
        val packageManager = context.packageManager
        val signatures: Array<Signature>?
        try {
            // From API 28 signingInfo is used; older versions read the GET_SIGNATURES field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = packageManager.getPackageInfo(
                    "com.solnelin.pianocompanion",  /* getApkContentsSigners() requires this flag. */
                    PackageManager.GET_SIGNING_CERTIFICATES
                )

                // Multiple signatures exist when the package has been signed with more than one key.
                val signingInfo = info.signingInfo ?: return null
                // With multiple signers the current signers are used. With one, the rotation
                // history is used, so every past signing key's digest is included.
                signatures = if (signingInfo.hasMultipleSigners()) {
                    signingInfo.getApkContentsSigners()
                } else {
                    signingInfo.getSigningCertificateHistory()
                }
            } else {
                val info =
                    packageManager.getPackageInfo("com.solnelin.pianocompanion", PackageManager.GET_SIGNATURES)
                signatures = info.signatures
            }
            if (signatures == null) return null
        } catch (e: PackageManager.NameNotFoundException) {
            // The package should always exist.
            return null
        }
        // One digest instance is reused; digest() resets it after each call.
        val digest = MessageDigest.getInstance("SHA-256")
        val hashes = ArrayList<String>(signatures.size)
        for (signature in signatures) {
            val hash = signature.toByteArray()
            val sha256 = digest.digest(hash)
            // Uppercase hex with no separators, the form verifyInstaller compares against.
            hashes.add(sha256.joinToString("") { "%02X".format(it) })
        }
        return hashes
    }

    // Plan keys granted by the owner license.
    val subscriptionPlans = setOf("yearly", "lifetime")

    // Hidden owner license covering [subscriptionPlans].
    val proOwnerLicense = PromoLicense(
        "pro_owner", "promo-pro-owner", 0L, Long.MAX_VALUE, "all", false, "", subscriptionPlans,
        "pro_owner"
    )
}
