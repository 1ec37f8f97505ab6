package com.solnelin.pianocompanionengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import app.tasks2.Feature2;
import app.tasks2.FeatureLauncher;
import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.library.ProgressionLibraryActivity;
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity;
import com.solnelin.pianocompanionengine.sequencer.ChordSuggesterActivity;
import com.solnelin.pianocompanionengine.sequencer.TaldaviaProgressionsActivity;
import com.solnelin.pianocompanionengine.services.ChordFormatter;
import com.solnelin.pianocompanionengine.songbook.SongSheet;
import com.solnelin.pianocompanionengine.songbook.SongSheetEditorActivity;
import com.solnelin.pianocompanionengine.songbook.SongSheetLibraryActivity;
import com.solnelin.pianocompanionengine.songbook.SongSheetService;
import com.solnelin.pianocompanionengine.songbook.SongSheetViewerActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The progressions area's jobs, each reached the way the app reaches it: the progression builder, the
 * progression library and the songbook from the home screen's features, the chord suggester from the builder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressionsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's start (SplashScreen fills the shared services) up to the home screen. */
    private MainMenuActivity home() throws Exception {
        return Robolectric.buildActivity(MainMenuLiteActivity.class, AppLaunchKt.startFromLauncher()).setup().get();
    }

    private Intent open(Feature2 feature) throws Exception {
        FeatureLauncher.INSTANCE.launch(home(), feature, "test");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T show(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    /** The row at [position] of the screen's list, laid out. */
    private static View row(Activity activity, int position) {
        RecyclerView list = recycler(activity.getWindow().getDecorView());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static androidx.appcompat.widget.Toolbar toolbar(View v) {
        if (v instanceof androidx.appcompat.widget.Toolbar) return (androidx.appcompat.widget.Toolbar) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                androidx.appcompat.widget.Toolbar t = toolbar(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        return null;
    }

    private static void clickables(View v, List<View> out) {
        if (v.hasOnClickListeners()) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickables(((ViewGroup) v).getChildAt(i), out);
    }

    /** A one-track MIDI file at 480 ticks a quarter: the chords C, F, G and C, a 4/4 bar each. */
    private static byte[] chordsMidi() {
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        int[] tempo = {0x00, 0xFF, 0x51, 0x03, 0x07, 0xA1, 0x20};
        for (int b : tempo) t.write(b);
        int[][] chords = {{60, 64, 67}, {65, 69, 72}, {67, 71, 74}, {60, 64, 67}};
        for (int[] chord : chords) {
            for (int note : chord) { t.write(0); t.write(0x90); t.write(note); t.write(100); }
            t.write(0x8F); t.write(0x00); // 1920 ticks later
            for (int i = 0; i < 3; i++) { if (i > 0) t.write(0); t.write(0x80); t.write(chord[i]); t.write(0); }
        }
        t.write(0); t.write(0xFF); t.write(0x2F); t.write(0);
        byte[] track = t.toByteArray();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        byte[] header = {0x4D, 0x54, 0x68, 0x64, 0, 0, 0, 6, 0, 0, 0, 1, 0x01, (byte) 0xE0,
                0x4D, 0x54, 0x72, 0x6B, 0, 0, (byte) (track.length >> 8), (byte) track.length};
        file.write(header, 0, header.length);
        file.write(track, 0, track.length);
        return file.toByteArray();
    }

    /**
     * Saving, importing and Patterns in the builder and a song's MIDI are keyboard (pro) parts: unpaid, each shows
     * the paywall, and Patterns leaves the grid as it was.
     */
    @Test
    public void savingAndMidiExportShowThePaywallUnpaid() throws Exception {
        ChordProgressionActivity builder = show(ChordProgressionActivity.class, open(Feature2.PROGRESSION_BUILDER));
        shadowOf(builder).clickMenuItem(R.id.save);
        assertEquals(PurchaseActivity2.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(builder).clickMenuItem(R.id.importProgression);
        assertEquals(PurchaseActivity2.class.getName(), nextStarted().getComponent().getClassName());
        String before = ChordFormatter.INSTANCE.trackChordName(builder.track.Items[0].getChord());
        pickPattern(builder, 2, 1);
        assertEquals(PurchaseActivity2.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(before, ChordFormatter.INSTANCE.trackChordName(builder.track.Items[0].getChord()));
        SongSheetLibraryActivity library = show(SongSheetLibraryActivity.class, open(Feature2.SONGS));
        library.onCardClicked(SongSheetService.getCollection(library).getItems().get(0));
        SongSheetViewerActivity viewer = show(SongSheetViewerActivity.class, nextStarted());
        android.view.Menu menu = shadowOf(viewer).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(viewer.getString(R.string.songbook_export_midi)))
                viewer.onOptionsItemSelected(menu.getItem(i));
        assertEquals(PurchaseActivity2.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The builder's Patterns dialog: picks a key and a mode, taps the first preset and OK. */
    private static void pickPattern(ChordProgressionActivity builder, int key, int mode) {
        shadowOf(builder).clickMenuItem(R.id.patterns);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog patterns = ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) patterns.findViewById(R.id.root)).setSelection(key);
        ((android.widget.Spinner) patterns.findViewById(R.id.mode)).setSelection(mode);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView presets = patterns.findViewById(R.id.lvPatterns);
        presets.performItemClick(presets.getAdapter().getView(0, null, presets), 0, 0);
        patterns.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void texts(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** Job 1: the builder opens from the home screen, imports a MIDI file's chords, plays, and shows its dialogs. */
    @Test
    @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void buildAChordProgression() throws Exception {
        ChordProgressionActivity builder = show(ChordProgressionActivity.class, open(Feature2.PROGRESSION_BUILDER));
        File midi = new File(app.getCacheDir(), "chords.mid");
        try (FileOutputStream out = new FileOutputStream(midi)) { out.write(chordsMidi()); }
        builder.importMidiFile(Uri.fromFile(midi), "import");
        // The default progression is A minor, G, F, G; the import replaces it on the UI thread.
        for (int i = 0; i < 200 && !"F".equals(builder.track.Items[1].getChord().getSemitone().getName()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("C F G C", 4, builder.track.size());
        assertEquals("C", builder.track.Items[0].getChord().getSemitone().getName());
        assertEquals("F", builder.track.Items[1].getChord().getSemitone().getName());

        shadowOf(builder).clickMenuItem(R.id.play);
        assertTrue(builder.getPlaying());
        shadowOf(builder).clickMenuItem(R.id.stop);
        assertTrue(!builder.getPlaying());

        shadowOf(builder).clickMenuItem(R.id.measure);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog measure = ShadowDialog.getLatestDialog();
        assertTrue(measure instanceof app.chords.ui.MeasureDialog && measure.isShowing());
        app.chords.ui.MeasureDialog tempo = (app.chords.ui.MeasureDialog) measure;
        assertEquals("the tempo bar sits at the tempo", tempo.tempoPicker.getValue(), tempo.tempoSeekBar.getProgress() + builder.getMinTempo());
        measure.dismiss();

        // Save the progression as a song, clear the grid, and load the song back.
        shadowOf(builder).clickMenuItem(R.id.save);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog save = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) save.findViewById(R.id.etNewName)).setText("C F G C");
        save.findViewById(R.id.btnOk).performClick();
        shadowOf(builder).clickMenuItem(R.id.clearAll);
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, builder.track.size());
        shadowOf(builder).clickMenuItem(R.id.load);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView songs = ShadowDialog.getLatestDialog().findViewById(R.id.main);
        int saved = -1;
        for (int i = 0; i < songs.getCount(); i++)
            if ("C F G C".equals(((com.solnelin.pianocompanionengine.sequencer.Song) songs.getItemAtPosition(i)).getName())) saved = i;
        assertTrue("the saved song is listed", saved >= 0);
        songs.performItemClick(songs.getAdapter().getView(saved, null, songs), saved, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, builder.track.size());

        // Export shares the songs as a file of the app's own provider (its query gives no cursor); importing that
        // link merges them and shows the load dialog.
        shadowOf(builder).clickMenuItem(R.id.exportProgression);
        Uri link = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        shadowOf(builder).clickMenuItem(R.id.importProgression);
        shadowOf(builder).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(link));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog imported = ShadowDialog.getLatestDialog();
        assertTrue(imported instanceof app.chords.ui.ChordProgressionDialog && imported.isShowing());
        imported.dismiss();

        shadowOf(builder).clickMenuItem(R.id.send_midi);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        shadowOf(builder).clickMenuItem(R.id.progression_library);
        assertEquals(ProgressionLibraryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Job 1, its Patterns: D Dorian's first preset fills the grid with Dm F G Dm, each named without a slash (its
     * bass is its own root) and numbered in the track's key.
     */
    @Test
    @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void patternsFillTheGrid() throws Exception {
        ChordProgressionActivity builder = show(ChordProgressionActivity.class, open(Feature2.PROGRESSION_BUILDER));
        pickPattern(builder, 2, 1);
        List<String> names = new ArrayList<>();
        for (com.solnelin.pianocompanionengine.sequencer.TrackItem item : builder.track.Items)
            names.add(ChordFormatter.INSTANCE.trackChordName(item.getChord()));
        assertEquals(java.util.Arrays.asList("Dm", "F", "G", "Dm"), names);
        List<String> numerals = new ArrayList<>();
        texts(builder.getWindow().getDecorView(), R.id.timing, numerals);
        assertEquals(4, numerals.size());
        for (String numeral : numerals) assertTrue(numeral, !numeral.startsWith("?"));
    }

    /** Job 2: the builder's "compatible chords" opens the suggester (phones); its plus button adds a chord to the grid. */
    @Test
    public void chordSuggesterAddsToTheGrid() throws Exception {
        ChordProgressionActivity builder = show(ChordProgressionActivity.class, open(Feature2.PROGRESSION_BUILDER));
        int before = builder.track.size();
        shadowOf(builder).clickMenuItem(R.id.compatible_chords);
        ChordSuggesterActivity suggester = show(ChordSuggesterActivity.class, nextStarted());
        assertTrue(String.valueOf(suggester.getTitle()), String.valueOf(suggester.getTitle()).contains("Major"));
        List<View> buttons = new ArrayList<>();
        clickables(row(suggester, 1), buttons); // row 0 is the "Common chords" header
        buttons.get(buttons.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, builder.track.size());
    }

    /** Job 3: the progression library opens from the home screen; a card opens its progression in the builder. */
    @Test
    public void progressionLibraryToTheEditor() throws Exception {
        ProgressionLibraryActivity library = show(ProgressionLibraryActivity.class, open(Feature2.PROGRESSION_LIBRARY));
        RecyclerView cards = recycler(library.getWindow().getDecorView());
        int all = cards.getAdapter().getItemCount();
        library.findViewById(1000 + com.solnelin.pianocompanionengine.services.CuratedProgression.Category.JAZZ.ordinal()).performClick();
        assertTrue("Jazz narrows the list", cards.getAdapter().getItemCount() < all);
        library.findViewById(999).performClick(); // All
        assertEquals(all, cards.getAdapter().getItemCount());
        List<View> clicks = new ArrayList<>();
        clickables(row(library, 0), clicks);
        clicks.get(0).performClick();
        ChordProgressionActivity builder = show(ChordProgressionActivity.class, nextStarted());
        assertEquals("I–V–vi–IV", 4, builder.track.size());
        assertEquals("G", builder.track.Items[1].getChord().getSemitone().getName());
    }

    /** Waits (idling the main looper) until [done] holds. */
    private static void idleUntil(String what, java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25); }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * The shared list's row at [position] once it shows the screen's item there. A signed-in user's list is redrawn
     * only when the votes asked for after each load are answered; a tap before that reaches a row of the list before,
     * and the late answer undoes a vote.
     */
    private static View shownRow(TaldaviaProgressionsActivity shared, int position) throws Exception {
        RecyclerView list = recycler(shared.getWindow().getDecorView());
        idleUntil("the list shows its items", () -> {
            row(shared, position);
            return ((app.chords.ui.TrackViewHolder) list.findViewHolderForAdapterPosition(position)).getSong() == shared.getItems().get(position);
        });
        return row(shared, position);
    }

    /**
     * Job 4: on the shared-progressions screen (backed by the stand-in server), the create button opens the editor,
     * whose uploads the list shows on return; a name search, a vote and the voted-only filter narrow the list; a
     * row's download button opens the voted progression in the editor. No code in the app opens this screen, so the
     * test starts it by its own intent.
     */
    @Test
    public void sharedProgressions() throws Exception {
        String baseUrl = System.getProperty("backend_base_url");
        java.nio.file.Path data = java.nio.file.Files.createTempDirectory("backend");
        java.nio.file.Files.writeString(data.resolve("users.json"), "[{\"id\":\"user1\",\"username\":\"user1\",\"tokens\":[\"token1\"]}]");
        com.sun.net.httpserver.HttpServer server = backend.BackendServer.start(data, 0);
        try {
            System.setProperty("backend_base_url", "http://localhost:" + server.getAddress().getPort());
            home();
            com.solnelin.pianocompanionengine.dto.Profile profile = new com.solnelin.pianocompanionengine.dto.Profile();
            profile.setId("user1");
            profile.setToken("token1");
            profile.setUsername("user1");
            AppSettings.getInstance().profile = profile;

            TaldaviaProgressionsActivity shared = show(TaldaviaProgressionsActivity.class, new Intent(app, TaldaviaProgressionsActivity.class));
            shared.findViewById(R.id.create_progression_button).performClick();
            Intent create = nextStarted();
            ChordProgressionActivity builder = show(ChordProgressionActivity.class, create);
            // Two uploads: the progression, then (its last chord removed) a shorter one; the server names each by its chords.
            for (String description : new String[]{"Four chords", "Three chords"}) {
                shadowOf(builder).clickMenuItem(R.id.upload);
                shadowOf(Looper.getMainLooper()).idle();
                Dialog upload = ShadowDialog.getLatestDialog();
                ((android.widget.EditText) upload.findViewById(R.id.etNewName)).setText(description);
                upload.findViewById(R.id.btnOk).performClick();
                idleUntil("uploaded " + description, () -> !upload.isShowing());
                shadowOf(builder).clickMenuItem(R.id.removeLastRow);
            }
            builder.finish();
            shadowOf(shared).receiveResult(create, shadowOf(builder).getResultCode(), shadowOf(builder).getResultIntent());
            idleUntil("both listed on return", () -> shared.getItems().size() == 2);
            String shorter = null;
            for (Object item : shared.getItems()) {
                com.solnelin.pianocompanionengine.dto.taldavia.ListItemDto song = (com.solnelin.pianocompanionengine.dto.taldavia.ListItemDto) item;
                if (!"Four chords".equals(song.getDescription())) shorter = song.getName();
            }

            shadowOf(Looper.getMainLooper()).idle();
            android.view.Menu menu = toolbar(shared.getWindow().getDecorView()).getMenu(); // search, voted only
            androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) menu.getItem(0).getActionView();
            search.setQuery("four", true); // a word of the name typed at the upload, which the app sends as the description
            idleUntil("the search", () -> shared.getItems().size() == 1);
            shadowOf(Looper.getMainLooper()).idle();
            shownRow(shared, 0).findViewById(R.id.btnLike).performClick();
            idleUntil("the vote", () -> ((com.solnelin.pianocompanionengine.dto.taldavia.ListItemDto) shared.getItems().get(0)).getHasMyVote());
            search.setQuery(shorter, true);
            idleUntil("both match", () -> shared.getItems().size() == 2);
            ((androidx.appcompat.view.menu.MenuItemImpl) menu.getItem(1)).invoke();
            idleUntil("voted only", () -> shared.getItems().size() == 1);
            assertEquals("Four chords", ((com.solnelin.pianocompanionengine.dto.taldavia.ListItemDto) shared.getItems().get(0)).getDescription());

            shadowOf(Looper.getMainLooper()).idle();
            shownRow(shared, 0).findViewById(R.id.download).performClick();
            Intent open = null;
            for (int i = 0; i < 200 && open == null; i++) { open = nextStarted(); if (open == null) Thread.sleep(25); }
            ChordProgressionActivity opened = show(ChordProgressionActivity.class, open);
            assertEquals(4, opened.track.size());
        } finally {
            server.stop(0);
            if (baseUrl == null) System.clearProperty("backend_base_url"); else System.setProperty("backend_base_url", baseUrl);
        }
    }

    /** Jobs 5-7: the songbook lists the sample song; New song opens the editor; a card opens the viewer, which plays. */
    @Test
    @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void songbookLibraryEditorAndViewer() throws Exception {
        SongSheetLibraryActivity library = show(SongSheetLibraryActivity.class, open(Feature2.SONGS));
        int songs = SongSheetService.getCollection(library).getItems().size();
        assertTrue("the sample song is seeded", songs >= 1);
        SongSheet sample = SongSheetService.getCollection(library).getItems().get(0);

        library.findViewById(R.id.songSheetNewButton).performClick();
        Intent edit = nextStarted();
        assertEquals(songs + 1, SongSheetService.getCollection(library).getItems().size());
        SongSheetEditorActivity editor = show(SongSheetEditorActivity.class, edit);
        editor.onAddLine(0);

        library.onCardClicked(sample);
        SongSheetViewerActivity viewer = show(SongSheetViewerActivity.class, nextStarted());
        viewer.findViewById(R.id.songSheetPlayButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        viewer.findViewById(R.id.songSheetPlayButton).performClick();
        android.view.Menu menu = shadowOf(viewer).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(viewer.getString(R.string.songbook_export_midi)))
                viewer.onOptionsItemSelected(menu.getItem(i));
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }
}
