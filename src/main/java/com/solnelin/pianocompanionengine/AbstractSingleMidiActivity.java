/*
 * Base activity that, when a subclass has made enableMidiReceiver true by the time onCreate runs,
 * connects incoming MIDI and turns it into calls to the abstract onMidi callbacks. On API 23 and
 * later it uses the platform MidiManager. A NoteNames instance opens devices filtered by the saved
 * "midi_input_device" preference, and its sender feeds a DirectMidiReceiver that parses raw bytes.
 * A MidiDeviceSelector writes the user's choice back to that preference. On older versions a
 * MidiWatcher listener forwards each event it parses straight to the matching callback. While
 * resumed, a main-thread handler retries the last Bluetooth device every five seconds and a
 * Bluetooth listener reports newly linked devices; onPause stops both.
 */
package com.solnelin.pianocompanionengine;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.media.midi.MidiReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.midi2.NoteNames;
import midi2.BluetoothMidi;
import midi2.MidiDeviceSelector;
import usbmidi.MidiListener;
import usbmidi.MidiWatcher;

public abstract class AbstractSingleMidiActivity extends AppCompatActivity {

    /**
     * Created only on the pre-API-23 path in onCreate, so it stays null on the MidiManager path;
     * getMidiOutputDevice, suspendMidiDevices and resumeMidiDevices dereference it directly and
     * assume that path ran.
     */
    private usbmidi.MidiWatcher watcher;

    private MidiManager mMidiManager;

    /**
     * Null until MarshmallowWatcher builds it, and null again after onDestroy closes it, so every
     * use here checks for null first.
     */
    private NoteNames mLogSenderSelector;

    /**
     * Its callback stores the chosen device name; refreshMidiConnections pushes the current device
     * name list into it.
     */
    private MidiDeviceSelector mMidiChip;

    /**
     * Read only once, at the start of onCreate, so setting it later has no effect.
     */
    protected boolean enableMidiReceiver = false;

    private DirectMidiReceiver mDirectReceiver;

    /**
     * Static, so it is shared by every instance of this activity in the process: each display name
     * produces at most one analytics event per process. It is guarded by its own lock.
     */
    private static final Set<String> reportedMidiDevices =
            new HashSet<String>();

    /**
     * Returns "" when no choice has been stored; the selector callback and selectMidiInput write
     * the same key.
     */
    private String loadMidiInputPreference() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        return p.getString("midi_input_device", "");
    }

    private void trackMidiConnected(MidiDeviceInfo deviceInfo, boolean hotPlug) {
        try {
            String name = NoteNames.displayName(deviceInfo);
            synchronized (reportedMidiDevices) {
                // Set.add returns false for a name already present, so a reconnect of the same
                // device returns here without sending a second event.
                if (!reportedMidiDevices.add(name)) {
                    return;
                }
            }
            Bundle params = new Bundle();
            // Names longer than 100 characters are cut to their first 100 before being sent.
            params.putString("device", name.length() > 100 ? name.substring(0, 100) : name);
            params.putBoolean("hot_plug", hotPlug);
            params.putString("screen", getClass().getSimpleName());
            Analytics.getInstance().trackScreenEvent(this, "midi_device_connected", params);
        } catch (Exception ex) {
            Analytics.getInstance().logError("AbstractSingleMidiActivity.trackMidiConnected", ex, false);
        }
    }

    /**
     * Both steps are skipped once the activity is finishing; the name list is pushed only when
     * both the selector and NoteNames exist.
     */
    private void refreshMidiConnections() {
        if (mMidiChip != null && mLogSenderSelector != null && !isFinishing()) {
            mMidiChip.setLastNames(mLogSenderSelector.getDeviceNames());
        }
        if (!isFinishing()) {
            onMidiDevicesChanged();
        }
    }

    /**
     * Collega i dispositivi MIDI tramite MidiManager e instrada i messaggi
     * in arrivo (note-on/off, control change).
     */
    @TargetApi(23)
    void MarshmallowWatcher() {
        // Without the MIDI system feature, every MIDI field stays null, so the null checks
        // elsewhere skip all MIDI work.
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MIDI)) {
            return;
        }

        mMidiManager = (MidiManager) this.getSystemService(Context.MIDI_SERVICE);
        try {
            mMidiChip = new MidiDeviceSelector(this, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String name) {
                    // Persisting and applying the filter at once means the choice survives
                    // restarts and takes effect without waiting for onResume.
                    PreferenceManager.getDefaultSharedPreferences(AbstractSingleMidiActivity.this)
                            .edit().putString("midi_input_device", name).apply();
                    if (mLogSenderSelector != null) {
                        mLogSenderSelector.setFilter(name);
                    }
                    return Unit.INSTANCE;
                }
            });
            // The saved name is passed in as the initial filter.
            mLogSenderSelector = new NoteNames(mMidiManager, loadMidiInputPreference()) {
                @Override
                protected boolean accepts(MidiDeviceInfo info) {
                    return BluetoothMidi.isUsableMidiDevice(AbstractSingleMidiActivity.this, info);
                }

                @Override
                public void onDeviceReady(MidiDeviceInfo info, boolean connected) {
                    // Only devices passing accepts are reported, but the toast below uses no
                    // such check.
                    if (accepts(info)) {
                        trackMidiConnected(info, connected);
                    }
                    // The toast is shown only for connections, only while the activity is alive,
                    // and never for Bluetooth devices.
                    if (connected && !isFinishing() && info.getType() != MidiDeviceInfo.TYPE_BLUETOOTH) {
                        Toast.makeText(AbstractSingleMidiActivity.this,
                                getString(StringRes.midiDeviceConnectedMessage, NoteNames.displayName(info)),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onDevicesChanged() {
                    refreshMidiConnections();
                }

                @Override
                public void onDeviceFailed(MidiDeviceInfo info, Exception ex) {
                    // Open failures are only logged; no callback or toast reaches the subclass.
                    Analytics.getInstance().logError("MidiOutputPortAutoSelector.openDevice", ex, false);
                }
            };

            mDirectReceiver = new DirectMidiReceiver(this);
            // Connecting the shared sender to the receiver makes every message from the opened
            // devices arrive at DirectMidiReceiver.onSend.
            mLogSenderSelector.getSender().connect(mDirectReceiver);
        } catch (Exception ex) {
            Analytics.getInstance().logError("MidiOutputPortAutoSelector.MarshmallowWatcher", ex, false);
        }
    }

    /**
     * Converts raw bytes into onMidiNoteOn, onMidiNoteOff and onMidiControlChange calls, always
     * with group 0 and its own source object. Other message types reach subclasses only through
     * onMidiMessageOnMidiThread.
     */
    class DirectMidiReceiver extends MidiReceiver {
        /**
         * Remembers the last thread whose priority was raised, so the priority call runs once per
         * delivering thread rather than on every message.
         */
        private volatile Thread callingThread;

        public DirectMidiReceiver(AbstractSingleMidiActivity context) {
            activity = context;
            // This one sender object is passed to every callback as the message source.
            source = new mididevice.MidiSender();
        }

        AbstractSingleMidiActivity activity;
        mididevice.MidiSender source;

        @Override
        public void onSend(byte[] msg, int offset, int count, long timestamp) {
            if (callingThread != Thread.currentThread()) {
                callingThread = Thread.currentThread();
                try {
                    // A failure to raise the priority is ignored; parsing continues at normal
                    // priority.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                } catch (Exception ex) {
                    //ignore
                }
            }

            // Messages shorter than two bytes are dropped. The status byte is taken to be at
            // offset, with one message per call.
            if (count >= 2) {
                int status = msg[offset] & 0xFF;
                int channel = msg[offset] & 0x0F;
                int d1 = msg[offset + 1] & 0x7F;
                // Example: bytes 0x91 0x3C 0x64 give status 0x91, channel 1, d1 60 and d2 100,
                // which classify as note on and become onMidiNoteOn(source, 0, 1, 60, 100). A
                // two-byte message gets d2 0, so a two-byte 0x9n counts as note off.
                int d2 = count > 2 ? msg[offset + 2] & 0x7F : 0;
                // The subclass hook sees every message first; returning true skips the default
                // routing below.
                if (!onMidiMessageOnMidiThread(status, d1, d2, timestamp)) {
                    int velocity = d2;
                    switch (classifyNoteMessage(status, velocity)) {
                        case 1:
                            activity.onMidiNoteOn(source, 0, channel, d1, velocity);
                            break;
                        case 0:
                            activity.onMidiNoteOff(source, 0, channel, d1, velocity);
                            break;
                        default:
                            // Only Control Change (status 0xBn) is forwarded; program change,
                            // pitch bend and all other types fall through silently.
                            if ((msg[offset] & 0xF0) == 0xB0) {
                                activity.onMidiControlChange(source, 0, channel, d1, velocity);
                            }
                    }
                }
            }
        }
    }

    /**
     * 1 for note on (0x9n with a velocity), 0 for note off (0x8n, or 0x9n with velocity 0), -1 for
     * anything else.
     */
    static int classifyNoteMessage(int status, int velocity) {
        switch (status & 0xF0) {
            case 0x90:
                return velocity > 0 ? 1 : 0;
            case 0x80:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Names of the connected MIDI devices.
     */
    protected List<String> connectedMidiNames() {
        // Returns an empty list before MIDI setup, on the pre-API-23 path, and after onDestroy.
        if (mLogSenderSelector != null) {
            return mLogSenderSelector.getDeviceNames();
        }
        return Collections.emptyList();
    }

    /**
     * @return the MIDI output device of the watcher.
     */
    public final mididevice.MidiOutput getMidiOutputDevice() {
        return watcher.getOutput();
    }

    /**
     * Suspend receiving MIDI events.
     */
    protected final void suspendMidiDevices() {
        watcher.suspend();
    }

    /**
     * Start receiving MIDI events again.
     */
    protected final void resumeMidiDevices() {
        watcher.resume();
    }

    /**
     * USB attach and detach reach subclasses only through the pre-API-23 MidiWatcher listener.
     */
    protected abstract void onDeviceAttached(UsbDevice usbDevice);

    protected abstract void onDeviceDetached(UsbDevice usbDevice);

    /**
     * The MidiWatcher path drives all of these callbacks; on API 23 and later only onMidiNoteOn,
     * onMidiNoteOff and onMidiControlChange are called, from DirectMidiReceiver.
     */
    protected abstract void onMidiSystemExclusive(mididevice.MidiSender sender, int group, byte[] systemExclusive);

    protected abstract void onMidiNoteOn(mididevice.MidiSender sender, int group, int channel, int note, int velocity);

    protected abstract void onMidiNoteOff(mididevice.MidiSender sender, int group, int channel, int note, int velocity);

    protected abstract void onMidiPolyphonicAftertouch(mididevice.MidiSender sender, int group, int channel, int note, int pressure);

    protected abstract void onMidiControlChange(mididevice.MidiSender sender, int group, int channel, int function, int value);

    protected abstract void onMidiProgramChange(mididevice.MidiSender sender, int group, int channel, int program);

    protected abstract void onMidiChannelAftertouch(mididevice.MidiSender sender, int group, int channel, int pressure);

    protected abstract void onMidiPitchWheel(mididevice.MidiSender sender, int group, int channel, int amount);

    protected abstract void onMidiSystemCommonMessage(mididevice.MidiSender sender, int group, byte[] bytes);

    protected abstract void onMidiSingleByte(mididevice.MidiSender sender, int group, int status);

    protected abstract void onMidiMiscellaneousFunctionCodes(mididevice.MidiSender sender, int group, int command, int byte1, int byte2);

    protected abstract void onMidiCableEvents(mididevice.MidiSender sender, int group, int code, int byte1, int byte2);

    public void onMidiNRPNReceived(mididevice.MidiSender sender, int group, int channel, int nrpn, int nrpnValue, int dataValueBits) {
    }

    /**
     * Chiamato sul thread MIDI prima del routing di default.
     * Restituire true per consumare il messaggio.
     */
    protected boolean onMidiMessageOnMidiThread(int status, int data1, int data2, long timestampNanos) {
        return false;
    }

    public void onMidiRPNReceived(mididevice.MidiSender sender, int group, int channel, int rpn, int rpnValue, int dataValueBits) {
    }

    /**
     * Chiamato quando cambia l'elenco dei dispositivi MIDI collegati.
     */
    protected void onMidiDevicesChanged() {
    }

    protected void selectMidiInput(String deviceName) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a following loadMidiInputPreference already sees the new name.
        p.edit().putString("midi_input_device", deviceName).apply();
        if (mLogSenderSelector != null) {
            mLogSenderSelector.setFilter(deviceName);
        }
        // Unlike the selector callback, this path refreshes the name list and notifies the
        // subclass right away.
        refreshMidiConnections();
    }

    /**
     * Bound to the main looper, so both runnables run on the UI thread.
     */
    private final Handler mBtHandler = new Handler(Looper.getMainLooper());
    private final Runnable mBtReconnect = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            BluetoothMidi.INSTANCE.reconnectLastDevice(AbstractSingleMidiActivity.this);
            // Reschedules itself every 5000 ms until the activity finishes or onPause removes it.
            mBtHandler.postDelayed(this, 5000);
        }
    };

    private final Runnable mBtLinkUp = new Runnable() {
        @Override
        public void run() {
            // Does nothing before MarshmallowWatcher has set up the manager and NoteNames, or
            // after onDestroy.
            if (isFinishing() || mMidiManager == null || mLogSenderSelector == null) {
                return;
            }
            for (MidiDeviceInfo info : mMidiManager.getDevices()) {
                if (info.getType() == MidiDeviceInfo.TYPE_BLUETOOTH && BluetoothMidi.isUsableMidiDevice(AbstractSingleMidiActivity.this, info)) {
                    // Each usable Bluetooth device is reported, but trackMidiConnected
                    // deduplicates by name, so only names not yet seen in this process produce
                    // events.
                    trackMidiConnected(info, true);
                }
            }
            refreshMidiConnections();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the reconnect loop and the link listener that onResume starts, so neither runs
        // while paused.
        mBtHandler.removeCallbacks(mBtReconnect);
        BluetoothMidi.removeListener(mBtLinkUp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLogSenderSelector != null) {
            // Re-reads the stored choice, picking up a name saved while paused, for example by
            // another screen that writes the same key.
            mLogSenderSelector.setFilter(loadMidiInputPreference());
        }
        // Removing before posting keeps repeated resumes from starting a second reconnect loop.
        mBtHandler.removeCallbacks(mBtReconnect);
        mBtHandler.post(mBtReconnect);
        BluetoothMidi.addListener(mBtLinkUp);
        refreshMidiConnections();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early when receiving is disabled or SdkVersion.isAboveSdk11 is false, so all
        // MIDI fields stay null.
        if (!enableMidiReceiver || !SdkVersion.isAboveSdk11()) {
            return;
        }

        if (SdkVersion.isAtLeastSdk23()) {
            MarshmallowWatcher();
        } else {
            if (!MidiWatcher.isSupported(this.getApplicationContext())) {
                return;
            }

            // The watcher is built with the application context rather than the activity.
            watcher = new MidiWatcher(this.getApplicationContext());
            watcher.setListener(new MidiListener() {
                @Override
                public void onSystemExclusive(mididevice.MidiSender sender, int group, byte[] systemExclusive) {
                    AbstractSingleMidiActivity.this.onMidiSystemExclusive(sender, group, systemExclusive);
                }

                @Override
                public void onNoteOn(mididevice.MidiSender sender, int group, int channel, int note, int velocity) {
                    AbstractSingleMidiActivity.this.onMidiNoteOn(sender, group, channel, note, velocity);
                }

                @Override
                public void onNoteOff(mididevice.MidiSender sender, int group, int channel, int note, int velocity) {
                    AbstractSingleMidiActivity.this.onMidiNoteOff(sender, group, channel, note, velocity);
                }

                @Override
                public void onPolyAftertouch(mididevice.MidiSender sender, int group, int channel, int note, int pressure) {
                    AbstractSingleMidiActivity.this.onMidiPolyphonicAftertouch(sender, group, channel, note, pressure);
                }

                @Override
                public void onControlChange(mididevice.MidiSender sender, int group, int channel, int function, int value) {
                    AbstractSingleMidiActivity.this.onMidiControlChange(sender, group, channel, function, value);
                }

                @Override
                public void onProgramChange(mididevice.MidiSender sender, int group, int channel, int program) {
                    AbstractSingleMidiActivity.this.onMidiProgramChange(sender, group, channel, program);
                }

                @Override
                public void onChannelAftertouch(mididevice.MidiSender sender, int group, int channel, int pressure) {
                    AbstractSingleMidiActivity.this.onMidiChannelAftertouch(sender, group, channel, pressure);
                }

                @Override
                public void onPitchWheel(mididevice.MidiSender sender, int group, int channel, int amount) {
                    AbstractSingleMidiActivity.this.onMidiPitchWheel(sender, group, channel, amount);
                }

                @Override
                public void onSystemCommonMessage(mididevice.MidiSender sender, int group, byte[] bytes) {
                    AbstractSingleMidiActivity.this.onMidiSystemCommonMessage(sender, group, bytes);
                }

                @Override
                public void onSingleByte(mididevice.MidiSender sender, int group, int command) {
                    AbstractSingleMidiActivity.this.onMidiSingleByte(sender, group, command);
                }

                @Override
                public void onDeviceAttached(UsbDevice usbDevice) {
                    AbstractSingleMidiActivity.this.onDeviceAttached(usbDevice);
                }

                // Clock ticks, tune requests, song selects and output or endpoint changes are
                // received but not forwarded.
                @Override
                public void onClockTick(mididevice.MidiSender sender) {

                }

                @Override
                public void onTuneRequest(mididevice.MidiSender sender) {

                }

                @Override
                public void onMiscFunctionCodes(mididevice.MidiSender sender, int command, int byte1, int byte2, int byte3) {
                    // The watcher's command, byte1, byte2 and byte3 arrive in the callback's
                    // group, command, byte1 and byte2 parameters, in that order.
                    AbstractSingleMidiActivity.this.onMidiMiscellaneousFunctionCodes(sender, command, byte1, byte2, byte3);
                }

                @Override
                public void onDeviceDetached(UsbDevice usbDevice) {
                    AbstractSingleMidiActivity.this.onDeviceDetached(usbDevice);
                }

                @Override
                public void onCableEvents(mididevice.MidiSender sender, int command, int byte1, int byte2, int byte3) {
                    AbstractSingleMidiActivity.this.onMidiCableEvents(sender, command, byte1, byte2, byte3);
                }

                @Override
                public void onSongSelect(mididevice.MidiSender sender, int song) {

                }

                @Override
                public void onOutputChanged(mididevice.MidiOutput output) {

                }

                @Override
                public void onEndpointChanged(mididevice.MidiOutput endpoint) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the pre-API-23 path sets watcher, so this branch and the NoteNames branch below
        // cover whichever path ran.
        if (watcher != null) {
            watcher.close();
            watcher = null;
        }
        if (mLogSenderSelector != null) {
            try {
                mLogSenderSelector.close();
                // If either close call throws, the error is logged and mLogSenderSelector keeps
                // its reference.
                mLogSenderSelector.closeAll();
                mLogSenderSelector = null;
            } catch (Exception ex) {
                Analytics.getInstance().logError("AbstractSingleMidiActivity.Destroy", ex, false);
            }
        }
    }
}
