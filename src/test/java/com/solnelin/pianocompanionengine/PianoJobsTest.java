package com.solnelin.pianocompanionengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import app.tasks2.Feature2;
import app.tasks2.FeatureLauncher;
import backend.BackendServer;
import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto;
import com.solnelin.pianocompanionengine.dto.Profile;
import com.solnelin.pianocompanionengine.dto.RecordNoteDto;
import com.solnelin.pianocompanionengine.metronome.MetronomeActivity;
import com.solnelin.pianocompanionengine.piano.PianoView;
import com.solnelin.pianocompanionengine.midi.BluetoothMidiActivity;
import com.solnelin.pianocompanionengine.services.LibraryDatabase;
import com.solnelin.pianocompanionengine.stage.StageActivity;
import com.sun.net.httpserver.HttpServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.After;
import com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

/**
 * The piano area's jobs (issue 6), each reached the way the app reaches it: the piano and the metronome from the
 * home screen's features, takes from the piano's record and save items, a shared link through the app's start,
 * and the Bluetooth MIDI screen from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PianoJobsTest {
    // Robolectric's own spinner calls the listener again on every setSelection, which the instrument spinner's
    // listener does; a real spinner (and this switch) only reports a changed selection.
    static { System.setProperty("robolectric.useRealSpinnerSelection", "true"); }

    private HttpServer server;
    private final String baseUrl = System.getProperty("backend_base_url");

    @After
    public void stop() {
        if (server != null) server.stop(0);
        if (baseUrl == null) System.clearProperty("backend_base_url"); else System.setProperty("backend_base_url", baseUrl);
    }

    /** The app's start (SplashScreen fills the shared services) up to the screen it hands on to. */
    private Intent start(Intent launch) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_terminal", true).commit();
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) Thread.sleep(25);
        }
        assertNotNull("SplashScreen hands on", next);
        return next;
    }

    private MainMenuActivity home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MainMenuLiteActivity.class,
                start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))).setup().get();
    }

    private Intent open(MainMenuActivity home, Feature2 feature) {
        FeatureLauncher.INSTANCE.launch(home, feature, "test");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private PianoFragmentActivity piano(Intent intent) {
        PianoFragmentActivity piano = Robolectric.buildActivity(PianoFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return piano;
    }

    /** Job 1: the piano opens from the home screen; touch keys and MIDI notes (as bytes from a port) press keys. */
    @Test
    public void playThePiano() throws Exception {
        Intent intent = open(home(), Feature2.PIANO);
        assertEquals(PianoFragmentActivity.class.getName(), intent.getComponent().getClassName());
        PianoFragmentActivity piano = piano(intent);

        piano.onKeyDrag(piano.pianoView, 60, 90, 0);
        assertTrue(piano.getPressedKeys().contains(60));
        piano.onKeyPress(piano.pianoView, 60, 0);
        assertFalse(piano.getPressedKeys().contains(60));

        AbstractSingleMidiActivity.DirectMidiReceiver port = piano.new DirectMidiReceiver(piano);
        port.onSend(new byte[]{(byte) 0x90, 64, 90}, 0, 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("MIDI note on presses the key", piano.getPressedKeys().contains(64));
        port.onSend(new byte[]{(byte) 0x80, 64, 0}, 0, 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("MIDI note off releases it", piano.getPressedKeys().contains(64));
        // Notes outside an 88-key piano are ignored.
        piano.onMidiKeyReceived(10, 100, true);
        assertFalse(piano.getPressedKeys().contains(10));
    }

    /** Job 2: record a take, save it under a name, then open it on the stage from the take's menu. */
    @Test
    public void recordTakes() throws Exception {
        PianoFragmentActivity piano = piano(open(home(), Feature2.PIANO));
        RoboMenuItem record = new RoboMenuItem(R.id.record);
        piano.onOptionsItemSelected(record);
        piano.onMidiKeyReceived(60, 100, true);
        piano.onMidiKeyReceived(60, 0, false);
        piano.onOptionsItemSelected(record);
        shadowOf(Looper.getMainLooper()).idle();

        RecordsDialog save = (RecordsDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.etNewName)).setText("Take one");
        save.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<?> takes = LibraryDatabase.getInstance(piano).getRecords();
        assertEquals(1, takes.size());
        PianoRecordItemDto take = LibraryDatabase.getInstance(piano).getRecord(((PianoRecordItemDto) takes.get(0)).getId());
        assertEquals("Take one", take.getName());
        assertEquals(2, take.getRecord().length);

        piano.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        shadowOf(Looper.getMainLooper()).idle();
        RecordsDialog list = (RecordsDialog) ShadowDialog.getLatestDialog();
        ListView rows = list.findViewById(R.id.main);
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.optionsBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        int items = menu.getListView().getAdapter().getCount();
        assertEquals("share, MIDI, MP3, stage", 4, items);
        menu.getListView().performItemClick(null, items - 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent stage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StageActivity.class.getName(), stage.getComponent().getClassName());
    }

    /** Job 3: a signed-in user shares a take as a link (uploaded to the backend); the link opens the take in the piano. */
    @Test
    public void shareASongAsALink() throws Exception {
        Path data = Files.createTempDirectory("backend");
        server = BackendServer.start(data, 0);
        System.setProperty("backend_base_url", "http://localhost:" + server.getAddress().getPort());
        PianoFragmentActivity piano = piano(open(home(), Feature2.PIANO));
        Profile profile = new Profile();
        profile.setId("user1");
        profile.setToken("token1");
        AppSettings.getInstance().profile = profile;

        piano.shareSong("Tune", new RecordNoteDto[]{
                new RecordNoteDto(0, 60, true), new RecordNoteDto(500, 60, false),
                new RecordNoteDto(500, 64, true), new RecordNoteDto(1000, 64, false)});
        Intent[] chooser = new Intent[1];
        idleUntil("the upload", () -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        String link = chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("https://songshare.example/pc/"));

        // The link, opened from outside, goes through the app's start to the piano.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        MainMenuActivity home = Robolectric.buildActivity(MainMenuLiteActivity.class, start(view)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent songIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(PianoFragmentActivity.class.getName(), songIntent.getComponent().getClassName());
        PianoFragmentActivity opened = piano(songIntent);
        idleUntil("the shared song", () -> opened.getRecordedNotes().size() == 4);
        assertEquals(60, opened.getRecordedNotes().getFirst().getNote());
    }

    /**
     * Job 4: a key touched on the piano reaches the synthesizer (FluidSynth's natives: stubs/jni on Debian's
     * libfluidsynth, with the sound bank the setting sound_bank_path names), whose output track gets the note.
     */
    @Test
    public void keySoundsThroughTheSynth() throws Exception {
        AtomicInteger peak = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            for (int i = 0; i + 1 < data.length; i += 2) {
                peak.accumulateAndGet(Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))), Math::max);
            }
        });
        PianoFragmentActivity piano = piano(open(home(), Feature2.PIANO));
        PianoView keys = piano.pianoView;
        peak.set(0);
        keys.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, keys.getWidth() / 2f, keys.getHeight() * 0.9f, 0));
        assertEquals(1, piano.getPressedKeys().size());
        idleUntil("the note's sound", () -> peak.get() > 1000);
    }

    /** Job 5: a MIDI keyboard is listed in the settings, picked, and its notes press the piano's keys. */
    @Test
    public void midiKeyboard() throws Exception {
        MidiStandIn keyboard = MidiStandIn.install("Stage Keys");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_MIDI, true);
        MainMenuActivity home = home();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.preference.ListPreference input = (android.preference.ListPreference)
                ((SettingsActivity.SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settings_container))
                        .findPreference("midi_input_device");
        java.util.List<CharSequence> names = java.util.Arrays.asList(input.getEntries());
        assertTrue(names.toString(), names.contains("Stage Keys"));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("midi_input_device", input.getEntryValues()[names.indexOf("Stage Keys")].toString()).commit();

        PianoFragmentActivity piano = piano(open(home, Feature2.PIANO));
        idleUntil("the keyboard to open", keyboard::isOpen);
        idleUntil("the keyboard to be listed", () -> piano.connectedMidiNames().contains("Stage Keys"));
        keyboard.send(0x90, 62, 100);
        idleUntil("the note on", () -> piano.getPressedKeys().contains(62));
        keyboard.send(0x80, 62, 0);
        idleUntil("the note off", () -> !piano.getPressedKeys().contains(62));
    }

    /** Job 5: the settings' Bluetooth MIDI entry opens the app's Bluetooth MIDI screen, which starts a scan. */
    @Test
    public void bluetoothMidiScreen() throws Exception {
        MidiStandIn.install("Stage Keys");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_MIDI, true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        home();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.preference.Preference entry = ((SettingsActivity.SettingsFragment) settings.getFragmentManager()
                .findFragmentById(R.id.settings_container)).findPreference("midi_bluetooth");
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(BluetoothMidiActivity.class.getName(), next.getComponent().getClassName());
        BluetoothMidiActivity bluetooth = Robolectric.buildActivity(BluetoothMidiActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bluetooth.status);
    }

    /** Job 6: the metronome opens from the home screen and starts and stops. */
    @Test
    public void metronome() throws Exception {
        Intent intent = open(home(), Feature2.METRONOME);
        assertEquals(MetronomeActivity.class.getName(), intent.getComponent().getClassName());
        MetronomeActivity metronome = Robolectric.buildActivity(MetronomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        metronome.findViewById(R.id.metronomePlay).performClick();
        assertTrue(metronome.getEngine().getPlaying());
        metronome.findViewById(R.id.metronomePlay).performClick();
        assertFalse(metronome.getEngine().getPlaying());
    }
}
