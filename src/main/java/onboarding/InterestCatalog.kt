/*
 * Maps onboarding interest keys to numeric ids and home sections, and turns a comma-joined
 * selection back into keys. getRecommendedIds filters the selection to known keys in catalog
 * order, keeps the first three, and places their ids between fixed leading and trailing id lists.
 */
package onboarding

import com.solnelin.pianocompanionengine.home.HomeSection

object InterestCatalog {
    private val ALL_INTERESTS = listOf(
        "dictionary",
        "reverse_lookup",
        "jazz_chords",
        "transcribe",
        "songwriting",
        "scales",
        "practice_songs",
        "chord_pads"
    )

    fun getInterestId(interest: String): Int? = when (interest) {
        "dictionary" -> 19
        "reverse_lookup" -> 12
        "jazz_chords" -> 20
        "transcribe" -> 23
        "songwriting" -> 24
        "scales" -> 21
        "practice_songs" -> 22
        "chord_pads" -> 25
        else -> null
    }

    fun toHomeSection(interest: String): HomeSection? = when (interest) {
        "practice_songs" -> HomeSection.PRACTICE_SONGS
        "reverse_lookup", "dictionary", "jazz_chords" -> HomeSection.CHORDS
        "chord_pads" -> HomeSection.CHORD_PADS
        "scales" -> HomeSection.SCALES
        "songwriting" -> HomeSection.PROGRESSION_LIBRARY
        "transcribe" -> HomeSection.TRANSCRIBE
        else -> null
    }

    fun joinKeys(keys: Collection<String>): String = keys.joinToString(",")

    fun parseInterests(joined: String?): List<String> {
        if (joined == null) return emptyList()
        // Blank entries from doubled or trailing commas are dropped, so "scales, ,dictionary,"
        // yields [scales, dictionary].
        return joined.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }

    /**
     * Result follows ALL_INTERESTS order, not the caller's, and unknown or duplicate selections
     * collapse.
     */
    fun filterKnown(selected: Collection<String>): List<String> =
        ALL_INTERESTS.filter { it in selected }

    fun topInterests(selected: Collection<String>): List<String> =
        filterKnown(selected).take(3)

    fun getRecommendedIds(selected: Collection<String>): List<Int> {
        val top = topInterests(selected)
        val picked = top.mapNotNull { getInterestId(it) }
        val core = listOf(2, 15, 9)
        val standard = listOf(16, 17, 18, 5, 10, 26)
        // Selecting scales and dictionary gives 2, 15, 9, 19, 21, then the six standard ids.
        return core + picked + standard
    }
}
