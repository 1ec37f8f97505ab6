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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChordJobsTest {
    static void texts(View v, List<String> out) {
        if (v instanceof TextView) { CharSequence t = ((TextView) v).getText(); if (t != null && t.length() > 0) out.add(v.getClass().getSimpleName()+":"+t); }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
    static boolean started;
    Activity launch(Class<? extends Activity> c, Intent i) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_terminal", true).commit();
        {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(SplashScreen.class, launch).setup();
            Intent next = null;
            for (int k = 0; k < 400 && next == null; k++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
                if (next == null) try { Thread.sleep(50); } catch (InterruptedException e) {}
            }
            System.out.println("splash -> " + next + " ready=" + AppContainer.INSTANCE.isInitialized());
            started = true;
        }
        if (i == null) i = new Intent(app, c);
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        for (int k = 0; k < 5; k++) shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
        System.out.println("=== " + c.getSimpleName() + " finishing=" + a.isFinishing());
        try {
            android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(1080, 2000, android.graphics.Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bm));
            try (java.io.FileOutputStream f = new java.io.FileOutputStream("/tmp/chords/" + c.getSimpleName() + (i.getExtras() != null ? "_x" : "") + ".png")) { bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, f); }
        } catch (Exception e) { e.printStackTrace(); }
        List<String> t = new ArrayList<>(); texts(root, t);
        System.out.println("=== " + c.getSimpleName() + " texts: " + t);
        return a;
    }

    static void step(String what) { System.out.println("--- " + what); }
    static void idle() { for (int k = 0; k < 5; k++) shadowOf(Looper.getMainLooper()).idle(); }
    static void relayout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
    }
    static String chordName(com.solnelin.pianocompanionengine.services.Chord c) { return c == null ? "null" : c.getDisplayName() + " root=" + c.root + " notes=" + java.util.Arrays.toString(c.notes) + " inv=" + c.inversion; }

    @org.junit.Before public void media() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @Test public void lookup() {
        ChordsLookupFragmentActivity a = (ChordsLookupFragmentActivity) launch(ChordsLookupFragmentActivity.class, null);
        ChordLookupListFragment list = (ChordLookupListFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.chord_lookup_fragment);
        step("lookup list count=" + list.getAdapter().getCount() + " selected=" + chordName(list.getSelectedChord()) + " details=" + chordName(a.getDetailsFragment().chord));
        list.onItemClicked(3); idle(); relayout(a);
        step("after click 3: selected=" + chordName(list.getSelectedChord()) + " details=" + chordName(a.getDetailsFragment().chord));
        List<String> t = new ArrayList<>(); texts(a.getWindow().getDecorView(), t); step("texts " + t);
        android.widget.ListView details = a.getDetailsFragment().listView;
        int row = 0; while (details.getAdapter().getItemViewType(row) != 28) row++;
        ChordIntervalsView intervals = (ChordIntervalsView) details.getAdapter().getView(row, null, details);
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(1080, 300, android.graphics.Bitmap.Config.ARGB_8888);
        intervals.layout(0, 0, 1080, 300); intervals.draw(new android.graphics.Canvas(bm));
        org.junit.Assert.assertEquals("1 3 #5", String.valueOf(intervals.getContentDescription()));
        intervals.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 500, 150, 0));
        intervals.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 500, 150, 0));
        intervals.draw(new android.graphics.Canvas(bm));
        org.junit.Assert.assertEquals("U M3 A5", String.valueOf(intervals.getContentDescription()));
        ChordFilterTabViewFragment ft = (ChordFilterTabViewFragment) list.getChildFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.chordFilterTabs);
        com.google.android.material.tabs.TabLayout tl = (com.google.android.material.tabs.TabLayout) ft.getView();
        tl.getTabAt(2).select(); idle();
        step("filter Minor: count=" + list.getAdapter().getCount() + " first=" + list.getAdapter().getItem(0));
        tl.getTabAt(0).select(); idle();
        step("filter All: count=" + list.getAdapter().getCount());
        android.widget.ListView lv = a.findViewById(com.solnelin.pianochords.R.id.chord_list);
        com.android.internal.view.menu.ContextMenuBuilder menu = new com.android.internal.view.menu.ContextMenuBuilder(a);
        a.onCreateContextMenu(menu, lv, new android.widget.AdapterView.AdapterContextMenuInfo(lv.getChildAt(0), 2, 0));
        step("context menu items=" + menu.size() + (menu.size() > 0 ? " first=" + menu.getItem(0).getTitle() : ""));
        if (menu.size() > 0) { a.onContextItemSelected(menu.getItem(0)); step("added: toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); }
        org.robolectric.fakes.RoboMenu opts = new org.robolectric.fakes.RoboMenu(a); a.onCreateOptionsMenu(opts);
        step("options menu " + (opts == null ? "null" : opts.size()));
        if (opts != null) {
            boolean ok = a.onOptionsItemSelected(opts.findItem(com.solnelin.pianochords.R.id.transpose)); idle();
            step("transpose performed=" + ok + " dialog frag=" + a.getSupportFragmentManager().findFragmentByTag("dialog") + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        new com.solnelin.pianocompanionengine.scales.ScaleDetailsClickListener(a.getDetailsFragment(), a.getDetailsFragment().chord, 1).onClick(null); idle();
        step("customize dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        new com.solnelin.pianocompanionengine.scales.ScaleDetailsClickListener(a.getDetailsFragment(), a.getDetailsFragment().chord, 0).onClick(null); idle();
        step("chord scales intent " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
    @Test public void staff() {
        ChordsLookupFragmentActivity a = (ChordsLookupFragmentActivity) launch(ChordsLookupFragmentActivity.class, null);
        FilterTypeTabViewFragment tabs = (FilterTypeTabViewFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.filter_type_fragment);
        tabs.selectTab(2); idle(); relayout(a);
        StaffSearchView staff = a.findViewById(com.solnelin.pianochords.R.id.staff_search);
        step("staff visible=" + (staff.getVisibility() == View.VISIBLE) + " size=" + staff.getWidth() + "x" + staff.getHeight());
        for (float y : new float[]{0.3f, 0.45f, 0.6f}) {
            float x = staff.getWidth() * 0.5f, yy = staff.getHeight() * y;
            staff.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, yy, 0));
            staff.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, yy, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900)); idle();
        }
        ChordReverseListFragment rev = (ChordReverseListFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.chord_list);
        step("staff reverse items=" + rev.getItemCount() + " selected=" + chordName(rev.getSelectedChord()));
    }
    @Test public void lookupWithExtras() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChordsLookupFragmentActivity.class).putExtra("inversion_value", 1);
        BaseActivity.Companion.putSemitoneExtra(i, "selected_root", com.solnelin.pianocompanionengine.services.Semitone.D);
        ChordsLookupFragmentActivity a = (ChordsLookupFragmentActivity) launch(ChordsLookupFragmentActivity.class, i);
        step("extras: details=" + chordName(a.getDetailsFragment().chord));
    }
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
        for (int i = 0; i < Math.min(5, rev.listView.getAdapter().getCount()); i++) step("  row " + i + " " + rev.listView.getAdapter().getItem(i));
        List<String> t = new ArrayList<>(); texts(a.getWindow().getDecorView(), t); step("texts " + t);
    }
    @Test public void newChord() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChordsLookupFragmentActivity.class).putExtra("chords_new_chord", true);
        ChordsLookupFragmentActivity a = (ChordsLookupFragmentActivity) launch(ChordsLookupFragmentActivity.class, i);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        step("dialog " + d);
        if (d == null) return;
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdV7)).setText("Ctest");
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdT2)).setText("1 3 5 9");
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdC4)).setText("add9 test");
        idle();
        step("preview " + ((TextView) d.findViewById(com.solnelin.pianochords.R.id.resIdU7)).getText() + " | " + ((TextView) d.findViewById(com.solnelin.pianochords.R.id.resIdM4)).getText());
        int before = AppContainer.INSTANCE.getChordDatabase().allChords().size();
        d.findViewById(com.solnelin.pianochords.R.id.resIdL).performClick(); idle();
        int after = AppContainer.INSTANCE.getChordDatabase().allChords().size();
        ChordLookupListFragment list = (ChordLookupListFragment) a.getSupportFragmentManager().findFragmentById(com.solnelin.pianochords.R.id.chord_lookup_fragment);
        step("lookup list now " + list.getAdapter().getCount() + " selected=" + chordName(list.getSelectedChord()));
        step("saved: chords " + before + " -> " + after + " showing=" + d.isShowing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
    /** An own chord is a pro part: the lite app, unpaid, shows the paywall at its save and stores nothing. */
    @Test public void ownChordShowsThePaywallUnpaid() {
        ChordsLookupFragmentActivity a = (ChordsLookupFragmentActivity) launch(ChordsLookupFragmentActivity.class, null);
        org.robolectric.fakes.RoboMenu opts = new org.robolectric.fakes.RoboMenu(a); a.onCreateOptionsMenu(opts);
        a.onOptionsItemSelected(opts.findItem(com.solnelin.pianochords.R.id.add_text)); idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdV7)).setText("own");
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdT2)).setText("1 3 5 9");
        int before = AppContainer.INSTANCE.getChordDatabase().allChords().size();
        d.findViewById(com.solnelin.pianochords.R.id.resIdL).performClick(); idle();
        org.junit.Assert.assertEquals(PurchaseActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        org.junit.Assert.assertEquals(before, AppContainer.INSTANCE.getChordDatabase().allChords().size());
    }
    @Test @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void ownChord() {
        ChordsLookupFragmentActivity a = (ChordsLookupFragmentActivity) launch(ChordsLookupFragmentActivity.class, null);
        org.robolectric.fakes.RoboMenu opts = new org.robolectric.fakes.RoboMenu(a); a.onCreateOptionsMenu(opts);
        a.onOptionsItemSelected(opts.findItem(com.solnelin.pianochords.R.id.add_text)); idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdV7)).setText("own");
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdT2)).setText("1 3 5 9");
        ((android.widget.EditText) d.findViewById(com.solnelin.pianochords.R.id.resIdC4)).setText("own chord");
        d.findViewById(com.solnelin.pianochords.R.id.resIdL).performClick(); idle(); relayout(a);
        step("created: details=" + chordName(a.getDetailsFragment().chord));
        java.util.UUID own = a.getDetailsFragment().chord.uuid;
        org.junit.Assert.assertNotNull(own);
        CustomChordOptionsRowView options = a.findViewById(com.solnelin.pianochords.R.id.chordOptionsRow);
        org.junit.Assert.assertEquals(View.VISIBLE, options.getVisibility());
        options.editButton.performClick(); idle();
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText notes = d.findViewById(com.solnelin.pianochords.R.id.resIdT2);
        org.junit.Assert.assertEquals("1 3 5 9", notes.getText().toString());
        notes.setText("1 3b 5 9");
        d.findViewById(com.solnelin.pianochords.R.id.resIdL).performClick(); idle(); relayout(a);
        step("edited: details=" + chordName(a.getDetailsFragment().chord));
        org.junit.Assert.assertArrayEquals(new int[]{0, 3, 7, 14}, a.getDetailsFragment().chord.notes);
        options = a.findViewById(com.solnelin.pianochords.R.id.chordOptionsRow);
        options.editButton.performClick(); idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.solnelin.pianochords.R.id.resIdC).performClick(); idle();
        step("deleted: details=" + chordName(a.getDetailsFragment().chord));
        org.junit.Assert.assertEquals(0, AppContainer.INSTANCE.getChordDatabase().allChords().stream().filter(c -> own.equals(c.uuid)).count());
    }
    @Test public void circle() {
        CircleOfFifthsActivity a = (CircleOfFifthsActivity) launch(CircleOfFifthsActivity.class, null);
        step("circle start: " + (a.currentItem.root + " " + a.currentItem.name) + " chord=" + chordName(a.currentChord));
        View v = a.circleView; int w = v.getWidth(), h = v.getHeight();
        int[] loc = new int[2];
        for (float f = 0.95f; f > 0.2f; f -= 0.1f) {
            float x = w / 2f + (float) Math.sin(Math.PI / 6) * f * Math.min(w, h) / 2f, y = h / 2f - (float) Math.cos(Math.PI / 6) * f * Math.min(w, h) / 2f;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
            idle();
            step("tap f=" + f + ": " + (a.currentItem.root + " " + a.currentItem.name) + " chord=" + chordName(a.currentChord));
        }
        new MenuClickListener2(a, 1).onMenuItemClick(new org.robolectric.fakes.RoboMenuItem()); idle();
        org.robolectric.fakes.RoboMenuItem mi = new org.robolectric.fakes.RoboMenuItem();
        boolean sharp = AppSettings.getInstance().resolveAmbiguityWithSharp;
        new CreatorSource(2, a, mi).onMenuItemClick(mi); idle();
        step("sharp " + sharp + " -> " + AppSettings.getInstance().resolveAmbiguityWithSharp);
        step("mode chords=" + a.showingChords + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
    @Test public void pads() {
        ChordPadsActivity a = (ChordPadsActivity) launch(ChordPadsActivity.class, null);
        View pad = a.gridFragment.gridLayout.getChildAt(0);
        step("pads=" + a.gridFragment.gridLayout.getChildCount());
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
        opts = new org.robolectric.fakes.RoboMenu(a); a.onCreateOptionsMenu(opts);
        ((org.robolectric.fakes.RoboMenuItem) opts.findItem(com.solnelin.pianochords.R.id.add)).click(); idle();
        Intent sugg = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        step("add -> " + sugg + " pkg=" + a.getPackageName() + " id=" + a.getResources().getIdentifier("common_chords", "string", a.getPackageName()) + " id2=" + a.getResources().getIdentifier("common_chords", "string", "com.solnelin.pianochords") + " R=" + com.solnelin.pianochords.R.string.common_chords);
        for (com.solnelin.pianocompanionengine.services.ChordGroupResult h : com.solnelin.pianocompanionengine.services.ScaleService.Companion.getChordGroups(com.solnelin.pianocompanionengine.services.ScaleService.Companion.transposeScale(AppContainer.INSTANCE.chordBuilder.getScaleById(a.track.getScaleId()), a.track.getScaleSemitone()), AppContainer.INSTANCE.chordFilter))
            step("group '" + h.getGroup().getName() + "' id=" + a.getResources().getIdentifier(h.getGroup().getName(), "string", a.getPackageName()));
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
        a.showPatternsDialog(); idle();
        step("patterns dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        View pad0 = a.gridFragment.gridLayout.getChildAt(0);
        step("pad0 parent=" + pad0.getParent() + " longclickable=" + pad0.isLongClickable());
        a.gridFragment.gridLayout.showContextMenuForChild(pad0); idle();
        step("long press done");
    }
    @Test public void chordScales() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChordScalesActivity.class);
        i.putExtra("name", "C<sup>maj</sup>");
        i.putExtra("formula", new int[]{0, 4, 7});
        BaseActivity.Companion.putSemitoneExtra(i, "root", com.solnelin.pianocompanionengine.services.Semitone.C);
        ChordScalesActivity a = (ChordScalesActivity) launch(ChordScalesActivity.class, i);
        step("scales " + a.scalesListFragment.scalesListView.getAdapter().getCount());
    }
}
