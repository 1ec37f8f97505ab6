/*
 * Feeds a RecyclerView from an untyped item list whose meaning is fixed by kind. Kind 0 expects
 * FilterSettingDetails and shows header rows (view type 0) with a name, and setting rows (view
 * type 1) with a name and a checkbox. Any other kind expects ListItemDto entries, shown in
 * TrackViewHolder song rows. onCreateViewHolder inflates per view type, onBindViewHolder casts the
 * item and fills the holder, and onViewRecycled detaches checkbox listeners. An item of the wrong
 * class for the kind fails with a ClassCastException at bind time.
 */
package com.solnelin.pianocompanionengine.scales

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chords.ui.TrackViewHolder
import app.clicks.CheckedChangeHandler
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.IconFactory
import com.solnelin.pianocompanionengine.TypefaceCache
import com.solnelin.pianocompanionengine.dto.taldavia.ListItemDto

class ScaleFilterAdapter(val kind:Int,
                        val items:ArrayList<Any>):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        if(kind == 0) {
            return if ((items[position] as FilterSettingDetails).isHeader) 0 else 1
        }
        // The default adapter implementation returns 0, so every row of a non-zero kind shares one
        // view type.
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(kind == 0) {
            val filterSettingDetails = items[position] as FilterSettingDetails
            val isHeader = filterSettingDetails.isHeader
            val title = filterSettingDetails.title
            if (isHeader) {
                (holder as ScaleNameViewHolder).nameView!!.text = title
            } else {
                (holder as CheckableScaleViewHolder).apply {
                    this.nameView!!.text = title
                    // The checkbox state is set before the new handler is attached; because
                    // onViewRecycled clears the old listener, a recycled holder does not report
                    // this programmatic change to the previous row's handler.
                    checkBox!!.isChecked = filterSettingDetails.setting!!.show
                    this.checkBox!!.setOnCheckedChangeListener(CheckedChangeHandler(filterSettingDetails, 2))
                }
            }
        }
        else {
            // Song rows require a non-null createdAt because of the !! below.
            val viewHolder = holder as TrackViewHolder
            val song = items[position] as ListItemDto
            viewHolder.song = song
            viewHolder.trackName.apply {
                text =  song.name
                typeface = TypefaceCache.instance.loadTypeface(context, R.font.notoserif)
            }
            viewHolder.trackDescription.text = song.description
            viewHolder.avatar.user = song.createdBy
            viewHolder.createdBy.text = song.createdBy?.username
            // A resolution of 60000 ms (one minute) means times less than a minute old are
            // reported in minutes, for example "0 minutes ago", rather than in seconds.
            viewHolder.createdAt.text = DateUtils.getRelativeTimeSpanString(song.createdAt!!.time,
                    System.currentTimeMillis(),
                    60000L)
            viewHolder.votesLabel.text = song.votes.toString()
            val hasMyVote = song.hasMyVote
            val iconColor = viewHolder.iconColor
            val iconSize = viewHolder.iconSize
            // A heart icon marks songs the current user voted for, and the activity icon marks the
            // rest; both use the holder's icon size and colour.
            viewHolder.likeButton.setImageDrawable(if (hasMyVote) IconFactory.heartIcon(iconSize, iconColor) else IconFactory.activityIcon(
                    iconSize,
                    iconColor))
            viewHolder.updatePreviewIcon()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(kind == 0) {
            val inflater = LayoutInflater.from(parent.context)
            // viewType 0 comes from getItemViewType for header items, and every other value
            // becomes a checkable row.
            return if (viewType == 0) {
                ScaleNameViewHolder(inflater.inflate(R.layout.scale_filter_header_item,
                        parent,
                        false)).apply {
                    this.nameView = this.itemView.findViewById<TextView>(R.id.item_name)
                }
            } else {
                CheckableScaleViewHolder(inflater.inflate(R.layout.scale_filter_child_item,
                        parent,
                        false)).apply {
                    this.nameView = this.itemView.findViewById<TextView>(R.id.item_name)
                    this.checkBox = this.itemView.findViewById<CheckBox>(R.id.item_visible)
                }


            }
        }
        // Non-zero kinds ignore viewType and always inflate a progression list item.
        return TrackViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.progression_list_item,
                        parent,
                        false))


    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if(kind == 0) {
            if (holder is CheckableScaleViewHolder) {
                // Only checkable rows carry a listener, so header rows need no cleanup.
                holder.checkBox!!.setOnCheckedChangeListener(null)
            }
        }
        else{
            super.onViewRecycled(holder)
        }
    }
}
