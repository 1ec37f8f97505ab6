/*
 * Groups all scale filter settings: per-tag and per-note lists plus one favourites flag.
 */
package com.solnelin.pianocompanionengine.dto

class ScaleFilterSettingsDto {
    var tagSettings: ArrayList<ScaleFilterTagSettingDto> = ArrayList()
    var noteSettings: ArrayList<ScaleFilterNoteSettingDto> = ArrayList()
    /**
     * Favourites start hidden.
     */
    var favouritesSetting: ScaleFilterFavouritesSettingDto = ScaleFilterFavouritesSettingDto(show = false)
}
