package com.solnelin.pianocompanionengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import app.stage.MidiFile;
import app.stage.NoteSequence;
import com.solnelin.pianocompanionengine.stage.EventFactory;
import com.solnelin.pianocompanionengine.stage.StageExporter;
import app.tasks2.Feature2;
import app.tasks2.FeatureLauncher;
import backend.BackendServer;
import com.google.android.material.chip.ChipGroup;
import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto;
import com.solnelin.pianocompanionengine.dto.Profile;
import com.solnelin.pianocompanionengine.dto.RecordNoteDto;
import com.solnelin.pianocompanionengine.metronome.MetronomeActivity;
import com.solnelin.pianocompanionengine.piano.PianoView;
import com.solnelin.pianocompanionengine.midi.BluetoothMidiActivity;
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity;
import com.solnelin.pianocompanionengine.sequencer.Track;
import com.solnelin.pianocompanionengine.services.LibraryDatabase;
import com.solnelin.pianocompanionengine.services.MidiMaker;
import com.solnelin.pianocompanionengine.stage.StageActivity;
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.FixMethodOrder;
import com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

/**
 * The piano area's jobs, each reached the way the app reaches it: the piano and the metronome from the
 * home screen's features, takes from the piano's record and save items, a shared link through the app's start,
 * and the Bluetooth MIDI screen from the settings.
 */
@RunWith(RobolectricTestRunner.class)
// The synthesizer's native libraries bind to the first Robolectric sandbox that loads them, and the tests behind
// the paywall (PaidStore) run in a sandbox of their own: an unpaid test (bluetoothMidiScreen) comes first, so
// keySoundsThroughTheSynth finds the synthesizer in its sandbox.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PianoJobsTest {
    // Robolectric's own spinner calls the listener again on every setSelection, which the instrument spinner's
    // listener does; a real spinner (and this switch) only reports a changed selection.
    static { System.setProperty("robolectric.useRealSpinnerSelection", "true"); }

    private HttpServer server;
    private final String baseUrl = System.getProperty("backend_base_url");

    @After
    public void stop() {
        if (server != null) server.stop(0);
        // Each test is a fresh start of the app: its shared library helper opens the new test's database.
        LibraryDatabase.instance = null;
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

    private MainMenuActivity home() {
        return Robolectric.buildActivity(MainMenuLiteActivity.class, AppLaunchKt.startFromLauncher()).setup().get();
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

    /** Job 2: record a take, save it under a name, then open it on the stage from the take's menu (its MIDI is a pro part). */
    @Test
    public void recordTakes() throws Exception {
        PianoFragmentActivity piano = piano(open(home(), Feature2.PIANO));
        recordAndSave(piano, "Take one", 0);
        List<?> takes = LibraryDatabase.getInstance(piano).getRecords();
        assertEquals(1, takes.size());
        PianoRecordItemDto take = LibraryDatabase.getInstance(piano).getRecord(((PianoRecordItemDto) takes.get(0)).getId());
        assertEquals("Take one", take.getName());
        assertEquals(4, take.getRecord().length);

        AlertDialog menu = takeMenu(piano);
        int items = menu.getListView().getAdapter().getCount();
        assertEquals("share, MIDI, MP3, stage", 4, items);
        menu.getListView().performItemClick(null, 1, 0);
        assertEquals(PurchaseActivity2.class.getName(), nextStarted().getComponent().getClassName());
        takeMenu(piano).getListView().performItemClick(null, items - 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Job 2 behind the pro gate: a take's MIDI keeps its timing (keys 718 ms apart stay 718 ms apart). */
    @Test
    @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void takeMidiKeepsItsTiming() throws Exception {
        PianoFragmentActivity piano = piano(open(home(), Feature2.PIANO));
        recordAndSave(piano, "Two keys", 718);
        long gap = piano.getRecordedNotes().get(1).getDelta() - piano.getRecordedNotes().get(0).getDelta();
        takeMenu(piano).getListView().performItemClick(null, 1, 0);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        NoteSequence midi = MidiFile.INSTANCE.readMidi(new FileInputStream(new File(piano.getCacheDir(), "pianocompanion_melody.mid")));
        assertEquals(gap, midi.getNotes().get(1).getStartMs() - midi.getNotes().get(0).getStartMs(), 3);
    }

    /** Job 2, a take recorded over a chord track with no chords: its MIDI (as the take's share item writes it) is made, and the writer ends. */
    @Test
    public void takeOverAnEmptyTrackMakesItsMidi() throws Exception {
        home();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pianocompanion_melody.mid");
        PianoRecordItemDto take = new PianoRecordItemDto("Take", null,
                new RecordNoteDto[]{new RecordNoteDto(0, 60, true), new RecordNoteDto(500, 60, false)}, null, new Track(120, 4));
        Thread writer = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                new MidiMaker(out).writeRecording(take);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        });
        writer.setDaemon(true);
        writer.start();
        writer.join(10000);
        assertFalse("the MIDI writer ends", writer.isAlive());
        assertTrue(file.length() > 0);
    }

    /** Job 2: a take picked in the piano's Recordings (the stage library), the piano's or the stage's, loads into the piano and plays. */
    @Test
    public void pickATakeFromRecordings() throws Exception {
        MainMenuActivity home = home();
        recordAndSave(piano(open(home, Feature2.PIANO)), "Take one", 718);
        // A take recorded on the stage: its MIDI file (three notes) in the stage's takes, under the name given there.
        File stageTake = new File(home.getFilesDir(), "stage-takes/take-1.mid");
        stageTake.getParentFile().mkdirs();
        Files.write(stageTake.toPath(), StageExporter.INSTANCE.toMidiBytes(new com.solnelin.pianocompanionengine.stage.NoteSequence(List.of(
                EventFactory.Factory.noteOn(0, 60, 100), EventFactory.Factory.noteOff(300, 60), EventFactory.Factory.noteOn(300, 64, 100),
                EventFactory.Factory.noteOff(600, 64), EventFactory.Factory.noteOn(600, 67, 100), EventFactory.Factory.noteOff(900, 67)), null, null), 0));
        home.getSharedPreferences("stage_take_names", 0).edit().putString("take-1.mid", "Stage take").commit();
        for (String take : List.of("Take one", "Stage take")) {
            PianoFragmentActivity piano = piano(open(home, Feature2.PIANO));
            tapMenu(piano, R.id.load);
            IntentForResult load = shadowOf(piano).getNextStartedActivityForResult();
            StageLibraryActivity library = Robolectric.buildActivity(StageLibraryActivity.class, load.intent).setup().get();
            shadowOf(library).setCallingActivity(piano.getComponentName());
            idleUntil("the library's list", () -> library.getItems().size() == 2);
            rowOf(withText(laidOut(library.getSongList()), take)).performClick();
            idleUntil("the picked take", library::isFinishing);
            shadowOf(piano).receiveResult(load.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(take, take.equals("Take one") ? 4 : 6, piano.getRecordedNotes().size());
            assertTrue(piano.getPlaying());
        }
    }

    /** Job 2: a take recorded over a progression (Load progression, then keys) plays to its end when played. */
    @Test
    public void playATakeOverAProgression() throws Exception {
        PianoFragmentActivity piano = piano(open(home(), Feature2.PIANO));
        tapMenu(piano, R.id.load_progression);
        ListView songs = ShadowDialog.getLatestDialog().findViewById(R.id.main);
        songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        piano.onMidiKeyReceived(60, 100, true);
        Thread.sleep(300);
        piano.onMidiKeyReceived(64, 100, true);
        piano.onMidiKeyReceived(60, 0, false);
        piano.onMidiKeyReceived(64, 0, false);
        tapMenu(piano, R.id.record);
        ShadowDialog.getLatestDialog().dismiss();
        tapMenu(piano, R.id.play);
        assertTrue(piano.getPlaying());
        for (int i = 0; i < 100 && piano.getPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertFalse("the take plays to its end", piano.getPlaying());
    }

    /** Held keys show chord names only when "Show chord names" is on; unpaid, the switch opens the paywall. */
    @Test
    public void chordNamesAreAProPart() throws Exception {
        PianoFragmentActivity piano = piano(open(home(), Feature2.PIANO));
        assertEquals(List.of(), chordNamesFor(piano, 67, 71, 74));
        tapMenu(piano, R.id.customize);
        ((ViewGroup) settingsRow(piano, R.string.show_chord_names)).getChildAt(1).performClick();
        assertEquals(PurchaseActivity2.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Behind the pro gate: no names while the setting is off (its default); switched on, G-B-D shows "G". */
    @Test
    @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void chordNamesFollowTheSetting() throws Exception {
        PianoFragmentActivity piano = piano(open(home(), Feature2.PIANO));
        assertEquals("off by default", List.of(), chordNamesFor(piano, 67, 71, 74));
        for (int key : new int[]{67, 71, 74}) piano.onMidiKeyReceived(key, 0, false);
        tapMenu(piano, R.id.customize);
        ((CheckBox) ((ViewGroup) settingsRow(piano, R.string.show_chord_names)).getChildAt(1)).performClick();
        piano.getSettingsDialog().findViewById(R.id.btnOk).performClick();
        assertEquals("G", chordNamesFor(piano, 67, 71, 74).get(0));
    }

    /** Customize, Scale, E Dorian: the piano marks the scale's seven notes in every octave, C# and D included. */
    @Test
    public void scaleHighlight() throws Exception {
        PianoFragmentActivity piano = piano(open(home(), Feature2.PIANO));
        tapMenu(piano, R.id.customize);
        ((ViewGroup) settingsRow(piano, R.string.scale)).getChildAt(1).performClick();
        IntentForResult pick = shadowOf(piano).getNextStartedActivityForResult();
        ScaleLookupFragmentActivity lookup = Robolectric.buildActivity(ScaleLookupFragmentActivity.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        GridView roots = lookup.getRootPopup().popupWindow.getContentView().findViewById(R.id.rootGrid);
        for (int i = 0; i < roots.getAdapter().getCount(); i++) {
            TextView root = (TextView) roots.getAdapter().getView(i, null, roots);
            if (root.getText().toString().equals("E")) root.performClick();
        }
        ListView scales = lookup.getListFragment().getListView();
        for (int i = 0; i < scales.getAdapter().getCount(); i++) {
            View row = scales.getAdapter().getView(i, null, scales);
            if (((TextView) row.findViewById(R.id.description)).getText().toString().equals("Dorian")) scales.performItemClick(row, i, i);
        }
        tapMenu(lookup, R.string.select_scale);
        shadowOf(piano).receiveResult(pick.intent, shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());
        piano.getSettingsDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Set<String> marked = new TreeSet<>();
        piano.pianoView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String label, float x, float y, Paint paint) { marked.add(label.replaceAll("[0-9]", "")); }
        });
        assertEquals(new TreeSet<>(List.of("E", "F#", "G", "A", "B", "C#", "D")), marked);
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

    /** Job 6: the metronome opens from the home screen, starts and stops; a beats chip sets the beats, a
     *  subdivision chip is a pro part (unpaid, the paywall). */
    @Test
    public void metronome() throws Exception {
        MetronomeActivity metronome = openMetronome();
        metronome.findViewById(R.id.metronomePlay).performClick();
        assertTrue(metronome.getEngine().getPlaying());
        metronome.findViewById(R.id.metronomePlay).performClick();
        assertFalse(metronome.getEngine().getPlaying());

        withText(metronome.findViewById(R.id.metronomeBeats), "3").performClick();
        assertEquals(3, metronome.getSettings().getBeatsPerBar());
        assertEquals(1, ((ChipGroup) metronome.findViewById(R.id.metronomeBeats)).getCheckedChipIds().size());
        withText(metronome.findViewById(R.id.metronomeSubdivision), metronome.getString(R.string.metronome_sub_eighth)).performClick();
        assertEquals(PurchaseActivity2.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, metronome.getSettings().getSubdivision());
    }

    /** Behind the pro gate: the subdivision and cross-rhythm chips set their values, one chip checked a group. */
    @Test
    @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void metronomeSubdivisionAndCrossRhythm() throws Exception {
        MetronomeActivity metronome = openMetronome();
        withText(metronome.findViewById(R.id.metronomeSubdivision), metronome.getString(R.string.metronome_sub_eighth)).performClick();
        withText(metronome.findViewById(R.id.metronomeCross), "2").performClick();
        assertEquals(2, metronome.getSettings().getSubdivision());
        assertEquals(2, metronome.getSettings().getCrossRhythm());
        assertEquals(1, ((ChipGroup) metronome.findViewById(R.id.metronomeCross)).getCheckedChipIds().size());
    }

    private MetronomeActivity openMetronome() {
        Intent intent = open(home(), Feature2.METRONOME);
        assertEquals(MetronomeActivity.class.getName(), intent.getComponent().getClassName());
        MetronomeActivity metronome = Robolectric.buildActivity(MetronomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return metronome;
    }

    private static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the item (by id, or by its title's string) in the screen's own action bar. */
    private static void tapMenu(Activity screen, int item) {
        Toolbar bar = (Toolbar) views(screen.getWindow().getDecorView()).stream().filter(v -> v instanceof Toolbar).findFirst().get();
        Menu menu = bar.getMenu();
        String title = screen.getResources().getResourceTypeName(item).equals("string") ? screen.getString(item) : null;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem it = menu.getItem(i);
            if (it.getItemId() == item || it.getTitle().toString().equals(title)) {
                ((MenuBuilder) menu).performItemAction(it, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** Records keys 60 and 64 with the given gap (ms) through the record item, then saves the take under a name. */
    private static void recordAndSave(PianoFragmentActivity piano, String name, long gap) throws InterruptedException {
        tapMenu(piano, R.id.record);
        piano.onMidiKeyReceived(60, 100, true);
        Thread.sleep(gap);
        piano.onMidiKeyReceived(64, 100, true);
        piano.onMidiKeyReceived(60, 0, false);
        piano.onMidiKeyReceived(64, 0, false);
        tapMenu(piano, R.id.record);
        RecordsDialog save = (RecordsDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.etNewName)).setText(name);
        save.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The save item's list of takes, and the menu of its first take. */
    private static AlertDialog takeMenu(PianoFragmentActivity piano) {
        tapMenu(piano, R.id.save);
        ListView rows = ((RecordsDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.main);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.optionsBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Holds the keys (MIDI input) and returns the chord names the piano shows once its lookup has run. */
    private static List<String> chordNamesFor(PianoFragmentActivity piano, int... keys) throws Exception {
        for (int key : keys) piano.onMidiKeyReceived(key, 100, true);
        piano.getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        return piano.getChordNameHints().getChordNames();
    }

    /** The row of the piano's settings dialog whose label is the given string. */
    private static View settingsRow(PianoFragmentActivity piano, int label) {
        return rowOf(withText(laidOut(piano.getSettingsDialog().getSettingsList()), piano.getString(label)));
    }

    /** The list row (a RecyclerView's child) that holds the view. */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static View withText(View root, String text) {
        return views(root).stream().filter(v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(text))
                .findFirst().orElseThrow(() -> new AssertionError("no view shows " + text));
    }

    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all.addAll(views(((ViewGroup) root).getChildAt(i)));
        return all;
    }
}
