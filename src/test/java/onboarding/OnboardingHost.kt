package onboarding

import android.content.Intent
import android.os.Looper
import com.solnelin.pianocompanionengine.SplashScreen
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.handOnFromLauncher
import com.solnelin.pianocompanionengine.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Shared steps of the onboarding tests: open the flow, find a page's tiles and buttons, let time pass. */
object OnboardingHost {

    val app get() = RuntimeEnvironment.getApplication()

    /** The screen the launcher's SplashScreen hands on to, once its start-up work is done. */
    fun fromSplash(): Intent = handOnFromLauncher()

    /** Opens onboarding as the start does for a new user, then sets the pages to walk through after the first. */
    fun open(vararg pages: Int): OnboardingActivity {
        val next = fromSplash()
        assertEquals(OnboardingActivity::class.java.name, next.component?.className)
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java, next).setup().get()
        idle()
        if (pages.isNotEmpty()) activity.flow = listOf(OnboardingActivity.SCREEN_SKILL_LEVEL) + pages.toList()
        return activity
    }

    fun idle(millis: Long = 300) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)
    }

    fun screen(activity: OnboardingActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.onboarding_container)!!

    /** The option tiles of a page: each holds its label in an inner column. */
    fun tiles(root: View, out: MutableList<View> = ArrayList()): List<View> {
        if (root.id == R.id.option_label) out.add((root.parent as View).parent as View)
        if (root is ViewGroup) for (i in 0 until root.childCount) tiles(root.getChildAt(i), out)
        return out
    }

    fun labels(fragment: Fragment): List<String> =
        tiles(fragment.requireView()).map { it.findViewById<TextView>(R.id.option_label).text.toString() }

    fun tap(fragment: Fragment, label: String) {
        tiles(fragment.requireView()).first { it.findViewById<TextView>(R.id.option_label).text.toString() == label }.performClick()
        idle()
    }

    /** Presses a button as a user can: only while it is shown and enabled. */
    fun press(fragment: Fragment, id: Int) {
        val button = fragment.requireView().findViewById<View>(id)
        assertTrue("${fragment.javaClass.simpleName}: button shown", button.isShown)
        assertTrue("${fragment.javaClass.simpleName}: button enabled", button.isEnabled)
        button.performClick()
        idle()
    }

    fun all(root: View, type: Class<*>, out: MutableList<View> = ArrayList()): List<View> {
        if (type.isInstance(root)) out.add(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) all(root.getChildAt(i), type, out)
        return out
    }
}
