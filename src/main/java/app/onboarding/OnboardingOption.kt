package app.onboarding

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes

/** A tile in an onboarding questionnaire. Provide either [iconRes] (built-in) or [icon]. */
data class OnboardingOption(
    val key: String,
    val label: String,
    val sub: String? = null,
    @DrawableRes val iconRes: Int? = null,
    val icon: Drawable? = null,
) {
    /**
     * Lists all five fields. A Drawable icon prints through its own toString, not its image.
     */
    override fun toString(): String =
        "Option(key=$key, label=$label, sub=$sub, iconRes=$iconRes, icon=$icon)"
}
