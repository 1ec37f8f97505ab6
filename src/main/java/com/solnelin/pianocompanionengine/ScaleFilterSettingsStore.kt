/*
 * Reads the scale filter settings from AppContainer.keyValueStore through the settings getter,
 * which must run after that store is set up. A stored object is topped up by ensureAllNotes and
 * written back only when notes were added. A missing one is built with every note count and tag
 * enabled and saved at once, so reading the property can write.
 */
package com.solnelin.pianocompanionengine

import com.solnelin.pianocompanionengine.dto.ScaleFilterNoteSettingDto
import com.solnelin.pianocompanionengine.dto.ScaleFilterSettingsDto
import com.solnelin.pianocompanionengine.dto.ScaleFilterTagSettingDto

/**
 * Stores the scale filter settings (which note counts and scale tags are shown) under
 * "ScaleFilterSettings".
 */
abstract class ScaleFilterSettingsStore {
    companion object {
        /**
         * Each read loads the object afresh, so edits to the returned object persist only through
         * saveSettings.
         */
        val settings: ScaleFilterSettingsDto
            get() {
                var settings  = AppContainer.keyValueStore.loadObject(ScaleFilterSettingsDto::class.java,
                        "ScaleFilterSettings")
                if(settings !== null)
                {
                    if(ensureAllNotes(settings)) {
                        saveSettings(settings)
                    }
                    return settings
                }

                settings = ScaleFilterSettingsDto()
                for(i :Int in 2 until 14)
                    settings.noteSettings.add(ScaleFilterNoteSettingDto(i, true))

                // Tag ids 1..6; stored settings get no such top-up for tags, only for notes.
                for(i: Int in 1 until 7)
                    settings.tagSettings.add(ScaleFilterTagSettingDto(i, true))

                saveSettings(settings)
                return settings
            }

        fun saveSettings(scaleFilterSettingsDto: ScaleFilterSettingsDto) {
            AppContainer.keyValueStore.saveObject(scaleFilterSettingsDto, "ScaleFilterSettings")
        }

        fun ensureAllNotes(settings : ScaleFilterSettingsDto) : Boolean {
            // Adds a setting for every note in 2..13 that has none yet.
            val existing = settings.noteSettings.map { it.noteNumber }.toHashSet()
            val missing = (2 .. 13).filter { !existing.contains(it) }
            // Returning false tells the getter nothing changed, so it skips the save.
            if (missing.isEmpty()) {
                return false
            }
            for (note in missing) {
                settings.noteSettings.add(ScaleFilterNoteSettingDto(note, true))
            }
            // Missing notes are appended, so sorting restores order; e.g. stored 2, 3, 5 gains 4,
            // 6..13 and sorts to 2..13, keeping existing flags.
            if (settings.noteSettings.size > 1) {
                settings.noteSettings.sortWith(comparator = ScaleFilterNoteSettingComparator())
            }
            return true
        }

        private class ScaleFilterNoteSettingComparator : Comparator<ScaleFilterNoteSettingDto> {
            override fun compare(o1: ScaleFilterNoteSettingDto, o2: ScaleFilterNoteSettingDto): Int {
                return compareValues(o1.noteNumber, o2.noteNumber)
            }
        }
    }
}
