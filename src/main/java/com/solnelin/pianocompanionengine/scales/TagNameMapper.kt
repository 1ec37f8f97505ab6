/*
 * Function object that turns a tag setting's scaleType 1–6 into a fixed lowercase English name, or
 * "" for any other value; the shared instance serves as a joinToString transform.
 */
package com.solnelin.pianocompanionengine.scales

import com.solnelin.pianocompanionengine.dto.ScaleFilterTagSettingDto

class TagNameMapper : (ScaleFilterTagSettingDto) -> String{

    companion object {
        val instance = TagNameMapper()
    }

    override fun invoke(dto: ScaleFilterTagSettingDto): String {
        return when(dto.scaleType){
            1 -> "common"
            2 -> "jazz"
            3 -> "blues"
            4 -> "arabic"
            5 -> "indian"
            6 -> "other"
            else -> ""
        }
    }

}
