/*
 * Runs one about-section action: type 0 starts app rating and any other type opens the fixed
 * support address.
 */
package com.solnelin.pianocompanionengine

import about.AboutSection
import android.net.Uri

class SupportLinkAction(private val type: Int, private val aboutSection: AboutSection) :
    Function0<Unit> {
    override fun invoke() {
        when (type) {
            // The host activity must be a BaseActivity, or the cast throws ClassCastException.
            0 -> AppRaterView.rateApp(aboutSection.hostActivity as BaseActivity)
            else -> aboutSection.openUri(Uri.parse("https://www.pianoapp.example"))
        }
    }
}
