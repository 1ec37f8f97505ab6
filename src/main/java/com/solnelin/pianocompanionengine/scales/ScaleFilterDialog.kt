/*
 * Shows the scale filter settings (favourites, notes and scale tags) as a checkbox list. onCreate
 * loads the current settings and flattens them into rows for ScaleFilterAdapter kind 0; each
 * checkable row holds one of the settings' own setting objects. OK logs the chosen filters to
 * analytics, saves the settings when activity.warnLiteVersion(2) returns false, and closes. Cancel
 * closes without saving.
 */
package com.solnelin.pianocompanionengine.scales

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.BaseScreenActivity
import com.solnelin.pianocompanionengine.dto.ScaleFilterSettingsDto

class ScaleFilterDialog(val activity:BaseActivity):
    BaseScreenActivity(activity),
        View.OnClickListener {


    /**
     * Set only in onCreate, and only when the recycler view is found; the OK handler dereferences
     * it with !!.
     */
    var settings:ScaleFilterSettingsDto? = null

    init{
        screenName = "ScaleFilterDialog"
    }





    override fun onClick(v: View) {
        if(v.id == R.id.btnOk){
            val bundle = Bundle()
            val chordSettingsDto = settings!!
            // Only entries with show set are reported. Notes 0 and 7 shown give "0,7", and tags of
            // types 2 and 3 give "jazz,blues" through TagNameMapper.
            val noteString = chordSettingsDto.noteSettings.filter { it.show }.map { it.noteNumber }.joinToString(",")
            val tagString = chordSettingsDto.tagSettings.filter { it.show }.joinToString(",",transform = TagNameMapper.instance)
            bundle.putInt("favourites",if (chordSettingsDto.favouritesSetting.show) 1 else 0)
            bundle.putString("notes",noteString)
            bundle.putString("tags",tagString)
            Analytics.getInstance().logObjectEvent(bundle,this, "filter_scales")
            // The dialog is dismissed whether or not the settings were saved.
            if(!activity.warnLiteVersion(2)) {
                AppContainer.instance.keyValueStore.saveObject(chordSettingsDto, "ScaleFilterSettings")
            }
            dismiss()
            return
        }

        if(v.id == R.id.btnCancel){
            dismiss()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setTitle(R.string.customize)
        setContentView(R.layout.scale_filter_dialog_view)

        val btnCancel = findViewById<Button>(R.id.btnCancel)!!
        btnCancel.setOnClickListener(this)


        val btnOk = findViewById<Button>(R.id.btnOk)!!
        btnOk.setOnClickListener(this)


        val recyclerView = findViewById<RecyclerView>(R.id.scaleFilterSettings)

        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(context)

            settings = UiHelper.getScaleFilterSettings()
            val chordSettingsDto = settings!!

           val items = ArrayList<Any>()

            // Row order is: the favourites setting, the notes section, one row per note setting,
            // the tags section, and then one row per tag setting.
            items.add(FilterSettingDetails(isHeader = false, title = activity.resources.getString(R.string.favourites),setting = chordSettingsDto.favouritesSetting))
            // Section rows are built from a title alone, and the constructor defaults supply the
            // other fields.
            items.add(FilterSettingDetails(title = activity.resources.getString(R.string.notes)))

            for(noteSetting in chordSettingsDto.noteSettings){
                // Note rows are titled with the raw note number.
                items.add(FilterSettingDetails(isHeader = false, title = noteSetting.noteNumber.toString(),setting = noteSetting))
            }

            items.add(FilterSettingDetails(title = activity.resources.getString(R.string.tags)))

            for(tagSetting in chordSettingsDto.tagSettings){
                // Tag types 1–6 get localized names for the same codes TagNameMapper uses; any
                // other type gets an empty title.
                items.add(FilterSettingDetails(isHeader = false, title = when(tagSetting.scaleType){
                    1 -> activity.resources.getString(R.string.common)
                    2 -> activity.resources.getString(R.string.jazz)
                    3 -> activity.resources.getString(R.string.blues)
                    4 -> activity.resources.getString(R.string.arabic)
                    5 ->activity.resources.getString(R.string.indian)
                    6 ->activity.resources.getString(R.string.other)
                    else -> ""
                }, setting = tagSetting))
            }


           recyclerView.adapter = ScaleFilterAdapter(0, items)
        }
    }
}
