/*
 * Shows the about screen by inflating its layout, setting the title and toolbar, and attaching an
 * AboutSection into the about column.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import android.widget.LinearLayout
import com.solnelin.pianochords.R
import about.AboutSection

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setTitle(getString(R.string.about_app))
        setToolbar(true)
        AboutSection(this).attach(findViewById<LinearLayout>(R.id.about_column))
    }

    /**
     * Up navigation only finishes this activity and reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
