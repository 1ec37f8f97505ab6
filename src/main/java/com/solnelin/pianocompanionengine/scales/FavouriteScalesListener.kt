/*
 * Reacts to a favourite checkbox for one scale. Checking adds the scale, unless its key is already
 * present, and re-sorts the list by name. Unchecking removes every entry with that key. When the
 * list changed and the favourites filter is shown, the scale list is refreshed, and then the
 * favourite keys are saved under "FavouriteScales".
 */
package com.solnelin.pianocompanionengine.scales

import android.widget.CompoundButton
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.BY_NAME
import com.solnelin.pianocompanionengine.services.Scale
import java.util.Collections

class FavouriteScalesListener(val fragment:LookupDetailsFragment,
                              val scale:Scale) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(checkBox:CompoundButton, isChecked:Boolean) {
        val scaleService = fragment.scaleService!!
        val scaleId = scale.key
        val finalFavouriteScales = scaleService.getFavoriteScales()
        // Entries are matched by key, so checking a scale that is already a favourite adds no
        // duplicate.
        val alreadyExist = finalFavouriteScales.any { it.key == scaleId }
        var shouldSave = false

        if (isChecked) {
            if (!alreadyExist) {
                shouldSave = true
                // The instance stored comes from getScaleById, not the listener's own scale; the
                // !! throws if the key is unknown.
                scaleService.favoriteScales!!.add(scaleService.getScaleById(scaleId)!!)
                Collections.sort(scaleService.favoriteScales!!, Comparator(BY_NAME))
            }
        } else {
            // Iterating over a copy lets matching entries be removed from the list during the
            // loop. Every entry with this key is removed (by identity: Scale.equals compares formulas).
            for (finalFavouriteScale in ArrayList(finalFavouriteScales)) {
                if (finalFavouriteScale.key == scaleId) {
                    finalFavouriteScales.removeAll { it === finalFavouriteScale }
                    shouldSave = true
                }
            }
        }

        val theory = scaleService.theory

        // Nothing is refreshed when the list did not change or when the service has no theory.
        if(theory != null && shouldSave) {
            val activity = theory.activity
             if(UiHelper.getScaleFilterSettings().favouritesSetting.show) {
                activity.refreshScaleList()
            }
        }




            // Keys are stored in list order and written on every callback, even when shouldSave is
            // false.
            val scaleIds = IntArray(finalFavouriteScales.size) { i -> finalFavouriteScales[i].key }
            AppContainer.instance.keyValueStore.saveObject(scaleIds, "FavouriteScales")

    }
}
