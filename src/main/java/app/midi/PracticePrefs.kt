package app.midi

import android.content.Context

/**
 * Last-used practice control states, kept in shared preferences:
 * keyboard visibility, loop speed direction, metronome, scroll hint and last song progress.
 */
object PracticePrefs {
    private fun prefs(context: Context) =
        context.getSharedPreferences("practice", Context.MODE_PRIVATE)

    private const val KEY_KEYBOARD = "keyboard_visible"
    private const val KEY_LOOP_UP = "loop_speed_up"
    private const val KEY_METRONOME = "metronome"
    private const val KEY_SCROLL_HINT = "scroll_hint_seen"
    private const val KEY_LAST_SONG_TITLE = "last_song_title"
    private const val KEY_LAST_SONG_PROGRESS = "last_song_progress"

    /**
     * Keyboard defaults to shown, loop speed to rising, metronome to off.
     */
    fun isKeyboardVisible(context: Context): Boolean = prefs(context).getBoolean(KEY_KEYBOARD, true)
    fun setKeyboardVisible(context: Context, value: Boolean) =
        prefs(context).edit().putBoolean(KEY_KEYBOARD, value).apply()

    fun isLoopSpeedUp(context: Context): Boolean = prefs(context).getBoolean(KEY_LOOP_UP, true)
    fun setLoopSpeedUp(context: Context, value: Boolean) =
        prefs(context).edit().putBoolean(KEY_LOOP_UP, value).apply()

    fun isMetronomeOn(context: Context): Boolean = prefs(context).getBoolean(KEY_METRONOME, false)
    fun setMetronomeOn(context: Context, value: Boolean) =
        prefs(context).edit().putBoolean(KEY_METRONOME, value).apply()

    /** Whether the scroll hint has already been shown. */
    fun isScrollHintSeen(context: Context): Boolean = prefs(context).getBoolean(KEY_SCROLL_HINT, false)
    /**
     * Only ever set to true; nothing here resets it.
     */
    fun markScrollHintSeen(context: Context) =
        prefs(context).edit().putBoolean(KEY_SCROLL_HINT, true).apply()

    /**
     * Remembers the progress (0..100) of the last song, by title. Only one slot is kept.
     */
    fun saveSongProgress(context: Context, title: String, percent: Int) =
        prefs(context).edit()
            .putString(KEY_LAST_SONG_TITLE, title)
            .putInt(KEY_LAST_SONG_PROGRESS, percent.coerceIn(0, 100))
            .apply()

    /** 0 when [title] differs from the remembered song. */
    fun getLastSongProgress(context: Context, title: String): Int {
        val prefs = prefs(context)
        // A missing title also returns 0, so a fresh install shows no progress.
        if (prefs.getString(KEY_LAST_SONG_TITLE, null) != title) return 0
        // The stored value was already clamped to 0..100 when saved.
        return prefs.getInt(KEY_LAST_SONG_PROGRESS, 0)
    }
}
