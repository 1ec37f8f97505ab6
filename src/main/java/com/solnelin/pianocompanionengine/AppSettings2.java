/*
 * Holds the app's settings in one process-wide instance, backed by the default SharedPreferences
 * of the context that AppContainer supplies. loadSettings must run first to fill the cached fields
 * from storage. It resolves language and locale, derives the note notation and chord symbol style,
 * and parses numbers stored as strings, falling back to defaults on empty input. Several setters
 * update a cached field and write its key at once, and some also push the value into NoteSpelling
 * or ChordSymbols. Paywall, trial-offer and billing values skip the cache and hit preferences on
 * each call, while the unlock flag and tier flags live only in memory and decide
 * canUsePaidFeatures.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.solnelin.pianocompanionengine.dto.Profile;
import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.NotationLanguage;
import com.solnelin.pianocompanionengine.services.ChordGroup;
import com.solnelin.pianocompanionengine.services.JsonUtils;
import com.solnelin.pianocompanionengine.services.NotationStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The static block creates the shared instance eagerly, so getInstance never returns null. The
 * constructor is still public, and a separate instance would share the stored keys but not the
 * cached fields.
 */
public class AppSettings2 {

    private static AppSettings2 instance;

    static {
        instance = new AppSettings2();
    }

    public int getLastOfferTrialDays(){
        // Written together with the matching time by saveTrialOffer; 0 when no offer was ever
        // saved.
        return getIntPref("lastOfferTrialDays", 0);
    }
    public long getLastOfferTrialDaysAt(){
        return getLongPref("lastOfferTrialDaysAt", 0);
    }
    /**
     * Both keys go in one edit so a day count is never stored without its time. apply writes
     * asynchronously, unlike the commit used by the private put helpers.
     */
    public void saveTrialOffer(int days, long at){
        PreferenceManager.getDefaultSharedPreferences(AppContainer.getInstance().getContext()).edit()
                .putInt("lastOfferTrialDays", days)
                .putLong("lastOfferTrialDaysAt", at)
                .apply();
    }
    public long getLastPaywallShownAt(){
        return getLongPref("lastPaywallShownAt", 0);
    }
    public void setPaywallShownAt(long at){
        putLongPref("lastPaywallShownAt", at);
    }
    /**
     * Raised by incrementDetailViewCount and zeroed by resetDetailViewsSinceLastPaywall, so it
     * counts detail views since the last reset.
     */
    public int getDetailViewsSinceLastPaywall(){
        return getIntPref("detailViewsSinceLastPaywall", 0);
    }
    public int getPaymentShownCount(){
        return getIntPref("paymentShown", 0);
    }
    /**
     * Reads the stored count and commits one more, e.g. a stored 2 becomes 3; with no key stored
     * the first call writes 1.
     */
    public void incrementPaymentShown(){
        putIntPref("paymentShown", getPaymentShownCount() + 1);
    }
    public void resetDetailViewsSinceLastPaywall(){
        putIntPref("detailViewsSinceLastPaywall", 0);
    }
    /**
     * Raises two counters in turn: the lifetime detailViewCount and detailViewsSinceLastPaywall.
     * Of the two, only the second has a reset method in this class.
     */
    public void incrementDetailViewCount(){
        int currentCount = getDetailViewCount();
        putIntPref("detailViewCount", currentCount + 1);
        
        int detailViewsSinceLastPaywall = getDetailViewsSinceLastPaywall();
        putIntPref("detailViewsSinceLastPaywall", detailViewsSinceLastPaywall + 1);
    }
    public int getDetailViewCount(){
        return getIntPref("detailViewCount", 0);
    }
    /**
     * Returns an empty string when nothing has been stored.
     */
    public String getBillingUnavailableReason() {
        return PreferenceManager.getDefaultSharedPreferences(AppContainer.getInstance().getContext())
                .getString("billingUnavailableReason", "");
    }
    public void setBillingUnavailableReason(String r) {
        // A null reason is stored as an empty string, so the getter always returns a non-null
        // string.
        putStringPref("billingUnavailableReason", r == null ? "" : r);
    }

    public long getBillingUnavailableSince() {
        return getLongPref("billingUnavailableSince", 0L);
    }

    public void setBillingUnavailableSince(long ts) {
        putLongPref("billingUnavailableSince", ts);
    }
    public long getBannerDismissedAt(){
        return getLongPref("bannerDismissedAt", 0);
    }
    public void setBannerDismissedAt(long value){
        putLongPref("bannerDismissedAt", value);
    }
    /**
     * Restored from JSON in loadSettings and written back as JSON by setProfile. A profile with a
     * token is required by canUsePaidFeatures.
     */
    private Profile profile = null;
    /**
     * Kept only in memory; no method here persists it.
     */
    private boolean unlocked = false;
    private boolean dontPlayChords;
    private boolean dontPlayScales;
    private boolean hiddenKeyboard;
    private boolean showOnlyPopularScales;
    private boolean compactMode;
    private boolean resolveAmbiguityWithSharp;
    private String defaultEmail;
    private String language;
    private Locale locale;
    private int instrument;
    private int sampleRate;
    private int bufferSize;
    private int chordDuration;
    private int tempo;
    private int defaultTempo;
    private int octave;
    private int chordGroup;
    /**
     * Also handed to NoteSpelling as its transposition whenever setSarPosition runs.
     */
    private int sarPosition;
    /**
     * Loaded from the string key parallel_notation_value, but setParallelNotation changes only
     * this field.
     */
    private int parallelNotation;
    private int transposing;
    private NotationLanguage notation;

    private boolean show9thChords;
    private boolean show11thChords;
    private boolean show13thChords;
    private boolean simplifiedDegrees;
    private boolean slowDeviceSupport;
    private boolean stayAwake;
    private boolean arpeggio;
    private boolean reverseMode;
    /**
     * True from construction until the last step of loadSettings. It stays true if loadSettings
     * throws before reaching that step.
     */
    private boolean initializing;
    private boolean loop;
    private boolean academicNotation;

    private boolean translateTheoryNames;
    private int chordSymbolStyle;

    /**
     * All three tiers start enabled and are never persisted; setUnlocked(true) switches all of
     * them off.
     */
    private boolean tier1Enabled = true;
    private boolean tier2Enabled = true;
    private boolean tier3Enabled = true;

    /** Always null; a non-null value would override every tier check. */
    private static Boolean getSubscriptionOverride() {
        return null;
    }

    /**
     * Defaults used until loadSettings runs, e.g. octave 4 and a tempo of 140 that also serves as
     * the fallback when the stored tempo is empty or not a number.
     */
    public AppSettings2(){
        octave = 4;
        sampleRate = 0;
        chordDuration = 1;
        bufferSize = 0;
        sarPosition = 0;
        parallelNotation = 0;
        transposing = 0;
        defaultTempo = 140;
        tempo = 140;
        chordGroup = ChordGroup.CommonChords.getValue();
        chordSymbolStyle = 0;
        reverseMode = false;
        initializing = true;
        translateTheoryNames = true;
    }

    public Profile getProfile() {
        return profile;
    }

    public boolean showNinthChords() {
        return show9thChords;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContainer.getInstance().getContext()).edit();
        editor.putBoolean("isLoop", loop);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }


    public boolean showEleventhChords() {
        return show11thChords;
    }

    public boolean showThirteenthChords() {
        return show13thChords;
    }

    public boolean isReverseMode() {
        return reverseMode;
    }

    public static AppSettings2 getInstance() {
        return instance;
    }

    public void setAcademicNotation(boolean academicNotation) {
        this.academicNotation = academicNotation;
        com.solnelin.pianocompanionengine.services.NoteSpelling.setUseRawSpelling(academicNotation);
    }

    /**
     * Order matters here. The language must be settled before applyLocale, and applyLocale runs
     * before the notation and chord style steps, which read the language field.
     */
    public void loadSettings(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        hiddenKeyboard = sharedPref.getBoolean("hidden_keyboard", false);
        dontPlayChords = sharedPref.getBoolean("dont_play_chords", false);
        dontPlayScales = sharedPref.getBoolean("dont_play_scales", false);
        resolveAmbiguityWithSharp = sharedPref.getBoolean("resolve_ambiguity_with_sharp", true);
        showOnlyPopularScales = sharedPref.getBoolean("show_only_popular_scales", false);
        compactMode = sharedPref.getBoolean("compact_mode", false);
        defaultEmail = sharedPref.getString("default_email", "");
        setStayAwake(sharedPref.getBoolean("stay_awake", false));
        language = sharedPref.getString("language", "");
        // localeToString yields language_COUNTRY, e.g. "de_AT" for an Austrian German system
        // locale.
        String defaultLanguage = localeToString(Resources.getSystem().getConfiguration().locale);
        boolean firstRun = language.isEmpty();
        // On first run the normalized form is stored but the field keeps the raw system form for
        // this session. For example, "de_AT" is stored as "de" while language stays "de_AT".
        if (firstRun) {
            sharedPref.edit().putString("language", toSupportedLocale(defaultLanguage)).apply();
            language = defaultLanguage;
        }
        applyLocale(context);
        setNotation(resolveNotation(sharedPref, language, defaultLanguage, firstRun));
        applyChordSymbolStyle(context);
        String instrumentStr = sharedPref.getString("instrument", "0");
        // Empty means 0; a non-numeric string makes Integer.parseInt throw a NumberFormatException
        // out of loadSettings.
        instrument = instrumentStr.equals("") ? 0 : Integer.parseInt(instrumentStr);
        String sampleRateStr = sharedPref.getString("sampleRate", "");
        sampleRate = sampleRateStr.equals("") ? 0 : Integer.parseInt(sampleRateStr);
        String bufferSizeStr = sharedPref.getString("bufferSize", "");
        bufferSize = bufferSizeStr.equals("") ? 0 : Integer.parseInt(bufferSizeStr);
        String tempoStr = sharedPref.getString("current_tempo", "" + defaultTempo);
        // Both an empty and a non-numeric value fall back to defaultTempo, e.g. "abc" gives 140.
        tempo = tempoStr.equals("") ? defaultTempo : parseIntOrDefault(tempoStr, defaultTempo);
        chordDuration = parseIntOrDefault(sharedPref.getString("chordDuration", "1"), 1);
        show9thChords = sharedPref.getBoolean("show_9th_chords", true);
        show11thChords = sharedPref.getBoolean("show_11th_chords", true);
        show13thChords = sharedPref.getBoolean("show_13th_chords", true);
        // Octave and chord group are stored as ints, unlike the string-stored audio and tempo
        // values above.
        octave = sharedPref.getInt("currentOctave", 4);
        chordGroup = sharedPref.getInt("currentChordGroup", ChordGroup.CommonChords.getValue());
        reverseMode = sharedPref.getBoolean("reverse_mode_without_inversions", false);
        slowDeviceSupport = sharedPref.getBoolean("slow_device_support", false);
        String parParallel = sharedPref.getString("parallel_notation_value", "");
        // The language is normalized through toSupportedLocale first, so "hi_IN" gives 1 like
        // "hi".
        int defaultParallel = defaultParallelForLanguage(toSupportedLocale(language));
        // An empty value is replaced by the language default for this session only; it is not
        // written back.
        if (parParallel.equals("")) parParallel = "" + defaultParallel;
        setParallelNotation(parseIntOrDefault(parParallel, defaultParallel));
        // setSarPosition also updates NoteSpelling's transposition. A non-numeric stored string
        // throws here.
        setSarPosition(Integer.parseInt(sharedPref.getString("sar_position_value", "0")));
        setAcademicNotation(sharedPref.getBoolean("academic_notation", false));
        if (sharedPref.contains("key_translate_theory_names")) {
            translateTheoryNames = sharedPref.getBoolean("key_translate_theory_names", true);
        } else {
            // key missing: on for a fresh install, off for an upgraded one
            translateTheoryNames = isFirstInstall(context);
            // Writing the decision stores the key, so later launches and updates read it instead
            // of checking the install times again.
            sharedPref.edit().putBoolean("key_translate_theory_names", translateTheoryNames).apply();
        }
        String profileJson = sharedPref.getString("profile", "");
        profile = JsonUtils.fromJson(profileJson, Profile.class);
        simplifiedDegrees = sharedPref.getBoolean("simplified_degrees", true);
        transposing = Integer.parseInt(sharedPref.getString("transposing","0"));
        // Set only after every field above has been loaded.
        initializing = false;
    }


    /**
     * Matching install and update times mean the app was never updated since install. Any failure
     * to read package info is treated as an upgrade and returns false.
     */
    private static boolean isFirstInstall(Context ctx) {
        try {
            android.content.pm.PackageInfo p = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            return p.firstInstallTime == p.lastUpdateTime;
        } catch (Exception e) { return false; }
    }

    /**
     * Reads the user's chord symbol style (default 0), resolves it against the language and the
     * stored onboarding genres, and hands the result to ChordSymbols. Any Throwable is only
     * logged, so the style ChordSymbols held before stays in place.
     */
    public void applyChordSymbolStyle(Context context) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            NotationStyle user = NotationStyle.fromInt(
                    chordSymbolStyle = parseIntOrDefault(sp.getString("chord_symbol_style", "0"), 0));
            com.solnelin.pianocompanionengine.services.ChordSymbols.setStyle(
                    com.solnelin.pianocompanionengine.services.ChordSymbols.resolveStyle(
                            user, language, sp.getString("onboarding_v2_genres", null)));
        } catch (Throwable t) {
            android.util.Log.w("pc", "applyChordSymbolStyle", t);
        }
    }

    /**
     * Decides between a user-picked notation and one derived from the language. An auto-derived
     * value is recorded with its source language and value. For example, suppose the stored value
     * is German with source "de" and value German. If the language is still "de", the stored value
     * is reused. If the language is now "fr", French is derived and both the value and its source
     * are rewritten.
     */
    private NotationLanguage resolveNotation(SharedPreferences sp, String currentLang, String defaultLang, boolean wasEmpty) {
        String stored = sp.getString("key_notation", "");
        String srcLang = sp.getString("key_notation_auto_src", "");
        String srcVal  = sp.getString("key_notation_auto_val", "");

        // USER owns the field when the stored value is non-empty AND it is NOT a proven
        // untouched auto-value (i.e. the auto-source sentinel exists AND the key still matches it).
        boolean userWins = !stored.isEmpty() &&
                (srcLang.isEmpty() || !stored.equals(srcVal));
        if (userWins) {
            return NotationLanguage.parse(parseIntOrDefault(stored, NotationLanguage.English.getValue()));
        }
        // Auto path: language unchanged since the last derivation → reuse the stored value.
        String lang = sp.getString("language", currentLang);
        if (!stored.isEmpty() && lang.equals(srcLang)) {
            return NotationLanguage.parse(parseIntOrDefault(stored, NotationLanguage.English.getValue()));
        }
        // First run or nothing stored yet: derive from the system locale, otherwise from the stored language.
        String autoLang = (!wasEmpty && !stored.isEmpty()) ? lang : defaultLang;
        NotationLanguage n = notationFromLanguage(autoLang);
        // Records the source language and value alongside the notation so the next run can tell an
        // untouched auto-value from a user choice.
        sp.edit().putString("key_notation", "" + n.getValue())
              .putString("key_notation_auto_src", lang)
              .putString("key_notation_auto_val", "" + n.getValue()).apply();
        return n;
    }

    /**
     * Only NumberFormatException is caught; Integer.parseInt also throws that type for null, so
     * null input gives dflt as well.
     */
    private static int parseIntOrDefault(String s, int dflt) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return dflt; }
    }

    public Locale getLocale() {
        // Null until applyLocale has run.
        return locale;
    }

    public int getTransposing() {
        return transposing;
    }

    public boolean isSimplifiedDegrees() {
        return simplifiedDegrees;
    }

    public boolean isSlowDeviceSupport() {
        return slowDeviceSupport;
    }

    public boolean isArpeggio() {
        return arpeggio;
    }

    public int getChordDuration() {
        return chordDuration;
    }

    public void setStayAwake(boolean stayAwake) {
        this.stayAwake = stayAwake;
    }

    public boolean isDontPlayChords() {
        return dontPlayChords;
    }

    public boolean isDontPlayScales() {
        return dontPlayScales;
    }

    public boolean isShowOnlyPopularScales() {
        return showOnlyPopularScales;
    }

    public boolean isHiddenKeyboard() {
        return hiddenKeyboard;
    }

    public boolean isStayAwake() {
        return stayAwake;
    }

    public String getLanguage2() {
        // On first run this holds the raw system form, e.g. "de_AT"; afterwards it holds the
        // stored value.
        return language;
    }

    public int getOctave() {
        return octave;
    }

    public int getTempo() {
        return tempo;
    }

    public int getChordGroup() {
        return chordGroup;
    }

    public void setTempo(int tempo) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppContainer.getInstance().getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("current_tempo", String.valueOf(tempo));
        // The field changes before commit, so the getter sees the new tempo even while the write
        // is still blocking.
        this.tempo = tempo;
        editor.commit();
    }

    public boolean isTranslateTheoryNames() {
        return translateTheoryNames;
    }

    public void setOctave(int octave) {
        this.octave = octave;
        putIntPref("currentOctave", octave);
    }

    public void setChordGroup(int chordGroup) {
        this.chordGroup = chordGroup;
        putIntPref("currentChordGroup", chordGroup);
    }

    /**
     * All three build checks return false, so isDebugBuild is always false.
     */
    public static final boolean isInternalBuild() { return false; }
    public static final boolean isDemoBuild() { return false; }
    public static final boolean isTestBuild() {
        return false;
    }
    public boolean isSupported() { return true; }
    public static final boolean isDebugBuild = isInternalBuild() || isDemoBuild();

    public int getSarPosition(){
        return sarPosition;
    }

    public int getParallelNotation() {
        return parallelNotation;
    }

    public void setSarPosition(int sarPosition) {
        this.sarPosition = sarPosition;
        com.solnelin.pianocompanionengine.services.NoteSpelling.setTransposition(sarPosition);
    }

    public void setParallelNotation(int parallelNotation) {
        // Memory only; the next loadSettings reloads the value from parallel_notation_value.
        this.parallelNotation = parallelNotation;
    }

    public Accidental getAccidental(){
        // resolve_ambiguity_with_sharp defaults to true in loadSettings, so Sharp is the default.
        return resolveAmbiguityWithSharp? Accidental.Sharp: Accidental.Flat;
    }

    public boolean resolvesWithSharp(){
        return resolveAmbiguityWithSharp;
    }

    /**
     * Returns a new context configured for the stored language, or ctx unchanged when none is
     * stored. "pt_BR" gives Locale("pt","BR") and "pt" gives Locale("pt"). As side effects, it
     * also sets the JVM default locale and reloads TheoryNames for that locale.
     */
    public Context wrapWithStoredLocale(Context ctx) {
        SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        String lang = sp.getString("language", "");
        if (lang == null || lang.isEmpty()) return ctx;
        Locale l;
        String[] parts = lang.split("_");
        if (parts.length > 1 && !parts[1].isEmpty()) l = new Locale(parts[0], parts[1]);
        else l = new Locale(parts[0]);
        Locale.setDefault(l);
        com.solnelin.pianocompanionengine.services.TheoryNames.instance.loadNames(ctx.getAssets(), l);
        Configuration conf = new Configuration(ctx.getResources().getConfiguration());
        conf.setLocale(l);
        return ctx.createConfigurationContext(conf);
    }

    /**
     * Unlike wrapWithStoredLocale, this mutates the existing resources' configuration in place and
     * returns the same context. An empty language falls back to the JVM default's language code.
     * The configuration is only updated when the string forms differ, e.g. "de" gives "de_", which
     * differs from "de_DE". TheoryNames is reloaded on every call.
     */
    public Context applyLocale(Context context) {
        if (language.equals("")) language = Locale.getDefault().getLanguage();
        Configuration config = context.getResources().getConfiguration();
        String[] split = language.split("_");
        if (split.length > 1) locale = new Locale(split[0], split[1]);
        else locale = new Locale(split[0]);
        String currentLocale = localeToString(config.locale);
        String useLocale  = localeToString(locale);
        if (!currentLocale.equals(useLocale)) {
            String lang = locale.getLanguage();
            Locale.setDefault(locale);
            config.setLocale(locale);
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
        com.solnelin.pianocompanionengine.services.TheoryNames.instance.loadNames(context.getAssets(), locale);
        return context;
    }


    /**
     * Stored as JSON through JsonUtils and written asynchronously with apply.
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppContainer.getInstance().getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("profile", JsonUtils.toJson(profile));
        editor.apply();
    }

    /**
     * This and the other private put helpers use commit, so each call blocks until the value is
     * written.
     */
    private void putBooleanPref(String key, boolean val){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppContainer.getInstance().getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    public void setArpeggio(boolean arpeggio) {
        this.arpeggio = arpeggio;
        putBooleanPref("isArpeggio", arpeggio);
    }

    private int getIntPref(String key, int defaultVal){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppContainer.getInstance().getContext());
        return sharedPref.getInt(key, defaultVal);
    }

    private long getLongPref(String key, long defaultVal){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppContainer.getInstance().getContext());
        return sharedPref.getLong(key, defaultVal);
    }

    private void putLongPref(String key, long val){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppContainer.getInstance().getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, val);
        editor.commit();
    }

    private void putIntPref(String key, int val){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppContainer.getInstance().getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, val);
        editor.commit();
    }


    private void putStringPref(String key, String val){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppContainer.getInstance().getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, val);
        editor.commit();
    }

    public void setSimplifiedDegrees(boolean simplifiedDegrees) {
        putBooleanPref("simplified_degrees", simplifiedDegrees);
        this.simplifiedDegrees = simplifiedDegrees;
    }

    /**
     * A locale without a country keeps the trailing underscore, e.g. "de_", so comparisons between
     * these strings treat "de_" and "de_DE" as different.
     */
    public static String localeToString(Locale l) {
        return l.getLanguage() + "_" + l.getCountry();
    }

    public String getDefaultEmail() {
        return defaultEmail;
    }

    /**
     * Only the stored preference changes. The cached language, locale and notation keep their old
     * values until loadSettings or applyLocale runs again.
     */
    public void setLanguage(String language) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppContainer.getInstance().getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("language", language);
        editor.commit();
    }

    /**
     * Before loadSettings sets a notation, English is reported.
     */
    public NotationLanguage getNotation() { return notation == null ? NotationLanguage.English : notation; }

    public void setNotation(NotationLanguage n) {
        // Not persisted; saveNotation is the persisting path.
        this.notation = n;
        com.solnelin.pianocompanionengine.services.NoteSpelling.setNotation(n);
    }

    /** User explicitly picked a notation (sets the owned key, clears the auto sentinel). */
    public void saveNotation(Context ctx, NotationLanguage n) {
        // Removing both sentinel keys makes resolveNotation see an empty source on later runs and
        // treat the stored value as the user's choice.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("key_notation", "" + n.getValue())
                .remove("key_notation_auto_src").remove("key_notation_auto_val").apply();
        setNotation(n);
    }

    /** Maps a language code to its default notation. Does NOT touch the stored preferences. */
    public NotationLanguage notationFromLanguage(String lang) {
        if (lang == null) return NotationLanguage.English;
        // Only the lower-cased part before the first underscore is matched, e.g. "DE_at" becomes
        // "de" and maps to German; unknown codes give English.
        String[] parts = lang.toLowerCase().split("_");
        switch (parts[0]) {
            case "bs": case "cs": case "da": case "de": case "et": case "fi":
            case "hr": case "hu": case "is": case "lt": case "lv": case "mk":
            case "nb": case "nn": case "no": case "sk": case "sl": case "sq":
            case "sr":
                return NotationLanguage.German;
            case "fr":
                return NotationLanguage.French;
            case "ca": case "el": case "es": case "eu": case "fa": case "gl":
            case "he": case "it": case "iw": case "ro":
                return NotationLanguage.Italian;
            default:
                return NotationLanguage.English;
        }
    }

    /**
     * Tries, in order: an exact match in the region-specific list, then Chinese Hong Kong and
     * Macau mapped to "zh_TW", then "in" mapped to "id", then a base-language match, and finally
     * "en". For example, "pt_BR" stays "pt_BR", "pt_PT" becomes "pt", and "xx_YY" becomes "en".
     */
    public String toSupportedLocale(String lang){
            ArrayList<String> mainLanguages = new ArrayList<String>(Arrays.asList("en_GB","en_AU","en_US","pt_BR","zh_TW"));
            for(String l: mainLanguages){
                if (l.equals(lang)){
                    return l;
                }
            }

        if (lang.startsWith("zh_HK") || lang.startsWith("zh_MO")) return "zh_TW";
        // Covers both bare "in" and regional forms, e.g. "in_ID" becomes "id".
        if (lang.startsWith("in_") || lang.equals("in")) return "id";

        // Prefix matching also catches regional codes up to the underscore: "nb_NO" does not
        // match "no", so it becomes "en".
        ArrayList<String> additionalLanguages = new ArrayList<String>(Arrays.asList("en","ar","bg","ca","cs","da","de","el","es","et","fi","fr","hi","hr","hu","id","it","iw","ja","ko","lt","lv","ms","nl","no","pl","pt","ro","ru","sk","sl","sr","sv","th","tr","uk","vi","zh"));
        for(String l: additionalLanguages){
            if (lang.equals(l) || lang.startsWith(l + "_")){
                return l;
            }
        }


        return "en";

    }

    /** Default parallel notation for a language: 1 for Hindi, 0 for everything else. */
    public int defaultParallelForLanguage(String lang) {
        return "hi".equalsIgnoreCase(lang) ? 1 : 0;
    }

    /** Notation for the stored language, or for the system locale when none is stored. */
    public NotationLanguage getNotationFromPrefs(Context ctx) {
        // Reads the stored preference rather than the cached field, and writes nothing.
        SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        String lang = sp.getString("language", "");
        if (lang == null || lang.isEmpty()) lang = localeToString(Resources.getSystem().getConfiguration().locale);
        return notationFromLanguage(lang);
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * Unlocking switches all three tiers off; passing false leaves the tiers as they were.
     */
    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        if (unlocked) {
            setAllTiers(false);
        }
    }

    /**
     * getSubscriptionOverride returns null, so each of these returns its own field.
     */
    public boolean isTier1Enabled() { Boolean o = getSubscriptionOverride(); if (o != null) return o; return tier1Enabled; }
    public boolean isTier2Enabled() { Boolean o = getSubscriptionOverride(); if (o != null) return o; return tier2Enabled; }
    public boolean isTier3Enabled() { Boolean o = getSubscriptionOverride(); if (o != null) return o; return tier3Enabled; }

    /**
     * 4 requires all three tiers and 5 requires tiers 1 and 2; any other number, including 0 or
     * negatives, gives false.
     */
    public boolean isTierEnabled(int tier) {
        switch (tier) {
            case 1: return isTier1Enabled();
            case 2: return isTier2Enabled();
            case 3: return isTier3Enabled();
            case 4: return isFullyEnabled();
            case 5: return isTier1Enabled() && isTier2Enabled();
            default: return false;
        }
    }

    public void setTier1Enabled(boolean tier1Enabled) {
        this.tier1Enabled = tier1Enabled;
    }
    public void setTier2Enabled(boolean tier2Enabled) {
        this.tier2Enabled = tier2Enabled;
    }
    public void setTier3Enabled(boolean tier3Enabled) {
        this.tier3Enabled = tier3Enabled;
    }

    public void setTiers1And2(boolean enabled) {
        setTier1Enabled(enabled);
        setTier2Enabled(enabled);
    }

    public void setAllTiers(boolean enabled) {
        setTier1Enabled(enabled);
        setTier2Enabled(enabled);
        setTier3Enabled(enabled);
    }

    public boolean isFullyEnabled() {
        return isTier1Enabled() && isTier2Enabled() && isTier3Enabled();
    }

    public void setResolveAmbiguityWithSharp(boolean resolveAmbiguityWithSharp) {
        this.resolveAmbiguityWithSharp = resolveAmbiguityWithSharp;
        putBooleanPref("resolve_ambiguity_with_sharp", resolveAmbiguityWithSharp);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        // Saved as a string because loadSettings reads sampleRate with getString and parses it.
        this.sampleRate = sampleRate;
        putStringPref("sampleRate", "" + sampleRate);
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        putStringPref("bufferSize", "" + bufferSize);
    }

    public int getInstrument() {
        return instrument;
    }

    /**
     * Saved as a string to match the getString parsing in loadSettings; the field is set before
     * the blocking commit.
     */
    public void setInstrument(int instrument) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppContainer.getInstance().getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("instrument", "" + instrument);
        this.instrument = instrument;
        editor.commit();
    }

    public boolean hasProfileToken() {return profile != null && profile.getToken() != null;}

    /**
     * Without a profile token the result is false. With a token and no unlock it is true
     * regardless of tiers. With a token and an unlock it needs all three tiers, which
     * setUnlocked(true) cleared, so it stays false until they are enabled again.
     */
    public boolean canUsePaidFeatures() {
        return hasProfileToken() && (!isUnlocked() || isTierEnabled(4));
    }
}
