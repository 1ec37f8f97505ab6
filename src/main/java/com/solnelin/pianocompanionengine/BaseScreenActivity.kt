package com.solnelin.pianocompanionengine

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog

/**
 * Base dialog which automatically logs basic screen_view event.
 */
abstract class BaseScreenActivity : AppCompatDialog {
    var screenName : String? = null

    /**
     * This constructor always passes theme 0.
     */
    constructor(context : BaseActivity) : super(context, 0)

    constructor(context: Context, theme: Int) : super(context, theme)

    /**
     * Can be overriden in children to add custom args to the basic screen_view event.
     */
    open fun addScreenArgs(args : Bundle) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = Bundle()
        addScreenArgs(bundle)
        // Subclass args are added before logging; without a screenName, the class name is logged.
        Analytics.instance.logScreenEvent(screenName ?: javaClass.name, "screen_view", bundle)
    }
}
