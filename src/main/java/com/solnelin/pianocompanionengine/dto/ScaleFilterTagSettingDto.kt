/*
 * Show flag for one scale type in the scale filter.
 */
package com.solnelin.pianocompanionengine.dto

class ScaleFilterTagSettingDto(
        var scaleType: Int,
        override var show: Boolean
) : IFilterSetting {
    /**
     * Copies both fields, so later changes to the copy leave the source unchanged.
     */
    constructor(scaleFilterTagSettingDto: ScaleFilterTagSettingDto) : this(
            scaleFilterTagSettingDto.scaleType, scaleFilterTagSettingDto.show
    )
}
