/*
 * Shows a dialog of scale filter options and saves the choices. onCreate reads the current
 * settings from ScaleFilterSettingsStore through buildItems, which flattens them into header and
 * checkbox rows: favourites first, then a Notes header with one row per note, then a Tags header
 * with one row per tag. Each checkbox writes its state straight into the setting object it was
 * built from, so the shared settings reference already holds the edits when Save is pressed. Save
 * sends an analytics summary and may persist the settings; Cancel only closes. The save path needs
 * onCreate to have run, because settings is assigned there.
 */
package com.solnelin.pianocompanionengine.scales

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianocompanionengine.AnalyticsActivity
import com.solnelin.pianocompanionengine.ScaleFilterSettingsStore
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.LayoutIds
import com.solnelin.pianocompanionengine.StringRes
import com.solnelin.pianocompanionengine.ViewIds
import com.solnelin.pianocompanionengine.dto.IFilterSetting
import com.solnelin.pianocompanionengine.dto.ScaleFilterSettingsDto

class ScaleSettingsDialog(private val activity: BaseActivity) : AnalyticsActivity(activity),
    View.OnClickListener {

    /**
     * Set by buildItems and read with !! by the save methods, so it must be assigned before any
     * save.
     */
    private var settings: ScaleFilterSettingsDto? = null
    private var recyclerView: RecyclerView? = null

    init {
        setScreenName("ScaleFilterDialog")
    }

    /**
     * Header rows carry only a title. Checkbox rows must have a non-null setting, because binding
     * and the change handler dereference it.
     */
    data class FilterSettingDetails(
        val isHeader: Boolean,
        val title: String,
        val setting: IFilterSetting? = null
    )

    inner class FilterSettingAdapter(private val items: ArrayList<FilterSettingDetails>)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = items.size

        /**
         * 0 marks a header and 1 a checkbox row; onCreateViewHolder and onBindViewHolder rely on
         * this pairing.
         */
        override fun getItemViewType(position: Int): Int =
            if (items[position].isHeader) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            if (viewType == 0) {
                val view = inflater.inflate(LayoutIds.scaleFilterHeader, parent, false)
                return HeaderViewHolder(view).apply {
                    titleView = view.findViewById<TextView>(ViewIds.title)
                }
            }
            val view = inflater.inflate(LayoutIds.scaleFilterItem, parent, false)
            return ItemViewHolder(view).apply {
                titleView = view.findViewById<TextView>(ViewIds.title)
                checkBox = view.findViewById<CheckBox>(ViewIds.checkBox)
            }
        }

        /**
         * Clearing the listener on recycle stops the next bind's isChecked assignment from writing
         * into the setting of the item this holder showed before.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            if (holder is ItemViewHolder) {
                holder.checkBox!!.setOnCheckedChangeListener(null)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            if (item.isHeader) {
                (holder as HeaderViewHolder).titleView!!.text = item.title
                return
            }
            val itemHolder = holder as ItemViewHolder
            itemHolder.titleView!!.text = item.title
            // The box is set from the stored flag before this row's listener is attached.
            itemHolder.checkBox!!.isChecked = item.setting!!.show
            itemHolder.checkBox!!.setOnCheckedChangeListener { _, isChecked -> onShowChanged(item, isChecked) }
        }

        /**
         * Changes the setting object in place; nothing is stored until Save runs saveAndApply.
         */
        private fun onShowChanged(item: FilterSettingDetails, isChecked: Boolean) {
            item.setting!!.show = isChecked
        }

        inner class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            var titleView: TextView? = null
            var checkBox: CheckBox? = null
        }

        inner class HeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            var titleView: TextView? = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(StringRes.scaleFilterTitle)
        setContentView(LayoutIds.scaleFilterDialog)
        // The layout must contain both buttons (!!). They share this class as listener, and
        // onClick tells them apart by id.
        val cancelButton = findViewById<Button>(ViewIds.cancelButton)!!
        cancelButton.setOnClickListener(this)
        val saveButton = findViewById<Button>(ViewIds.saveButton)!!
        saveButton.setOnClickListener(this)
        recyclerView = findViewById(ViewIds.filterList)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(activity)
            // buildItems also assigns settings, so the list rows and the save path refer to the
            // same setting objects.
            adapter = FilterSettingAdapter(buildItems())
        }
    }

    private fun buildItems(): ArrayList<FilterSettingDetails> {
        settings = ScaleFilterSettingsStore.settings
        val items = ArrayList<FilterSettingDetails>()

        items.add(FilterSettingDetails(false, activity.resources.getString(StringRes.favourites), settings!!.favouritesSetting))

        items.add(FilterSettingDetails(true, activity.resources.getString(StringRes.notes)))
        settings!!.noteSettings.forEach { note ->
            items.add(FilterSettingDetails(false, note.noteNumber.toString(), note))
        }

        items.add(FilterSettingDetails(true, activity.resources.getString(StringRes.tags)))
        settings!!.tagSettings.forEach { tag ->
            val label = when (tag.scaleType) {
                1 -> activity.resources.getString(StringRes.scaleTypeCommon)
                2 -> activity.resources.getString(StringRes.scaleTypeJazz)
                3 -> activity.resources.getString(StringRes.scaleTypeBlues)
                4 -> activity.resources.getString(StringRes.scaleTypeArabic)
                5 -> activity.resources.getString(StringRes.scaleTypeIndian)
                6 -> activity.resources.getString(StringRes.scaleTypeOther)
                else -> ""
            }
            items.add(FilterSettingDetails(false, label, tag))
        }

        return items
    }

    /**
     * Reports only what is shown: favourites as 1 or 0, the note numbers of shown notes joined
     * with commas (notes 0, 4 and 7 shown give "0,4,7"), and tag keys the same way, e.g.
     * "common,jazz". An empty selection gives an empty string, and an unmapped scaleType adds an
     * empty entry.
     */
    private fun saveFilters() {
        val params = Bundle()
        val notes = settings!!.noteSettings.filter { it.show }.map { it.noteNumber }.joinToString(",")
        val tags = settings!!.tagSettings.filter { it.show }.joinToString(",") { tag ->
            when (tag.scaleType) {
                1 -> "common"
                2 -> "jazz"
                3 -> "blues"
                4 -> "arabic"
                5 -> "indian"
                6 -> "other"
                else -> ""
            }
        }
        params.putInt("favourites", if (settings!!.favouritesSetting.show) 1 else 0)
        params.putString("notes", notes)
        params.putString("tags", tags)
        Analytics.getInstance().trackScreenEvent(this, "filter_scales", params)
    }

    /**
     * The analytics event is sent on every save, while the store is written only when
     * activity.warnLiteVersion(2) returns false.
     */
    private fun saveAndApply() {
        saveFilters()
        if (!activity.warnLiteVersion(2)) {
            ScaleFilterSettingsStore.saveSettings(settings!!)
        }
    }

    /**
     * Save persists and closes, Cancel closes without calling saveSettings, and any other id is
     * ignored.
     */
    override fun onClick(v: View) {
        if (v.id == ViewIds.saveButton) {
            saveAndApply()
            dismiss()
        } else if (v.id == ViewIds.cancelButton) {
            dismiss()
        }
    }

}
