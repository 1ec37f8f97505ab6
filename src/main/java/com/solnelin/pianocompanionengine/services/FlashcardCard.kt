/*
 * Holds a stored flashcard. resolveLabel rebuilds the chord through the app's chord filter to get
 * a fresh display name, and cacheKey identifies the voicing.
 */
package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.AppContainer

data class FlashcardCard(
    @JvmField val deckKey: String,
    @JvmField val chordId: Int,
    @JvmField val rootJson: String,
    @JvmField val inversion: Int,
    @JvmField val label: String
) {
    fun resolveLabel(): String {
        var resolvedLabel = label
        try {
            val chordFinder = AppContainer.chordFilter
            val baseChord = chordFinder?.getChordById(chordId)
            val root = JsonUtil.fromJson(Semitone::class.java, rootJson)
            // Any missing piece leaves the stored label in place.
            val voicedChord = if (chordFinder != null && baseChord != null && root != null) {
                chordFinder.transposeChord(inversion, baseChord, root)
            } else {
                null
            }
            if (voicedChord != null) {
                resolvedLabel = ChordUtils.getChordDisplayName(AppContainer.chordFilter, AppContainer.chordBuilder, voicedChord)
            }
        } catch (_: Exception) {
            // Keep the stored fallback label.
        }
        return resolvedLabel
    }

    fun cacheKey(): String {
        // deckKey and label are left out, so cards with the same chord, root and inversion share a
        // key.
        return "$chordId:$rootJson:$inversion"
    }
}
