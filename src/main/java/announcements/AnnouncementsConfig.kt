package announcements

import android.os.Bundle
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.dto.AnnouncementDto
import com.solnelin.pianocompanionengine.services.ConfirmationDialogs
import com.solnelin.pianocompanionengine.services.JsonPrefs
import com.solnelin.pianocompanionengine.services.NetworkChecker

/**
 * The announcements the main menu shows (at most one per 5 launches and 7 days), filled by
 * SplashScreen, with what deciding and showing them needs.
 */
class AnnouncementsConfig {
    /** Keeps the date and launch count of the last announcement and how many were shown. */
    lateinit var prefs: JsonPrefs

    /** A video announcement (type 1) waits until there is a connection. */
    lateinit var connectivity: NetworkChecker

    /** Shows the announcement dialogs; without it no dialog is shown. */
    var settings: ConfirmationDialogs? = null

    var items = ArrayList<AnnouncementDto>()

    /** The app's launch count at this start. */
    var launchCount = 0L

    /** The next announcement to show; it moves on once the user answers one. */
    var currentAnnouncementIndex: Int
        get() = prefs.getDefaultString("announcement_promo_number_shown", "0")!!.toInt()
        set(value) = prefs.putDefaultString("announcement_promo_number_shown", value.toString())

    fun logAnnouncementEvent(daysSince: Int, eventName: String, position: Int) {
        val parameters = Bundle().apply {
            putInt("days_since", daysSince)
            putInt("position", position)
        }
        Analytics.getInstance().trackScreenEvent(this, eventName, parameters)
    }
}
