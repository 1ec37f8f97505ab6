/*
 * Picks the best-matching theory-names TSV asset for a locale, trying tags from most to least
 * specific, and publishes its chord and scale name maps through names. A repeat load for the same
 * locale returns early. A locale with no matching file leaves both maps empty.
 */
package com.solnelin.pianocompanionengine.services

import android.content.res.AssetManager
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

/**
 * Loads localized chord and scale display names from assets/theory-names/theory-names.{tag}.tsv.
 */
internal object TheoryNameLoader {
    /**
     * Replaced as a whole on each load, so readers see either the old maps or the new ones.
     */
    @Volatile var names = ChordScaleNames(chords = emptyMap(), scales = emptyMap()); private set
    /**
     * Also set when no file matched, so a locale without assets is not searched again.
     */
    private var loadedLocale: String? = null

    fun load(assets: AssetManager, locale: Locale) {
        val language = locale.language.lowercase(Locale.ROOT)
        // For example, zh_TW with no script gives zh-Hant, zh-TW, zh, and sr-Latn-RS gives
        // sr-Latn, sr-RS, sr. An empty language gives no tags, so names becomes empty.
        val fileTags = if (language.isEmpty()) emptyList() else {
            val script = locale.script
            val country = locale.country
            val tags = buildList {
                if (script.isNotEmpty()) add("$language-$script")
                if (script.isEmpty() && language == "zh" && country.uppercase(Locale.ROOT).let { it == "TW" || it == "HK" || it == "MO" }) add("zh-Hant")
                if (country.isNotEmpty()) add("$language-${country.uppercase(Locale.ROOT)}")
                add(language)
            }
            tags
        }
        // The whole tag list marks the locale even when a fallback file was the one read. A
        // repeat call for the same locale therefore returns without reading again.
        val bestTag = fileTags.joinToString(",")
        if (bestTag == loadedLocale) return
        for (tag in fileTags) {
            val file = "theory-names/theory-names.$tag.tsv"
            // An IOException while parsing, not only a missing file, also moves on to the next
            // tag.
            try {
                assets.open(file).use { stream ->
                    names = parse(InputStreamReader(stream, Charsets.UTF_8))
                }
                loadedLocale = bestTag
                return
            } catch (_: IOException) {
                // Try the next fallback tag.
            }
        }
        names = ChordScaleNames(chords = emptyMap(), scales = emptyMap())
        loadedLocale = bestTag
    }

    private fun parse(reader: InputStreamReader): ChordScaleNames {
        val chords = HashMap<Int, String>()
        val scales = HashMap<Int, String>()
        // Each line holds kind, id and name separated by tabs. Blank lines, lines with fewer than
        // three fields, lines with a non-integer id, and kinds other than chord or scale are
        // skipped. The name is kept untrimmed, and a repeated id keeps the name from its last
        // line.
        reader.buffered().forEachLine { line ->
            if (line.isBlank()) return@forEachLine
            val parts = line.split('\t')
            if (parts.size < 3) return@forEachLine
            val id = parts[1].trim().toIntOrNull() ?: return@forEachLine
            val name = parts[2]
            when (parts[0].trim()) {
                "chord" -> chords[id] = name
                "scale" -> scales[id] = name
            }
        }
        return ChordScaleNames(chords = chords, scales = scales)
    }
}
