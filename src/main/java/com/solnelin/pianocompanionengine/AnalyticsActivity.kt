/*
 * Logs a screen view when the dialog is created, with a name and extra parameters that subclasses
 * may add.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

abstract class AnalyticsActivity : AppCompatDialog {
    private var screenName: String? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected fun setScreenName(name: String?) {
        screenName = name
    }

    open fun addEventParams(bundle: android.os.Bundle) {}

    open fun trackScreenView() {
        val bundle = android.os.Bundle()
        // Subclasses fill the bundle here before it is sent.
        addEventParams(bundle)
        // Falls back to the runtime class name when setScreenName was not called before onCreate.
        val name = screenName ?: javaClass.name
        Analytics.getInstance().logScreenViewWithExtras(name, bundle)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        trackScreenView()
    }
}
