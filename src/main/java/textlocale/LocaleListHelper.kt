package textlocale

import app.locale.AppLocaleList
import app.text.AppTextPaint
import com.google.android.material.datepicker.f0_2

/**
 * Helpers that hand the locales of an [AppLocaleList] to platform objects.
 */
object LocaleListHelper {
    /**
     * Maps each entry to its delegate's platform locale, keeping list order, and returns the built
     * list untyped.
     */
    fun toLocaleList(localeList: AppLocaleList): Any {
        val locales = localeList.locales.map { it.delegate.locale }.toTypedArray()
        return f0_2.j(f0_2.i(locales))
    }

    fun setTextLocales(textPaint: AppTextPaint, localeList: AppLocaleList) {
        val locales = localeList.locales.map { it.delegate.locale }.toTypedArray()
        f0_2.i(locales)
        // The built locale list is never applied to the paint; this call always fails.
        throw NullPointerException()
    }

}
