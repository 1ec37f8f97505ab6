/*
 * Builds a three-tab settings screen: a preference list, a column of help action rows and an about
 * column, switched by a custom tab bar. onSafeCreate builds the layout, creates or recovers the
 * SettingsFragment, and picks the starting tab from saved state or the "settings_tab" extra.
 * selectTab shows one container, restyles the labels through tabListener and logs the choice.
 * SettingsFragment loads preferences from XML, binds click actions that log through track, and
 * refreshes the sync, account, notes, MIDI and subscription rows as access and devices change. A
 * LoginActivity result under RESULT_LIBRARY_AUTH refreshes the sync and account rows, and onPause
 * reloads AppSettings so the chord filter sees edits made here.
 */
package com.solnelin.pianocompanionengine

import androidx.appcompat.widget.QuickToolsEditor
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.ChordFormatter
import com.solnelin.pianocompanionengine.services.MusicStyle
import com.solnelin.pianocompanionengine.services.RemoteConfig
import com.taldavia.nexus.NexusClient
import about.AboutSection
import app.midi.bluetooth.BluetoothMidi
import midi2.MidiChoiceBuilder
import app.midi2.NoteNames
import org.json.JSONObject
import app.cancel.RetentionReminders
import app.cancel.SubscriptionTask
import com.android.billingclient.api.Purchase
import com.solnelin.pianocompanionengine.transcribe.BillingClientWrapper
import app.tasks2.MaxWidthLinearLayout
import app.tasks2.ViewFactory
import app.home.ThemeHelper
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity

/** Sends a settings event to Nexus and to Analytics; tracking failures are ignored, as in selectTab. */
private fun track(event: String, properties: Map<String, Any?> = emptyMap()) {
    // Both calls share one try, so if the Nexus call throws, the Analytics event for the same
    // action is skipped as well.
    try {
        NexusClient.track(event, properties, null)
        Analytics.getInstance().logEvent(event, properties)
    } catch (e: Exception) {
    }
}

/**
 * Contact support: the feedback dialog, which posts to the feedback endpoint and falls back to the
 * support mail (AppRaterView.sendFeedbackEmail) when the post fails.
 */
private fun openSettingsSupportEmail(activity: android.app.Activity) {
    AppRaterView.showFeedbackDialog(activity)
}

/**
 * Holds the tab state for the screen. selectedTab survives recreation through onSaveInstanceState,
 * and tabListener exists only after onSafeCreate has built the label views.
 */
class SettingsActivity : BaseActivity() {
    /**
     * Public and exposed as a field so callers can reach the fragment. It stays null until
     * onSafeCreate sets it, and every use here goes through ?.
     */
    @JvmField
    var settingsFragment: SettingsFragment? = null
    /**
     * Index into SETTINGS_TABS (0 settings, 1 help, 2 about). It is written only by selectTab and
     * saved under STATE_SETTINGS_TAB.
     */
    private var selectedTab = 0
    /**
     * Null until onSafeCreate assigns it, which is why selectTab invokes it with ?.
     */
    private var tabListener: ((Int) -> Unit)? = null

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        title = getString(R.string.settings)
        setContentView(R.layout.activity_settings)
        setToolbar(true)
        findViewById<Toolbar>(R.id.toolbar)?.elevation = 0f
        // The trial reminder open is counted only on a fresh launch, so rotating the screen does
        // not log it again.
        if (savedInstanceState == null && intent.getBooleanExtra("from_trial_reminder", false)) {
            RetentionReminders.trackEvent("trial_reminder_open")
        }

        // Only the first creation adds a new fragment. On recreation the FragmentManager has
        // already restored the old one into settings_container, and adding another would stack a
        // duplicate, so that instance is looked up instead.
        if (savedInstanceState == null) {
            settingsFragment = SettingsFragment()
            fragmentManager.beginTransaction().replace(R.id.settings_container, settingsFragment).commit()
        } else {
            settingsFragment = fragmentManager.findFragmentById(R.id.settings_container) as SettingsFragment?
        }

        val helpList = findViewById<LinearLayout>(R.id.settings_help_column)!!
        // The threshold below is 600 + 76 + 76 = 752 dp. A 900 dp wide screen passes and the help
        // column is fixed at 720 dp. A 700 dp screen keeps the layout width from XML.
        val tabs = SETTINGS_TABS
        // Wider layout on large screens so list items don't stretch too far
        if (resources.configuration.screenWidthDp > 600 + 76 + 76) {
            val helpParams = helpList.layoutParams
            helpParams.width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 600f + 60f + 60f, resources.displayMetrics).toInt()
            helpList.layoutParams = helpParams
        }
        // Clears any rows before building them, so the column only ever holds the rows added
        // below.
        helpList.removeAllViews()
        // Size in pixels for the hand-drawn icons; the bitmap and the tray and share icons all use
        // it.
        val iconSize = ViewFactory.dpToPx(this, 32f)
        // Knowledge Base
        val kbDrawable = ContextCompat.getDrawable(this, R.drawable.ic_knowledge_base)!!
            .mutate().let(DrawableCompat::wrap)
        kbDrawable.let { DrawableCompat.setTint(it, ContextCompat.getColor(this, R.color.pc_ink)) }
        helpList.addView(ViewFactory.createListItem(this,
            kbDrawable,
            getString(R.string.feature_knowledge_base),
            getString(R.string.feature_knowledge_base_sub)) {
            // Passes the same "kb_source" value as the knowledge_base preference in
            // SettingsFragment, so both entry points report the same source.
            startActivity(Intent(this, KnowledgeBaseActivity::class.java).putExtra("kb_source", "settings"))
        })

        // Help icon, drawn from its glyph outline
        val helpBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
        val helpCanvas = IconFactory.createFlippedCanvas(helpBitmap, iconSize.toFloat())
        val helpPaint = IconFactory.createFillPaint()
        // The coordinates are in the glyph's own units, not pixels; the canvas from
        // createFlippedCanvas is built with the icon size to map them onto the bitmap.
        val path = androidx.activity.IconPaths.startPath(helpPaint, IconFactory.whiteColor, 1024.0f, 183.0f)
        path.lineTo(1024.0f, 402.0f)
        path.quadTo(1024.0f, 417.0f, 1013.0f, 428.0f)
        path.quadTo(1002.0f, 439.0f, 987.0f, 439.0f)
        path.lineTo(768.0f, 439.0f)
        path.quadTo(753.0f, 439.0f, 742.0f, 428.0f)
        path.quadTo(731.0f, 417.0f, 731.0f, 402.0f)
        path.lineTo(731.0f, 183.0f)
        path.quadTo(731.0f, 168.0f, 742.0f, 157.0f)
        path.quadTo(753.0f, 146.0f, 768.0f, 146.0f)
        path.lineTo(987.0f, 146.0f)
        path.quadTo(1002.0f, 146.0f, 1013.0f, 157.0f)
        path.quadTo(1024.0f, 168.0f, 1024.0f, 183.0f)
        // Each startNextContour call gets the point where the last contour ended and where the
        // next begins: the first contour opened and closed at (1024, 183), and the next opens at
        // (1317, 951).
        androidx.activity.IconPaths.startNextContour(path, 1024.0f, 183.0f, 1317.0f, 951.0f)
        path.quadTo(1317.0f, 1062.0f, 1250.0f, 1147.5f)
        path.quadTo(1183.0f, 1233.0f, 1084.5f, 1275.0f)
        path.quadTo(986.0f, 1317.0f, 877.5f, 1317.0f)
        path.quadTo(769.0f, 1317.0f, 671.0f, 1275.0f)
        path.quadTo(573.0f, 1233.0f, 506.0f, 1147.5f)
        path.quadTo(439.0f, 1062.0f, 439.0f, 951.0f)
        path.lineTo(439.0f, 938.5f)
        path.lineTo(439.0f, 923.5f)
        path.quadTo(439.0f, 923.5f, 440.0f, 910.5f)
        path.quadTo(441.0f, 897.5f, 443.5f, 897.5f)
        path.quadTo(446.0f, 897.5f, 450.0f, 888.0f)
        path.quadTo(454.0f, 878.5f, 460.0f, 880.0f)
        path.quadTo(466.0f, 881.5f, 475.0f, 878.0f)
        path.lineTo(695.0f, 878.0f)
        path.quadTo(711.0f, 878.0f, 721.0f, 888.0f)
        path.quadTo(731.0f, 898.0f, 731.0f, 914.0f)
        path.quadTo(731.0f, 928.0f, 744.0f, 945.0f)
        path.quadTo(766.0f, 980.0f, 802.0f, 1002.0f)
        path.quadTo(838.0f, 1024.0f, 878.0f, 1024.0f)
        path.quadTo(923.0f, 1024.0f, 973.0f, 999.5f)
        path.quadTo(1023.0f, 975.0f, 1023.0f, 934.0f)
        path.quadTo(1023.0f, 896.0f, 992.5f, 867.5f)
        path.quadTo(962.0f, 839.0f, 920.0f, 817.0f)
        path.quadTo(878.0f, 795.0f, 835.0f, 769.5f)
        path.quadTo(792.0f, 744.0f, 761.5f, 697.0f)
        path.quadTo(731.0f, 650.0f, 731.0f, 585.0f)
        path.lineTo(731.0f, 572.5f)
        path.lineTo(731.0f, 557.5f)
        path.quadTo(731.0f, 557.5f, 732.5f, 544.5f)
        path.quadTo(734.0f, 531.5f, 736.0f, 531.5f)
        path.quadTo(738.0f, 531.5f, 742.0f, 522.5f)
        path.quadTo(746.0f, 513.5f, 752.5f, 514.5f)
        path.quadTo(759.0f, 515.5f, 768.0f, 512.0f)
        path.lineTo(987.0f, 512.0f)
        path.quadTo(1006.0f, 512.0f, 1014.5f, 524.0f)
        path.quadTo(1023.0f, 536.0f, 1024.0f, 552.0f)
        path.quadTo(1025.0f, 568.0f, 1039.5f, 589.5f)
        path.quadTo(1054.0f, 611.0f, 1082.0f, 626.0f)
        path.quadTo(1151.0f, 664.0f, 1162.0f, 671.0f)
        path.quadTo(1233.0f, 721.0f, 1275.0f, 794.5f)
        path.quadTo(1317.0f, 868.0f, 1317.0f, 951.0f)
        androidx.activity.IconPaths.startNextContour(path, 1317.0f, 951.0f, 1755.0f, 731.5f)
        path.quadTo(1755.0f, 493.0f, 1637.5f, 291.0f)
        path.quadTo(1520.0f, 89.0f, 1318.5f, -28.5f)
        path.quadTo(1117.0f, -146.0f, 878.0f, -146.0f)
        path.quadTo(639.0f, -146.0f, 437.0f, -28.5f)
        path.quadTo(235.0f, 89.0f, 117.5f, 291.0f)
        path.quadTo(0.0f, 493.0f, 0.0f, 731.5f)
        path.quadTo(0.0f, 970.0f, 117.5f, 1172.0f)
        path.quadTo(235.0f, 1374.0f, 437.0f, 1491.5f)
        path.quadTo(639.0f, 1609.0f, 878.0f, 1609.0f)
        path.quadTo(1117.0f, 1609.0f, 1318.5f, 1491.5f)
        path.quadTo(1520.0f, 1374.0f, 1637.5f, 1172.0f)
        path.quadTo(1755.0f, 970.0f, 1755.0f, 731.5f)
        path.close()
        path.moveTo(1755.0f, 731.5f)
        // WINDING decides which areas of the overlapping contours get filled, so the direction
        // each contour is drawn in matters if the coordinates are edited.
        path.fillType = Path.FillType.WINDING
        helpCanvas.drawPath(path, helpPaint)
        // The bitmap becomes a drawable and, like the other rows, is tinted with pc_ink when
        // added.
        val helpDrawable = IconFactory.toBitmapDrawable(helpBitmap)

        helpList.addView(ViewFactory.createListItem(this,
            ViewFactory.tintDrawable(this, helpDrawable, R.color.pc_ink),
            getString(R.string.help),
            getString(R.string.settings_help_sub)) {
            MainMenuActivity.openUrl(this, MainMenuActivity.getFaqUrl(this))
        })

        helpList.addView(ViewFactory.createListItem(this,
            ViewFactory.tintDrawable(this, IconDrawables.createTrayIcon(iconSize), R.color.pc_ink),
            getString(R.string.settings_contact_support), null) {
            // Haptic feedback comes from the column itself, since the row's own view is not
            // captured here.
            helpList.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            // Carries no "entry" property; the matching preference in SettingsFragment sends
            // "entry" = "preferences", which tells the two entry points apart.
            track("settings_contact_support_selected")
            openSettingsSupportEmail(this)
        })

        helpList.addView(ViewFactory.createListItem(this,
            ViewFactory.tintDrawable(this, IconDrawables.createShareIcon(iconSize), R.color.pc_ink),
            getString(R.string.settings_share_app), null) {
            helpList.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            track("settings_share_app_selected")
            MainMenuActivity.shareApp(this)
        })

        // The about column is filled by AboutSection; this activity only passes it the container.
        AboutSection(this).populate(findViewById(R.id.about_column))

        val tabBar = findViewById<FrameLayout>(R.id.settings_tabs)
        // Label clicks go through selectTab, so clicking and restoring run the same path.
        val onTabSelected: (Int) -> Unit = { selectTab(it) }
        // The bar's width is capped at 560 dp by MaxWidthLinearLayout. The padding and 22 dp
        // rounded background form the pill that holds the labels.
        val tabBarContainer = MaxWidthLinearLayout(this, ViewFactory.dpToPx(this, 560f)).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(
                ViewFactory.dpToPx(this@SettingsActivity, 4f),
                ViewFactory.dpToPx(this@SettingsActivity, 4f),
                ViewFactory.dpToPx(this@SettingsActivity, 4f),
                ViewFactory.dpToPx(this@SettingsActivity, 4f)
            )
            background = GradientDrawable().apply {
                cornerRadius = ViewFactory.dpToPx(this@SettingsActivity, 22f).toFloat()
                setColor(ContextCompat.getColor(this@SettingsActivity, R.color.pc_surface_subtle))
            }
        }
        // The order must match SETTINGS_TABS and the 0/1/2 visibility checks in selectTab, because
        // the position in this list is the tab index passed on click.
        val labels = listOf(
            R.string.settings,
            R.string.help,
            R.string.about
        )
        // mapIndexed keeps the created views in order, so tabListener can match them to a selected
        // index. Each view is also added to the bar as it is made, with equal weight.
        val labelViews = labels.mapIndexed { index, nameRes ->
            ViewFactory.createTextView(this, 15f, R.color.pc_ink).apply {
                text = getString(nameRes)
                gravity = Gravity.CENTER
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                minHeight = ViewFactory.dpToPx(this@SettingsActivity, 40f)
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                isClickable = true
                isFocusable = true
                setOnClickListener { onTabSelected(index) }
                tabBarContainer.addView(this, ViewFactory.createWeightedParams())
            }
        }
        // The container is emptied first, so the bar holds only this one tab row.
        tabBar.removeAllViews()
        tabBar.addView(tabBarContainer, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER_HORIZONTAL
        ).apply {
            setMargins(
                ViewFactory.dpToPx(this@SettingsActivity, 16f),
                ViewFactory.dpToPx(this@SettingsActivity, 8f),
                ViewFactory.dpToPx(this@SettingsActivity, 16f),
                ViewFactory.dpToPx(this@SettingsActivity, 12f)
            )
        })

        // Assigned before the first selectTab call below, so the starting tab's label is already
        // bold. A selected label is bold in pc_ink; the others are normal weight in
        // pc_text_secondary.
        tabListener = { selectedIndex ->
            labelViews.forEachIndexed { index, view ->
                val selected = index == selectedIndex
                view.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
                view.setTextColor(ContextCompat.getColor(this, if (selected) R.color.pc_ink else R.color.pc_text_secondary))
            }
        }
        // Saved state wins over the intent. Without a bundle, the "settings_tab" extra (default
        // "settings") is looked up in SETTINGS_TABS. An unknown name gives indexOf -1, and
        // maxOf turns that into 0, so the first tab opens.
        selectTab(
            maxOf(0, savedInstanceState?.getInt(STATE_SETTINGS_TAB, 0)
                ?: tabs.indexOf(intent.getStringExtra("settings_tab") ?: "settings"))
        )
    }

    /**
     * Shows exactly one of settings_container, settings_help and settings_about. Indexes 0, 1 and
     * 2 each match one view, and any other index hides all three.
     */
    fun selectTab(index: Int) {
        selectedTab = index
        findViewById<View>(R.id.settings_container).visibility = if (index == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.settings_help).visibility = if (index == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.settings_about).visibility = if (index == 2) View.VISIBLE else View.GONE
        // Restyles the labels when tabListener is set. It is null only if selectTab runs before
        // onSafeCreate assigns it.
        tabListener?.invoke(index)
        // The index must be valid for SETTINGS_TABS, which also supplies the analytics
        // name, for example "tab_settings".
        val tab = SETTINGS_TABS[index]
        // Built as a mutable HashMap so "flavor" can be added. Example: index 1 with limited
        // access sends entry "tab_help" and flavor "lite".
        val properties = HashMap(mapOf("entry" to "tab_$tab"))
        properties["flavor"] = if (AppSettings.instance.limitedAccess) "lite" else "full"
        // Unlike track(), this builds its own properties with the flavor field; a failure in
        // either call is swallowed in the same way.
        try {
            NexusClient.track("settings_entry_selected", properties, null)
            Analytics.getInstance().logEvent("settings_entry_selected", properties)
        } catch (e: Exception) {
        }
        JSONObject(properties).toString()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onSafeCreate, where it takes priority over the intent extra, so rotation or
        // a theme-driven recreate() stays on the same tab.
        outState.putInt(STATE_SETTINGS_TAB, selectedTab)
    }

    /** Opens the paywall for a Pro feature offered on this screen. */
    fun showPaywall(feature: SubscriptionFeature) {
        // Delegates to FeatureScreens with the feature's type and key. SettingsFragment calls it
        // for the library sync upsell.
        app.util2.FeatureScreens.openPurchaseFromActivity(feature.featureType, this, feature.key)
    }

    override fun onResume() {
        super.onResume()
        // The synth is resumed only if the container is ready, so this screen can resume before
        // the app has started its services.
        if (AppContainer.isInitialized) {
            AppContainer.instance.player.resumeSynth()
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback is stopped and paused when the screen leaves the foreground.
        val serviceManager = AppContainer.instance
        if (serviceManager.player != null) {
            serviceManager.player!!.stopTrack()
            serviceManager.player!!.pausePlayer()
        }
        val settings = AppSettings.instance
        // Preferences edited on this screen are read back into AppSettings, and the chord filter,
        // if present, reapplies them, so other screens see the changes on return.
        settings.loadPreferences(this)
        serviceManager.chordFilter?.applySettings(settings)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Both rows are refreshed whatever the resultCode is, so a cancelled login also redraws
        // them from the current settings.
        if (requestCode == RESULT_LIBRARY_AUTH) {
            settingsFragment?.updateLibrarySyncPreference()
            settingsFragment?.updateAccountPreference()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow (set up by setToolbar(true)) closes the screen rather than
        // navigating to a parent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fragment for the preference list. The three fields hold rows that are removed and re-added
     * at runtime, so they must be kept outside the screen hierarchy to be reinserted later.
     */
    class SettingsFragment : PreferenceFragment() {
        private var subscriptionCategory: PreferenceCategory? = null
        private var libraryAccountPreference: Preference? = null
        private var sarPositionPreference: Preference? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addPreferencesFromResource(R.xml.settings)
            sarPositionPreference = findPreference("sar_position_value")
            libraryAccountPreference = findPreference("library_account")
            // The subscription category is taken off the screen at once. onResume decides each
            // time whether SubscriptionTask gets a chance to fill it.
            subscriptionCategory = findPreference("subscription_category") as PreferenceCategory?
            subscriptionCategory?.let(preferenceScreen::removePreference)
            // Both rows are drawn for the current access level and profile before the user sees
            // them; they are redrawn after login, sign-out and LoginActivity results.
            updateLibrarySyncPreference()
            updateAccountPreference()
            // The cast assumes the fragment is hosted only by SettingsActivity; the companion
            // helpers and showPaywall rely on that type.
            val activity = getActivity() as SettingsActivity
            (findPreference("app_theme") as ListPreference?)?.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, newValue ->
                    // ThemeHelper reads the setting from preferences, so the new value is written
                    // first.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString("app_theme", newValue.toString())
                        .commit()
                    ThemeHelper.applyThemeMode(activity, "settings")
                    // Returning true lets the preference store the value as well. recreate()
                    // reloads the activity, and the saved tab brings the user back to the settings
                    // tab.
                    activity.recreate()
                    true
                }
            // The empty callback means the editor's result is not used by this screen.
            bindPreferenceAction("home_quick_tools_edit") { QuickToolsEditor(activity) {}.show("settings") }
            bindPreferenceAction("knowledge_base") {
                track("knowledge_base_open", mapOf("entry" to "settings"))
                activity.startActivity(Intent(activity, KnowledgeBaseActivity::class.java).putExtra("kb_source", "settings"))
            }
            bindPreferenceAction("help_faq") {
                track("faq_open", mapOf("entry" to "settings"))
                MainMenuActivity.openUrl(activity, MainMenuActivity.getFaqUrl(activity))
            }
            bindPreferenceAction("contact_support") {
                track("settings_contact_support_selected", mapOf("entry" to "preferences"))
                openSettingsSupportEmail(activity)
            }
            bindPreferenceAction("share_app") {
                track("settings_share_app_selected", mapOf("entry" to "preferences"))
                MainMenuActivity.shareApp(activity)
            }
            // Each bound action logs its own event before opening; the event names and "entry"
            // values are what analytics uses to tell these rows apart.
            bindPreferenceAction("about_app") {
                track("about_open", mapOf("entry" to "settings"))
                activity.startActivity(Intent(activity, AboutActivity::class.java))
            }
            // The advanced category is always removed and never re-added here.
            findPreference("advanced_category")?.let { preferenceScreen.removePreference(it) }
            val chordStylePreference = findPreference("chord_symbol_style") as ListPreference?
            if (chordStylePreference != null) {
                // The resolved style is shown only as a label for the Automatic entry. It is
                // worked out from the language code and the stored "onboarding_v2_genres" tags,
                // and may be null.
                val autoStyle = ChordFormatter.resolveStyle(
                    chosen = MusicStyle.Automatic,
                    locale = AppSettings.instance.languageCode,
                    tags = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("onboarding_v2_genres", null)
                )
                // Entry 0 is Automatic and each later entry is one of ChordFormatter.styles in
                // order, so entry i shows styles[i - 1].
                chordStylePreference.entries = buildList {
                    add("${activity.getString(R.string.chord_symbols_automatic)} (${getChordStyleName(activity, autoStyle)}: ${getChordStyleExamples(autoStyle)})")
                    ChordFormatter.styles.forEach { add("${getChordStyleName(activity, it)}: ${getChordStyleExamples(it)}") }
                }.toTypedArray()
                // These are fixed strings: the number of styles must line up with them, or entries
                // and values will not match.
                chordStylePreference.entryValues = arrayOf("0", "1", "2", "3", "4", "5")
                chordStylePreference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                    val index = newValue.toString().toInt()
                    track("chord_style_change", mapOf(
                        "chord_symbol_style" to (if (index == 0) "automatic" else ChordFormatter.styles[index - 1].name.lowercase())
                    ))
                    true
                }
            }
            // Run here and again in onResume, so devices plugged in while the app is away appear
            // on return.
            updateMidiPreferences()
        }

        /**
         * A key that is not on the screen, for example a removed row, is ignored. Returning true
         * marks the click as handled.
         */
        fun bindPreferenceAction(key: String, action: Runnable) {
            findPreference(key)?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                action.run()
                true
            }
        }

        override fun onResume() {
            super.onResume()
            updateNotesPreference()
            updateMidiPreferences()
            // With no category kept from onCreate, there is nothing to manage.
            val category = subscriptionCategory ?: return
            val activity = getActivity()
            val screen = preferenceScreen
            // Removed again on each resume, so only the work below decides whether it shows this
            // time.
            screen.removePreference(category)
            // Either flag enables the row. A RemoteConfig call that throws counts as false,
            // whatever default it was given.
            val show = runCatching { RemoteConfig.instance.getBoolean("trial_reminder_enabled", false) }.getOrDefault(false)
                    || runCatching { RemoteConfig.instance.getBoolean("cancel_flow_enabled", true) }.getOrDefault(false)
            if (!show) return
            // The category's own findPreference is used because the category is detached from the
            // screen, so the screen's lookup would not find it.
            val preference = category.findPreference("manage_subscription") ?: return
            val applicationContext = activity.applicationContext
            // The owned purchases are queried off the main thread; SubscriptionTask then fills the
            // row on it. A failed query becomes an empty list, and the all-in-one purchase is left
            // out.
            Thread {
                val ownedPurchases = try {
                    BillingClientWrapper(applicationContext).getOwnedPurchases().filter { !it.products.contains("com.taldavia.pianocompanion.allinone") }
                } catch (t: Throwable) {
                    emptyList<Purchase>()
                }
                // A mutable copy is handed over. The task gets the screen and the category so it
                // can place the row itself.
                activity.runOnUiThread(SubscriptionTask(activity, ownedPurchases.toMutableList(), applicationContext, preference, screen, category))
            }.start()
        }

        /**
         * The checks run in order and the first match wins. Full access syncs at once; limited
         * access without feature 4 opens the paywall; any other case sends the user to
         * LoginActivity. The row is enabled in all three cases.
         */
        fun updateLibrarySyncPreference() {
            findPreference("library_sync_now")?.let { preference ->
                val settings = AppSettings.instance
                when {
                    settings.isFullAccess() -> {
                        preference.isEnabled = true
                        preference.setSummary(R.string.sync_now)
                        preference.setOnPreferenceClickListener {
                            // Has no effect if the container has no librarySync.
                            AppContainer.instance.librarySync?.syncNow()
                            true
                        }
                    }
                    settings.limitedAccess && !settings.isFeatureEnabled(4) -> {
                        preference.isEnabled = true
                        preference.setSummary(R.string.sync_settings_upgrade)
                        preference.setOnPreferenceClickListener {
                            (getActivity() as SettingsActivity).showPaywall(SubscriptionFeature.LIBRARY)
                            true
                        }
                    }
                    else -> {
                        preference.isEnabled = true
                        preference.setSummary(R.string.sync_settings_signin)
                        preference.setOnPreferenceClickListener {
                            val settingsActivity = getActivity() as SettingsActivity
                            // The request code routes the result to onActivityResult, which
                            // redraws this row and the account row.
                            settingsActivity.startActivityForResult(Intent(settingsActivity, LoginActivity::class.java), RESULT_LIBRARY_AUTH)
                            true
                        }
                    }
                }
            }
        }

        /**
         * The account row is shown only when a profile token exists. It is taken out of
         * sync_category when there is none and re-added when the token comes back, which is why
         * libraryAccountPreference keeps it.
         */
        fun updateAccountPreference() {
            val category = findPreference("sync_category") as PreferenceCategory? ?: return
            val account = libraryAccountPreference ?: return
            val settings = AppSettings.instance
            if (!settings.hasProfileToken()) {
                category.removePreference(account)
                return
            }
            // Added only if it is missing, since calling this again while signed in must not
            // insert a second copy.
            if (findPreference("library_account") == null) category.addPreference(account)
            val activity = getActivity() as SettingsActivity
            // Names the user by the first that is not empty: username, then first and last name
            // trimmed, then the generic account label. Two empty names give " ", which trims to ""
            // and falls back to the label.
            val identity = settings.profile?.let { profile ->
                profile.username?.takeIf(String::isNotEmpty)
                    ?: "${profile.firstName.orEmpty()} ${profile.lastName.orEmpty()}".trim().takeIf(String::isNotEmpty)
                    ?: activity.getString(R.string.account)
            } ?: activity.getString(R.string.account)
            account.title = activity.getString(R.string.signed_in_as, identity)
            account.setSummary(R.string.sign_out)
            account.setOnPreferenceClickListener {
                // Sign-out needs a confirmation; cancelling just closes the dialog.
                AlertDialog.Builder(activity)
                    .setTitle(R.string.sign_out_confirm_title)
                    .setMessage(R.string.sign_out_confirm_message)
                    .setPositiveButton(R.string.sign_out) { _, _ -> signOut() }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
                true
            }
        }

        /** Logs out: the profile and the analytics identity are cleared, then Google sign-out runs. */
        fun signOut() {
            val payload = mapOf("flavor" to if (AppSettings.instance.limitedAccess) "lite" else "full")
            // The logout event is sent before the profile is cleared and the identity is reset.
            NexusClient.track("logout", payload, null)
            Analytics.getInstance().logEvent("logout", payload)
            AppSettings.instance.setProfile(null)
            NexusClient.resetIdentity()
            // Google sign-out failures are ignored, so the local logout always finishes.
            try {
                GoogleSignIn.getClient(
                    activity, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()
                ).signOut()
            } catch (e: Exception) {
            }
            // The rows are redrawn so the account row is removed and the sync row falls back to
            // its other modes.
            updateLibrarySyncPreference()
            updateAccountPreference()
        }

        /**
         * The position row makes sense only with parallel notation, where a value of 0 means off.
         * Removing it first and then re-adding it on resume keeps a single copy.
         */
        fun updateNotesPreference() {
            val category = findPreference("notes_category") as PreferenceCategory
            val hasParallelNotation = AppSettings.instance.parallelNotation != 0
            category.removePreference(sarPositionPreference)
            if (hasParallelNotation) category.addPreference(sarPositionPreference)
        }

        /**
         * Android MIDI needs API 23 (M) and the system MIDI feature. Without them, both the input
         * device and Bluetooth rows are removed from sound_category.
         */
        fun updateMidiPreferences() {
            val preference = findPreference("midi_input_device") as ListPreference? ?: return
            val activity = getActivity()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                activity.packageManager.hasSystemFeature(PackageManager.FEATURE_MIDI)) {

                // A device without Bluetooth MIDI support loses only the Bluetooth row. Otherwise
                // the row's summary shows the stored device name, or nothing if none is stored.
                findPreference("midi_bluetooth")?.let { bluetooth ->
                    if (!BluetoothMidi.supportsBluetoothMidi(activity)) {
                        (findPreference("sound_category") as PreferenceCategory?)?.removePreference(bluetooth)
                    } else {
                        bluetooth.summary = PreferenceManager.getDefaultSharedPreferences(activity)
                            .getString("midi_bt_name", null)
                        bluetooth.setOnPreferenceClickListener {
                            AlertDialog.Builder(activity)
                                .setPositiveButton(R.string.unpair) { _, _ ->
                                    // Unpairing clears the stored name and address together, so
                                    // the device is no longer reconnected. The summary is then
                                    // cleared to match.
                                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                        .remove("midi_bt_name")
                                        .remove("midi_bt_address")
                                        .apply()
                                    bluetooth.summary = null
                                }
                                .setNegativeButton(R.string.close, null)
                                .setNeutralButton(R.string.set_up) { _, _ ->
                                    // The app's own screen scans for Bluetooth MIDI devices and connects the one picked.
                                    activity.startActivity(Intent(activity, com.solnelin.pianocompanionengine.midi.BluetoothMidiActivity::class.java))
                                }
                                .show()
                            true
                        }
                    }
                }

                // Devices with an output port are the app's MIDI inputs.
                val devices = (activity.getSystemService(android.content.Context.MIDI_SERVICE) as? android.media.midi.MidiManager)
                    ?.let { manager -> NoteNames.listOutputDevices(manager).map { it as android.media.midi.MidiDeviceInfo } }
                    ?.map { MidiChoiceBuilder.Source(NoteNames.deviceKey(it), NoteNames.displayName(it)) }
                    ?: emptyList()
                // The stored key is read directly, so a device that is currently disconnected can
                // still be passed to buildChoices as the current choice. An empty key means all
                // devices.
                val sharedPreferences = preference.sharedPreferences
                val deviceId = sharedPreferences.getString("midi_input_device", "")
                val allDevices = getString(R.string.midi_input_all)
                val filteredDevices = MidiChoiceBuilder.buildChoices(devices, deviceId ?: "", allDevices)
                preference.entries = filteredDevices.names.toTypedArray()
                preference.entryValues = filteredDevices.keys.toTypedArray()

                // This sets the stored key again, lining the list's value up with the entries just
                // built.
                preference.value = deviceId
                updateMidiSummary(preference, deviceId!!, devices.size)
                // The count is captured at this refresh. Later changes reuse it until the next
                // onResume rebuilds the list.
                val deviceCount = devices.size
                preference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                    updateMidiSummary(preference, newValue.toString(), deviceCount)
                    true
                }
            } else {
                (findPreference("sound_category") as PreferenceCategory?)?.removePreference(preference)
                (findPreference("midi_bluetooth"))?.let { bt ->
                    (findPreference("sound_category") as PreferenceCategory?)?.removePreference(bt)
                }
            }
        }

        /**
         * Names the chosen input, or the "all devices" label when pref is empty. With no devices
         * connected, the none and help lines are added. Example: pref "" with 0 devices gives the
         * all label, " — ", the none text, a newline, then the help text.
         */
        fun updateMidiSummary(preference: ListPreference, pref: String, deviceCount: Int) {
            val allDevices = getString(R.string.midi_input_all)
            var summary = allDevices
            if (pref.isNotEmpty()) {
                summary = NoteNames.lastSegment(pref)
            }
            preference.summary = if (deviceCount == 0) {
                "$summary — ${getString(R.string.midi_input_none)}\n${getString(R.string.midi_input_help)}"
            } else {
                summary
            }
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            // The list view exists only once the view is created. These settings are applied each
            // time the activity is created.
            view?.findViewById<ListView?>(android.R.id.list)?.apply {
                divider = null
                setBackgroundColor(ContextCompat.getColor(activity, R.color.pc_canvas))
                val screenDp = resources.configuration.screenWidthDp
                // Over 768 dp, the side padding leaves a 720 dp column; 1000 dp gives (1000 − 720)
                // / 2 = 140 dp each side. From 600 to 768 dp it is 24 dp, and below 600 dp there
                // is none.
                val hPad = when {
                    screenDp > 768 -> BaseActivity.dpToPx(activity, (screenDp - 720) / 2f)
                    screenDp >= 600 -> BaseActivity.dpToPx(activity, 24f)
                    else -> 0
                }
                setPadding(hPad, paddingTop, hPad, paddingBottom)
                // With clipToPadding off and the overlay scroll bar, rows scroll through the
                // padding and the scroll bar sits at the screen's edge, not the column's.
                clipToPadding = false
                scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            }
        }

        companion object {
            /**
             * Sample symbols shown after each style name in the chord style list. Automatic and
             * any style not listed use the international examples.
             */
            fun getChordStyleExamples(style: MusicStyle): String = when (style) {
                MusicStyle.Jazz -> "C\u03947, C\u22127, C\u00f87"
                MusicStyle.French -> "C7M, Cm7(♭5), C5+"
                MusicStyle.Asian -> "CM7, Cm7(♭5), Caug"
                MusicStyle.Brazilian -> "C7M, C7(9), Cm7(♭5)"
                else -> "Cmaj7, Cm7♭5, C7(♭9,♯11)"
            }

            /**
             * Uses the same fallback as the examples, so the name and the samples always describe
             * the same style.
             */
            fun getChordStyleName(activity: SettingsActivity, style: MusicStyle): String {
                return when (style) {
                    MusicStyle.Jazz -> activity.getString(R.string.chord_symbols_jazz)
                    MusicStyle.French -> activity.getString(R.string.chord_symbols_french)
                    MusicStyle.Asian -> activity.getString(R.string.chord_symbols_asian)
                    MusicStyle.Brazilian -> activity.getString(R.string.chord_symbols_brazilian)
                    else -> activity.getString(R.string.chord_symbols_international)
                }
            }
        }
    }

    companion object {
        /**
         * The bundle key uses the same string as the intent extra, but the two are read from
         * different places: the bundle on recreation, the intent on first launch.
         */
        private const val STATE_SETTINGS_TAB = "settings_tab"
        /** The tabs in label order; the "settings_tab" extra names one of them. */
        private val SETTINGS_TABS = listOf("settings", "help", "about")
        /**
         * Request code used to recognise the result coming back from LoginActivity.
         */
        private const val RESULT_LIBRARY_AUTH = 201
    }
}
