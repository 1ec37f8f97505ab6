/*
 * Holds the app's settings in one shared instance. loadPreferences reads the default
 * SharedPreferences into public fields and picks the interface language and locale on first
 * launch. It then derives the note notation and pushes language, notation and chord-symbol style
 * into TheoryNameLoader, NoteNames and ChordFormatter. Most setters write a changed value back
 * under the key loadPreferences reads, but the feature tiers and the limited flag are kept in
 * memory only and drive the access checks. Static helpers and the paywall and billing accessors
 * use AppContainer's application context, so that context must be set before they run.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.solnelin.pianocompanionengine.dto.Profile;
import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.ChordFormatter;
import com.solnelin.pianocompanionengine.services.ChordGroup;
import com.solnelin.pianocompanionengine.services.InterfaceLanguage;
import com.solnelin.pianocompanionengine.services.MusicStyle;
import com.solnelin.pianocompanionengine.services.NoteNames;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.services.TheoryNameLoader;

import java.util.Locale;

public final class AppSettings {

    /**
     * The single shared instance; getInstance returns this same object.
     */
    public static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Audio settings; loadPreferences turns an empty stored string into 0, so 0 stands for "not
     * set".
     */
    public int instrument;
    public int sampleRate;
    public int bufferSize;
    /**
     * Field initializers apply until loadPreferences runs; after that, stored values replace them.
     */
    public int tempo = TEMPO;
    public int chordDuration = CHORD_DURATION;
    public int currentOctave = DEFAULT_OCTAVE;
    /**
     * Default group matches the fallback loadPreferences uses when "currentChordGroup" is absent.
     */
    public int chordGroup = ChordGroup.CommonChords.getValue();
    public boolean show9thChords;
    public boolean show11thChords;
    public boolean show13thChords;
    public boolean hiddenKeyboard;
    public boolean dontPlayChords;
    public boolean dontPlayScales;
    public boolean reverseModeWithoutInversions;
    public boolean stayAwake;
    public boolean resolveAmbiguityWithSharp;
    public boolean showOnlyPopularScales;
    public boolean panelLoop;
    /** Whether LookupDetailsFragment counts detail views toward the paywall (on by default). */
    public boolean detailTrackingEnabled = true;
    public boolean simplifiedDegrees;
    public int transposing;
    public boolean slowDeviceSupport;

    /**
     * Read from "parallel_notation_value"; defaults to 1 when languageCode is Hindi and to 0
     * otherwise.
     */
    public int parallelNotation;

    /**
     * Null until loadPreferences assigns it, which is why readers go through getNotation.
     */
    public InterfaceLanguage notation;
    public boolean panelArpeggio;
    /**
     * The three tier flags start enabled and are never read from preferences, so each new process
     * starts with all features on until the limited build or billing code changes them.
     */
    public boolean scalesEnabled = true;
    public boolean chordsEnabled = true;
    public boolean keyboardEnabled = true;
    public String defaultEmail;
    public boolean translateTheoryNames = true;

    public InterfaceLanguage getNotation() { return notation == null ? InterfaceLanguage.English : notation; }

    /**
     * Built from languageCode by loadPreferences; null before it runs.
     */
    public Locale locale;

    /**
     * Sharp when resolveAmbiguityWithSharp is set (the stored default), flat otherwise;
     * RootNoteAdapter picks its note array from this.
     */
    public Accidental getAccidental() {
        return resolveAmbiguityWithSharp ? Accidental.Sharp : Accidental.Flat;
    }

    /**
     * Not persisted; many aliases below return it, and setUnlocked also clears the tiers when it
     * is set.
     */
    public boolean limitedAccess = false;
    /**
     * Stored "language" code such as "pt_BR" or "de"; applyChordSymbolStyle reads it, so it must
     * be loaded first.
     */
    public String languageCode;

    /**
     * Ids outside 1 to 5 return false, so an unknown id never grants access.
     */
    public boolean isFeatureEnabled(int featureId) {
        switch (featureId) {
            case 1:
                return this.chordsEnabled;
            case 2:
                return this.scalesEnabled;
            case 3:
                return this.keyboardEnabled;
            case 4:
                return this.isAllFeaturesEnabled();
            case 5:
                return this.chordsEnabled && this.scalesEnabled;
            default:
                return false;
        }
    }

    /**
     * True only when chords, scales and keyboard are all enabled; any one false gives false.
     */
    public boolean isAllFeaturesEnabled() {
        boolean v1 = this.chordsEnabled;
        if (v1) {
            if(this.scalesEnabled) {
                return this.keyboardEnabled;
            }
        }
        return false;
    }

    /**
     * False when no profile is loaded or the loaded profile has no token.
     */
    public boolean hasProfileToken() {
        if (profile != null) {
            return profile.getToken() != null;
        }
        return false;
    }

    /**
     * Full access requires a profile token and, when access is limited, feature 4 as well.
     */
    public boolean isFullAccess() {
        // Outside the limited build the tiers are not consulted. For example, with a token,
        // limitedAccess true and the keyboard tier off, feature 4 is false, so the result is
        // false.
        return hasProfileToken() && (!limitedAccess || isFeatureEnabled(4));
    }

    public void applyChordSymbolStyle(Context context) {
        // Any failure while resolving the style is logged under the tag "pc" and swallowed, so
        // loadPreferences continues and the formatter keeps its previous style.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String v = prefs.getString("chord_symbol_style", "0");
            int intV = 0;
            // A non-numeric stored style falls back to 0 before MusicStyle.fromInt maps it.
            try { intV = Integer.parseInt(v); } catch (NumberFormatException ignored) {}
            MusicStyle system = MusicStyle.fromInt(intV);
            // Null when onboarding never stored genres; resolveStyle receives it together with the
            // style and languageCode to pick the final style.
            String genreSet = prefs.getString("onboarding_v2_genres", null);
            system = ChordFormatter.resolveStyle(system, languageCode, genreSet);
            ChordFormatter.setDefaultStyle(system);
        } catch (Throwable t) {
            android.util.Log.w("pc", "applyChordSymbolStyle", t);
        }
    }

    public void loadPreferences(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        this.hiddenKeyboard = sharedPref.getBoolean("hidden_keyboard", HIDDEN_KEYBOARD);
        this.dontPlayChords = sharedPref.getBoolean("dont_play_chords", DONT_PLAY_CHORDS);
        this.dontPlayScales = sharedPref.getBoolean("dont_play_scales", DONT_PLAY_SCALES);
        this.resolveAmbiguityWithSharp = sharedPref.getBoolean("resolve_ambiguity_with_sharp", RESOLVE_AMBIGUITY_WITH_SHARP);
        this.showOnlyPopularScales = sharedPref.getBoolean("show_only_popular_scales", SHOW_ONLY_POPULAR_SCALES);
        sharedPref.getBoolean("compact_mode", COMPACT_MODE);
        this.defaultEmail = sharedPref.getString("default_email", DEFAULT_EMAIL);
        this.stayAwake = sharedPref.getBoolean("stay_awake", STAY_AWAKE);
        // With nothing stored, the LANGUAGE default makes the isEmpty check below report a first
        // launch.
        languageCode = sharedPref.getString("language", LANGUAGE);

        // localeToCode always puts an underscore between language and country, so "en_US" stays as
        // it is and a locale with no country gives "de_"; the prefix checks below rely on that
        // underscore.
        String systemLocaleName = localeToCode(Resources.getSystem().getConfiguration().locale);

        // first launch detection
        boolean firstLaunch = languageCode.isEmpty();
        if (firstLaunch) {
            // Auto-select language based on system locale
            SharedPreferences.Editor editor = sharedPref.edit();

            // Special handling for regional variants
            String selectedLocale = "en"; // default

            // Check for exact matches first (including Brazilian Portuguese)
            String[] exactMatches = {"en_GB", "en_AU", "en_US", "pt_BR", "zh_TW"};
            // Set by the exact-match loop so the regional branches below only run when no exact
            // code matched.
            boolean foundExactMatch = false;
            for (String locale : exactMatches) {
                if (locale.equals(systemLocaleName)) {
                    selectedLocale = locale;
                    foundExactMatch = true;
                    break;
                }
            }

            // Handle Chinese variants that we don't have specific translations for
            if (!foundExactMatch && (systemLocaleName.startsWith("zh_HK") ||
                                   systemLocaleName.startsWith("zh_MO"))) {
                selectedLocale = "zh_TW"; // Map HK/MO traditional to TW
            } else if (!foundExactMatch && (systemLocaleName.startsWith("in_") ||
                                          systemLocaleName.equals("in"))) {
                selectedLocale = "id"; // Map old Indonesian code to new
            } else if (!foundExactMatch) {
                // Check for basic language match
                String[] supportedLanguages = {"en", "ar", "bg", "ca", "cs", "da", "de", "el",
                                              "es", "et", "fi", "fr", "hi", "hr", "hu", "id", "it", "iw", "ja", "ko",
                                              "lt", "lv", "ms", "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sr",
                                              "sv", "th", "tr", "uk", "vi", "zh"};
                // The first prefix match wins. For example, "pt_PT" gives "pt" and "de_AT" gives
                // "de", while an unsupported code such as "xx_YY" keeps the "en" default.
                for (String lang : supportedLanguages) {
                    if (systemLocaleName.startsWith(lang + "_")) {
                        selectedLocale = lang;
                        foundExactMatch = true;
                        break;
                    }
                }
            }

            // The chosen code is persisted for later launches, and in this run languageCode takes
            // the same chosen code, so the locale below is built from that.
            editor.putString("language", selectedLocale).apply();
            languageCode = selectedLocale;
        }

        if (languageCode.equals(LANGUAGE_DEFAULT)){
            languageCode = Locale.getDefault().getLanguage();
        }

        // The resources' current configuration is compared with the chosen locale, so the update
        // below only happens when they differ.
        Configuration conf = context.getResources().getConfiguration();

        String[] langs = languageCode.split("_");
        // Splits "pt_BR" into Locale("pt", "BR"), while a plain code such as "de" gives
        // Locale("de").
        this.locale = langs.length > 1 ? new Locale(langs[0], langs[1]) : new Locale(langs[0]);

        // Compared as language_country codes. For example, a configuration of "en_US" against
        // Locale("de") compares "en_US" with "de_", so the process default and the context's
        // resources are switched to German.
        if (!localeToCode(conf.locale).equals(localeToCode(this.locale))){
            Locale.setDefault(this.locale);
            conf.setLocale(this.locale);
            conf.locale = this.locale;
            context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
        }

        // Theory names are loaded only after the locale is settled, so they match the language the
        // resources now use.
        TheoryNameLoader.INSTANCE.load(context.getAssets(), this.locale);

        // The notation triple: key_notation is the value in use, key_notation_auto_src is the
        // language it was derived from, and key_notation_auto_val is the value that derivation
        // wrote; comparing them tells a user's choice apart from a derived one.
        String selectedLanguage = languageCode;
        String k = sharedPref.getString("key_notation", "");
        String autoSrc = sharedPref.getString("key_notation_auto_src", "");
        String autoVal = sharedPref.getString("key_notation_auto_val", "");

        InterfaceLanguage language;
        // A stored value that was never derived, or that differs from the derived value, counts as
        // the user's choice and is kept whatever the language is.
        if (!k.isEmpty() && (autoSrc.isEmpty() || !k.equals(autoVal))) {
            // notation explicitly chosen, not derived from the language
            int value = InterfaceLanguage.English.getValue();
            try {
                value = Integer.parseInt(k);
            } catch (NumberFormatException ignored) {}
            language = InterfaceLanguage.parse(value);
        } else {
            // Reads the stored code, which on first launch is the one just written by apply, since
            // apply updates the in-memory preferences at once.
            String currentLanguage = sharedPref.getString("language", selectedLanguage);
            // A derived value stays valid while the language it came from is unchanged.
            if (!k.isEmpty() && currentLanguage.equals(autoSrc)) {
                // override remains if language preference still same
                int value = InterfaceLanguage.English.getValue();
                try {
                    value = Integer.parseInt(k);
                } catch (NumberFormatException ignored) {}
                language = InterfaceLanguage.parse(value);
            } else {
                // After a language change the new stored language decides. For example, with k and
                // autoVal both holding the German value, autoSrc "de" and language now "fr", the
                // result is French. On first launch, or with nothing stored, the system locale
                // code decides instead.
                language = languageFromCode(!firstLaunch && !k.isEmpty() ? currentLanguage : systemLocaleName);
                // Recording the source language and the value makes the next load take the "still
                // same" branch, or re-derive when the language changes.
                sharedPref.edit()
                    .putString("key_notation", "" + language.getValue())
                    .putString("key_notation_auto_src", currentLanguage)
                    .putString("key_notation_auto_val", "" + language.getValue())
                    .apply();
            }
        }

        // The notation is set before applyChordSymbolStyle, which resolves the style from
        // languageCode, already final at this point.
        notation = language;
        NoteNames.setLanguage(language);
        applyChordSymbolStyle(context);

        String instrument = sharedPref.getString("instrument", "" + INSTRUMENT);
        // An empty string gives 0; any other stored value must parse as an integer, since no
        // exception is caught here; the same holds for sample rate and buffer size below.
        this.instrument = instrument.equals("") ? 0 : Integer.parseInt(instrument);

        String sampleRate = sharedPref.getString("sampleRate", "");
        this.sampleRate = sampleRate.equals("") ? 0 : Integer.parseInt(sampleRate);

        String bufferSize = sharedPref.getString("bufferSize", "");
        this.bufferSize = bufferSize.equals("") ? 0 : Integer.parseInt(bufferSize);

        // Both an empty and a non-numeric value leave the 140 default in place.
        String tempo = sharedPref.getString("current_tempo", "" + TEMPO);
        int tempoValue = TEMPO;
        if (!tempo.equals("")) {
            try {
                tempoValue = Integer.parseInt(tempo);
            } catch (NumberFormatException ignored) {}
        }
        this.tempo = tempoValue;

        // No empty check is needed: an empty or non-numeric value fails to parse and keeps
        // CHORD_DURATION.
        String chordDuration = sharedPref.getString("chordDuration", "" + CHORD_DURATION);
        int chordDurationValue = CHORD_DURATION;
        try {
            chordDurationValue = Integer.parseInt(chordDuration);
        } catch (NumberFormatException ignored) {}
        this.chordDuration = chordDurationValue;

        this.show9thChords = sharedPref.getBoolean("show_9th_chords", SHOW_9TH_CHORDS);
        this.show11thChords = sharedPref.getBoolean("show_11th_chords", SHOW_11TH_CHORDS);
        this.show13thChords = sharedPref.getBoolean("show_13th_chords", SHOW_13TH_CHORDS);

        // Octave and chord group are stored as ints by setOctave and setChordGroup, unlike the
        // string-stored settings above.
        this.currentOctave = sharedPref.getInt("currentOctave", DEFAULT_OCTAVE);
        this.chordGroup = sharedPref.getInt("currentChordGroup", ChordGroup.CommonChords.getValue());
        this.reverseModeWithoutInversions = sharedPref.getBoolean("reverse_mode_without_inversions", REVERSE_MODE_WITHOUT_INVERSIONS);
        this.slowDeviceSupport = sharedPref.getBoolean("slow_device_support", SLOW_DEVICE_SUPPORT);

        boolean isIndian = "hi".equalsIgnoreCase(languageCode);
        String pnotation = sharedPref.getString("parallel_notation_value", "");
        // A stored value wins; otherwise Hindi gets "1" and every other language "0". The same
        // split is the fallback if the stored text does not parse.
        String parallelNotationDefault = pnotation.equals("") ? (isIndian ? "1" : "0") : pnotation;
        int parallelNotationDefaultValue = isIndian ? 1 : 0;
        try {
            parallelNotationDefaultValue = Integer.parseInt(parallelNotationDefault);
        } catch (NumberFormatException nfe) {
            // Keep default value when parsing fails
        }
        this.parallelNotation = parallelNotationDefaultValue;

        // The stored position must be numeric text, since no exception is caught; it defaults to
        // "0".
        NoteNames.keyOffset = Integer.parseInt(sharedPref.getString("sar_position_value", "0"));
        NoteNames.swapDisabled = sharedPref.getBoolean("academic_notation", false);

        if (sharedPref.contains("key_translate_theory_names")) {
            translateTheoryNames = sharedPref.getBoolean("key_translate_theory_names", TRANSLATE_THEORY_NAMES_DEFAULT);
        } else {
            // Fresh installs (firstInstallTime == lastUpdateTime) default to translated names,
            // updated installs default to untranslated ones.
            boolean identityDefault = false;
            try {
                android.content.pm.PackageInfo pi = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                identityDefault = pi.firstInstallTime == pi.lastUpdateTime;
            } catch (Exception e) {
                // fall through to false
            }
            translateTheoryNames = identityDefault;
            // Saving the chosen default means the install-time check runs once, and later loads
            // take the branch above.
            sharedPref.edit().putBoolean("key_translate_theory_names", translateTheoryNames).apply();
        }

        // Counterpart of setProfile, which stores the profile under the same key as JSON through
        // ScaleCatalog.
        profile = (Profile)ScaleCatalog.fromJson(Profile.class, sharedPref.getString("profile", ""));
        this.simplifiedDegrees = sharedPref.getBoolean("simplified_degrees", SIMPLIFIED_DEGREES_DEFAULT);
        // Stored as a string; like the sar position, it must parse as an integer.
        this.transposing = Integer.parseInt(sharedPref.getString("transposing", "0"));
    }

    /**
     * The field changes at once and the JSON is written with apply, using AppContainer's
     * application context.
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppContainer.INSTANCE.appContext);
        SharedPreferences.Editor editor = sharedPref.edit();
        String encodedProfile = ScaleCatalog.toJson(profile);
        editor.putString("profile", encodedProfile);
        editor.apply();
    }



    // User profile
    public Profile profile = null;

    public static final String LANGUAGE_DEFAULT = "";
    public static final String LANGUAGE = LANGUAGE_DEFAULT;
    public static final String DEFAULT_EMAIL = "";
    public static final int INSTRUMENT = 0;
    public static final int TEMPO = 140;
    public static final int CHORD_DURATION = 1;
    public static final boolean SHOW_9TH_CHORDS = true;
    public static final boolean SHOW_11TH_CHORDS = true;
    public static final boolean SHOW_13TH_CHORDS = true;
    public static final boolean HIDDEN_KEYBOARD = false;
    public static final boolean DONT_PLAY_CHORDS = false;
    public static final boolean DONT_PLAY_SCALES = false;
    public static final boolean REVERSE_MODE_WITHOUT_INVERSIONS = false;
    public static final boolean STAY_AWAKE = false;
    public static final boolean SIMPLIFIED_DEGREES_DEFAULT = true;
    public static final boolean SLOW_DEVICE_SUPPORT = false;

    public static final int DEFAULT_OCTAVE = 4;
    public static final Boolean SHOW_ONLY_POPULAR_SCALES = false;
    public static final Boolean RESOLVE_AMBIGUITY_WITH_SHARP = true;
    public static final Boolean COMPACT_MODE = false;
    public static final Boolean TRANSLATE_THEORY_NAMES_DEFAULT = true;

    /**
     * Returns 0 for a missing key.
     */
    public static int readIntPreference(String key) {
        return PreferenceManager.getDefaultSharedPreferences(AppContainer.INSTANCE.appContext)
                .getInt(key, 0);
    }

    /**
     * The stored language decides, and the system locale is used only when none is stored. For
     * example, "fr_CA" maps to French and "pt_BR" to English.
     */
    public static InterfaceLanguage currentLanguage(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("language", "");
        if (language == null || language.isEmpty()) {
            language = localeToCode(Resources.getSystem().getConfiguration().locale);
        }
        return languageFromCode(language);
    }

    /**
     * For example, Locale("pt", "BR") gives "pt_BR", while a locale without a country gives "de_",
     * with a trailing underscore.
     */
    public static String localeToCode(Locale locale) { return locale.getLanguage() + "_" + locale.getCountry(); }

    /**
     * Each save helper uses commit, so the value is written before it returns. Note the argument
     * order: saveInt and saveLong take the value first, while saveBoolean and saveString take the
     * key first.
     */
    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContainer.INSTANCE.appContext).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveInt(int value, String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContainer.INSTANCE.appContext).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveLong(long value, String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContainer.INSTANCE.appContext).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContainer.INSTANCE.appContext).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /** Returns a context configured for the saved language, or the given context if none is saved. */
    public static Context applyLanguage(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "");
        // With no stored language the given context is returned untouched and no global state
        // changes.
        if (language != null && !language.isEmpty()) {
            String[] parts = language.split("_");
            Locale locale;
            // Handles "pt_BR" as well as a bare "de" or "de_", both of which become Locale("de").
            if (parts.length > 1 && !parts[1].isEmpty()) {
                locale = new Locale(parts[0], parts[1]);
            } else {
                locale = new Locale(parts[0]);
            }
            // Changes the process-wide default locale and reloads theory names as side effects,
            // besides building the returned context.
            Locale.setDefault(locale);
            TheoryNameLoader.INSTANCE.load(context.getAssets(), locale);
            // Works on a copy, so the original context's configuration is left as it was.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        }
        return context;
    }

    /**
     * Maps a language code to the note-name family it uses; codes not listed, including "pt" and
     * "en", fall to English.
     */
    public static InterfaceLanguage languageFromCode(String languageCode) {
        if (languageCode == null) {
            return InterfaceLanguage.English;
        }

        // Only the part before the first underscore counts, in lower case. For example, "DE_at"
        // becomes "de", which maps to German.
        String code = languageCode.toLowerCase().split("_")[0];
        switch (code) {
            case "it": // Italian
            case "ca": // Catalan
            case "es": // Spanish
            case "eu": // Basque
            case "fa": // Persian
            case "el": // Greek
            case "he": // Hebrew
            case "iw": // Hebrew (old code)
            case "gl": // Galician
            case "ro": // Romanian
                return InterfaceLanguage.Italian;
            case "de": // German
            case "da": // Danish
            case "bs": // Bosnian
            case "cs": // Czech
            case "et": // Estonian
            case "lt": // Lithuanian
            case "lv": // Latvian
            case "nb": // Norwegian Bokmål
            case "nn": // Norwegian Nynorsk
            case "no": // Norwegian
            case "hr": // Croatian
            case "hu": // Hungarian
            case "fi": // Finnish
            case "is": // Icelandic
            case "mk": // Macedonian
            case "sk": // Slovak
            case "sl": // Slovenian
            case "sr": // Serbian
            case "sq": // Albanian
                return InterfaceLanguage.German;
            case "fr": // French
                return InterfaceLanguage.French;
            default:
                return InterfaceLanguage.English;
        }
    }

    // Getters and setters over the fields above, under the names callers use. Setters that
    // change a stored setting write it back under the key loadPreferences reads.

    public int getTempo() { return tempo; }
    public int getOctave() { return currentOctave; }
    public int getChordGroup() { return chordGroup; }
    public int getChordDuration() { return chordDuration; }
    public int getInstrument() { return instrument; }
    public int getSampleRate() { return sampleRate; }
    public int getBufferSize() { return bufferSize; }
    public int getTransposing() { return transposing; }
    public int getParallelNotation() { return parallelNotation; }
    public String getDefaultEmail() { return defaultEmail; }
    public Locale getLocale() { return locale; }
    public Profile getProfile() { return profile; }
    public boolean isDontPlayChords() { return dontPlayChords; }
    public boolean isDontPlayScales() { return dontPlayScales; }
    public boolean isHiddenKeyboard() { return hiddenKeyboard; }
    public boolean isReverseMode() { return reverseModeWithoutInversions; }
    public boolean isShowOnlyPopularScales() { return showOnlyPopularScales; }
    public boolean isSimplifiedDegrees() { return simplifiedDegrees; }
    /**
     * Persisted first, then applied in memory.
     */
    public void setSimplifiedDegrees(boolean simplifiedDegrees) {
        saveBoolean("simplified_degrees", simplifiedDegrees);
        this.simplifiedDegrees = simplifiedDegrees;
    }
    public boolean isSlowDeviceSupport() { return slowDeviceSupport; }
    public boolean isStayAwake() { return stayAwake; }
    public boolean isTranslateTheoryNames() { return translateTheoryNames; }
    public boolean resolvesWithSharp() { return resolveAmbiguityWithSharp; }
    /**
     * Always true.
     */
    public boolean isSupported() { return true; }
    /**
     * These aliases all return limitedAccess unchanged.
     */
    public boolean isLimitedAccess() { return limitedAccess; }
    public boolean isLite() { return limitedAccess; }
    public boolean isRestricted() { return limitedAccess; }
    /** Ads (the history banner) belong to the limited build. */
    public boolean isShowAds() { return limitedAccess; }
    public boolean isLiteVersion() { return limitedAccess; }
    public boolean isFree() { return limitedAccess; }
    public boolean isKeyboardEnabled() { return keyboardEnabled; }

    /** A subscription unlocks every tier (BillingHelper.grantPurchases). */
    public boolean isSubscribed() { return isAllFeaturesEnabled(); }

    /** Chords are locked in the limited build until their feature is unlocked. */
    public boolean isLocked() { return limitedAccess && !isFeatureEnabled(1); }
    public boolean isChordsEnabled() { return chordsEnabled; }
    public boolean isResolveAmbiguity() { return resolveAmbiguityWithSharp; }
    /**
     * Routes through the setter below, so the value is also persisted.
     */
    public void setResolveAmbiguity(boolean value) { setResolveAmbiguityWithSharp(value); }
    public boolean isFeatureUnlocked(int featureId) { return isFeatureEnabled(featureId); }
    public boolean hasPurchase(int featureId) { return isFeatureEnabled(featureId); }
    public boolean isProUnlocked() { return isAllFeaturesEnabled(); }

    /** Signed in means a profile with a token. */
    public boolean isSignedIn() { return hasProfileToken(); }

    /** The notation of the stored language, or of the system language when none is stored. */
    public InterfaceLanguage getLanguageDefaultNotation(Context context) { return currentLanguage(context); }

    /**
     * Stored as a string under "current_tempo", the form loadPreferences parses.
     */
    public void setTempo(int tempo) {
        this.tempo = tempo;
        saveString("current_tempo", String.valueOf(tempo));
    }

    /**
     * Stored as ints, matching the getInt calls in loadPreferences.
     */
    public void setOctave(int octave) {
        this.currentOctave = octave;
        saveInt(octave, "currentOctave");
    }

    public void setChordGroup(int chordGroup) {
        this.chordGroup = chordGroup;
        saveInt(chordGroup, "currentChordGroup");
    }

    // Instrument, sample rate and buffer size are stored as strings, as loadPreferences reads them.
    public void setInstrument(int instrument) {
        this.instrument = instrument;
        saveString("instrument", "" + instrument);
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        saveString("sampleRate", "" + sampleRate);
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        saveString("bufferSize", "" + bufferSize);
    }

    /**
     * Persisted under the key loadPreferences reads, so the choice of accidental survives a
     * restart.
     */
    public void setResolveAmbiguityWithSharp(boolean resolveAmbiguityWithSharp) {
        this.resolveAmbiguityWithSharp = resolveAmbiguityWithSharp;
        saveBoolean("resolve_ambiguity_with_sharp", resolveAmbiguityWithSharp);
    }

    // Loop and arpeggio playback are kept for this run only; they are stored but not read back.
    public boolean loop;
    public boolean arpeggio;

    public boolean isLoop() { return loop; }
    public boolean isArpeggio() { return arpeggio; }

    public void setLoop(boolean loop) {
        this.loop = loop;
        saveBoolean("isLoop", loop);
    }

    public void setArpeggio(boolean arpeggio) {
        this.arpeggio = arpeggio;
        saveBoolean("isArpeggio", arpeggio);
    }

    // Access: "unlocked" is the limited (lite) build, and tiers 1..3 are the chords, scales and
    // keyboard features; tier 4 is all three and tier 5 chords and scales, as in isFeatureEnabled.

    public boolean isUnlocked() { return limitedAccess; }

    /** Limiting access turns all three tiers off; lifting it does not turn them back on. */
    public void setUnlocked(boolean unlocked) {
        this.limitedAccess = unlocked;
        if (unlocked) {
            setAllTiers(false);
        }
    }

    /**
     * The tier setters change memory only; nothing persists them, so they are lost when the
     * process ends.
     */
    public boolean isTierEnabled(int tier) { return isFeatureEnabled(tier); }
    public boolean isTier1Enabled() { return chordsEnabled; }
    public boolean isTier2Enabled() { return scalesEnabled; }
    public boolean isTier3Enabled() { return keyboardEnabled; }
    public void setTier1Enabled(boolean enabled) { chordsEnabled = enabled; }
    public void setTier2Enabled(boolean enabled) { scalesEnabled = enabled; }
    public void setTier3Enabled(boolean enabled) { keyboardEnabled = enabled; }

    /**
     * Leaves the keyboard tier untouched; tier 5 checks only the two tiers set here.
     */
    public void setTiers1And2(boolean enabled) {
        setTier1Enabled(enabled);
        setTier2Enabled(enabled);
    }

    public void setAllTiers(boolean enabled) {
        setTier1Enabled(enabled);
        setTier2Enabled(enabled);
        setTier3Enabled(enabled);
    }

    public boolean isFullyEnabled() { return isAllFeaturesEnabled(); }
    public boolean canUsePaidFeatures() { return isFullAccess(); }

    // Paywall, trial offer and billing state, kept in the default preferences.

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContainer.INSTANCE.appContext);
    }

    /**
     * Both trial-offer values read 0 until saveTrialOffer has run once.
     */
    public int getLastOfferTrialDays() { return preferences().getInt("lastOfferTrialDays", 0); }
    public long getLastOfferTrialDaysAt() { return preferences().getLong("lastOfferTrialDaysAt", 0); }

    /** Days and time go in one apply so they are always saved together. */
    public void saveTrialOffer(int days, long at) {
        preferences().edit().putInt("lastOfferTrialDays", days).putLong("lastOfferTrialDaysAt", at).apply();
    }

    public long getLastPaywallShownAt() { return preferences().getLong("lastPaywallShownAt", 0); }
    public void setPaywallShownAt(long at) { saveLong(at, "lastPaywallShownAt"); }
    public int getDetailViewsSinceLastPaywall() { return preferences().getInt("detailViewsSinceLastPaywall", 0); }
    public void resetDetailViewsSinceLastPaywall() { saveInt(0, "detailViewsSinceLastPaywall"); }
    public int getDetailViewCount() { return preferences().getInt("detailViewCount", 0); }
    public int getPaymentShownCount() { return preferences().getInt("paymentShown", 0); }
    /**
     * Read, then write, with no locking; for example a stored 2 becomes 3.
     */
    public void incrementPaymentShown() { saveInt(getPaymentShownCount() + 1, "paymentShown"); }

    /** Counts the view both in the lifetime total and since the last paywall. */
    public void incrementDetailViewCount() {
        // Two separate commits, so the lifetime count is written before the since-paywall count.
        saveInt(getDetailViewCount() + 1, "detailViewCount");
        saveInt(getDetailViewsSinceLastPaywall() + 1, "detailViewsSinceLastPaywall");
    }

    public String getBillingUnavailableReason() { return preferences().getString("billingUnavailableReason", ""); }

    public void setBillingUnavailableReason(String reason) {
        // Null is stored as an empty string, so the getter never returns null for a saved reason.
        saveString("billingUnavailableReason", reason == null ? "" : reason);
    }

    public long getBillingUnavailableSince() { return preferences().getLong("billingUnavailableSince", 0L); }
    public void setBillingUnavailableSince(long ts) { saveLong(ts, "billingUnavailableSince"); }
    public long getBannerDismissedAt() { return preferences().getLong("bannerDismissedAt", 0); }
    public void setBannerDismissedAt(long value) { saveLong(value, "bannerDismissedAt"); }
}
