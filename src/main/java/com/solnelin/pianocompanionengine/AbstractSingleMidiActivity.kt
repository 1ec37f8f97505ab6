/*
 * Base activity that takes MIDI input and shows a toolbar chip while inputs are connected. On API
 * 23 and up, when the device has the MIDI feature, setup builds a device session on the platform
 * MIDI service and connects an ActivityMidiReceiver to its port. On API 12 to 22 it builds a USB
 * watcher around a UsbDeviceHandler instead. onResume reapplies the saved input name, posts a
 * Bluetooth reconnect task and registers a link listener; onPause undoes the last two, and
 * onDestroy releases the watcher and session. enableMidiReceiver must already be true when
 * super.onCreate runs, or none of this setup happens.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.media.midi.MidiDeviceInfo
import android.media.midi.MidiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import callbacks.ActivityCallback
import compat.ColorResolver
import com.solnelin.pianochords.R
import listeners.ViewClickListener
import app.midi.bluetooth.BluetoothMidi
import app.midi.bluetooth.ChoiceWidget
import app.midi.MidiDeviceMonitor
import app.midi.MidiNameFormatter
import com.solnelin.pianocompanionengine.MidiKeyRunnable
import usbmidi.UsbDeviceHandler
import usbmidi.UsbMidiOutputDevice
import usbwatch.DeviceEventListener
import midi.MultiTypeDelegate
import java.util.HashSet

abstract class AbstractSingleMidiActivity : AppCompatActivity() {
    // for midi device monitor
    private var mDirectReceiver: ActivityMidiReceiver? = null
    /**
     * Chip controller created in MarshmallowWatcher; its chipView field caches the toolbar view
     * that updateMidiUi adds and removes.
     */
    private var mMidiChip: ChoiceWidget? = null
    /**
     * MIDI device session; stays null below API 23, when MarshmallowWatcher fails before assigning
     * it, and after onDestroy, so every use here is null-checked.
     */
    var mLogSenderSelector: MidiNameFormatter? = null
    /**
     * Read only in onCreate; when false, no MIDI or USB setup happens and the chip never appears.
     */
    protected var enableMidiReceiver = false
    /**
     * USB watcher, set only at the end of the API 12 to 22 path of onCreate and cleared in
     * onDestroy; the methods that dereference it with !! throw while it is null.
     */
    private var watcher: MultiTypeDelegate? = null
    var mMidiManager: MidiManager? = null
    /**
     * Falls back to an empty list when no session exists, so callers never see null.
     */
    open fun connectedMidiNames(): List<String> = mLogSenderSelector?.getNames() ?: emptyList()

    /**
     * Does nothing without the platform MIDI feature. The chip callback both saves the picked name
     * under midi_input_device and applies it to the session, and the session starts from the name
     * saved earlier. Any exception is logged as non-fatal and can leave mMidiChip set with no
     * session; updateMidiUi tolerates this because it checks both.
     */
    open fun MarshmallowWatcher() {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_MIDI)) {
            mMidiManager = getSystemService(Context.MIDI_SERVICE) as MidiManager
            try {
                mMidiChip = ChoiceWidget(this) { name: String ->
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("midi_input_device", name).apply()
                    mLogSenderSelector?.setInput(name)
                }
                mLogSenderSelector = MidiDeviceSession(this, mMidiManager, PreferenceManager.getDefaultSharedPreferences(this).getString("midi_input_device", ""))
                val receiver = ActivityMidiReceiver(this)
                mDirectReceiver = receiver
                // The session is stored before the connect, so if connecting throws, the session
                // stays assigned and onDestroy still closes it.
                mLogSenderSelector!!.port.sender.connect(receiver)
            } catch (e: Exception) {
                Analytics.instance.logException("MidiOutputPortAutoSelector.MarshmallowWatcher", e, false)
            }
        }
    }

    /**
     * Requires watcher, so it only works on the API 12 to 22 path between onCreate and onDestroy;
     * returns the delegate's target, which may be null.
     */
    fun getMidiOutputDevice(): UsbMidiOutputDevice? {
        val w = watcher!!
        val handler = w.secondary
        if (handler != null) {
            handler.clientAsMidiDevice.close()
        }
        return w.target
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops before any setup when receiving is disabled or the API level is 11 or lower.
        if (!enableMidiReceiver || UiHelper.sdkLevel() <= android.os.Build.VERSION_CODES.HONEYCOMB) return

        // for Midi device manager
        if (UiHelper.sdkLevel() >= android.os.Build.VERSION_CODES.M) {
            // API 23 and up use only the platform MIDI service; the USB watcher below is never
            // built there.
            MarshmallowWatcher()
            return
        }
        // The device list read below is only a probe: if the USB service is missing or throws,
        // setup stops with watcher still null.
        val context = applicationContext
        //API >= 12
        try {
            (context.getSystemService(Context.USB_SERVICE) as UsbManager).deviceList
        } catch (e: Exception) {
            Log.e("", e.message)
            return
        }
        val context2 = applicationContext
        // All four delegate slots start cleared; onDestroy clears the same four.
        val delegate = MultiTypeDelegate()
        delegate.type = null
        delegate.target = null
        delegate.secondary = null
        delegate.primary = null
        val usbManager = context2.getSystemService(Context.USB_SERVICE) as UsbManager
        val attachedListener = com.google.android.play.core.integrity.c_2(delegate, 26)
        val eventListener = DeviceEventListener(delegate, 0)
        // The handler gets the application context, so it holds no reference to this activity; the
        // activity is referenced only through primary.
        delegate.secondary = UsbDeviceHandler(context2, usbManager, attachedListener, eventListener)
        watcher = delegate
        delegate.primary = ActivityCallback(this, 13)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the USB handler and clears every delegate slot, so the delegate no longer points
        // at this activity or the handler.
        if (watcher != null) {
            val mngr = watcher
            if (mngr!!.secondary != null)
                mngr.secondary!!.close()
            mngr.secondary = null
            mngr.primary = null
            mngr.type = null
            mngr.target = null
            watcher = null
        }
        // for MIDI Device Receiver
        val selector = mLogSenderSelector
        if (selector != null) {
            try {
                // The session is marked stopped before it is detached. A paused monitor has it
                // removed straight from its callback map; otherwise it is unregistered from the
                // MidiManager. A failure anywhere, including a cast, is logged and skips close,
                // leaving mLogSenderSelector set.
                selector.stopped = true
                val mdm = MidiDeviceMonitor.getInstance(selector.context)
                if (mdm.paused) {
                    @Suppress("UNCHECKED_CAST")
                    val callbacks = mdm.callbacks as HashMap<Any, Any>
                    callbacks.remove(selector)
                } else {
                    (mdm.manager as MidiManager).unregisterDeviceCallback(selector)
                }
                mLogSenderSelector!!.close()
                mLogSenderSelector = null
            } catch (e: Exception) {
                Analytics.instance.logException("AbstractSingleMidiActivity.Destroy", e, false)
            }
        }
    }

    /**
     * Subclasses receive USB attach and detach events here; the device argument may be null.
     */
    abstract fun onDeviceAttached(device: UsbDevice?)
    abstract fun onDeviceDetached(device: UsbDevice?)
    override fun onPause() {
        super.onPause()
        // for BT link monitoring
        mBtHandler.removeCallbacks(mBtReconnect)
        BluetoothMidi.linkListeners.remove(mBtLinkUp)
    }

    public override fun onResume() {
        super.onResume()
        // for MIDI Keyboard Receiver
        if (mLogSenderSelector != null)
            // Reapplies the saved input, so a selection stored while this activity was paused
            // takes effect here.
            mLogSenderSelector!!.setInput(PreferenceManager.getDefaultSharedPreferences(this).getString("midi_input_device", ""))

        // for BT link monitoring
        mBtHandler.removeCallbacks(mBtReconnect)
        mBtHandler.post(mBtReconnect)
        BluetoothMidi.linkListeners.add(mBtLinkUp)

        updateMidiUi()
    }

    fun resumeMidiDevices() {
        // Requires watcher; a missing type or target is skipped.
        val mngr = watcher
        mngr!!.type?.resume()
        mngr.target?.let { target ->
            target.spawn.running = false
            target.spawn.interrupt()
        }
    }

    fun suspendMidiDevices() {
        val mngr = watcher
        // The paused flag is written under the lock on the target's log, so the change is ordered
        // with any other code that synchronizes on that log.
        mngr!!.type?.let { type ->
            synchronized(type.target.log) { type.target.paused = true }
        }

        mngr.target?.let { target ->
            target.spawn.running = true
            target.spawn.interrupt()
        }
    }

    /**
     * Subclasses must handle each decoded MIDI message kind; every call carries the sending
     * MidiKeyRunnable and a cable number.
     */
    abstract fun onMidiCableEvents(sender: MidiKeyRunnable, cable: Int, byte1: Int, byte2: Int, byte3: Int)
    abstract fun onMidiMiscellaneousFunctionCodes(sender: MidiKeyRunnable, cable: Int, byte1: Int, byte2: Int, byte3: Int)
    abstract fun onMidiNoteOn(sender: MidiKeyRunnable, cable: Int, channel: Int, note: Int, velocity: Int)
    abstract fun onMidiNoteOff(sender: MidiKeyRunnable, cable: Int, channel: Int, note: Int, velocity: Int)
    abstract fun onMidiPolyphonicAftertouch(sender: MidiKeyRunnable, cable: Int, channel: Int, note: Int, pressure: Int)
    abstract fun onMidiControlChange(sender: MidiKeyRunnable, cable: Int, channel: Int, function: Int, value: Int)
    abstract fun onMidiProgramChange(sender: MidiKeyRunnable, cable: Int, channel: Int, program: Int)
    abstract fun onMidiChannelAftertouch(sender: MidiKeyRunnable, cable: Int, channel: Int, pressure: Int)
    abstract fun onMidiPitchWheel(sender: MidiKeyRunnable, cable: Int, channel: Int, amount: Int)
    abstract fun onMidiSystemExclusive(sender: MidiKeyRunnable, cable: Int, systemExclusive: ByteArray?)
    abstract fun onMidiSystemCommonMessage(sender: MidiKeyRunnable, cable: Int, bytes: ByteArray?)
    abstract fun onMidiSingleByte(sender: MidiKeyRunnable, cable: Int, byte1: Int)
    /**
     * The default implementation handles nothing and returns false.
     */
    open fun onMidiMessageOnMidiThread(status: Int, data1: Int, data2: Int, timestamp: Long): Boolean {
        return false
    }

    // for MIDI Device Receiver
    open fun selectMidiInput(input: String) {
        // Persists the choice before applying it and refreshing the chip, so a later onResume
        // reapplies the same input.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("midi_input_device", input).apply()
        mLogSenderSelector?.setInput(input)
        updateMidiUi()
    }

    // Shows or removes the MIDI chip in the toolbar depending on connected inputs
    fun updateMidiUi() {
        val selector = mLogSenderSelector
        // Chip work needs both the chip and a session and is skipped once the activity is
        // finishing; onMidiDevicesChanged follows the same finishing rule but runs even when no
        // chip exists.
        if (mMidiChip != null && selector != null && !isFinishing) {
            val chip = mMidiChip!!
            val names = selector.getNames()
            val activity = chip.activity
            // The label is null when no names are reported. For example, an empty list removes the
            // chip, while one name shows it.
            val label = if (names.isEmpty()) null else "MIDI"
            val toolbar: ViewGroup? = activity.findViewById<Toolbar>(R.id.toolbar)
            if (label != null && toolbar != null) {
                var chipView = chip.chipView
                // The view is built once and cached on chip.chipView; later calls only update its
                // text and description.
                if (chipView == null) {
                    chipView = TextView(activity)
                    chipView.setSingleLine()
                    chipView.setTextSize(2, 12.0f)
                    chipView.setTextColor(ColorResolver.resolve(activity, R.color.pc_ink))
                    val background = GradientDrawable()
                    background.cornerRadius = chip.dp(12).toFloat()
                    background.setColor(ColorResolver.resolve(activity, R.color.pc_surface_subtle))
                    chipView.background = background
                    chipView.setPadding(chip.dp(7), chip.dp(6), chip.dp(7), chip.dp(6))
                    chipView.minHeight = chip.dp(32)
                    chipView.gravity = Gravity.CENTER_VERTICAL
                    chipView.isClickable = true
                    chipView.isFocusable = true
                    chipView.setOnClickListener(ViewClickListener(chip, 17))
                    chipView.addOnLayoutChangeListener(LayoutChangeListener(chip, 2))
                    val params = Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    params.marginEnd = chip.dp(4)
                    toolbar.addView(chipView, params)
                    chip.chipView = chipView
                }
                // The span from 0 to 1 colours only the leading bullet, leaving the label in the
                // ink colour.
                val text = SpannableString("\u25cf $label")
                text.setSpan(ForegroundColorSpan(ColorResolver.resolve(chip.activity, R.color.pc_key_green)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                chip.chipText = text
                chipView.text = text
                val title = activity.getString(R.string.midi_input)
                // With names A and B, the description is the MIDI input title followed by ": A,
                // B".
                chipView.contentDescription = title + ": " + names.joinToString(", ")
            } else {
                // With no names or no toolbar, the view is detached and the cache cleared, so the
                // next call with devices builds a fresh view.
                val chipView = chip.chipView
                if (chipView != null) {
                    (chipView.parent as? ViewGroup)?.removeView(chipView)
                }
                chip.chipView = null
            }
        }
        if (!isFinishing) onMidiDevicesChanged()
    }

    // for MIDI Device Receiver
    open fun onMidiDevicesChanged() {}

    // for MIDI Device Receiver
    open fun onMidiRPNReceived(keyRunnable: MidiKeyRunnable, streamId: Int, channel: Int, function: Int, midiSequencePosition: Int, midiValue: Int) {}

    // for MIDI Device Receiver
    open fun onMidiNRPNReceived(keyRunnable: MidiKeyRunnable, streamId: Int, channel: Int, function: Int, midiSequencePosition: Int, midiValue: Int) {}

    companion object {
        // for midi device monitor
        private val reportedMidiDevices: MutableSet<String> = HashSet()

        // Reports each MIDI device to analytics only once per process
        @JvmStatic
        fun trackMidiConnected(activity: AbstractSingleMidiActivity, info: MidiDeviceInfo, hotPlug: Boolean) {
            try {
                val name = MidiNameFormatter.describe(info)
                synchronized(reportedMidiDevices) {
                    // Set.add returns false for a name that is already present, so a repeat
                    // connection returns here; the lock guards the set against concurrent callers.
                    if (!reportedMidiDevices.add(name)) return
                }
                val bundle = Bundle()
                // Names longer than 100 characters are cut to their first 100; a 130-character
                // name sends 100.
                bundle.putString("device", if (name.length > 100) name.substring(0, 100) else name)
                bundle.putBoolean("hot_plug", hotPlug)
                bundle.putString("screen", activity.javaClass.simpleName)
                Analytics.instance.logEvent(bundle, activity, "midi_device_connected")
            } catch (e: Exception) {
                Analytics.instance.logException("AbstractSingleMidiActivity.trackMidiConnected", e, false)
            }
        }
    }

    // for BT link monitoring
    val mBtHandler = Handler(Looper.getMainLooper())

    /**
     * Both tasks are built from this activity with different second arguments. The first is posted
     * on resume; the second stays in BluetoothMidi.linkListeners only between onResume and
     * onPause.
     */
    private val mBtReconnect: Runnable = BluetoothLinkTask(this, 0)
    private val mBtLinkUp: Runnable = BluetoothLinkTask(this, 1)
}
