/*
 * Base screen that other activities extend. It wraps the base context with the chosen language and
 * checks on create and start that the app container and chord namer are ready; if not, it restarts
 * through the splash screen. It ties the shared player to the lifecycle: the synth resumes in
 * onResume and playback stops in onPause. MIDI note callbacks are re-posted to the main looper,
 * and all other MIDI messages are dropped. Incoming intents are routed to the practice or piano
 * screen, and companion helpers forward Pro-gate checks and semitone intent extras to ProGate.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.hardware.usb.UsbDevice
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.JsonPrefs
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.Semitone
import com.taldavia.nexus.NexusClient
import java.io.IOException
import java.util.Locale
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import mididevice.MidiSender

open class BaseActivity : AbstractSingleMidiActivity() {
    /**
     * When non-null, onActivityResult disconnects it and does not call the superclass handler at
     * all.
     */
    var paymentService: PurchaseManager? = null
    /**
     * When true, onStart makes this activity the JsonPrefs context and onStop clears it again, but
     * only if no other activity has replaced it.
     */
    var shouldHandleWorkspaceEvents = false
    /**
     * Checked in onPause; set it to false to keep a track playing while this screen is paused.
     */
    var stopPlayerPlayerOnPause = true
    /**
     * Together with the stayAwake setting, this decides the keep-screen-on flag, so either one
     * alone keeps the display on.
     */
    var screenBusy = false
        set(value) {
            // The window flags are touched only on a real change, so setting the same value
            // repeatedly costs nothing.
            if (field != value) {
                field = value
                updateKeepScreenOn()
            }
        }
    /**
     * Checked in onResume before the shared synth is resumed.
     */
    var resumePlayer = true
    /**
     * Holds the context exactly as the system passed it, before the language wrapping in
     * attachBaseContext.
     */
    var systemBaseContext: Context? = null
        private set
    /**
     * Bound to the main looper, so note events posted from the MIDI callbacks run on the UI thread
     * whatever thread delivered them.
     */
    private val handler = Handler(Looper.getMainLooper())
    open fun isPhoneInPortrait() = !isTablet && isOrientationPortrait

    open val isOrientationPortrait: Boolean
        get() = !isOrientationLandScape

    open val isTablet: Boolean
        get() = if (UiHelper.getSdkLevel() > 4) UiHelper.isTabletLayout(this) else false

    val isOrientationLandScape: Boolean
        get() = resources.configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE

    val isWideScreen: Boolean
        get() = isOrientationLandScape || isTablet

    /**
     * Does nothing when the layout has no toolbar view; otherwise the action bar exists right
     * after setSupportActionBar, which is why the non-null assertion holds.
     */
    fun setToolbar(showHomeButton: Boolean) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            ViewCompat.setElevation(toolbar, 0f)
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(showHomeButton)
        }
    }

    /**
     * Hook for subclasses, empty by default.
     */
    open fun onMidiKeyReceived(key: Int, channel: Int, isOn: Boolean) {}

    override fun onMidiNoteOn(
        sender: MidiSender,
        cable: Int,
        channel: Int,
        note: Int,
        velocity: Int
    ) {
        // Only the note number, velocity and on flag are handed on; sender, cable and channel are
        // dropped here.
        handler.post(MidiKeyRunnable(this, note, velocity, true))
    }

    override fun onMidiNoteOff(
        sender: MidiSender,
        cable: Int,
        channel: Int,
        note: Int,
        velocity: Int
    ) {
        // Same path as note-on with the flag set to false, so subclasses see both edges through
        // one runnable type.
        handler.post(MidiKeyRunnable(this, note, velocity, false))
    }

    /**
     * The device and remaining MIDI callbacks are empty here; subclasses that need them override
     * them individually.
     */
    override fun onDeviceAttached(device: UsbDevice) {
    }

    override fun onDeviceDetached(device: UsbDevice) {
    }

    override fun onMidiChannelAftertouch(
        sender: MidiSender,
        cable: Int,
        channel: Int,
        pressure: Int
    ) {
    }

    override fun onMidiControlChange(
        sender: MidiSender,
        cable: Int,
        channel: Int,
        function: Int,
        value: Int
    ) {
    }

    override fun onMidiMiscellaneousFunctionCodes(
        sender: MidiSender,
        cable: Int,
        channel: Int,
        byte1: Int,
        byte2: Int
    ) {
    }

    override fun onMidiPitchWheel(
        sender: MidiSender,
        cable: Int,
        channel: Int,
        amount: Int
    ) {
    }

    override fun onMidiPolyphonicAftertouch(
        sender: MidiSender,
        cable: Int,
        channel: Int,
        note: Int,
        pressure: Int
    ) {
    }

    override fun onMidiProgramChange(
        sender: MidiSender,
        cable: Int,
        channel: Int,
        program: Int
    ) {
    }

    override fun onMidiSingleByte(sender: MidiSender, cable: Int, byte: Int) {
    }

    override fun onMidiCableEvents(
        sender: MidiSender,
        cable: Int,
        byte1: Int,
        byte2: Int,
        byte3: Int
    ) {
    }

    override fun onMidiSystemExclusive(sender: MidiSender, cable: Int, msg: ByteArray) {
    }

    override fun onMidiSystemCommonMessage(
        sender: MidiSender,
        cable: Int,
        bytes: ByteArray
    ) {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any subclass setup, so icons drawn later by IconFactory use the current ink
        // colour.
        IconFactory.whiteColor = ContextCompat.getColor(this, R.color.pc_ink)
        UiHelper.setupEdgeToEdge(this)
        // When services are missing, onSafeCreate is skipped entirely, so subclasses should put
        // setup that needs the container in onSafeCreate rather than onCreate.
        if (serviceManagerIsNull()) {
            restart()
        } else {
            onSafeCreate(savedInstanceState)
        }
    }

    open fun onSafeCreate(savedInstanceState: Bundle?) {
        trackView()
        updateKeepScreenOn()
    }

    fun updateKeepScreenOn() {
        if (AppSettings.instance.stayAwake || screenBusy) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    public override fun onRestart() {
        super.onRestart()
    }

    public override fun onStart() {
        super.onStart()
        // Checked again because an activity can be started again after the services it relies on
        // are gone; restart() finishes the activity but this method still goes on to the workspace
        // step.
        if (serviceManagerIsNull()) {
            restart()
        }
        if (shouldHandleWorkspaceEvents) {
            handleWorkspaceEvents()
        }
    }

    public override fun onStop() {
        super.onStop()
        // The dialog lives in the companion, so it is shared by every instance, and any screen
        // stopping dismisses whichever dialog is showing.
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
        }
        if (shouldHandleWorkspaceEvents) {
            // This undoes handleWorkspaceEvents() from onStart, unless another activity has since
            // set its own context.
            if (JsonPrefs.instance.context === this) {
                JsonPrefs.instance.context = null
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        UiHelper.runWithChordNamer(applicationContext, null)
        if (resumePlayer) {
            AppContainer.player.resumeSynth()
        }
        updateKeepScreenOn()
        try {
            // A failure to show the sync nudge must not break resuming the screen, so any
            // exception is swallowed.
            SyncNudgeSnackbar.showSyncNudge(this)
        } catch (e: Exception) {
            // failures here are ignored
        }
    }

    open fun getResolveWithAmbiguityIcon(): Drawable {
        // The badge text follows the ambiguity setting: "#" when sharps resolve ambiguity,
        // otherwise "b", both drawn at the 24dp icon size.
        return if (AppSettings.instance.resolveAmbiguityWithSharp) {
            IconFactory.drawTextBadge(
                iconSize(),
                "#"
            )
        } else IconFactory.drawTextBadge(
            iconSize(),
            "b"
        )
    }

    open fun trackView() {
        // The fully qualified class name is the screen name, so each subclass logs under its own
        // name without overriding.
        val canonicalName = this.javaClass.name
        Analytics.getInstance().logScreenEvent(canonicalName, "screen_view", null)
    }

    fun serviceManagerIsNull(): Boolean {
        // True when either the container is uninitialised or the chord namer is not ready; both
        // must be ready for a normal create.
        return !AppContainer.isInitialized || !UiHelper.isChordNamerReady()
    }

    public override fun onPause() {
        super.onPause()
        if (stopPlayerPlayerOnPause) {
            // The current track is stopped before the player is paused.
            AppContainer.player.stopTrack()
            AppContainer.player.pausePlayer()
        }
    }

    public override fun attachBaseContext(newBase: Context) {
        // Saved before wrapping, so the untranslated system context stays reachable after the
        // language is applied.
        systemBaseContext = newBase
        val ctx = AppSettings.applyLanguage(newBase)
        super.attachBaseContext(ctx)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (paymentService != null) {
            (paymentService as PurchaseManager).disconnect()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Opens forwarded files in the practice screen and shared song links in the piano screen.
    fun captureAttributionIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        // Any URI is first passed as a string to the deep-link client, before being classified
        // below.
        var data = intent.data
        if (data != null) {
            NexusClient.handleDeepLink(data.toString())
        }
        val sharedSongLink = intent.getStringExtra("com.solnelin.pianocompanionengine.SHARED_SONG_LINK")
        // Without a data URI the shared-link extra is parsed instead; with neither the method
        // returns.
        if (data == null) {
            data = sharedSongLink?.let { Uri.parse(it) } ?: return
        }
        // The data and extra are cleared before launching, so handling the same intent again does
        // not reopen the file; read permission is granted to the practice screen, and a
        // SecurityException is logged and reported with a toast.
        if (data.scheme == "content" || data.scheme == "file") {
            intent.data = null
            intent.removeExtra("com.solnelin.pianocompanionengine.SHARED_SONG_LINK")
            try {
                val practiceIntent = Intent(this, PracticeActivity::class.java)
                    .setData(data)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(practiceIntent)
            } catch (e: SecurityException) {
                Analytics.getInstance().logException("BaseActivity.openForwardedFile", e, false)
                Toast.makeText(this, R.string.transcription_open_failed, Toast.LENGTH_LONG).show()
            }
            return
        }
        val pathSegments: List<String> = data.pathSegments ?: emptyList()
        val songId = when (data.scheme?.lowercase(Locale.ROOT)) {
            "pianocompanion" ->
                if (data.host?.lowercase(Locale.ROOT) == "pc") pathSegments.firstOrNull() else null
            "http", "https" -> {
                val host = data.host?.lowercase(Locale.ROOT)
                if ((host == "www.songshare.example" || host == "songshare.example") &&
                    pathSegments.size >= 2 && pathSegments[0] == "pc"
                ) pathSegments[1] else null
            }
            else -> null
        }?.takeIf { SharedSongLinkHelper.tokenPattern.matches(it) }
        if (songId != null) {
            // The link is consumed from the intent before the piano screen is brought forward with
            // CLEAR_TOP and given the song id.
            intent.data = null
            intent.removeExtra("com.solnelin.pianocompanionengine.SHARED_SONG_LINK")
            val songIntent = Intent(this, PianoFragmentActivity::class.java)
            songIntent.putExtra("com.solnelin.pianocompanionengine.SHARED_SONG_ID", songId)
            songIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(songIntent)
        }
    }

    fun getSemitoneFromIntent(name: String, defaultValue: Semitone): Semitone? {
        // Reads from this activity's own launch intent.
        val value = intent
        return Companion.getSemitoneExtra(value, name, defaultValue)
    }

    fun tryShowAd(adsAppFeatureAvailability: Int) {
        try {
            if (AppSettings.instance.isFeatureEnabled(adsAppFeatureAvailability)) {
                return
            }
        } catch (e: Exception) {
            Analytics.getInstance().logException(this.javaClass.name, e, false)
        }
    }

    fun tryShowAdInMenu() {
        var showAdvertisement: Boolean
        try {
            showAdvertisement = AppSettings.instance.chordsEnabled
            showAdvertisement =
                showAdvertisement || AppSettings.instance.scalesEnabled || AppSettings.instance.keyboardEnabled
            showAdvertisement =
                !AppSettings.instance.isFeatureEnabled(4) && !showAdvertisement
            if (!showAdvertisement) {
                return
            }
        } catch (e: Exception) {
            Analytics.getInstance().logException(this.javaClass.name, e, false)
        }
    }

    fun restart() {
        // Action, data and extras are copied to the splash intent, so a deep link or shared song
        // survives the restart; this activity is then finished.
        val intent = intent
        val i = Intent(applicationContext, SplashScreen::class.java)
        i.action = intent?.action
        i.data = intent?.data
        intent?.extras?.let { i.putExtras(it) }
        startActivity(i)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button finishes the screen and reports the item as not consumed.
        if (item.itemId == android.R.id.home) {
            finish()
            return false
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Under the pre-Honeycomb branch requestWindowFeature must run before any content is set, so
     * this belongs before setContentView.
     */
    fun NoTitleBar() {
        if (UiHelper.isSdkAtLeastHoneycomb()) {
            setTheme(android.R.style.Theme_Holo_NoActionBar)
        } else {
            setTheme(android.R.style.Theme_NoTitleBar)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    fun handleWorkspaceEvents() {
        JsonPrefs.instance.context = this
    }

    /**
     * The result is truncated toward zero: 1.5dp at density 1.5 gives 2.25 and returns 2.
     */
    fun FromDipToPx(dip: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dip,
            resources.displayMetrics
        ).toInt()
    }

    open fun Log(message: String) {
    }

    fun warnLiteVersion(feature: Int): Boolean {
        // Delegates with a null title.
        return Companion.warnLiteVersion(feature, this, null)
    }

    fun playChord(chord: Chord?) {
        // Nothing plays when the setting disables chords or the chord is null; an IOException from
        // the player becomes a short toast.
        val s = AppSettings.instance
        if (s.dontPlayChords) {
            return
        }
        if (chord != null) {
            try {
                // s.panelArpeggio chooses between sequential playback and simultaneous playback lasting
                // chordDuration.
                if (s.panelArpeggio) {
                    AppContainer.player.playArpeggioFormula(
                        chord.notes,
                        s.currentOctave,
                        !s.panelLoop
                    )
                } else {
                    AppContainer.player.playFormulaWithDuration(
                        chord.notes,
                        s.currentOctave,
                        !s.panelLoop,
                        s.chordDuration
                    )
                }
            } catch (e: IOException) {
                Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Remembers the last scale actually played, so playScale can skip repeats.
     */
    var prevPlayedScale: Scale? = null

    fun playScale(scale: Scale?) {
        val s = AppSettings.instance
        if (s.dontPlayScales || scale == null) {
            return
        }
        val temp = prevPlayedScale
        // Plays when nothing was played yet, the key differs, or the key is the same and nonzero
        // but the root value differs; for example key 3 with root C then key 3 with root D plays,
        // while a repeat with key 0 or the same root is skipped.
        if (temp == null || temp.key != scale.key || (temp.key == scale.key && temp.key != 0 &&
                    temp.root.value != scale.root.value)
        ) {
            try {
                AppContainer.player.playArpeggioFormula(
                    scale.getNoteValues(),
                    s.currentOctave,
                    !s.panelLoop
                )
            } catch (e: IOException) {
                Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
            }

            // Updated only when playback was attempted, even if it failed with an IOException.
            prevPlayedScale = scale
        }


    }

    fun iconSize(): Int {
        // 24dp converted with FromDipToPx, for example 63px at density 2.625.
        return FromDipToPx(24F)
    }

    companion object {
        const val LOGIN_REQUEST_CODE = 0
        /**
         * Static, so one dialog reference is shared across all BaseActivity instances.
         */
        private var alertDialog: AlertDialog? = null

        @JvmStatic
        fun dpToPx(context: android.content.Context, dp: Float): Int = ProGate.dpToPx(context, dp)

        @JvmStatic
        fun warnLiteVersion(feature: Int, activity: Activity): Boolean {
            return ProGate.showProGate(feature, activity)
        }

        // The same gate under the other names callers use: "with paywall" and "default" name the
        // paywall the gate opens, and showProGate is the gate itself.
        @JvmStatic
        @JvmOverloads
        fun warnLiteVersionWithPaywall(feature: Int, activity: Activity, featureKey: String? = null): Boolean {
            return ProGate.showProGate(feature, activity, featureKey)
        }

        @JvmStatic
        fun warnLiteVersionDefault(feature: Int, activity: Activity): Boolean {
            return ProGate.showProGate(feature, activity)
        }

        @JvmStatic
        fun showProGate(feature: Int, activity: Activity, featureKey: String?): Boolean {
            return ProGate.showProGate(feature, activity, featureKey)
        }

        @JvmStatic
        fun putSemitoneExtra(intent: Intent, name: String, value: Semitone?) {
            ProGate.putSemitoneExtra(intent, name, value)
        }

        @JvmStatic
        fun warnLiteVersion(feature: Int, activity: Activity, title: String?): Boolean {
            return ProGate.showProGate(feature, activity, title)
        }

        @JvmStatic
        fun getSemitoneExtra(intent: Intent, name: String, defaultValue: Semitone?): Semitone? {
            return ProGate.getSemitoneExtra(intent, name, defaultValue)
        }
    }
}
