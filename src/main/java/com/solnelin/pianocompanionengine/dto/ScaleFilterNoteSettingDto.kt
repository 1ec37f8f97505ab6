/*
 * Show flag for one note number in the scale filter.
 */
package com.solnelin.pianocompanionengine.dto

class ScaleFilterNoteSettingDto(
        var noteNumber: Int,
        override var show: Boolean
) : IFilterSetting {
    /**
     * Copies both fields, so later changes to the copy leave the source unchanged.
     */
    constructor(scaleFilterNoteSettingDto: ScaleFilterNoteSettingDto) : this(
            scaleFilterNoteSettingDto.noteNumber, scaleFilterNoteSettingDto.show
    )
}
