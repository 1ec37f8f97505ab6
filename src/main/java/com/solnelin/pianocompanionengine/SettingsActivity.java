/*
 * Runs the settings screen: an activity with three tab containers, the first holding a preference
 * fragment that builds the account, sync, MIDI input, theme, notes and chord-symbol entries. The
 * fragment loads its entries from XML in onCreate and drops the ones that do not apply. In
 * onResume it rechecks the notes and MIDI entries so they match the state each time the screen is
 * shown. A login started from the sync entry comes back to the activity under request code 201,
 * and the activity then asks the fragment to refresh its sync and account entries. The selected
 * tab is kept in the activity's tab field and survives recreation through the saved instance
 * state. On pause the activity reloads AppSettings and passes them to the chord database.
 */
package com.solnelin.pianocompanionengine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.solnelin.pianocompanionengine.dto.Profile;
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity;
import com.solnelin.pianocompanionengine.midi.BluetoothMidiActivity;
import com.solnelin.pianocompanionengine.retention.RetentionScheduler;
import com.solnelin.pianocompanionengine.services.ChordSymbols;
import com.solnelin.pianocompanionengine.services.NotationStyle;
import com.solnelin.pianocompanionengine.services.SyncService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.taldavia.nexus.NexusClient;

import retention.TrialReminder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.home.AnalyticsTracker;
import app.home.HomeFeaturesSheet;
import app.home.MenuColumns;
import app.home.ThemeHelper;

import midi2.BluetoothMidi;
import midi2.MidiChoiceBuilder;
import midi2.MidiDevices;

import notes.NoteNames;

public class SettingsActivity extends BaseActivity  {
    /**
     * Preference fragment shown in the first tab. It keeps references to entries it removes so
     * that later refreshes can put them back.
     */
    public static class PreferencesFragment extends PreferenceFragment {
        /**
         * Taken off the screen in onCreate but kept, so onResume can hand it to TrialReminder
         * together with the preference screen.
         */
        private PreferenceCategory subscriptionCategory;
        /**
         * Held because updateNotesCategory removes and re-adds this entry; once removed,
         * findPreference can no longer find it.
         */
        private Preference sarPositionPref;

        /**
         * Held so updateLibraryAccount can add it back to the sync category after a logout has
         * removed it.
         */
        private Preference libraryAccountPref;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // getView and the list may be missing, so the styling below is applied only when both
            // exist.
            View view = getView();
            if (view != null) {
                ListView listView = view.findViewById(android.R.id.list);
                if (listView != null) {
                    listView.setDivider(null);
                    listView.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorRes.backgroundColor));

                    int padding = 0;
                    Configuration config = getResources().getConfiguration();
                    int screenWidthDp = config.screenWidthDp;

                    // Side padding keeps wide screens from stretching the list. At 1000dp each
                    // side gets (1000-720)/2 = 140dp, leaving 720dp of content. From 600 to 768dp
                    // it is a flat 24dp, and below 600dp there is none. At 769dp the formula gives
                    // 24.5dp, so the two ranges meet with no jump.
                    if (screenWidthDp > 768) {
                        padding = BaseActivity.Companion.dpToPx(getActivity(), (screenWidthDp - 720) / 2f);
                    } else if (screenWidthDp >= 600) {
                        padding = BaseActivity.Companion.dpToPx(getActivity(), 24);
                    }

                    listView.setPadding(padding, listView.getPaddingTop(), padding, listView.getPaddingBottom());
                    // Lets rows scroll through the padded area instead of being cut off at its
                    // edge, and puts the scrollbar in the padding at the screen edge.
                    listView.setClipToPadding(false);
                    listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Entries must be inflated before any findPreference call below, or every lookup
            // returns null.
            addPreferencesFromResource(XmlRes.settingsPreferences);
            sarPositionPref = findPreference("sar_position_value");
            libraryAccountPref = findPreference("library_account");
            subscriptionCategory = (PreferenceCategory) findPreference("subscription_category");
            if (subscriptionCategory != null) {
                // The subscription entries start hidden here; whether they show is left to
                // TrialReminder in onResume.
                getPreferenceScreen().removePreference(subscriptionCategory);
            }
            // These run once per fragment creation. updateSyncNow and updateLibraryAccount run
            // again after logout and after a login result.
            updateSyncNow();
            updateLibraryAccount();
            setupAppActions();
            setupChordSymbolStyle();
        }

        @Override
        public void onResume() {
            super.onResume();

            // Rebuilt on every resume so the parallel-notation option and the MIDI device list
            // match the state at the time the screen is shown again.
            updateNotesCategory();
            setupMidiInput();
            if (subscriptionCategory != null) {
                TrialReminder.INSTANCE.setupManageSubscription(getActivity(), getPreferenceScreen(), subscriptionCategory);
            }
        }

        /**
         * removePreference acts only on direct children of the screen, so this suits top-level
         * entries such as categories. A missing key is ignored.
         */
        private void removePreferenceByKey(String key) {
            Preference pref = findPreference(key);
            if (pref != null) {
                getPreferenceScreen().removePreference(pref);
            }
        }

        /**
         * Wires up the theme picker and the click actions of the app entries
         * (quick tools, knowledge base, help, support, share and about).
         */
        private void setupAppActions() {
            final SettingsActivity activity = getSettingsActivity();
            final AppSettings appSettings = AppSettings.getInstance();

            ListPreference themePref = (ListPreference) findPreference("app_theme");
            if (themePref != null) {
                themePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The previous theme name is read before the new value is written, so
                        // analytics can report both the old and the new theme.
                        String previousThemeName = ThemeHelper.INSTANCE.getThemeName(ThemeHelper.INSTANCE.getThemeSetting(activity));
                        // commit() writes the new value before getThemeSetting and applyThemeMode
                        // read it back. Returning true then lets the ListPreference store and show
                        // the same value.
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                .putString("app_theme", String.valueOf(newValue))
                                .commit();
                        AnalyticsTracker.INSTANCE.trackThemeChanged(
                                ThemeHelper.INSTANCE.getThemeName(ThemeHelper.INSTANCE.getThemeSetting(activity)),
                                previousThemeName);
                        ThemeHelper.applyThemeMode(activity, "settings");
                        return true;
                    }
                });
            }
            setClickAction("home_quick_tools_edit", new Runnable() {
                @Override
                public void run() {
                    AnalyticsTracker.INSTANCE.trackSettingsEntrySelected("quick_tools");
                    // The callback passed to the sheet does nothing and just returns Unit.
                    new HomeFeaturesSheet(activity, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            return Unit.INSTANCE;
                        }
                    }).show("settings");
                }
            });

            setClickAction("knowledge_base", new Runnable() {
                @Override
                public void run() {
                    AnalyticsTracker.INSTANCE.trackSettingsEntrySelected("knowledge_base");
                    startActivity(new Intent(activity, KnowledgeBaseActivity.class)
                            .putExtra("kb_source", "settings"));
                }
            });

            setClickAction("help_faq", new Runnable() {
                @Override
                public void run() {
                    AnalyticsTracker.INSTANCE.trackSettingsEntrySelected("help");
                    Analytics.getInstance().trackScreen(activity, "Help");
                    MainMenuActivity.Companion companion = MainMenuActivity.Companion;
                    companion.openUrl(activity, MainMenuActivity.getFaqUrl(activity));
                }
            });

            setClickAction("contact_support", new Runnable() {
                @Override
                public void run() {
                    AnalyticsTracker.INSTANCE.trackSettingsEntrySelected("contact_support");
                    // An exception from opening feedback is discarded, so the tap ends quietly and
                    // still counts as handled.
                    try { AppRaterView.openFeedback(activity); } catch (Exception ignored) {}
                }
            });

            setClickAction("share_app", new Runnable() {
                @Override
                public void run() {
                    AnalyticsTracker.INSTANCE.trackSettingsEntrySelected("share");
                    MainMenuActivity.Companion.shareApp(activity);
                }
            });

            setClickAction("about_app", new Runnable() {
                @Override
                public void run() {
                    AnalyticsTracker.INSTANCE.trackSettingsEntrySelected("about");
                    startActivity(new Intent(activity, AboutActivity.class));
                }
            });

            // Runs on each fragment creation, so the advanced category never appears on this
            // screen.
            removePreferenceByKey("advanced_category");
        }

        /**
         * Keys missing from the XML are skipped silently. The listener returns true so the click
         * counts as consumed.
         */
        private void setClickAction(String key, final Runnable action) {
            Preference pref = findPreference(key);
            if (pref == null) return;
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    action.run();
                    return true;
                }
            });
        }

        /**
         * Shows the account entry with the logged-in user's name and a logout action,
         * or removes it when nobody is logged in.
         */
        void updateLibraryAccount() {
            PreferenceCategory syncCategory = (PreferenceCategory) findPreference("sync_category");
            // Both the sync category and the held account entry are needed, so a layout without
            // either leaves the screen unchanged.
            if (syncCategory == null || libraryAccountPref == null) return;

            AppSettings settings = AppSettings.getInstance();
            boolean loggedIn = settings.hasProfileToken();

            if (loggedIn) {
                // Adds the entry only if it is not already present, since this method runs again
                // after login, logout and the login result.
                if (findPreference("library_account") == null) {
                    syncCategory.addPreference(libraryAccountPref);
                }
                // The title is a formatted string filled with the name chosen by accountName. The
                // click listener is replaced on each call, so only one logout handler exists at a
                // time.
                libraryAccountPref.setTitle(getSettingsActivity().getString(ResourceIdTable.libraryAccountTitle, accountName(settings.getProfile())));
                libraryAccountPref.setSummary(ResourceIdTable.logout);
                libraryAccountPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        showLogoutDialog();
                        return true;
                    }
                });
            } else {
                // Logged out: the entry is removed but stays in libraryAccountPref for a later
                // login.
                syncCategory.removePreference(libraryAccountPref);
            }
        }

        /**
         * Chooses a display name in this order: no profile gives the default name, then a
         * non-empty username, then first and last name joined. With first null and last "Lee", "
         * Lee" trims to "Lee". With both null the result is empty and falls back to the default
         * name.
         */
        private String accountName(Profile profile) {
            if (profile == null) return getSettingsActivity().getString(ResourceIdTable.defaultAccountName);
            if (!TextUtils.isEmpty(profile.getUsername())) return profile.getUsername();
            String first = profile.getFirstName() == null ? "" : profile.getFirstName();
            String last = profile.getLastName() == null ? "" : profile.getLastName();
            String fullName = (first + " " + last).trim();
            return TextUtils.isEmpty(fullName) ? getSettingsActivity().getString(ResourceIdTable.defaultAccountName) : fullName;
        }

        /**
         * Confirmation dialog. The listener paired with the logout label calls performLogout; the
         * other button is given no listener.
         */
        private void showLogoutDialog() {
            new AlertDialog.Builder(getSettingsActivity())
                    .r(ResourceIdTable.logoutDialogTitle)
                    .h(ResourceIdTable.logoutDialogMessage)
                    .n(ResourceIdTable.logout, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performLogout();
                        }
                    })
                    .j(ResourceIdTable.cancel, null)
                    .u();
        }

        /**
         * Logs the user out step by step. The logout event goes to NexusClient and Analytics
         * before resetIdentity is called, so it is sent under the identity still in place.
         */
        private void performLogout() {
            Map<String, String> logoutPayload = new HashMap<>();
            logoutPayload.put("flavor", AppSettings.getInstance().isUnlocked() ? "lite" : "full");
            NexusClient.INSTANCE.track("logout", logoutPayload, null);
            Analytics.getInstance().logEvent("logout", logoutPayload);
            SyncService sync = AppContainer.getInstance().getApiClient();
            if (sync != null) sync.cancelNudge();
            // The profile is cleared before updateSyncNow and updateLibraryAccount run at the end,
            // so both read the settings after logout.
            AppSettings.getInstance().setProfile(null);
            NexusClient.INSTANCE.resetIdentity();
            // Google sign-out is best effort: any exception is dropped, and the local logout and
            // screen refresh still happen.
            try {
                GoogleSignIn.getClient(
                        getSettingsActivity(),
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()
                ).signOut();
            } catch (Exception ignored) {}
            updateSyncNow();
            updateLibraryAccount();
        }

        private SettingsActivity getSettingsActivity() {
            return (SettingsActivity) getActivity();
        }

        /**
         * Called only from setupMidiInput on devices with MIDI support. The summary shows the
         * saved Bluetooth device name. Without Bluetooth MIDI support the entry is removed from
         * the sound category.
         */
        private void setupMidiBluetooth(final Activity activity) {
            Preference btPref = findPreference("midi_bluetooth");
            if (btPref != null) {
                BluetoothMidi bluetoothMidi = BluetoothMidi.INSTANCE;
                if (bluetoothMidi.isMidiSupported(activity)) {
                    btPref.setSummary(bluetoothMidi.getSavedDeviceName(activity));
                    btPref.setOnPreferenceClickListener(result -> {
                        startActivity(new Intent(activity, BluetoothMidiActivity.class));
                        return true;
                    });
                } else {
                    PreferenceCategory soundCategory = (PreferenceCategory)findPreference("sound_category");
                    if (soundCategory != null) {
                        soundCategory.removePreference(btPref);
                    }
                }
            }
        }

        private void setupMidiInput() {
            ListPreference pref = (ListPreference) findPreference("midi_input_device");
            if (pref == null) return;

            final Activity activity = getActivity();

            // The platform MIDI API needs API level 23 (M), and the device must also report the
            // MIDI feature. Otherwise both MIDI entries are removed from the sound category.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MIDI)) {
                setupMidiBluetooth(activity);
                List midiDeviceInfos = MidiDevices.listInputDevices(activity);
                SharedPreferences sp = pref.getSharedPreferences();
                // An empty string stands for no saved device. updateMidiSummary shows the "none"
                // label for it.
                String savedValue = sp.getString("midi_input_device", "");
                MidiChoiceBuilder.Choices choices = MidiChoiceBuilder.INSTANCE.buildChoices(
                        midiDeviceInfos, savedValue, getString(ResourceIdTable.midiInputNone));
                CharSequence[] names = choices.getNames().toArray(new CharSequence[0]);
                CharSequence[] values = choices.getKeys().toArray(new CharSequence[0]);

                pref.setEntries(names);
                pref.setEntryValues(values);
                // Selects the saved device among the rebuilt entries so the list opens on it.
                pref.setValue(savedValue);

                updateMidiSummary(pref, savedValue, midiDeviceInfos.size());

                // The device count is captured at setup, so the change listener reports the count
                // from the last resume, not a fresh scan.
                final int deviceCount = midiDeviceInfos.size();
                // Returning true lets the ListPreference save the new value after the summary is
                // updated.
                pref.setOnPreferenceChangeListener((p, newVal) -> {
                    updateMidiSummary(pref, String.valueOf(newVal), deviceCount);
                    return true;
                });
            } else {
                PreferenceCategory soundCategory = (PreferenceCategory)findPreference("sound_category");
                if (soundCategory != null) {
                    soundCategory.removePreference(pref);

                    Preference bluetoothPref = findPreference("midi_bluetooth");
                    if (bluetoothPref != null) {
                        soundCategory.removePreference(bluetoothPref);
                    }
                }
            }
        }

        private void updateMidiSummary(ListPreference pref, String value, int deviceCount) {
            String base = value.isEmpty()
                    ? getString(ResourceIdTable.midiInputNone)
                    : NoteNames.displayName(value);
            if (deviceCount == 0) {
                base += " — " + getString(ResourceIdTable.midiNoDevices) + "\n" + getString(ResourceIdTable.midiNoDevicesHint);
            }
            pref.setSummary(base);
        }

        /**
         * Sets one of three behaviours for the sync entry; the branches are checked in order, so
         * paid access wins. Each branch keeps the entry enabled and replaces its click listener
         * and summary.
         */
        void updateSyncNow() {
            Preference pref = findPreference("library_sync_now");
            if (pref == null) return;

            AppSettings settings = AppSettings.getInstance();
            if (settings.canUsePaidFeatures()) {
                pref.setEnabled(true);
                pref.setSummary(ResourceIdTable.syncNowSummary);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // warnLiteVersionDefault is checked first; when it returns true the tap
                        // stops there and no sync starts.
                        if (BaseActivity.Companion.warnLiteVersionDefault(4, getSettingsActivity())) {
                            return true;
                        }
                        SyncService apiService = AppContainer.getInstance().getApiClient();
                        if (apiService != null) {
                            apiService.trackAnalyticsEvent("library_sync_manual_tap", Collections.singletonMap("source", "settings"));
                            apiService.syncNow();
                        }
                        return true;
                    }
                });
            } else if (settings.isUnlocked() && !settings.isTierEnabled(4)) {
                pref.setEnabled(true);
                pref.setSummary(ResourceIdTable.syncNowUpgradeSummary);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        BaseActivity.Companion.warnLiteVersionDefault(4, getSettingsActivity());
                        return true;
                    }
                });
            } else {
                pref.setEnabled(true);
                pref.setSummary(ResourceIdTable.syncNowLoginSummary);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Request code 201 is what SettingsActivity.onActivityResult checks to
                        // refresh the sync and account entries after login.
                        getSettingsActivity().startActivityForResult(
                                new Intent(getSettingsActivity(), LoginActivity.class), 201);
                        return true;
                    }
                });
            }
        }

        /**
         * Runs on resume and from SettingsActivity.refreshNotes. The entry is always removed first
         * and then re-added only when parallel notation is non-zero, so repeated calls never add
         * it twice.
         */
        void updateNotesCategory() {
            PreferenceCategory category = (PreferenceCategory)findPreference("notes_category");
            boolean isVisible = AppSettings.getInstance().getParallelNotation() != 0;
            category.removePreference(sarPositionPref);
            if (isVisible) {
                category.addPreference(sarPositionPref);
            }
        }

        private void setupChordSymbolStyle() {
            final SettingsActivity activity = getSettingsActivity();
            ListPreference pref = (ListPreference) findPreference("chord_symbol_style");
            if (pref == null) return;
            setupChordSymbolEntries(activity, pref);
            pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // commit() stores the choice before applyChordSymbolStyle and
                    // RetentionScheduler.reschedule run, so both work from the new style.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putString("chord_symbol_style", String.valueOf(newValue))
                            .commit();
                    AppSettings.getInstance().applyChordSymbolStyle(activity);
                    RetentionScheduler.reschedule(activity);
                    // A value that does not parse leaves index 0 for the analytics label. The
                    // entry values are "0" to "5", so they normally parse.
                    int selectedStyle = 0;
                    try {
                        selectedStyle = Integer.parseInt(String.valueOf(newValue));
                    } catch (NumberFormatException e) {
                    }
                    Bundle styleProps = new Bundle();
                    styleProps.putString("style",
                            NotationStyle.Companion.fromIndex(selectedStyle).name().toLowerCase(Locale.ROOT));
                    Analytics.getInstance().trackScreenEvent(activity, "chord_symbols_changed", styleProps);
                    return true;
                }
            });
        }

        /**
         * Fills six slots. Slot 0 is the automatic choice, labelled with the style detected from
         * the app language and the onboarding genres. Slots 1 to 5 follow ChordSymbols.styles in
         * order, so that list must hold no more than five styles. Values "0" to "5" match the
         * entries by position.
         */
        private static void setupChordSymbolEntries(Context context, ListPreference pref) {
            NotationStyle detected = ChordSymbols.resolveStyle(NotationStyle.Automatic,
                    AppSettings.getInstance().getLanguage2(),
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .getString("onboarding_v2_genres", null));
            CharSequence[] entries = new CharSequence[6];
            entries[0] = context.getString(ResourceIdTable.chordStyleAutomatic) + " (" + genreName(context, detected)
                    + ": " + chordSymbolsFor(detected) + ")";
            int i = 1;
            for (NotationStyle style : (List<NotationStyle>) ChordSymbols.styles) {
                entries[i++] = genreName(context, style) + ": " + chordSymbolsFor(style);
            }
            pref.setEntries(entries);
            pref.setEntryValues(new CharSequence[]{"0", "1", "2", "3", "4", "5"});
        }

        /**
         * Jazz, French, Asian and Brazilian get their own labels. Every other style, Automatic
         * included, falls back to the standard label.
         */
        private static String genreName(Context context, NotationStyle style) {
            switch (style) {
                case Jazz: return context.getString(ResourceIdTable.chordStyleJazz);
                case French: return context.getString(ResourceIdTable.chordStyleFrench);
                case Asian: return context.getString(ResourceIdTable.chordStyleAsian);
                case Brazilian: return context.getString(ResourceIdTable.chordStyleBrazilian);
                default: return context.getString(ResourceIdTable.chordStyleStandard);
            }
        }

        /**
         * Sample chord spellings shown next to each style name. The same fallback as genreName
         * applies.
         */
        private static String chordSymbolsFor(NotationStyle style) {
            switch (style) {
                case Jazz: return "C\u03947, C\u22127, C\u00f87";
                case French: return "C7M, Cm7(\u266D5), C5+";
                case Asian: return "CM7, Cm7(\u266D5), Caug";
                case Brazilian: return "C7M, C7(9), Cm7(\u266D5)";
                default: return "Cmaj7, Cm7\u266D5, C7(\u266D9,\u266F11)";
            }
        }
    }

    /**
     * Created on first launch, or found in the container after recreation. It stays null if
     * neither happens, which is why callers check it.
     */
    private PreferencesFragment fragment;

    /**
     * Index of the visible container: 0 is the preferences, 1 and 2 are the other tab containers.
     * It is saved in onSaveInstanceState.
     */
    private int tab = 0;

    /**
     * Shows only the container that matches the index and passes the index to the callback from
     * addSegmentedTabs. The analytics key comes from the menu key at the same index, so the index
     * must be valid for that list.
     */
    private void selectTab(int index) {
        tab = index;
        findViewById(ResourceIds2.settingsFragmentContainer).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        findViewById(ResourceIds2.secondTabContainer).setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        findViewById(ResourceIds2.thirdTabContainer).setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        if (onTabChanged != null) onTabChanged.invoke(index);
        Map<String, String> tabPayload = new HashMap<>();
        tabPayload.put("tab", MenuColumns.INSTANCE.getMenuKeys().get(index));
        AnalyticsTracker.INSTANCE.trackSettingsEntrySelected("tab_" + tabPayload.get("tab"));
    }

    /**
     * Callback returned by addSegmentedTabs. It is null until onSafeCreate sets it, so selectTab
     * checks it first.
     */
    private Function1<Integer, Unit> onTabChanged;

    /**
     * Lets other code refresh the notes entry. It does nothing while no fragment is attached.
     */
    public void refreshNotes() {
        if (fragment != null) {
            fragment.updateNotesCategory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the login request sent from updateSyncNow. Both entries refresh whatever the
        // result code, so a cancelled login also leaves them up to date.
        if (requestCode == 201 && fragment != null) {
            fragment.updateSyncNow();
            fragment.updateLibraryAccount();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The notifier is stopped and paused when leaving; onResume resumes it.
        if (AppContainer.getInstance().getNotifier() != null) {
            AppContainer.getInstance().getNotifier().stop();
            AppContainer.getInstance().getNotifier().pause();
        }

        AppSettings settings = AppSettings.getInstance();
        // Reloads AppSettings from stored preferences so changes made on this screen reach the
        // chord database below.
        settings.loadSettings(this);

        if (AppContainer.getInstance().getChordDatabase() != null) {
            AppContainer.getInstance().getChordDatabase().applySettings(AppSettings.getInstance());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!serviceManagerIsNull()) {
            AppContainer.getInstance().getNotifier().resume();
        }
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitle(ResourceIdTable.settingsTitle);
        setContentView(LayoutIds.settingsLayout);
        setToolbar(true);

        Toolbar toolbar = findViewById(ResourceIds2.toolbar);
        if (toolbar != null) {
            toolbar.setElevation(0f);
        }

        // Counted only on first creation, so recreating the activity with saved state does not
        // track the reminder open a second time.
        if (savedInstanceState == null && getIntent().getBooleanExtra("from_trial_reminder", false)) {
            TrialReminder.INSTANCE.track("trial_reminder_open");
        }

        // A new fragment is added only on first creation. After recreation the FragmentManager has
        // already restored it, so it is looked up by container id instead of being added twice.
        if (savedInstanceState == null) {
            fragment = new PreferencesFragment();
            getFragmentManager().beginTransaction()
                    .replace(ResourceIds2.settingsFragmentContainer, fragment)
                    .commit();
        } else {
            fragment = (PreferencesFragment)getFragmentManager().findFragmentById(ResourceIds2.settingsFragmentContainer);
        }

        {
            MenuColumns.buildColumn(this, findViewById(ResourceIds2.menuColumn));

            new OtherAppsScreen(this).populate(
                    (android.widget.LinearLayout) findViewById(ResourceIds2.otherApps));

            // The start tab is the saved tab after recreation, otherwise the index of the intent's
            // settings_tab extra, with "settings" used when the extra is absent. An unknown key
            // makes indexOf return -1, which Math.max below turns into 0.
            int initial = savedInstanceState != null
                    ? savedInstanceState.getInt("settings_tab", 0)
                    : MenuColumns.INSTANCE.getMenuKeys().indexOf(getIntent().getStringExtra("settings_tab") != null ? getIntent().getStringExtra("settings_tab") : "settings");
            onTabChanged = MenuColumns.addSegmentedTabs(this, findViewById(ResourceIds2.tabsContainer), new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer index) {
                    selectTab(index);
                    return Unit.INSTANCE;
                }
            });
            // Called after onTabChanged is assigned, so the tabs callback also receives the start
            // index.
            selectTab(Math.max(0, initial));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onSafeCreate to reopen the same tab.
        outState.putInt("settings_tab", tab);
    }
}
