package practice

import com.solnelin.pianocompanionengine.practice.MySongsStore

/** Where a my-songs entry comes from (a catalog song, an imported file or a transcription). */
typealias SongSource = MySongsStore.EntryKind
