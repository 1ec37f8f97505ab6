/*
 * Drives the app's chord screens under Robolectric: the lookup lists and details pane, the circle
 * of fifths, the pads, the progression builder and the home screen's tiles. There are two entry
 * paths. launch runs the splash screen, then builds the wanted activity, lays it out at 1080×2000,
 * saves a PNG and prints its texts. homeScreen, open and started go from the launcher through
 * FeatureLauncher and set up whatever screen the tap started. Many tests print their progress with
 * step and assert only some results. Shared state such as AppSettings, the default time zone and
 * AppContainer's notifier is put back in finally blocks or in the @After method.
 */
package com.solnelin.pianocompanionengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas draws produce real pixels, which wheelColours, the icon test
 * and the saved screenshots read. The Robolectric runner gives the tests a simulated Android
 * application and main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChordJobsTest {
    /**
     * Walks the view tree depth first, parent before children, and adds "SimpleClassName:text" for
     * each TextView with non-empty text. The class prefix lets checks such as "MaterialTextView:C
     * Minor 7th" pin the widget type. The ":" separator lets allListsEveryChord match a name from
     * the start of a TextView's text.
     */
    static void texts(View v, List<String> out) {
        if (v instanceof TextView) { CharSequence t = ((TextView) v).getText(); if (t != null && t.length() > 0) out.add(v.getClass().getSimpleName()+":"+t); }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
    static boolean started;
    /**
     * Opens screen c the way a user would reach it: first the splash screen, then c with intent i,
     * or with a plain intent for c when i is null. The activity it returns is already set up, laid
     * out, screenshotted and dumped as text to the console.
     */
    Activity launch(Class<? extends Activity> c, Intent i) {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the onboarding flag synchronously, so it is stored before SplashScreen is
        // built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_terminal", true).commit();
        {
            // The splash screen gets the package's launcher intent, the same intent a start from
            // the launcher delivers.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(SplashScreen.class, launch).setup();
            Intent next = null;
            // Polls for the splash screen's next started activity. Each of up to 400 rounds drains
            // the main looper and, if nothing was started, sleeps 50 ms of real time, so the wait
            // gives up after about 20 seconds. The real sleep gives work on other threads time to
            // finish. A timeout only leaves next null in the printed line.
            for (int k = 0; k < 400 && next == null; k++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
                if (next == null) try { Thread.sleep(50); } catch (InterruptedException e) {}
            }
            // next is only printed; the target screen is built directly below rather than from it.
            System.out.println("splash -> " + next + " ready=" + AppContainer.INSTANCE.isInitialized());
            started = true;
        }
        // Without an intent, the screen gets a bare explicit intent with no extras, which also
        // decides the screenshot's file name below.
        if (i == null) i = new Intent(app, c);
        // setup() carries the activity through create, start, resume and visible. The five idles
        // that follow run work those callbacks posted to the main looper.
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        for (int k = 0; k < 5; k++) shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        // Measures and lays out the decor view at exactly 1080×2000, so widths and heights read
        // later (such as the staff and circle sizes) have fixed values.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
        System.out.println("=== " + c.getSimpleName() + " finishing=" + a.isFinishing());
        try {
            // The PNG is named per screen, with "_x" added when the intent carries extras, so
            // lookup and lookupWithExtras keep separate files. Any failure here, such as a missing
            // output directory, is printed and swallowed, so the screenshot never fails a test.
            android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(1080, 2000, android.graphics.Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bm));
            try (java.io.FileOutputStream f = new java.io.FileOutputStream("/tmp/chords/" + c.getSimpleName() + (i.getExtras() != null ? "_x" : "") + ".png")) { bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, f); }
        } catch (Exception e) { e.printStackTrace(); }
        // Prints all non-empty texts in tree order after layout, as a readable record of the
        // screen.
        List<String> t = new ArrayList<>(); texts(root, t);
        System.out.println("=== " + c.getSimpleName() + " texts: " + t);
        return a;
    }

    /**
     * Prints a progress marker; step output is for reading only and never fails a test.
     */
    static void step(String what) { System.out.println("--- " + what); }
    /**
     * Runs the main looper's due work five times over. It does not move the simulated clock, so
     * work posted with a delay needs idleFor, as the staff, reverse and search steps use.
     */
    static void idle() { for (int k = 0; k < 5; k++) shadowOf(Looper.getMainLooper()).idle(); }
    /**
     * Repeats launch's measure and layout at 1080×2000. Call it after a change that adds or
     * resizes views, so their sizes are current before they are touched or read.
     */
    static void relayout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
    }
    /**
     * Formats a chord as display name, root, note offsets and inversion, or "null" when there is
     * no chord. Tests compare these strings, so two chords match when all four print alike; a
     * chord with notes {0, 3, 7} prints "notes=[0, 3, 7]".
     */
    static String chordName(com.solnelin.pianocompanionengine.services.Chord c) { return c == null ? "null" : c.getDisplayName() + " root=" + c.root + " notes=" + java.util.Arrays.toString(c.notes) + " inv=" + c.inversion; }

    /**
     * Runs before every test. The media info provider answers every data source with a MediaInfo
     * of 300 ms duration and no preparation delay, so MediaPlayer's shadow has an answer for any
     * source the app loads.
     */
    @org.junit.Before public void media() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * Walks the lookup screen through the list, the intervals row, the filter tabs, the context
     * and options menus and the details click listener, printing each state. Only the intervals
     * row's two descriptions are asserted.
     */
    @Test public void lookup() {
        ChordsLookupFragmentActivity a = (ChordsLookupFragmentActivity) launch(ChordsLookupFragmentActivity.class, null);
        ChordLookupListFragment list = (ChordLookupListFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.chord_lookup_fragment);
        step("lookup list count=" + list.getAdapter().getCount() + " selected=" + chordName(list.getSelectedChord()) + " details=" + chordName(a.getDetailsFragment().chord));
        // A click on list row 3 updates the selection and the details pane. relayout sizes the new
        // pane rows before their texts are read.
        list.onItemClicked(3); idle(); relayout(a);
        step("after click 3: selected=" + chordName(list.getSelectedChord()) + " details=" + chordName(a.getDetailsFragment().chord));
        List<String> t = new ArrayList<>(); texts(a.getWindow().getDecorView(), t); step("texts " + t);
        android.widget.ListView details = a.getDetailsFragment().listView;
        // Finds the first details row whose view type is 28. The loop has no bound, so the pane
        // must contain such a row. getView with a null convert view builds a fresh view rather
        // than returning the one on screen.
        int row = 0; while (details.getAdapter().getItemViewType(row) != 28) row++;
        ChordIntervalsView intervals = (ChordIntervalsView) details.getAdapter().getView(row, null, details);
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(1080, 300, android.graphics.Bitmap.Config.ARGB_8888);
        // The intervals view gets a 1080×300 frame and is drawn once before its content
        // description is read.
        intervals.layout(0, 0, 1080, 300); intervals.draw(new android.graphics.Canvas(bm));
        org.junit.Assert.assertEquals("1 3 #5", String.valueOf(intervals.getContentDescription()));
        // A tap in the middle of the view at (500, 150), down at time 0 and up at 50 ms. The view
        // is drawn again before the second description is checked.
        intervals.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 500, 150, 0));
        intervals.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 500, 150, 0));
        intervals.draw(new android.graphics.Canvas(bm));
        org.junit.Assert.assertEquals("U M3 A5", String.valueOf(intervals.getContentDescription()));
        // The filter tabs are a child fragment of the list fragment, so they are looked up in its
        // child fragment manager rather than the activity's.
        ChordFilterTabViewFragment ft = (ChordFilterTabViewFragment) list.getChildFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.chordFilterTabs);
        com.google.android.material.tabs.TabLayout tl = (com.google.android.material.tabs.TabLayout) ft.getView();
        // Tab index 2 is selected and the list's count printed. Index 0 is then selected again
        // before the context menu step.
        tl.getTabAt(2).select(); idle();
        step("filter Minor: count=" + list.getAdapter().getCount() + " first=" + list.getAdapter().getItem(0));
        tl.getTabAt(0).select(); idle();
        step("filter All: count=" + list.getAdapter().getCount());
        android.widget.ListView lv = a.findViewById(com.solnelin.pianochords.R.id.chord_list);
        // Builds a context menu with Android's internal builder and hands it an
        // AdapterContextMenuInfo for list position 2, with the list's first child as target view
        // and id 0. The first item, if any, is then selected and the latest toast printed.
        com.android.internal.view.menu.ContextMenuBuilder menu = new com.android.internal.view.menu.ContextMenuBuilder(a);
        a.onCreateContextMenu(menu, lv, new android.widget.AdapterView.AdapterContextMenuInfo(lv.getChildAt(0), 2, 0));
        step("context menu items=" + menu.size() + (menu.size() > 0 ? " first=" + menu.getItem(0).getTitle() : ""));
        if (menu.size() > 0) { a.onContextItemSelected(menu.getItem(0)); step("added: toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); }
        // The options menu is filled into a RoboMenu. The transpose item's handler result, the
        // fragment tagged "dialog" and the latest toast are printed.
        org.robolectric.fakes.RoboMenu opts = new org.robolectric.fakes.RoboMenu(a); a.onCreateOptionsMenu(opts);
        step("options menu " + (opts == null ? "null" : opts.size()));
        if (opts != null) {
            boolean ok = a.onOptionsItemSelected(opts.findItem(com.solnelin.pianochords.R.id.transpose)); idle();
            step("transpose performed=" + ok + " dialog frag=" + a.getSupportFragmentManager().findFragmentByTag("dialog") + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        // ScaleDetailsClickListener is built with the details fragment, its chord and the int 1,
        // then again with 0, and each onClick gets a null view. After the first click the latest
        // dialog is printed; after the second, the next started activity.
        new com.solnelin.pianocompanionengine.scales.ScaleDetailsClickListener(a.getDetailsFragment(), a.getDetailsFragment().chord, 1).onClick(null); idle();
        step("customize dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        new com.solnelin.pianocompanionengine.scales.ScaleDetailsClickListener(a.getDetailsFragment(), a.getDetailsFragment().chord, 0).onClick(null); idle();
        step("chord scales intent " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
    /**
     * Switches the filter type to tab index 2 and relays out so the staff view has a size. It then
     * taps the staff at half its width and at 30%, 45% and 60% of its height, and prints what the
     * reverse list found.
     */
    @Test public void staff() {
        ChordsLookupFragmentActivity a = (ChordsLookupFragmentActivity) launch(ChordsLookupFragmentActivity.class, null);
        FilterTypeTabViewFragment tabs = (FilterTypeTabViewFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.filter_type_fragment);
        tabs.selectTab(2); idle(); relayout(a);
        StaffSearchView staff = a.findViewById(com.solnelin.pianochords.R.id.staff_search);
        step("staff visible=" + (staff.getVisibility() == View.VISIBLE) + " size=" + staff.getWidth() + "x" + staff.getHeight());
        for (float y : new float[]{0.3f, 0.45f, 0.6f}) {
            // Taps are placed from the view's own size; on a 1080×600 staff, for example, the
            // first lands at (540, 180).
            float x = staff.getWidth() * 0.5f, yy = staff.getHeight() * y;
            staff.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, yy, 0));
            staff.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, yy, 0));
            // After each tap the simulated clock moves 900 ms ahead, so work the tap posted with a
            // delay runs before the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900)); idle();
        }
        ChordReverseListFragment rev = (ChordReverseListFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.chord_list);
        step("staff reverse items=" + rev.getItemCount() + " selected=" + chordName(rev.getSelectedChord()));
    }
    /**
     * Passes inversion 1 and root D to the lookup as intent extras and prints the chord the
     * details pane opened with.
     */
    @Test public void lookupWithExtras() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChordsLookupFragmentActivity.class).putExtra("inversion_value", 1);
        BaseActivity.Companion.putSemitoneExtra(i, "selected_root", com.solnelin.pianocompanionengine.services.Semitone.D);
        ChordsLookupFragmentActivity a = (ChordsLookupFragmentActivity) launch(ChordsLookupFragmentActivity.class, i);
        step("extras: details=" + chordName(a.getDetailsFragment().chord));
    }
    /**
     * Presses C, E and G on the keys tab's piano, each with first argument 1, and advances the
     * clock 900 ms so delayed work runs. It then prints the reverse list's count and selection, up
     * to five of its rows and the screen's texts.
     */
    @Test public void reverse() {
        ChordsLookupFragmentActivity a = (ChordsLookupFragmentActivity) launch(ChordsLookupFragmentActivity.class, null);
        FilterTypeTabViewFragment tabs = (FilterTypeTabViewFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.filter_type_fragment);
        tabs.selectTab(1); idle();
        PianoView piano = a.findViewById(com.solnelin.pianochords.R.id.piano_view);
        piano.onKeyPressed(1, com.solnelin.pianocompanionengine.services.Semitone.C);
        piano.onKeyPressed(1, com.solnelin.pianocompanionengine.services.Semitone.E);
        piano.onKeyPressed(1, com.solnelin.pianocompanionengine.services.Semitone.G);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900)); idle(); relayout(a);
        ChordReverseListFragment rev = (ChordReverseListFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.chord_list);
        step("reverse items=" + rev.getItemCount() + " selected=" + chordName(rev.getSelectedChord()));
        // Math.min keeps the row loop inside the adapter when it has fewer than five rows.
        for (int i = 0; i < Math.min(5, rev.listView.getAdapter().getCount()); i++) step("  row " + i + " " + rev.listView.getAdapter().getItem(i));
        List<String> t = new ArrayList<>(); texts(a.getWindow().getDecorView(), t); step("texts " + t);
    }
    /**
     * Opens the lookup with "chords_new_chord" set. If a dialog then shows, the test fills
     * resIdV7, resIdT2 and resIdC4, prints the resIdU7 and resIdM4 texts, and clicks resIdL. It
     * prints the database's chord count before and after, plus the dialog and toast state.
     */
    @Test public void newChord() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChordsLookupFragmentActivity.class).putExtra("chords_new_chord", true);
        ChordsLookupFragmentActivity a = (ChordsLookupFragmentActivity) launch(ChordsLookupFragmentActivity.class, i);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        step("dialog " + d);
        // With no dialog the test ends here and passes, after printing null.
        if (d == null) return;
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdV7)).setText("Ctest");
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdT2)).setText("1 3 5 9");
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdC4)).setText("add9 test");
        idle();
        step("preview " + ((TextView) d.findViewById(com.solnelin.pianochords.R.id.resIdU7)).getText() + " | " + ((TextView) d.findViewById(com.solnelin.pianochords.R.id.resIdM4)).getText());
        // Counts come from AppContainer's chord database directly, taken before the click and
        // after the click and its idle.
        int before = AppContainer.INSTANCE.getChordDatabase().allChords().size();
        d.findViewById(com.solnelin.pianochords.R.id.resIdL).performClick(); idle();
        int after = AppContainer.INSTANCE.getChordDatabase().allChords().size();
        ChordLookupListFragment list = (ChordLookupListFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.chord_lookup_fragment);
        step("lookup list now " + list.getAdapter().getCount() + " selected=" + chordName(list.getSelectedChord()));
        step("saved: chords " + before + " -> " + after + " showing=" + d.isShowing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
    /** The chord screen's add menu item opens the own-chord dialog, filled in with "own", 1 3 5 9. */
    static android.app.Dialog ownChordDialog(ChordsLookupFragmentActivity a) {
        // The options menu is filled first so the add_text item can be found and selected. The
        // idle lets the dialog appear before ShadowDialog reports it as the latest. The dialog
        // must exist, since its fields are used at once.
        org.robolectric.fakes.RoboMenu opts = new org.robolectric.fakes.RoboMenu(a); a.onCreateOptionsMenu(opts);
        a.onOptionsItemSelected(opts.findItem(com.solnelin.pianochords.R.id.add_text)); idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdV7)).setText("own");
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdT2)).setText("1 3 5 9");
        return d;
    }
    /** An own chord is a pro part: the lite app, unpaid, shows the paywall at its save and stores nothing. */
    @Test public void ownChordShowsThePaywallUnpaid() {
        // Runs without the PaidStore shadow that ownChord and the later paid tests configure.
        ChordsLookupFragmentActivity a = (ChordsLookupFragmentActivity) launch(ChordsLookupFragmentActivity.class, null);
        android.app.Dialog d = ownChordDialog(a);
        int before = AppContainer.INSTANCE.getChordDatabase().allChords().size();
        d.findViewById(com.solnelin.pianochords.R.id.resIdL).performClick(); idle();
        // The check goes through the activity's own shadow, which records the activities it
        // started; PurchaseActivity2 must be the next one. The database count is compared with the
        // one taken before the click.
        org.junit.Assert.assertEquals(PurchaseActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        org.junit.Assert.assertEquals(before, AppContainer.INSTANCE.getChordDatabase().allChords().size());
    }
    /**
     * PaidStore is installed as a shadow, and the billing library's package is instrumented,
     * because Robolectric applies shadows only to instrumented classes.
     */
    @Test @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void ownChord() {
        // Creates an own chord, edits its notes, then deletes it, using the dialogs reached from
        // the details pane's options row.
        ChordsLookupFragmentActivity a = (ChordsLookupFragmentActivity) launch(ChordsLookupFragmentActivity.class, null);
        android.app.Dialog d = ownChordDialog(a);
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdC4)).setText("own chord");
        d.findViewById(com.solnelin.pianochords.R.id.resIdL).performClick(); idle(); relayout(a);
        step("created: details=" + chordName(a.getDetailsFragment().chord));
        // The uuid is kept before editing and deleting, so the final check can still find the
        // chord after the pane has moved on. A non-null uuid is what these tests take as the sign
        // that the created chord, not a built-in one, is shown.
        java.util.UUID own = a.getDetailsFragment().chord.uuid;
        org.junit.Assert.assertNotNull(own);
        CustomChordOptionsRowView options = a.findViewById(com.solnelin.pianochords.R.id.chordOptionsRow);
        org.junit.Assert.assertEquals(View.VISIBLE, options.getVisibility());
        // The edit button reopens the dialog, and the notes field must hold the saved text before
        // it is changed.
        options.editButton.performClick(); idle();
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText notes = d.findViewById(com.solnelin.pianochords.R.id.resIdT2);
        org.junit.Assert.assertEquals("1 3 5 9", notes.getText().toString());
        notes.setText("1 3b 5 9");
        d.findViewById(com.solnelin.pianochords.R.id.resIdL).performClick(); idle(); relayout(a);
        step("edited: details=" + chordName(a.getDetailsFragment().chord));
        // Worked formula: "1 3b 5 9" maps degree by degree to semitones 0, 3, 7 and 14, the ninth
        // being an octave (12) plus 2.
        org.junit.Assert.assertArrayEquals(new int[]{0, 3, 7, 14}, a.getDetailsFragment().chord.notes);
        // The options row is looked up again after the edit's save and relayout, rather than
        // reusing the earlier reference.
        options = a.findViewById(com.solnelin.pianochords.R.id.chordOptionsRow);
        options.editButton.performClick(); idle();
        // After the second edit click the latest dialog is the edit dialog again, and its resIdC
        // view is clicked. Afterwards no chord in the database may carry the kept uuid.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.solnelin.pianochords.R.id.resIdC).performClick(); idle();
        step("deleted: details=" + chordName(a.getDetailsFragment().chord));
        org.junit.Assert.assertEquals(0, AppContainer.INSTANCE.getChordDatabase().allChords().stream().filter(c -> own.equals(c.uuid)).count());
    }
    /**
     * Taps the circle view along one ray from near the rim inwards and prints the selected item
     * and chord after each tap. It then runs MenuClickListener2 with 1 and CreatorSource with 2,
     * and prints the spelling setting before and after, and the mode.
     */
    @Test public void circle() {
        CircleOfFifthsActivity a = (CircleOfFifthsActivity) launch(CircleOfFifthsActivity.class, null);
        step("circle start: " + (a.currentItem.root + " " + a.currentItem.name) + " chord=" + chordName(a.currentChord));
        View v = a.circleView; int w = v.getWidth(), h = v.getHeight();
        int[] loc = new int[2];
        for (float f = 0.95f; f > 0.2f; f -= 0.1f) {
            // The ray is 30° (π/6) clockwise from straight up: x adds sin 30° = 0.5 times the
            // radius, and y subtracts cos 30° ≈ 0.866 times it, since screen y grows downward. f
            // runs 0.95, 0.85 … 0.25, eight taps, as a fraction of half the shorter side. A
            // 1000×800 view gives radius 400, so f = 0.95 taps at (690, 71).
            float x = w / 2f + (float) Math.sin(Math.PI / 6) * f * Math.min(w, h) / 2f, y = h / 2f - (float) Math.cos(Math.PI / 6) * f * Math.min(w, h) / 2f;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
            idle();
            step("tap f=" + f + ": " + (a.currentItem.root + " " + a.currentItem.name) + " chord=" + chordName(a.currentChord));
        }
        // MenuClickListener2 runs with 1 and a blank RoboMenuItem; its effect shows only in the
        // printed mode and toast below.
        new MenuClickListener2(a, 1).onMenuItemClick(new org.robolectric.fakes.RoboMenuItem()); idle();
        org.robolectric.fakes.RoboMenuItem mi = new org.robolectric.fakes.RoboMenuItem();
        // The sharp setting is read before CreatorSource with 2 runs, so the printed line shows it
        // before and after.
        boolean sharp = AppSettings.getInstance().resolveAmbiguityWithSharp;
        new CreatorSource(2, a, mi).onMenuItemClick(mi); idle();
        step("sharp " + sharp + " -> " + AppSettings.getInstance().resolveAmbiguityWithSharp);
        step("mode chords=" + a.showingChords + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
    /** The wheel's major-ring colour of each sector, read from a drawing of the view. */
    static int[] wheelColours(View v) {
        // Draws the whole view into a fresh ARGB bitmap, which native graphics fills with real
        // pixels. It then samples 12 points on a ring at 0.64 of the half-size from the centre.
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(bm));
        int[] out = new int[12];
        for (int i = 0; i < 12; i++) {
            // Sector i is sampled at i × 30° + 9°, clockwise from straight up, so no sample lies
            // on a multiple of 30°. For sector 0, sin 9° ≈ 0.156 and cos 9° ≈ 0.988, which gives
            // the point (0.55 w, 0.18 h).
            double d = Math.toRadians(i * 30 + 9);
            out[i] = bm.getPixel((int) (v.getWidth() / 2f * (1 + 0.64 * Math.sin(d))), (int) (v.getHeight() / 2f * (1 - 0.64 * Math.cos(d))));
        }
        return out;
    }
    /** Dragging the wheel one sector back moves each key's colour with its label. */
    @Test public void circleDragTurnsColoursWithKeys() {
        // Presses at the right of the wheel, drags the touch 30° back, and compares the sector
        // colours read before and after the drag.
        CircleOfFifthsActivity a = (CircleOfFifthsActivity) launch(CircleOfFifthsActivity.class, null);
        // The first wheelColours result is discarded; the drawings compared are the ones taken
        // after the press and after the move.
        View v = a.circleView; idle(); wheelColours(v);
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        // The press lands 0.73 of the half-width right of the centre, 90° clockwise from the top.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, cx + 0.73f * cx, cy, 0)); idle();
        int[] before = wheelColours(v);
        // The move point sits at 60° clockwise from the top (sin 60° ≈ 0.866, cos 60° = 0.5),
        // which is 30° anticlockwise of the press, one sector's width.
        float s = (float) Math.sin(Math.PI / 3), c = (float) Math.cos(Math.PI / 3);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, cx + 0.73f * cx * s, cy - 0.73f * cy * c, 0)); idle();
        // The comparison that follows checks only sectors 4 to 11, requiring after[i] to equal
        // before[(i + 1) % 12]. For example, the colour read at sector 5 before the drag must now
        // be read at sector 4, and sector 11 must now show sector 0's old colour.
        int[] after = wheelColours(v);
        // Sector 2 (now selected, and before it sector 3) shows the highlight; the rest shift by one.
        for (int i = 4; i < 12; i++) org.junit.Assert.assertEquals("sector " + i, before[(i + 1) % 12], after[i]);
    }
    /** The menu's sharp/flat item shows its sign on the icon's circle. */
    @Test public void circleSpellingIconShowsItsSign() {
        // The first options item must carry a BitmapDrawable icon. The test counts pixels that are
        // nearly opaque (alpha above 200) and low in red (below 100), and needs at least one.
        CircleOfFifthsActivity a = (CircleOfFifthsActivity) launch(CircleOfFifthsActivity.class, null);
        org.robolectric.fakes.RoboMenu opts = new org.robolectric.fakes.RoboMenu(a); a.onCreateOptionsMenu(opts);
        android.graphics.Bitmap icon = ((android.graphics.drawable.BitmapDrawable) opts.getItem(0).getIcon()).getBitmap();
        int dark = 0;
        for (int x = 0; x < icon.getWidth(); x++) for (int y = 0; y < icon.getHeight(); y++)
            if (android.graphics.Color.alpha(icon.getPixel(x, y)) > 200 && android.graphics.Color.red(icon.getPixel(x, y)) < 100) dark++;
        org.junit.Assert.assertTrue("sign pixels " + dark, dark > 0);
    }
    /**
     * Walks the pads screen: taps the first pad, opens edit mode, follows add to the next started
     * screen and tries to set that screen up. It then opens save-as, load and patterns, and
     * long-presses a pad, printing each step.
     */
    @Test public void pads() {
        ChordPadsActivity a = (ChordPadsActivity) launch(ChordPadsActivity.class, null);
        View pad = a.gridFragment.gridLayout.getChildAt(0);
        step("pads=" + a.gridFragment.gridLayout.getChildCount());
        // The touch lands at (5, 5) inside the pad, with an idle after both down and up so the
        // pad's handlers run in between.
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        step("after tap selected=" + a.selectedPosition);
        org.robolectric.fakes.RoboMenu opts = new org.robolectric.fakes.RoboMenu(a); a.onCreateOptionsMenu(opts);
        step("pads menu " + (opts == null ? "null" : opts.size()));
        if (opts == null) return;
        ((org.robolectric.fakes.RoboMenuItem) opts.findItem(com.solnelin.pianochords.R.id.edit)).click(); idle();
        step("edit mode=" + a.editMode);
        // The options menu is built again after edit mode is entered, and the add, save_as and
        // load items are taken from this second menu.
        opts = new org.robolectric.fakes.RoboMenu(a); a.onCreateOptionsMenu(opts);
        ((org.robolectric.fakes.RoboMenuItem) opts.findItem(com.solnelin.pianochords.R.id.add)).click(); idle();
        // The next started activity is taken from the application's shadow, which also consumes
        // it; null means add started nothing.
        Intent sugg = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getIdentifier returns 0 when no string of that name exists in the given package. This
        // line prints the lookup under the running package, the lookup under the fixed package
        // name, and the compiled R constant.
        step("add -> " + sugg + " pkg=" + a.getPackageName() + " id=" + a.getResources().getIdentifier("common_chords", "string", a.getPackageName()) + " id2=" + a.getResources().getIdentifier("common_chords", "string", "com.solnelin.pianochords") + " R=" + com.solnelin.pianochords.R.string.common_chords);
        // Lists the chord groups of the track's scale, transposed to the track's semitone and
        // filtered by AppContainer's chord filter, each with the string id its name resolves to (0
        // when none).
        for (com.solnelin.pianocompanionengine.services.ChordGroupResult h : com.solnelin.pianocompanionengine.services.ScaleService.Companion.getChordGroups(com.solnelin.pianocompanionengine.services.ScaleService.Companion.transposeScale(AppContainer.INSTANCE.chordBuilder.getScaleById(a.track.getScaleId()), a.track.getScaleSemitone()), AppContainer.INSTANCE.chordFilter))
            step("group '" + h.getGroup().getName() + "' id=" + a.getResources().getIdentifier(h.getGroup().getName(), "string", a.getPackageName()));
        // The suggester is set up from the captured intent. If setup throws, the catch prints
        // whether its fragment exists, is added and has a context, plus the resource ids seen from
        // the fragment and the activity, and the test carries on.
        if (sugg != null) {
            org.robolectric.android.controller.ActivityController<com.solnelin.pianocompanionengine.sequencer.ChordSuggesterActivity> ctl = Robolectric.buildActivity(com.solnelin.pianocompanionengine.sequencer.ChordSuggesterActivity.class, sugg);
            try { ctl.setup(); idle(); step("suggester up finishing=" + ctl.get().isFinishing()); }
            catch (RuntimeException e) {
                androidx.fragment.app.Fragment f = ctl.get().getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.suggester);
                step("suggester failed: " + e + " frag=" + f + " added=" + (f != null && f.isAdded()) + " ctx=" + (f == null ? null : f.getContext()));
                if (f != null && f.getContext() != null) step("  frag id=" + f.getResources().getIdentifier("common_chords", "string", ctl.get().getPackageName()) + " act id=" + ctl.get().getResources().getIdentifier("common_chords", "string", ctl.get().getPackageName()) + " pkg=" + ctl.get().getPackageName());
            }
        }
        ((org.robolectric.fakes.RoboMenuItem) opts.findItem(com.solnelin.pianochords.R.id.save_as)).click(); idle();
        step("save as dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        ((org.robolectric.fakes.RoboMenuItem) opts.findItem(com.solnelin.pianochords.R.id.load)).click(); idle();
        step("load dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // The patterns dialog is opened by a direct call rather than from a menu item.
        a.showPatternsDialog(); idle();
        step("patterns dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        View pad0 = a.gridFragment.gridLayout.getChildAt(0);
        step("pad0 parent=" + pad0.getParent() + " longclickable=" + pad0.isLongClickable());
        // showContextMenuForChild is called on the grid layout for the first pad instead of a
        // touch-driven long press. The only output is that the call returned.
        a.gridFragment.gridLayout.showContextMenuForChild(pad0); idle();
        step("long press done");
    }
    /**
     * Opens the chord scales screen with a name carrying <sup> markup, formula {0, 4, 7} and root
     * C as extras, and prints how many scales its list holds.
     */
    @Test public void chordScales() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChordScalesActivity.class);
        i.putExtra("name", "C<sup>maj</sup>");
        i.putExtra("formula", new int[]{0, 4, 7});
        BaseActivity.Companion.putSemitoneExtra(i, "root", com.solnelin.pianocompanionengine.services.Semitone.C);
        ChordScalesActivity a = (ChordScalesActivity) launch(ChordScalesActivity.class, i);
        step("scales " + a.scalesListFragment.scalesListView.getAdapter().getCount());
    }

    /** With "don't play chords" on, a chord tapped in a scale's chords list still shows in the details pane. */
    @Test public void scaleChordTappedWithPlaybackOffIsShown() {
        // The home screen is set up first, before the scale is read from AppContainer's chord
        // builder.
        homeScreen();
        // dontPlayChords lives on the shared AppSettings instance, so its old value is kept and
        // restored in finally, whether or not the assertion passes.
        boolean was = AppSettings.instance.dontPlayChords;
        AppSettings.instance.dontPlayChords = true;
        try {
            // Scale 268 is fetched from the chord builder and transposed to C; its formula goes
            // into the intent as JSON through ScaleCatalog.
            com.solnelin.pianocompanionengine.services.Scale major = com.solnelin.pianocompanionengine.services.ScaleService.Companion.transposeScale(AppContainer.INSTANCE.chordBuilder.getScaleById(268), com.solnelin.pianocompanionengine.services.Semitone.C);
            Intent i = new Intent(RuntimeEnvironment.getApplication(), ScaleChordsActivity.class);
            i.putExtra("name", "C Major");
            i.putExtra("formula", com.solnelin.pianocompanionengine.services.ScaleCatalog.getJson(major.formula));
            // This screen is built directly from the intent rather than through launch or open, so
            // no screenshot or text dump is made.
            ScaleChordsActivity a = Robolectric.buildActivity(ScaleChordsActivity.class, i).setup().get();
            idle(); relayout(a);
            android.widget.ListView list = a.listFragment.listView;
            // performItemClick runs the list's item click listener for position 2 with a null
            // view. The assertion compares the chord at that position with the pane's chord
            // through their chordName strings.
            list.performItemClick(null, 2, list.getItemIdAtPosition(2)); idle();
            org.junit.Assert.assertEquals(chordName((com.solnelin.pianocompanionengine.services.Chord) list.getItemAtPosition(2)), chordName(a.detailsFragment.chord));
        } finally {
            AppSettings.instance.dontPlayChords = was;
        }
    }

    // ---- From the launcher: the All list, the history, notes read from keys and root pickers, the chord of the day, the pads ----

    static MainMenuActivity homeScreen() {
        // Sets up the lite main menu from AppLaunchKt's launcher intent and drains the looper;
        // tests that reach screens through open start here.
        MainMenuActivity home = Robolectric.buildActivity(com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity.class, AppLaunchKt.startFromLauncher()).setup().get();
        idle();
        return home;
    }
    /** The screen the last tap started, set up. */
    static <T extends Activity> T started(Class<T> type) {
        // Takes and consumes the next started activity's intent, asserts that it targets type, and
        // builds that screen from the same intent so its extras reach the activity. Each call
        // consumes one entry, so every tap needs its own started call. With nothing started, next
        // is null and the call throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        idle(); relayout(a);
        return a;
    }
    /**
     * FeatureLauncher starts the feature's screen from the home activity with "home" as its third
     * argument, and started then sets that screen up.
     */
    static <T extends Activity> T open(MainMenuActivity home, app.tasks2.Feature2 feature, Class<T> type) {
        app.tasks2.FeatureLauncher.INSTANCE.launch(home, feature, "home");
        return started(type);
    }
    /**
     * Returns the first view, depth first, whose TextView text equals text exactly, or null when
     * none does.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
    /**
     * Waits for a condition in up to 200 rounds, each moving the simulated clock 100 ms and
     * sleeping 25 ms of real time: about 20 simulated and 5 real seconds in all. The real sleep
     * lets work on other threads make progress. The final assertion fails with what as its message
     * if the condition never held.
     */
    static void idleUntil(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(25); }
        org.junit.Assert.assertTrue(what, done.getAsBoolean());
    }

    /** "All" lists every chord: C sus2, sus4 and fifth, and an own chord with no third ("1 4 5 7b 9"), which stays shown once saved. */
    @Test @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void allListsEveryChord() {
        // Reaches the chords screen from the home screen's chords tile, with PaidStore shadowing
        // the billing library.
        ChordsLookupFragmentActivity a = open(homeScreen(), app.tasks2.Feature2.CHORDS, ChordsLookupFragmentActivity.class);
        ChordLookupListFragment list = (ChordLookupListFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.chord_lookup_fragment);
        List<String> formulas = new ArrayList<>();
        // Collects each row's note formula as text, skipping rows whose IndexedChord holds no
        // chord.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            com.solnelin.pianocompanionengine.services.Chord c = ((IndexedChord) list.getAdapter().getItem(i)).getChord();
            if (c != null) formulas.add(java.util.Arrays.toString(c.notes));
        }
        // Worked match: C sus2 is 1 2 5, or [0, 2, 7]; sus4 is 1 4 5, or [0, 5, 7]; the fifth is 1
        // 5, or [0, 7].
        org.junit.Assert.assertTrue(formulas.containsAll(java.util.Arrays.asList("[0, 2, 7]", "[0, 5, 7]", "[0, 7]")));
        org.robolectric.fakes.RoboMenu opts = new org.robolectric.fakes.RoboMenu(a); a.onCreateOptionsMenu(opts);
        // A chord typed as its details header names it (b/♭ and #/♯ alike) or by its symbol is found and shown.
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) opts.findItem(com.solnelin.pianochords.R.id.search).getActionView();
        // Each pair holds the query typed and the header text the details pane must then show.
        // After each query the clock moves 800 ms so the search's delayed work runs; every pane
        // row is then built fresh and its texts collected.
        for (String[] typed : new String[][]{{"Bbmaj9", "B♭maj9"}, {"F#m7b5", "F♯m7♭5"}, {"F♯m7♭5", "F♯m7♭5"}, {"BbM9", "B♭maj9"}}) {
            search.setQuery(typed[0], false); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800)); idle();
            android.widget.ListView pane = a.getDetailsFragment().listView; List<String> t = new ArrayList<>();
            for (int i = 0; i < pane.getAdapter().getCount(); i++) texts(pane.getAdapter().getView(i, null, pane), t);
            // The needle needs ":" before the name and a line break after it. So the name must
            // open a TextView's text and be followed by more lines; "B♭maj9" in the middle of a
            // longer line would not match.
            org.junit.Assert.assertTrue(typed[0] + " -> " + t, t.toString().contains(":" + typed[1] + "\n"));
        }
        // The query is cleared, with the same 800 ms advance, before the own chord is added.
        search.setQuery("", false); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800)); idle();
        a.onOptionsItemSelected(opts.findItem(com.solnelin.pianochords.R.id.add_text)); idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdV7)).setText("own");
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdT2)).setText("1 4 5 7b 9");
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdC4)).setText("own chord");
        // The notes "1 4 5 7b 9" map to 0, 5, 7, 10 and 14: the flat seventh is 11 − 1, and the
        // ninth is 12 + 2.
        d.findViewById(com.solnelin.pianochords.R.id.resIdL).performClick(); idle();
        com.solnelin.pianocompanionengine.services.Chord shown = a.getDetailsFragment().chord;
        org.junit.Assert.assertNotNull("the own chord is shown, not C Major", shown.uuid);
        org.junit.Assert.assertArrayEquals(new int[]{0, 5, 7, 10, 14}, shown.notes);
    }

    /**
     * The chord of the day's card follows the local day; the time zone puts today on a day whose card is Dm7, Gm
     * and Am (day 14 of each 30). Gm is spelled as the chord screen spells it, and opening Dm7 and then Am from the
     * card records those two in the history, nothing else.
     */
    @Test public void chordOfTheDayCard() throws Exception {
        // Moves the default time zone so the local day is one where day − 14 is a multiple of 30,
        // and restores the zone in finally.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Worked example: with day = 100 (days since the epoch, UTC), late = floorMod(86, 30) =
        // 26. Since 26 > 15, target = 100 + 30 − 26 = 104, and 104 − 14 = 90 is a multiple of 30.
        // Taking the nearer such day keeps target within 15 days of today.
        long now = System.currentTimeMillis(), day = now / 86_400_000L, late = Math.floorMod(day - 14, 30);
        long target = late > 15 ? day + 30 - late : day - late;
        // The offset makes local time exactly noon of the target day. It stays within about 15.5
        // days, under 1.34 billion ms, so the int cast cannot overflow. Noon leaves half a day of
        // margin either side while the test runs.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (target * 86_400_000L + 43_200_000L - now), "card day"));
        try {
            MainMenuActivity home = homeScreen();
            View card = home.getWindow().getDecorView();
            // withText returns null for a missing label, so the Gm check asserts it; the Dm7 and
            // Am clicks need those labels present.
            org.junit.Assert.assertNotNull("Gm on the card", withText(card, "Gm"));
            withText(card, "Dm7").performClick();
            // Each click is followed by started, which consumes its intent and sets up the chord
            // screen before the next click.
            started(ChordsLookupFragmentActivity.class);
            withText(card, "Am").performClick();
            started(ChordsLookupFragmentActivity.class);
            List<String> history = new ArrayList<>();
            // History is read straight from HistoryStore, and the expected list puts Am, opened
            // later, before Dm7.
            for (com.solnelin.pianocompanionengine.services.HistoryService.Entry e : com.solnelin.pianocompanionengine.services.HistoryStore.INSTANCE.loadHistory()) history.add(e.getLabel());
            org.junit.Assert.assertEquals(java.util.Arrays.asList("Am", "Dm7"), history);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** A MIDI keyboard playing G B D F on the lookup's keys tab finds G7: each key is the note played. */
    @Test @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void midiKeysFindTheChordPlayed() throws Exception {
        // MidiStandIn is installed as "Chord Keys" before the home screen starts, and the package
        // manager reports the MIDI feature.
        MidiStandIn keyboard = MidiStandIn.install("Chord Keys");
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_MIDI, true);
        MainMenuActivity home = homeScreen();
        // The settings screen is set up only to read the input device preference's entries. The
        // label "Chord Keys" is found among them, and the matching entry value, not the label, is
        // committed. A missing label gives indexOf −1, and the array read throws.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        android.preference.ListPreference input = (android.preference.ListPreference)
                ((SettingsActivity.SettingsFragment) settings.getFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.settings_container)).findPreference("midi_input_device");
        int entry = java.util.Arrays.asList(input.getEntries()).indexOf("Chord Keys");
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString("midi_input_device", input.getEntryValues()[entry].toString()).commit();
        // The chords screen is opened after the preference is written, and tab index 1 of its
        // filter type tabs is then selected.
        ChordsLookupFragmentActivity a = open(home, app.tasks2.Feature2.CHORDS, ChordsLookupFragmentActivity.class);
        ((FilterTypeTabViewFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.filter_type_fragment)).getTabLayout().getTabAt(1).select();
        // Key messages are sent only once MidiStandIn reports the device open.
        idleUntil("the keyboard to open", keyboard::isOpen);
        // Each message is a MIDI note-on (status 0x90, channel 1) at velocity 100. Counting middle
        // C as 60, keys 67, 71, 74 and 77 are G, B, D and F.
        for (int key : new int[]{67, 71, 74, 77}) keyboard.send(0x90, key, 100);
        ChordReverseListFragment found = (ChordReverseListFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.chord_list);
        // The wait ends once the reverse list's selected chord is named "G7" by ChordFormatter.
        idleUntil("G7 found", () -> found.getSelectedChord() != null
                && "G7".equals(com.solnelin.pianocompanionengine.services.ChordFormatter.getChordName(found.getSelectedChord())));
    }

    /** Keys D, then C E G above it, on the lookup's keys tab: a chord found in an inversion has the played D in its bass. */
    @Test @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void keysFindInversionsWithThePlayedBass() {
        // Reaches the chords screen from the home screen with PaidStore shadowed, then selects tab
        // index 1 of the filter type tabs.
        ChordsLookupFragmentActivity a = open(homeScreen(), app.tasks2.Feature2.CHORDS, ChordsLookupFragmentActivity.class);
        ((FilterTypeTabViewFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.filter_type_fragment)).getTabLayout().getTabAt(1).select(); idle();
        PianoView piano = a.findViewById(com.solnelin.pianochords.R.id.piano_view);
        // D is pressed alone with first argument 1, and C, E and G with 2.
        piano.onKeyPressed(1, com.solnelin.pianocompanionengine.services.Semitone.D);
        piano.onKeyPressed(2, com.solnelin.pianocompanionengine.services.Semitone.C);
        piano.onKeyPressed(2, com.solnelin.pianocompanionengine.services.Semitone.E);
        piano.onKeyPressed(2, com.solnelin.pianocompanionengine.services.Semitone.G);
        // The clock moves 900 ms so delayed work from the presses runs before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900)); idle();
        ChordReverseListFragment rev = (ChordReverseListFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.chord_list);
        android.widget.ListAdapter rows = rev.listView.getAdapter();
        int inverted = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows that are not Chord objects are skipped, and chords with inversion 0 are only
            // printed.
            if (!(rows.getItem(i) instanceof com.solnelin.pianocompanionengine.services.Chord)) continue;
            com.solnelin.pianocompanionengine.services.Chord c = (com.solnelin.pianocompanionengine.services.Chord) rows.getItem(i);
            step("  row " + i + " " + chordName(c));
            if (c.inversion == 0) continue;
            inverted++;
            // The lowest note offset is taken as the bass, and floorMod maps it into 0..11 even
            // when negative: −10 gives 2, where −10 % 12 would give −10. Two semitones above C is
            // D.
            int lowest = Integer.MAX_VALUE; for (int n : c.notes) lowest = Math.min(lowest, n);
            org.junit.Assert.assertEquals(chordName(c), 2, Math.floorMod(lowest, 12));
        }
        // At least one inverted row must exist, so an empty result fails instead of passing the
        // loop with nothing checked.
        org.junit.Assert.assertTrue("an inversion is found", inverted > 0);
    }

    /**
     * The root pickers read the note their label names: the own-chord dialog's roots run C to B, the transpose
     * picker's G transposes the chord to G, and the own-scale dialog's E previews the scale on E.
     */
    @Test @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void rootPickersReadTheLabelPicked() {
        // One home screen serves all three pickers: the own-chord dialog's root spinner, the
        // transpose dialog's and the own-scale dialog's.
        MainMenuActivity home = homeScreen();
        ChordsLookupFragmentActivity a = open(home, app.tasks2.Feature2.CHORDS, ChordsLookupFragmentActivity.class);
        org.robolectric.fakes.RoboMenu opts = new org.robolectric.fakes.RoboMenu(a); a.onCreateOptionsMenu(opts);
        a.onOptionsItemSelected(opts.findItem(com.solnelin.pianochords.R.id.add_text)); idle();
        android.app.Dialog own = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The own-chord spinner is found by ResourceIds2.resIdZ6. Its adapter must hold 12 items
        // starting with "C", and the dialog is dismissed before transposing.
        android.widget.Adapter roots = ((android.widget.Spinner) own.findViewById(ResourceIds2.resIdZ6)).getAdapter();
        org.junit.Assert.assertEquals(12, roots.getCount());
        org.junit.Assert.assertEquals("C", roots.getItem(0));
        own.dismiss();

        a.onOptionsItemSelected(opts.findItem(com.solnelin.pianochords.R.id.transpose)); idle();
        // The transpose picker is the fragment tagged "dialog", and its view is searched for the
        // root spinner.
        View picker = a.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        android.widget.Spinner spinner = picker.findViewById(ResourceIds2.rootSpinner);
        // Selects the position labelled "G". The loop runs to the end, so with repeated labels the
        // last match wins.
        for (int i = 0; i < spinner.getCount(); i++) if ("G".equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        idle();
        // After OK, the fragment at lookupDetailsButtons is cast to LookupDetailsFragment, and its
        // chord's root name must be "G".
        picker.findViewById(ResourceIds2.okButton).performClick(); idle();
        com.solnelin.pianocompanionengine.scales.LookupDetailsFragment transposed = (com.solnelin.pianocompanionengine.scales.LookupDetailsFragment)
                a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.lookupDetailsButtons);
        org.junit.Assert.assertEquals("G", transposed.chord.root.getName());

        // The new-scale feature opens the scale lookup screen, and the latest dialog must be an
        // AddCustomScaleDialog.
        open(home, app.tasks2.Feature2.NEW_SCALE, com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity.class);
        com.solnelin.pianocompanionengine.scales.AddCustomScaleDialog scale = (com.solnelin.pianocompanionengine.scales.AddCustomScaleDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Root index 4 is selected and the name and formula fields filled; the preview must read
        // "EMine", the root label followed by the typed name.
        scale.rootSpinner.setSelection(4); idle();
        ((android.widget.EditText) scale.findViewById(com.solnelin.pianochords.R.id.name_edit_tv)).setText("Mine");
        ((android.widget.EditText) scale.findViewById(com.solnelin.pianochords.R.id.formula_edit_tv)).setText("1 2 3 4 5 6 7");
        org.junit.Assert.assertEquals("EMine", scale.nameView.getText().toString());
    }

    /** The pads' "Add a row above" (edit mode, a long press on a pad) puts the new pad where the pressed one was. */
    @Test public void padsAddARowAbove() {
        // Opens the pads from the home screen and enters edit mode through the options menu before
        // the long press.
        ChordPadsActivity a = open(homeScreen(), app.tasks2.Feature2.CHORD_PADS, ChordPadsActivity.class);
        org.robolectric.fakes.RoboMenu opts = new org.robolectric.fakes.RoboMenu(a); a.onCreateOptionsMenu(opts);
        ((org.robolectric.fakes.RoboMenuItem) opts.findItem(com.solnelin.pianochords.R.id.edit)).click(); idle();
        // The pad at index 1 is kept by reference so assertSame can find it after the insert.
        com.solnelin.pianocompanionengine.sequencer.TrackItem pressed = a.track.Items[1];
        a.gridFragment.gridLayout.getChildAt(1).performLongClick(); idle();
        // The long press shows an AlertDialog whose list's first entry must be the
        // row_menu_add_above string, and performItemClick selects that entry.
        android.widget.ListView menu = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        org.junit.Assert.assertEquals(a.getString(com.solnelin.pianochords.R.string.row_menu_add_above), String.valueOf(menu.getAdapter().getItem(0)));
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0); idle();
        // Worked example: the new item goes in at index 1, the pressed pad's old place, which
        // pushes the pressed pad from 1 to 2. The track must then hold 5 items.
        org.junit.Assert.assertEquals(5, a.track.Items.length);
        org.junit.Assert.assertSame("the pressed pad moves down one", pressed, a.track.Items[2]);
    }

    // ---- The details pane's rows, their markup and its pianos, each reached from the home screen's tiles ----

    static final String PAID = "com.android.billingclient.api";

    /** The chords screen with the chord whose id is given (on C) tapped in its list. */
    static ChordsLookupFragmentActivity chordDetails(MainMenuActivity home, int chordId) {
        // Scans the list until a row's chord has position chordId, then clicks that row and relays
        // out. The scan has no bound, so the id must be in the list, and each row before it must
        // be an IndexedChord holding a chord.
        ChordsLookupFragmentActivity a = open(home, app.tasks2.Feature2.CHORDS, ChordsLookupFragmentActivity.class);
        ChordLookupListFragment list = (ChordLookupListFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.chord_lookup_fragment);
        int row = 0;
        while (((IndexedChord) list.getAdapter().getItem(row)).getChord().position != chordId) row++;
        list.onItemClicked(row); idle(); relayout(a);
        return a;
    }

    /** The view of the details pane's first row of the given type. */
    static View paneRow(android.widget.ListView pane, int type) {
        // Returns null when no row has the type, which rateCardShowsAndLeavesOnceAnswered uses to
        // check that a row is gone. The view is a fresh one from getView. It is measured at an
        // exact 1080 width with unspecified height so it takes its own height, then laid out, with
        // an idle for work posted during layout.
        for (int i = 0; i < pane.getAdapter().getCount(); i++)
            if (pane.getAdapter().getItemViewType(i) == type) {
                View v = pane.getAdapter().getView(i, null, pane);
                v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                v.layout(0, 0, 1080, v.getMeasuredHeight());
                idle();
                return v;
            }
        return null;
    }

    /**
     * Collects every view in the tree that is an instance of type, v itself included, depth first
     * with parents before children. It adds them to out and returns out.
     */
    static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /**
     * The app's player as the pianos reach it, noting what it is asked to play. (The synthesizer's natives
     * load in one of Robolectric's sandboxes only, so these tests check what reaches the player.)
     */
    public static class HeardPlayer extends com.solnelin.pianocompanionengine.services.MidiPlayer {
        /**
         * Records each request in call order: "on n", "off n", or a formula printed by
         * Arrays.toString. The overrides do not call super, so nothing sounds.
         */
        public final List<String> heard = new ArrayList<>();
        HeardPlayer() { super(RuntimeEnvironment.getApplication(), 0); }
        @Override public void noteOn(int channel, int note, int velocity) { heard.add("on " + note); }
        @Override public void noteOff(int channel, int note) { heard.add("off " + note); }
        @Override public void playFormulaWithDuration(int[] values, int tempo, boolean playOnce, int duration) { heard.add(java.util.Arrays.toString(values)); }
        /**
         * Holds the notifier that install replaced, for uninstall to put back.
         */
        static com.solnelin.pianocompanionengine.services.MidiPlayer previous;
        /**
         * Swaps AppContainer's notifier for a new HeardPlayer and returns it. Call it only once
         * per test: a second call would store the first HeardPlayer as previous, so the app's own
         * player could not be restored.
         */
        public static HeardPlayer install() { previous = AppContainer.INSTANCE.getNotifier(); HeardPlayer p = new HeardPlayer(); AppContainer.INSTANCE.setNotifier(p); return p; }
        /** The app's own player back, for the tests after this one. */
        public static void uninstall() { if (previous != null) AppContainer.INSTANCE.setNotifier(previous); previous = null; }
    }

    /**
     * Runs after every test. uninstall does nothing when install was not called, because previous
     * is then null.
     */
    @org.junit.After public void playerBack() { HeardPlayer.uninstall(); }

    /**
     * Sends one touch event of the given action at (5, 5) with times 0, so a key view sees a
     * single press or release.
     */
    static void touch(View v, int action) {
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    /** Cm7's details: its staff row draws two staves, its names show their markup rendered, the last row is Customize. */
    @Test @Config(shadows = PaidStore.class, instrumentedPackages = PAID)
    public void chordDetailsDrawTheirRows() {
        // Opens chord 20 from the home screen. Pane row type 1 must contain exactly two
        // GrandStaffView instances.
        android.widget.ListView pane = chordDetails(homeScreen(), 20).getDetailsFragment().listView;
        List<GrandStaffView> staves = views(paneRow(pane, 1), GrandStaffView.class, new ArrayList<>());
        org.junit.Assert.assertEquals(2, staves.size());
        List<String> t = new ArrayList<>();
        // Texts come from a fresh view of every pane row, so rows off screen count too, and
        // "<sup>" must appear in none of them.
        for (int i = 0; i < pane.getAdapter().getCount(); i++) texts(pane.getAdapter().getView(i, null, pane), t);
        org.junit.Assert.assertTrue(t.toString(), t.contains("MaterialTextView:C Minor 7th"));
        org.junit.Assert.assertFalse(t.toString(), t.toString().contains("<sup>"));
        // The last row is found by its type, 30, and its click must show a CustomizeDetailsDialog.
        View last = paneRow(pane, 30);
        org.junit.Assert.assertEquals("Customize", ((TextView) last.findViewById(com.solnelin.pianochords.R.id.title)).getText().toString());
        last.performClick(); idle();
        org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof CustomizeDetailsDialog);
    }

    /** An inversion tapped in the inversions row opens that inversion's details. */
    @Test @Config(shadows = PaidStore.class, instrumentedPackages = PAID)
    public void inversionRowOpensTheInversion() {
        ChordsLookupFragmentActivity a = chordDetails(homeScreen(), 20);
        // The inversions RecyclerView sits in the pane row of type 31. Its child 1's execute view
        // is clicked, and the details must then show chord 20 at inversion 1.
        androidx.recyclerview.widget.RecyclerView inversions = paneRow(a.getDetailsFragment().listView, 31).findViewById(com.solnelin.pianochords.R.id.inversions);
        inversions.getChildAt(1).findViewById(com.solnelin.pianochords.R.id.execute).performClick(); idle();
        org.junit.Assert.assertEquals(20, a.getDetailsFragment().chord.position);
        org.junit.Assert.assertEquals(1, a.getDetailsFragment().chord.inversion);
    }

    /** The rate-the-app card shows in the details once rating is due; answered, it leaves the pane. */
    @Test @Config(shadows = PaidStore.class, instrumentedPackages = PAID)
    public void rateCardShowsAndLeavesOnceAnswered() {
        MainMenuActivity home = homeScreen();
        // The rater's counters are set before the details open: first launch 2 days back (2 × 24 ×
        // 60 × 60 × 1000 = 172,800,000 ms), 5 launches, no actions.
        AppRater rater = AppRater.getInstance(home, AppContainer.INSTANCE.getPreferenceStore());
        rater.setVersionFirstLaunch(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        rater.setVersionLaunchCount(5);
        rater.setActionCount(0);
        ChordsLookupFragmentActivity a = chordDetails(home, 20);
        AppRaterView card = (AppRaterView) paneRow(a.getDetailsFragment().listView, 27);
        // The feedback button is clicked twice, then the looper drained. After that, a fresh
        // search of the pane must find no row of type 27.
        card.findViewById(com.solnelin.pianochords.R.id.feedbackButton).performClick();
        card.findViewById(com.solnelin.pianochords.R.id.feedbackButton).performClick(); idle();
        org.junit.Assert.assertNull(paneRow(a.getDetailsFragment().listView, 27));
    }

    /** A key held on the details pane's piano sounds (in the pane's octave) and is tinted until it is released. */
    @Test @Config(shadows = PaidStore.class, instrumentedPackages = PAID)
    public void detailsPianoSoundsTheHeldKey() {
        // The pane's row of type 6 is the piano. The recording player is installed only after the
        // pane is built, so heard holds just the calls made by the touches below.
        PianoView piano = (PianoView) paneRow(chordDetails(homeScreen(), 20).getDetailsFragment().listView, 6);
        HeardPlayer player = HeardPlayer.install();
        // Key view (1, 0) is held: while it is down its key image has a colour filter, and after
        // release it has none. heard must be exactly note 60 on, then off.
        PianoSingleKeyView key = piano.getKeyView(1, 0);
        touch(key, android.view.MotionEvent.ACTION_DOWN);
        org.junit.Assert.assertNotNull(key.keyImage.getColorFilter());
        touch(key, android.view.MotionEvent.ACTION_UP);
        org.junit.Assert.assertNull(key.keyImage.getColorFilter());
        org.junit.Assert.assertEquals(java.util.Arrays.asList("on 60", "off 60"), player.heard);
    }

    /** A tap on a history row's small piano plays the chord it shows. */
    @Test @Config(shadows = PaidStore.class, instrumentedPackages = PAID)
    public void historyPianoPlaysItsChord() {
        MainMenuActivity home = homeScreen();
        // Opening chord 20's details first gives the history something to list. Row 0 of the
        // history list is then built fresh and its pianoView taken.
        chordDetails(home, 20);
        HistoryActivity history = open(home, app.tasks2.Feature2.RECENT, HistoryActivity.class);
        PianoView piano = history.historyList.getAdapter().getView(0, null, history.historyList).findViewById(com.solnelin.pianochords.R.id.pianoView);
        HeardPlayer player = HeardPlayer.install();
        touch(piano.getKeyView(1, 0), android.view.MotionEvent.ACTION_DOWN);
        touch(piano.getKeyView(1, 0), android.view.MotionEvent.ACTION_UP);
        // The tap must reach playFormulaWithDuration once, with the piano's current semitones, and
        // make no single note-on or note-off call.
        org.junit.Assert.assertEquals(java.util.Arrays.asList(java.util.Arrays.toString(piano.getCurrentSemitones())), player.heard);
    }

    /** The builder's details pane: a scale chord's "+" adds it to the track; Patterns opens the patterns dialog. */
    @Test @Config(shadows = PaidStore.class, instrumentedPackages = PAID)
    public void builderPaneAddsAScaleChordAndOpensPatterns() {
        // The progression builder is opened from the home screen, and item 0 is selected so its
        // details pane fills.
        com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity builder = open(homeScreen(), app.tasks2.Feature2.PROGRESSION_BUILDER, com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity.class);
        builder.selectItem(0); idle();
        android.widget.ListView pane = builder.detailsFragment.listView;
        // Pane row type 10 is a ChordGroupPickerView. Its RecyclerView child 1's execute button
        // must add exactly one item to the track.
        ChordGroupPickerView chords = (ChordGroupPickerView) paneRow(pane, 10);
        int before = builder.track.Items.length;
        chords.recyclerView.getChildAt(1).findViewById(com.solnelin.pianochords.R.id.execute).performClick(); idle();
        org.junit.Assert.assertEquals(before + 1, builder.track.Items.length);
        // Pane row type 29 is clicked and must open a PatternsDialog.
        paneRow(pane, 29).performClick(); idle();
        org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.chords.ui.PatternsDialog);
    }
}
