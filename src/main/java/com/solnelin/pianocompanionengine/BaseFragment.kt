/*
 * Base fragment with orientation, tablet and lite-version helpers that read the current
 * configuration or host activity on each call. Portrait means only "not landscape", so an
 * undefined orientation counts as portrait.
 */
package com.solnelin.pianocompanionengine

open class BaseFragment : androidx.fragment.app.Fragment() {
	open fun Log(message: kotlin.String): kotlin.Unit {
		
	}

	fun isOrientationLandScape(): kotlin.Boolean {
		return requireContext().resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
	}
	fun isOrientationPortrait(): kotlin.Boolean {
		return !isOrientationLandScape()
	}
	//returns true if phone orientation portrait mode
	fun isPhoneInPortrait(): kotlin.Boolean {
		return !isTablet() && isOrientationPortrait();
	}
	fun isTablet(): kotlin.Boolean {
		// The SDK level is checked first and short-circuits; the fragment must be attached, or
		// activity!! throws.
		return com.solnelin.pianocompanionengine.UiHelper.getSdkLevel() > 4 && com.solnelin.pianocompanionengine.UiHelper.isTabletLayout(activity!!)
	}

	fun warnLiteVersion(feature: kotlin.Int): kotlin.Boolean {
		return com.solnelin.pianocompanionengine.BaseActivity.warnLiteVersion(feature, activity!!, null);
	}
}
