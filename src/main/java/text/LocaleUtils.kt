/*
 * Gets a java.util.Locale by casting the wrapper's platform locale to PlatformLocale.
 */
package text

import java.util.Locale
import intl.LocaleWrapper
import intl.PlatformLocale

fun LocaleWrapper.getLocale(): Locale = (this.platformLocale() as PlatformLocale).locale()
