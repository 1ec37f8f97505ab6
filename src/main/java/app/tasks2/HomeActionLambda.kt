/*
 * Runs one of four home-screen actions, chosen by index, when invoked as a no-argument callback.
 * Every branch casts host.activity to MainMenuActivity, so the host must belong to that activity
 * or the cast throws.
 */
package app.tasks2

import android.content.Intent
import androidx.appcompat.widget.QuickToolsEditor
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.practice.MySongsActivity

class HomeActionLambda(
    val host: HomeScreen,
    val index: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (index) {
            0 -> {
                // Switches to the library tab before launching the recent feature, so both calls
                // carry the see-all source.
                host.selectTab(NavTab.LIBRARY, "see_all")
                FeatureLauncher.launch((host.activity as MainMenuActivity), Feature2.RECENT, "home_see_all")
            }
            1 -> {
                host.buildHome()
            }
            2 -> {
                // The editor gets a callback that rebuilds the home screen.
                QuickToolsEditor(host.activity as MainMenuActivity) { host.buildHome() }
                            .show("home")
            }
            else -> {
                (host.activity as MainMenuActivity).startActivity(
                                Intent((host.activity as MainMenuActivity), MySongsActivity::class.java)
                            )
            }
        }
    }
}
