package com.solnelin.pianocompanionengine.practice

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.core.RecentSongViews
import app.tasks2.CallbackAction
import app.tasks2.Feature2
import app.tasks2.FeatureLauncher
import app.tasks2.ViewFactory
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.BaseActivity
import practice.Entry as PracticeEntry
import practice.MySongStore

/**
 * My songs (the home screen's "My songs" row): the user's own practice songs from [MySongStore].
 * A tap opens the song (RecentSongViews.openEntry, as TabSelectLambda's kind 1), a long press asks to remove it (CallbackAction kind 8,
 * then DialogActionListener2 kind 7 removes it, reloads [songs] and calls [refreshList]).
 */
class MySongsActivity : BaseActivity() {

    var songs: List<PracticeEntry> = emptyList()

    private lateinit var list: LinearLayout

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setTitle(R.string.home_my_songs)
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    /** The list is read again each time the screen shows, so songs practised meanwhile move up. */
    override fun onResume() {
        super.onResume()
        // The first visit also brings in the transcriptions already practised.
        songs = MySongStore.seedIfNeeded(this)
        refreshList()
    }

    fun refreshList() {
        list.removeAllViews()
        if (songs.isEmpty()) {
            val pad = ViewFactory.dpToPx(this, 24f)
            list.addView(TextView(this).apply {
                setText(R.string.my_songs_empty)
                setPadding(pad, pad, pad, pad)
            })
            return
        }
        val iconSize = ViewFactory.dpToPx(this, 32f)
        songs.forEachIndexed { position, entry ->
            val row = ViewFactory.createListItem(
                this,
                FeatureLauncher.createIcon(this, Feature2.PRACTICE_SONGS, iconSize),
                entry.title,
                entry.detail,
            ) { RecentSongViews.openEntry(this, entry, "my_songs", position) }
            val remove = CallbackAction(8, this, entry)
            row.setOnLongClickListener { remove(); true }
            list.addView(row)
        }
    }
}
