package com.solnelin.pianocompanionengine.services

import theory.ModeType

/**
 * A curated chord progression preset: its Roman-numeral spelling, chord pattern,
 * mode, default key and tempo, grouped by [Category].
 */
data class CuratedProgression(
    val id: String,
    val name: String,
    val romanNumerals: String,
    val pattern: IntArray,
    val mode: ModeType,
    val defaultKeyValue: Int,
    val tempoBpm: Int,
    val category: Category,
    val famousSongs: List<String>,
    val isFree: Boolean,
) {
    /**
     * The lowercase key is what fromKey matches, so renaming a key changes which strings resolve
     * to a category.
     */
    enum class Category(val key: String) {
        POP("pop"),
        ROCK("rock"),
        BLUES("blues"),
        JAZZ("jazz"),
        CLASSICAL("classical"),
        LATIN("latin"),
        FOLK("folk"),
        WORSHIP("worship"),
        FILM("film");

        companion object {
            /**
             * Matching ignores case, so "Jazz" finds JAZZ. A null or unknown key returns null.
             */
            @JvmStatic
            fun fromKey(key: String?): Category? = values().firstOrNull { it.key.equals(key, ignoreCase = true) }
        }
    }
}
