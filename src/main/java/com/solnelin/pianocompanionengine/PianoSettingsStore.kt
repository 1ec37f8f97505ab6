package com.solnelin.pianocompanionengine

import com.solnelin.pianocompanionengine.dto.PianoSettingsDto

abstract class PianoSettingsStore {
    companion object {
        fun getPianoSettings(): PianoSettingsDto {
            val savedPianoSettings =
                AppContainer.instance.preferenceStore.getObject("PianoSettings", PianoSettingsDto::class.java)
            // Defaults used when nothing has been saved yet; they are not written back to the
            // store.
            return savedPianoSettings ?: PianoSettingsDto(
                showIntervalsLines = true,
                linesReverseOrder = false,
                numberNotesInChord = 2,
                maxNumberNotesInChord = 4,
                null,
                null)
        }

        /**
         * Stored under the same key that getPianoSettings reads.
         */
        fun savePianoSettings(pianoSettingsDto: PianoSettingsDto) {
            AppContainer.instance.preferenceStore.putObject("PianoSettings", pianoSettingsDto)
        }
    }
}
