package app.chords.ui

import com.solnelin.pianocompanionengine.IconFactory

/**
 * The answer to a vote request from [TrackViewHolder]'s like button: [hadVote] is the song's vote
 * state before the request. A vote up counts the song one vote more, an undo one vote less, and
 * the like button and count show the new state.
 */
class VoteCallback(val holder: TrackViewHolder, val hadVote: Boolean) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val song = holder.song ?: return
        song.hasMyVote = !hadVote
        song.votes += if (hadVote) -1 else 1
        holder.votesLabel.text = song.votes.toString()
        holder.likeButton.setImageDrawable(
            if (song.hasMyVote) IconFactory.heartIcon(holder.iconSize, holder.iconColor)
            else IconFactory.activityIcon(holder.iconSize, holder.iconColor)
        )
    }
}
