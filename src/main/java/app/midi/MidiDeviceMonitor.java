/*
 * Serves several unrelated roles, chosen by the constructor and recorded in kind. The source,
 * payload and paused fields are reinterpreted per role. Kind 0 wraps a MidiManager and keeps a
 * callback-to-Handler map, and kind 1 routes semitone picks to a lookup fragment. Kind 3 builds
 * share parameter bundles, kind 4 tracks note numbers in two sets, and kind 5 builds a custom-tabs
 * view intent. The remaining int-constructed kinds use a weak request set plus a strong one. Most
 * methods cast the fields to what their own role stores, so calling one on the wrong kind fails
 * with a ClassCastException.
 */
package app.midi;

import android.content.ComponentName;
import android.content.Intent;
import android.media.midi.MidiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.solnelin.pianocompanionengine.RootSelectionCallback;
import com.solnelin.pianocompanionengine.RootPopupHelper;
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import params.IntervalTypeSwitchMap;
import params.ChordIntervalsGestureListener;

import app.stage.NoteOff;
import app.stage.NoteOn;

import app.util.AppHelper;

import midi.MultiTypeDelegate;

import transport.scheduling.UploadJobScheduler;

import kotlin.collections.CollectionsKt;
import kotlin.collections.c1_2;
import kotlin.collections.f0_2;
import kotlin.collections.p0_2;

import request.Request;
import tabs.LocaleHelper;
import tabs.TabSession;

import share.ShareCall;
import share.ShareParametersProvider;

import compat.BundleBinderHelper;

public final class MidiDeviceMonitor implements RootSelectionCallback, ShareParametersProvider {
    /**
     * Shared MidiManager-backed monitor, created lazily by getInstance.
     */
    public static MidiDeviceMonitor instance;
    /**
     * Meaning depends on the role. It is the API-level workaround flag for kind 0 and picks bass
     * over root for kind 1. For kind 3 it is the boolean handed to the share bundle factories, for
     * kind 4 it is the state switched by updatePausedState, and for kind 5 it is the instant-apps
     * extra.
     */
    public boolean paused;
    public final Object payload;
    public final Object source;
    public final int kind;

    /**
     * Kind 4 keeps sounding notes in source and notes awaiting release in payload, both plain
     * sets. Other kinds back source with a WeakHashMap, so an entry can vanish once nothing else
     * references it.
     */
    public MidiDeviceMonitor(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                this.source = new HashSet<>();
                this.payload = new HashSet<>();
                return;
            default:
                this.source = Collections.newSetFromMap(new WeakHashMap<>());
                this.payload = new HashSet<>();
                return;
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance. After creation, the MidiManager
     * argument is ignored.
     */
    public static synchronized MidiDeviceMonitor getInstance(MidiManager midiManager) {
        if (MidiDeviceMonitor.instance == null) {
            MidiDeviceMonitor.instance = new MidiDeviceMonitor(midiManager);
        }
        return MidiDeviceMonitor.instance;
    }

    /**
     * Kind 4: emits a NoteOff for each number drawn from both note sets, then resets the tracker.
     */
    public ArrayList collectPendingRequests() {
        HashSet hashSet = (HashSet) this.source;
        HashSet hashSet2 = (HashSet) this.payload;
        Iterable iterable = CollectionsKt.N(c1_2.d(hashSet, hashSet2));
        ArrayList arrayList = new ArrayList(f0_2.k(iterable, 10));
        for (Number number : (Iterable<Number>) iterable) {
            arrayList.add(new NoteOff(number.intValue()));
        }
        // Clearing both sets and the paused flag lets later calls start with no notes tracked.
        hashSet.clear();
        hashSet2.clear();
        this.paused = false;
        return arrayList;
    }

    @Override
    public Bundle buildBundle() {
        return IntervalTypeSwitchMap.create(((ShareCall) this.source).getCallId(), (ShareContent) this.payload, this.paused);
    }

    /**
     * Kind 5: fills the view intent with custom-tabs extras, then wraps it.
     */
    public MultiTypeDelegate buildCustomTabsIntent() {
        Intent intent = (Intent) this.source;
        // Without a session extra, a null binder is still put under the session key.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle bundle = new Bundle();
            BundleBinderHelper.putBinder(bundle, "android.support.customtabs.extra.SESSION", null);
            intent.putExtras(bundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", this.paused);
        AppHelper appHelper = (AppHelper) this.payload;
        appHelper.getClass();
        intent.putExtras(new Bundle());
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
        // On API 24 and up, the locale's language tags become an Accept-Language header. A header
        // already present is kept.
        if (Build.VERSION.SDK_INT >= 24) {
            String languageTags = LocaleHelper.getLanguageTags();
            if (!TextUtils.isEmpty(languageTags)) {
                Bundle bundleExtra = intent.hasExtra("com.android.browser.headers") ? intent.getBundleExtra("com.android.browser.headers") : new Bundle();
                if (!bundleExtra.containsKey("Accept-Language")) {
                    bundleExtra.putString("Accept-Language", languageTags);
                    intent.putExtra("com.android.browser.headers", bundleExtra);
                }
            }
        }
        return new MultiTypeDelegate(intent, 6);
    }

    /**
     * Kind 1: reapplies the helper's current semitone as bass when paused, otherwise as root with
     * the flag true.
     */
    @Override
    public void onAccidentalToggled(boolean z) {
        RootPopupHelper helper = (RootPopupHelper) this.source;
        LookupDetailsFragment fragment = (LookupDetailsFragment) this.payload;
        if (this.paused) {
            LookupDetailsFragment.applyBassSemitone(fragment, helper.selectedSemitone);
        } else {
            LookupDetailsFragment.applyRootSemitone(fragment, helper.selectedSemitone, true);
        }
    }

    /**
     * Kind 4: for note 60 already sounding, this returns [NoteOff(60), NoteOn(60, velocity)], and
     * for a fresh note only the NoteOn.
     */
    public ArrayList addRequest(int note, int velocity) {
        HashSet activeNotes = (HashSet) this.source;
        ArrayList arrayList = new ArrayList(2);
        // The remove runs first on every call, so a note awaiting release leaves payload even when
        // it is also active.
        if (((HashSet) this.payload).remove(note) || activeNotes.contains(note)) {
            arrayList.add(new NoteOff(note));
        }
        activeNotes.add(note);
        arrayList.add(new NoteOn(note, velocity));
        return arrayList;
    }

    /**
     * Kind 4: value 127 while not paused turns the state on without releasing anything, and 64 is
     * the lowest value that counts as on. A later value such as 0 turns it off and returns a
     * NoteOff for each number in payload, which is then emptied. A value matching the current
     * state changes nothing.
     */
    public List updatePausedState(int value) {
        HashSet set = (HashSet) this.payload;
        // Values of 64 and above switch the state on; switching it off releases the collected notes.
        boolean z = value >= 64;
        if (z == this.paused) {
            return p0_2.d;
        }
        this.paused = z;
        if (z) {
            return p0_2.d;
        }
        Iterable iterable = CollectionsKt.N(set);
        ArrayList list = new ArrayList(f0_2.k(iterable, 10));
        for (Number number : (Iterable<Number>) iterable) {
            list.add(new NoteOff(number.intValue()));
        }
        set.clear();
        return list;
    }

    @Override
    public Bundle getParameters() {
        return ChordIntervalsGestureListener.create(((ShareCall) this.source).getCallId(), (ShareContent) this.payload, this.paused);
    }

    /**
     * A null request reports true. Otherwise the result is true if either set held the request,
     * and only then is the request cleared.
     */
    public boolean removeRequest(Request request) {
        boolean item = true;
        if (request == null) {
            return true;
        }
        // Both removals always run, so the request leaves both sets even if the first already held
        // it.
        boolean result = ((Set) this.source).remove(request);
        if (!((HashSet) this.payload).remove(request)) {
            item = result;
        }
        if (item) {
            request.clear();
        }
        return item;
    }

    @Override
    public void onSemitoneSelected(Semitone semitone) {
        // Kind 1: applies the picked semitone as bass when paused, otherwise as root with the flag
        // false.
        LookupDetailsFragment fragment = (LookupDetailsFragment) this.payload;
        if (this.paused) {
            LookupDetailsFragment.applyBassSemitone(fragment, semitone);
        } else {
            LookupDetailsFragment.applyRootSemitone(fragment, semitone, false);
        }
    }

    @Override
    public String toString() {
        String str = "{numRequests=";
        String str3 = ", isPaused=";
        // Only kind 2 appends the source set's size and the paused flag.
        switch (this.kind) {
            case 2:
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(super.toString());
                stringBuilder.append(str);
                stringBuilder.append(((Set) this.source).size());
                stringBuilder.append(str3);
                stringBuilder.append(this.paused);
                stringBuilder.append("}");
                return stringBuilder.toString();
            default:
                return super.toString();
        }
    }

    public MidiDeviceMonitor(MidiManager midiManager) {
        this.kind = 0;
        this.payload = new HashMap();
        // The flag is true on API 23 and lower, and only then is the dispatcher registered to
        // forward events to the payload map.
        this.paused = Build.VERSION.SDK_INT <= 23;
        this.source = midiManager;
        if (this.paused) {
            Log.i("MidiDeviceMonitor", "Running on M so we need to use the workaround.");
            midiManager.registerDeviceCallback(new DeviceCallbackDispatcher(this), new Handler(Looper.getMainLooper()));
        }
    }

    public MidiDeviceMonitor(LookupDetailsFragment lookupDetailsFragment, boolean z, RootPopupHelper rootPopupHelper) {
        this.kind = 1;
        this.payload = lookupDetailsFragment;
        this.paused = z;
        this.source = rootPopupHelper;
    }

    public MidiDeviceMonitor(ShareCall shareCall, ShareContent shareContent, boolean z) {
        this.kind = 3;
        this.source = shareCall;
        this.payload = shareContent;
        this.paused = z;
    }

    /**
     * Kind 5 starts with instant apps enabled. A non-null scheduler targets its component's
     * package and puts its session binder into the intent.
     */
    public MidiDeviceMonitor(UploadJobScheduler uploadJobScheduler) {
        this.kind = 5;
        this.source = new Intent("android.intent.action.VIEW");
        this.payload = new AppHelper(17);
        this.paused = true;
        if (uploadJobScheduler != null) {
            ((Intent) this.source).setPackage(((ComponentName) uploadJobScheduler.componentName).getPackageName());
            TabSession session = (TabSession) uploadJobScheduler.session;
            Bundle bundle = new Bundle();
            BundleBinderHelper.putBinder(bundle, "android.support.customtabs.extra.SESSION", session);
            ((Intent) this.source).putExtras(bundle);
        }
    }
}
