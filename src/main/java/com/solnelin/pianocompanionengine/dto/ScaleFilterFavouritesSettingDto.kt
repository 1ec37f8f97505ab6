/*
 * Favourites filter setting, carrying nothing beyond the show flag from IFilterSetting.
 */
package com.solnelin.pianocompanionengine.dto

class ScaleFilterFavouritesSettingDto(override var show: Boolean) : IFilterSetting
