/*
 * Binds one song row of a RecyclerView and turns clicks into actions on the bound song. A single
 * onClick dispatches by view id. The like button queues a voteup or voteundo request, chosen from
 * the song's current hasMyVote and answered through VoteToggleHandler. The preview button flips
 * previewPlaying and redraws its icon, then either loads the song or stops the player. The
 * download button loads the song when UiHelper.isSdkAtLeastEclair holds and shows a toast
 * otherwise. Every branch returns early while song is null, so the binder must set song before
 * clicks have any effect.
 */
package app.chords.ui

import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.IconFactory
import com.solnelin.pianocompanionengine.dto.taldavia.ListItemDto
import com.solnelin.pianocompanionengine.services.SyncRequest
import com.solnelin.view.AvatarView
import app.callbacks.SongTrackConverter
import app.tasks.ListenerAdapter
import compat.ColorResolver

class TrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    val trackName: TextView = itemView.findViewById(R.id.track_name)

    val trackDescription: TextView = itemView.findViewById(R.id.track_description)

    val avatar: AvatarView = itemView.findViewById(R.id.track_avatar)

    val createdBy: TextView = itemView.findViewById(R.id.track_created_by)

    val createdAt: TextView = itemView.findViewById(R.id.track_created_at)

    val playPreviewButton: ImageButton = itemView.findViewById(R.id.play_preview_button)

    val likeButton: ImageButton = itemView.findViewById(R.id.btnLike)

    val votesLabel: TextView = itemView.findViewById(R.id.votesLabel)

    /**
     * Changed only by the preview click. updatePreviewIcon reads it to choose its icon.
     */
    var previewPlaying = false
    
    /**
     * These read playPreviewButton, so they must stay declared after it. The value is 40dp
     * converted to pixels and is shared by the preview and download icons.
     */
    val iconSize = BaseActivity.dpToPx(playPreviewButton.getContext(), 40f)
    val iconColor = ColorResolver.getColor(playPreviewButton.getContext(), R.color.main_color1);

    /**
     * Shows a square while the preview plays and an arrow otherwise. Call it after changing
     * previewPlaying.
     */
    fun updatePreviewIcon() {
        val drawable = if (previewPlaying)  IconFactory.squareIcon(iconSize, iconColor) else IconFactory.arrowRightIcon(iconSize, iconColor)
        playPreviewButton!!.setImageDrawable(drawable)
    }

    /**
     * Property initializers and init run in declaration order, so this must stay above init, which
     * sets its icon and listener.
     */
    val downloadButton: ImageButton = itemView.findViewById(R.id.download)

    init {
        // The row and three buttons share this holder as listener. onClick tells them apart by id,
        // and a row click matching none of the three ids does nothing.
        itemView.setOnClickListener(this)
        playPreviewButton.setOnClickListener(this)
        downloadButton!!.setImageDrawable(IconFactory.ringIcon(iconSize, iconColor))

        downloadButton!!.setOnClickListener(this)

        likeButton!!.setOnClickListener(this)
    }

    /**
     * Bound song. It stays null until set.
     */
    var song: ListItemDto? = null

    override fun onClick(view: View) {
        val id = view.getId()
        if (id == R.id.btnLike) {
            if (song == null) {
                return
            }

            // A false flag sends voteup and a true flag sends voteundo. The flag is not changed
            // here; VoteToggleHandler receives the old value.
            val hasMyVote = song!!.hasMyVote
            val client = AppContainer.instance.appState
            // The id must be non-null or the !! throws.
            val songId = song!!.id!!
            val callback = VoteToggleHandler(this, hasMyVote)
            val toggle = if (!hasMyVote) "voteup" else "voteundo"

            val url = Uri.parse(com.solnelin.pianocompanionengine.BackendUrl.of("https://www.music-hub.example/api/v1/songs/${toggle}/${songId}")).buildUpon()
                    .appendQueryParameter("tag", "pianocompanion")
                    .build().toString()

            val request = SyncRequest(client, 1, url, null, ListenerAdapter(callback, 7))
            client.getRequestQueue().add(request)
        } else if (id == R.id.play_preview_button) {
            if (song == null) {
                return
            }

            // The flag flips before the load starts, so the square appears at once. A second click
            // takes the else branch and restores the arrow.
            previewPlaying = !previewPlaying
            updatePreviewIcon()

            if (previewPlaying) {
                val container = AppContainer.instance
                val loader = container.songLoader
                val songId = song!!.id!!
                // Preview and download share this load path and differ only by the callback mode:
                // 0 here, 1 for download. A song that fails to load is left alone.
                val callback = TrackSelectionHandler(this, 0)
                container.appState.loadSong(songId) { result -> result.getOrNull()?.let(SongTrackConverter(callback, loader)) }
            } else {
                // Stops the player whether or not the load has finished.
                AppContainer.instance.player.stopTrack()
            }
        } else if (id == R.id.download) {
            if (song == null) {
                return
            }

            if (UiHelper.isSdkAtLeastEclair()) {
                val container = AppContainer.instance
                val loader = container.songLoader
                val songId = song!!.id!!
                val callback = TrackSelectionHandler(this, 1)
                container.appState.loadSong(songId) { result -> result.getOrNull()?.let(SongTrackConverter(callback, loader)) }
            } else {
                // When the version check fails, the download is refused with a short toast and
                // nothing is loaded.
                Toast.makeText(downloadButton!!.getContext(), com.solnelin.pianochords.R.string.available_for_android21plus, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
