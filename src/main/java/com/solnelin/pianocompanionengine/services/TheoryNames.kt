package com.solnelin.pianocompanionengine.services

import android.content.res.AssetManager
import java.io.IOException
import java.io.Reader
import java.util.Locale

/**
 * Resolves localized names loader.
 */
object TheoryNames {

    /**
     * Chord and scale names by engine id.
     */
    data class Names(val chords: Map<Int, String>, val scales: Map<Int, String>)

    /**
     * Volatile so a map swapped in by setNames or loadNames on one thread is seen whole by readers
     * on another; the maps themselves are never mutated after publication.
     */
    @Volatile
    private var names = Names(emptyMap(), emptyMap())

    /** Asset filenames to probe, most specific locale first. */
    fun localeFileNames(locale: Locale): List<String> {
        val language = locale.language.lowercase(Locale.ROOT)
        if (language.isEmpty()) return emptyList()
        val candidates = LinkedHashSet<String>()
        val script = locale.script
        val country = locale.country
        /**
         * Script comes first so an explicit zh-Hans or zh-Hant wins over any country-based guess.
         */
        if (script.isNotEmpty()) candidates.add("$language-$script") // zh-Hans / zh-Hant
        // Script-less zh-HK/-MO/-TW are treated as traditional Chinese -> Hant.
        if (script.isEmpty() && language == "zh" &&
            country.uppercase(Locale.ROOT) in setOf("HK", "MO", "TW")
        ) {
            candidates.add("zh-Hant")
        }
        /**
         * The set keeps the first insertion order and drops repeats, so e.g. zh-TW yields zh-Hant,
         * zh-TW, zh in that order.
         */
        if (country.isNotEmpty()) candidates.add("$language-${country.uppercase(Locale.ROOT)}")
        candidates.add(language)
        /**
         * Example: Locale("pt", "br") gives theory-names.pt-BR.tsv then theory-names.pt.tsv.
         */
        return candidates.map { "theory-names.$it.tsv" }
    }

    fun chordName(chordId: Int): String? = names.chords[chordId]

    fun scaleName(scaleId: Int): String? = names.scales[scaleId]

    /** Replaces the loaded names. */
    fun setNames(newNames: Names) {
        names = newNames
    }

    /** Clears the loaded names and forgets which locale was loaded. */
    fun clearCache() {
        names = Names(emptyMap(), emptyMap())
        loadedLocale = null
    }

    /** Candidate file names of the locale loaded last. */
    private var loadedLocale: String? = null

    /**
     * Loads the names for [locale] from the first readable candidate asset; does nothing when that
     * locale is already loaded and clears the names when no candidate can be read.
     */
    fun loadNames(assets: AssetManager, locale: Locale) {
        val files = localeFileNames(locale)
        // The whole candidate list identifies the locale; an empty language gives an empty key
        // and no files.
        val key = files.joinToString(",")
        // Skips reloading when the same locale was already tried, including one whose files were
        // all missing.
        if (key == loadedLocale) return
        for (file in files) {
            try {
                assets.open("theory-names/$file").use { setNames(parseNames(it.reader())) }
                // Set only after parsing succeeds, so a failed read leaves the key unchanged for
                // the next candidate.
                loadedLocale = key
                return
            } catch (e: IOException) {
                // Missing or unreadable: try the next candidate.
            }
        }
        clearCache()
        // Recorded even on failure so repeated calls with an unsupported locale do not probe the
        // assets again.
        loadedLocale = key
    }

    /** Parses TSV content (columns: kind<TAB>id<TAB>name; blank lines allowed). */
    fun parseNames(reader: Reader): Names {
        val chords = HashMap<Int, String>()
        val scales = HashMap<Int, String>()
        reader.buffered().use { buffered ->
            buffered.lineSequence().forEach { line ->
                if (line.isBlank()) return@forEach
                val parts = line.split('\t')
                if (parts.size < 3) return@forEach
                // Rows whose id is not an integer, or whose kind is neither chord nor scale, are
                // silently dropped.
                val id = parts[1].trim().toIntOrNull() ?: return@forEach
                val name = parts[2]
                when (parts[0].trim()) {
                    "chord" -> chords[id] = name
                    "scale" -> scales[id] = name
                }
            }
        }
        return Names(chords, scales)
    }
}
