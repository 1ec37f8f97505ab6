/*
 * Loads and saves a single PianoSettingsDto under the "PianoSettings" key of the app's key-value
 * store. When nothing loads, a fixed default is returned without being saved.
 */
package com.solnelin.pianocompanionengine

import com.solnelin.pianocompanionengine.dto.PianoSettingsDto

abstract class PianoSettingsStore {
    companion object {
        fun getPianoSettings(): PianoSettingsDto {
            val savedPianoSettings =
                AppContainer.instance.keyValueStore.loadObject(PianoSettingsDto::class.java, "PianoSettings")
            return savedPianoSettings ?: PianoSettingsDto(true, false, 2, 4, null, null)
        }

        fun savePianoSettings(pianoSettingsDto: PianoSettingsDto) {
            AppContainer.instance.keyValueStore.saveObject(pianoSettingsDto, "PianoSettings")
        }
    }
}
