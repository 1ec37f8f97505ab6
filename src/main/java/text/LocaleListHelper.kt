package text

import intl.LocaleList
import text.spans.TextPaint

object LocaleListHelper {
    // Converts every entry to a java.util.Locale and wraps them in a span object.
    fun toPlatformLocaleList(localeList: LocaleList): Any =
        StringJoinUtils.createSpan(Hand.create(*localeList.map { locale ->
            locale.getLocale()
        }.toTypedArray()))

    /**
     * Same conversion as toPlatformLocaleList, applied to the paint instead of wrapped in a span.
     */
    fun setTextLocales(
        textPaint: TextPaint,
        localeList: LocaleList
    ) {
        // Entries keep their list order.
        PaintLocales.set(textPaint,
            Hand.create(*localeList.map { it.getLocale() }.toTypedArray()))
    }
}
