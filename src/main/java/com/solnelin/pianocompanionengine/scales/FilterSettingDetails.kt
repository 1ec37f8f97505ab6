/*
 * Holds one filter list row: either a header carrying only a title, or a titled setting.
 */
package com.solnelin.pianocompanionengine.scales

import com.solnelin.pianocompanionengine.dto.IFilterSetting

data class FilterSettingDetails(val isHeader: Boolean, val title: String, val setting: IFilterSetting?) {
    constructor(title: String) : this(true, title, null)
}
