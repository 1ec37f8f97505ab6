/*
 * Gathers stateless helpers for several jobs: Gson serialization with a Semitone adapter, chord
 * and scale text parsing and naming, Roman numeral conversion, octave folding of sequencer track
 * notes, paywall plan and experiment setup, and audio output sizing. Text lookups share one
 * pipeline: normalizeSearchText maps fullwidth forms and ♭/♯ to ASCII, then stripAccents drops
 * combining marks and spaces and lowercases. parseSlashChord relies on findSemitoneByName to
 * decide whether the text after a slash is a note. Every JSON call builds a new Gson through
 * createGson, so the Semitone adapter is always registered. The object declares no var fields;
 * lasting state lives in SharedPreferences and AppSettings.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.preference.PreferenceManager
import android.util.Log

import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.dto.AnnouncementDto
import com.solnelin.pianocompanionengine.sequencer.Track
import com.solnelin.pianocompanionengine.sequencer.TrackItem
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.text.Normalizer
import java.util.Locale

import kotlin.random.Random

import org.json.JSONObject

object JsonUtil {

    @JvmField
    val smallNumbers = intArrayOf(1, 2, 3, 4)

    val tempoMarks = intArrayOf(60, 90, 120, 140, 180)

    val tempoNames = arrayOf(
        "Largo",
        "Larghetto",
        "Adagio",
        "Andante",
        "Moderato",
        "Allegro",
        "Vivace",
        "Presto"
    )
    /**
     * Each entry of pitchBoundaries equals the next entry of tempoBpmLow, with 200 closing the
     * last band, so the two arrays pair up as eight bands aligned by index with the eight
     * tempoNames.
     */
    val tempoBpmLow = intArrayOf(40, 60, 66, 76, 108, 120, 156, 176)
    val pitchBoundaries = intArrayOf(60, 66, 76, 108, 120, 156, 176, 200)

    /**
     * Drops everything from '<' to the next '>', lowercases letters and digits, and collapses each
     * run of other characters into one space, never leading or trailing; "<b>Hello</b>, World!"
     * gives "hello world". A tag alone adds no space, so "a<br>b" gives "ab".
     */
    fun toPlainWords(s: String?): String {
        if (s.isNullOrEmpty()) return ""
        val b = StringBuilder(s.length)
        var inTag = false
        var pendingSpace = false
        for (c in s) {
            when {
                inTag -> if (c == '>') inTag = false
                c == '<' -> inTag = true
                c.isLetterOrDigit() -> {
                    if (pendingSpace && b.isNotEmpty()) b.append(' ')
                    b.append(c.toString().lowercase(Locale.ROOT))
                    pendingSpace = false
                }
                else -> pendingSpace = true
            }
        }
        return b.toString()
    }

    fun parseSlashChord(chordName: String?): ChordPart? {
        if (chordName.isNullOrBlank()) return null
        // Normalizing first lets fullwidth slashes and ♭/♯ signs reach the checks below as ASCII.
        val full = normalizeSearchText(chordName)
        // a "6/9" chord is not a slash chord, so look for the slash after it
        val c6on9End = Regex("6\\s*/\\s*9").find(full)?.range?.last?.plus(1) ?: 0
        val slashIdx = full.indexOf('/', c6on9End)
        if (slashIdx < 0) return null
        val afterSlash = full.substring(slashIdx + 1)
        // A suffix of an optional b/# plus one or two digits, such as "/9" or "/b9", is read as an
        // extension rather than a bass, unless it also names a semitone.
        if (afterSlash.trim().matches(Regex("^[b#]?\\d{1,2}[+-]?$")) && findSemitoneByName(afterSlash) == null) {
            return null
        }
        // "/G" yields null here, while "C/" yields a part with an empty lookup and so a null
        // semitone, because an empty suffix fails both the digit pattern and the name lookup.
        val bassRaw = full.substring(0, slashIdx).trim()
        if (bassRaw.isEmpty()) return null
        return ChordPart(bassRaw, findSemitoneByName(full.substring(slashIdx + 1)))
    }

    /**
     * Parses a paywall-plan config JSON object. A null object yields the default arm.
     */
    fun parsePlanConfig(json: JSONObject?): PaywallArm {
        if (json == null) return SubscriptionPlan.defaultPlan
        // Keeps only ids found in SubscriptionPlan.periods, once each, in first-seen order; an id
        // listed twice survives once, and a missing or fully invalid array falls back to the
        // default plans.
        val plans = json.optJSONArray("plans")?.let { arr ->
            val seen = LinkedHashSet<String>()
            for (i in 0 until arr.length()) {
                val id = arr.optString(i)
                if (id in SubscriptionPlan.periods && id !in seen) seen += id
            }
            seen.toList().ifEmpty { SubscriptionPlan.defaultPlan.plans }
        } ?: SubscriptionPlan.defaultPlan.plans

        // A default_plan that is not among the kept plans is replaced by the first kept plan.
        val defaultPlan = json.optString("default_plan", SubscriptionPlan.defaultPlan.defaultPlan)
            .takeIf { it in plans } ?: plans.first()

        // This value is read from "badge_type" and must be one of SubscriptionPlan.promotions;
        // anything else, including an invalid built-in default, becomes "none".
        val badgePlan = json.optString("badge_type", SubscriptionPlan.defaultPlan.badgeType)
            .takeIf { it in SubscriptionPlan.promotions } ?: "none"

        val badgeTarget = json.optString("badge_plan").takeIf { it.isNotBlank() && it in plans }
        // A present but blank or unknown compare_to gives null, which turns comparison off, while
        // an absent key falls back to the default arm's value if that plan was kept.
        val compareTo =
            if (json.has("compare_to")) json.optString("compare_to").takeIf { it.isNotBlank() && it in plans }
            else SubscriptionPlan.defaultPlan.compareTo?.takeIf { it in plans }

        // The badge target only means something when there's a badge.
        val normalizedBadgeTarget = if (badgePlan == "none") null else badgeTarget

        // Only "founder" and "community" are kept; any other value or a missing key gives
        // "features".
        val story = json.optString("story", "features").takeIf { it == "founder" || it == "community" } ?: "features"

        // A missing key or a value outside 1..250 gives 0.
        val countries = json.optInt("countries", 0)
            .takeIf { it in 1..250 } ?: 0

        return PaywallArm(plans, defaultPlan, normalizedBadgeTarget, badgePlan, compareTo, story, countries)
    }

    fun findSemitoneByName(name: String?): Semitone? {
        if (name == null) return null
        // Both sides are reduced the same way, so case, accents and spaces are ignored; " C♯ "
        // becomes "c#" before comparison. The first semitone in Semitone.Values that matches wins.
        val normalized = stripAccents(normalizeSearchText(name))
        if (normalized.isEmpty()) return null
        for (s in Semitone.Values) {
            // The !! throws if NoteNames has no name for a semitone.
            val nameStr = NoteNames.semitoneName(s)!!
                .replace("bb", "bb")
                .replace("b", "b")
                .replace("x", "x")
                .replace("#", "#")
            if (stripAccents(nameStr) == normalized) return s
        }
        return null
    }

    /** Returns the last offered trial days if they were recorded within the past day, else 0. */
    fun getOfferTrialDaysLeft(): Int {
        val days = AppSettings.readIntPreference("lastOfferTrialDays")
        val trialAt = PreferenceManager.getDefaultSharedPreferences(AppContainer.instance.appContext)
            .getLong("lastOfferTrialDaysAt", 0L)
        // An unset count or timestamp reads as 0 and ends the offer.
        if (days <= 0 || trialAt <= 0) return 0
        val timeSince = System.currentTimeMillis() - trialAt
        // A negative elapsed time, as after the clock moves back, counts as expired; the window is
        // 86,400,000 ms.
        if (timeSince < 0 || timeSince >= 24 * 60 * 60 * 1000) return 0
        return days
    }

    /**
     * A null object gives an empty string rather than the text "null".
     */
    @JvmStatic
    fun toJson(obj: Any?): String = obj?.let { createGson().toJson(it) } ?: ""

    /**
     * Builds a Chord: notes hold the pitch of each degree, and the degree list keeps only altered
     * degrees as (index, accidental); if only the second of three degrees is altered, the list is
     * one SpelledNote(1, accidental). The full input is kept as explicitAlterations.
     */
    @JvmStatic
    fun createScale(
        shortName: String,
        name: String,
        degree: Array<SpelledNote>,
        group: ChordGroup
    ): Chord {
        val notes = IntArray(degree.size)
        val degreeList = mutableListOf<SpelledNote>()
        for (i in degree.indices) {
            notes[i] = NoteNames.pitchOf(degree[i].noteValue, degree[i].accidental)
            if (degree[i].accidental != Accidental.Default) degreeList.add(SpelledNote(i, degree[i].accidental))
        }
        val chord = Chord(
            shortName,
            null,
            name,
            notes,
            degreeList.toTypedArray(),
            group
        )
        chord.explicitAlterations = degree
        return chord
    }

    /**
     * Case-insensitive inverse of intToRoman for 1 to 12; any other text, including "" or "xiii",
     * throws.
     */
    fun romanToInt(value: String): Int {
        val lower = value.lowercase()
        return when (lower) {
            "i" -> 1
            "ii" -> 2
            "iii" -> 3
            "iv" -> 4
            "v" -> 5
            "vi" -> 6
            "vii" -> 7
            "viii" -> 8
            "ix" -> 9
            "x" -> 10
            "xi" -> 11
            "xii" -> 12
            else -> throw RuntimeException("Invalid number $lower")
        }
    }

    /**
     * The two code sets share no value, so a code accepted with the flag set is rejected without
     * it, and the reverse.
     */
    fun isSupportedCode(code: Int, showKeySingnature: Boolean): Boolean {
        return if (showKeySingnature) {
            code == 22 ||
                    code == 20 ||
                    code == 2000 ||
                    code == 19 ||
                    code == 1902
        } else {
            code == 10 ||
                    code == 11 ||
                    code == 12 ||
                    code == 13
        }
    }

    /**
     * Plain ASCII letters, throwing outside 1 to 12, unlike toRomanNumeral, which falls back to
     * digits.
     */
    fun intToRoman(value: Int): String {
        return when (value) {
            1 -> "I"
            2 -> "II"
            3 -> "III"
            4 -> "IV"
            5 -> "V"
            6 -> "VI"
            7 -> "VII"
            8 -> "VIII"
            9 -> "IX"
            10 -> "X"
            11 -> "XI"
            12 -> "XII"
            else -> throw RuntimeException("Invalid number: $value")
        }
    }

    /**
     * The numeral comes from relative.source through intToRoman, so a source outside 1 to 12
     * throws; with source 5, applink true and showFull false, the result is "v".
     */
    fun getKeyName(c: Chord, relative: RemoteSettingValue, showFull: Boolean): String {
        val accidental: Accidental? = Accidental.Flat
        val flat = if (accidental == null) "b" else ""
        val mood: LinkLabel = ChordNameFormatter.degreeSymbol(c)
        var roman = intToRoman(relative.source)
        if (mood.applink) {
            roman = roman.lowercase(Locale.ROOT)
        }
        return flat + roman + if (showFull) mood.suffix else ""
    }

    /**
     * Returns the single Unicode Roman numeral characters U+2160 to U+216B; other values come back
     * as decimal digits.
     */
    fun toRomanNumeral(i: Int): String {
        return when (i) {
            1 -> "\u2160"
            2 -> "\u2161"
            3 -> "\u2162"
            4 -> "\u2163"
            5 -> "\u2164"
            6 -> "\u2165"
            7 -> "\u2166"
            8 -> "\u2167"
            9 -> "\u2168"
            10 -> "\u2169"
            11 -> "\u216a"
            12 -> "\u216b"
            else -> i.toString()
        }
    }

    fun transposeTrack(distance: Int, track: Track?, isReverse: Boolean) {
        val items: Array<TrackItem>? = track?.Items
        if (items != null) {
            // Brings any distance into 0..11; -3 gives ((-3 % 12) + 12) % 12 = 9.
            val keyInSemitones = ((distance % 12) + 12) % 12
            // Each note moves by whole octaves into keyInSemitones..keyInSemitones+11, so pitch
            // classes stay the same; with key 9, note 2 becomes 14 and note 21 becomes 9. Null or
            // empty formulas are left alone and a null track does nothing.
            for (item in items) {
                val formula = item.formula
                if (formula == null || formula.isEmpty()) {
                    continue
                }
                val res = IntArray(formula.size)
                for ((i, n) in formula.withIndex()) {
                    // fold each note into the octave starting at keyInSemitones
                    res[i] = ((n - keyInSemitones) % 12 + 12) % 12 + keyInSemitones
                }
                item.formula = res
                // make the bass the chord root, dropping any slash bass
                if (isReverse) {
                    val chord: TrackItemChord? = item.chord
                    if (chord != null) {
                        chord.bassSemitone = chord.semitone
                    }
                }
            }
        }
    }

    /**
     * Key 0 folds every note into 0..11 and sets each chord's bass to its root.
     */
    fun resetTrackKey(track: Track?) {
        transposeTrack(0, track, true)
    }

    /**
     * The arm is stored once per experiment name, so later calls return the saved arm with false;
     * true marks a fresh assignment.
     */
    fun assignExperimentArm(controlPercentage: Int, context: Context, experimentName: String): Pair<String, Boolean> {
        val prefs = context.getSharedPreferences("paywall_experiment_prefs", Context.MODE_PRIVATE)
        val key = "arm_$experimentName"
        val existingArm = prefs.getString(key, null)

        if (existingArm != null) {
            return existingArm to false
        }

        val random = Random.nextInt(0, 100)
        // Draws 0..99 below controlPercentage give "treatment"; 30 puts about 30% of new users
        // there, 0 or less puts none, and 100 or more puts all.
        val newArm = if (random < controlPercentage) "treatment" else "control"

        prefs.edit().putString(key, newArm).apply()

        return newArm to true
    }

    fun createAnnouncement(
        titleKey: Int,
        descriptionKey: Int,
        type: Int,
        buttonKey: Int,
        learnMoreUrl: String
    ): AnnouncementDto {
        // The type argument is stored as iconResId, while the DTO's own type is always 2.
        val announcement = AnnouncementDto()
        announcement.type = 2
        announcement.titleLocId = titleKey
        announcement.descriptionLocId = descriptionKey
        announcement.iconResId = type
        announcement.ctaTextLocId = buttonKey
        announcement.learnMoreUrl = learnMoreUrl

        return announcement
    }

    @JvmStatic
    fun createDegreeScale(
        name: String,
        degree: Array<SpelledNote>,
        signs: IntArray?
    ): Scale {
        var signs = signs
        var degree = degree
        var direction: Direction? = null
        // When signs is null or matches degree in length, signs is rebuilt from each degree's
        // noteValue and degree is cut down to its altered entries as (index, accidental); a signs
        // array of another length passes through with degree unchanged.
        if (signs == null || signs.size == degree.size) {
            signs = IntArray(degree.size)
            val l = mutableListOf<SpelledNote>()
            for (i in degree.indices) {
                signs[i] = degree[i].noteValue
                if (degree[i].accidental != Accidental.Default) l.add(
                    SpelledNote(
                        i,
                        degree[i].accidental
                    )
                )
            }
            degree = l.toTypedArray()
        }

        if (signs.size > 1 && signs[0] > signs[signs.size - 1]) {
            direction = Direction.None
        }

        return Scale(
            0,
            name,
            signs,
            degree
        )
    }

    /**
     * NFD splits an accented letter into base plus combining marks, which \p{M}+ removes, so "é"
     * becomes "e"; only ASCII spaces are dropped.
     */
    fun stripAccents(s: String): String =
        Normalizer.normalize(s, Normalizer.Form.NFD).replace("\\p{M}+".toRegex(), "")
            .replace(" ", "")
            .lowercase(Locale.ROOT)

    /**
     * Null text gives null; malformed JSON makes Gson throw.
     */
    @JvmStatic
    fun <T> fromJson(c: Class<T>, obj: String?): T? {
        return if (obj != null) createGson().fromJson(obj, c) else null
    }

    @JvmStatic
    fun <T> fromJsonType(obj: String?, type: Type): T? {
        return if (obj != null) createGson().fromJson<T>(obj, type) else null
    }

    /** [fromJson] with the text first, as the screens' saved-state code calls it. */
    fun <T> parseList(obj: String?, c: Class<T>): T? = fromJson(c, obj)

    fun formatScaleName(scale: Scale): String = getScaleDisplayName(scale)

    fun createGson(): Gson {
        // A fresh builder per call; the adapter is registered for the Semitone class itself.
        return GsonBuilder().registerTypeAdapter(Semitone::class.java, SemitoneJsonAdapter()).create()
    }

    fun describeScale(scale: Scale?): String {
        if (scale == null) return ""

        val sb = StringBuilder()
        // A root is followed by one space; a null root adds nothing.
        val root = scale.root?.toString()?.let { "$it " } ?: ""
        sb.append(root)
        sb.append(getScaleDisplayName(scale))
        return sb.toString()
    }

    fun getScaleDisplayName(scale: Scale): String {
        val name = scale.name ?: ""
        // A translation is used only when the setting is on and one exists for scale.key;
        // otherwise the raw name, or "" when it is null.
        if (AppSettings.instance.translateTheoryNames) {
            val translated = TheoryNameLoader.names.scales[scale.key]
            if (translated != null) {
                return translated
            }
        }
        return name
    }

    fun getRecommendedBufferSize(context: Context, sampleRate: Int): Int {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val framesStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)
        return try {
            if (framesStr != null) {
                val frames = framesStr.toInt()
                (frames * 16 + 7) shr 3 // 16 bits per frame, rounded up to bytes
            } else {
                // Asks for mono 16-bit PCM, the same frame size as the calculation above.
                AudioTrack.getMinBufferSize(
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
                )
            }
        } catch (e: Exception) {
            Log.e("", "getRecommendedBufferSize: ${e.message}")
            // A property that is not an integer throws NumberFormatException and lands here,
            // giving 9600.
            9600
        }
    }

    fun getRecommendedSampleRate(context: Context): Int {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val rateStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
        // A missing or non-integer property gives 44100.
        return if (rateStr != null) {
            try {
                rateStr.toInt()
            } catch (e: Exception) {
                Log.e("", "getRecommendedSampleRate: ${e.message}")
                //default
                44100
            }
        } else {
            //default
            44100
        }
    }

    /**
     * Index of [semitone] among chord notes using pitch-class matching.
     * Uses modulo-12 comparison to handle notes in different octaves (e.g., 12 vs 0).
     */
    fun indexOfSemitone(chord: Chord, semitone: Semitone?): Int? {
        // A null or empty note array or a null semitone gives null; with repeated pitch classes
        // the first index wins, so notes [0, 4, 7, 12] with value 12 return 0.
        val notes = chord.notes ?: return null
        if (semitone == null || notes.isEmpty()) {
            return null
        }
        
        // Convert notes to pitch classes (0-11) by taking modulo 12
        // This properly handles notes that might be > 12 or negative
        val pitchClasses = notes.map { note ->
            ((note % 12) + 12) % 12  // Ensure positive pitch class (0-11)
        }
        
        // Get target pitch class
        val targetPitchClass = ((semitone.value % 12) + 12) % 12
        
        // Find index of target pitch class
        return pitchClasses.indexOf(targetPitchClass).takeIf { it >= 0 }
    }

    /** Fullwidth ASCII forms and ideographic space → ASCII; common ♭/♯ → b/# */
    fun normalizeSearchText(input: String): String {
        val sb = StringBuilder(input.length)
        for (c in input) {
            // Subtracting 0xFEE0 maps U+FF01..U+FF5E onto ASCII 0x21..0x7E, so fullwidth 'Ａ'
            // U+FF21 becomes 'A' U+0041.
            when (c) {
                in '\uFF01'..'\uFF5E' -> sb.append((c.code - 0xFEE0).toChar())
                '\u3000' -> sb.append(' ')
                else -> sb.append(c)
            }
        }
        // The ♭ and ♯ swaps run after the width mapping; all other characters pass through
        // unchanged.
        return sb.toString()
            .replace('\u266D', 'b')
            .replace('\u266F', '#')
    }
}
