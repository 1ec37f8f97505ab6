/*
 * Updates a TrackViewHolder's like button and vote count once a vote or unvote request returns.
 */
package app.chords.ui

import com.solnelin.pianocompanionengine.IconFactory

class VoteToggleHandler : (String?) -> Unit {
    private val holder: TrackViewHolder
    private val unvote: Boolean

    constructor(holder: TrackViewHolder, unvote: Boolean) {
        this.holder = holder
        this.unvote = unvote
    }

    override fun invoke(response: String?) {
        // A non-null result means the vote request succeeded
        if (response != null) {
            val song = holder.song!!
            val votes = song.votes
            // The count moves by +1 for a vote or -1 for an unvote, so 5 becomes 6 or 4.
            song.votes = votes + (if (!unvote) 1 else -1)
            holder.song!!.hasMyVote = !unvote
        }
        // The icon and label are redrawn even after a failed request, showing the unchanged state.
        val voted = holder.song!!.hasMyVote
        val color = holder.iconColor
        val iconSize = holder.iconSize
        holder.likeButton.setImageDrawable(
            if (voted) IconFactory.heartIcon(
                iconSize,
                color
            ) else IconFactory.activityIcon(iconSize, color)
        )
        holder.votesLabel.text = holder.song!!.votes.toString()
    }
}
