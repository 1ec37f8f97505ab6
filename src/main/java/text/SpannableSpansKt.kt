/*
 * Spannable extensions that attach background, foreground, size and locale spans from start to
 * end, all through one helper using SPAN_EXCLUSIVE_EXCLUSIVE. Each setter adds nothing when its
 * input is absent: the unspecified color, a null locale list or a size unit other than Sp or Em.
 */
package text

import android.os.Build
import android.text.Spannable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LocaleSpan
import android.text.style.RelativeSizeSpan
import unit.Density
import unit.TextUnit
import unit.TextUnitType
import graphics.Color2
import graphics.toArgb
import math.DurationUtil
import intl.LocaleList
import intl.LocaleWrapper

/**
 * Exclusive at both ends, so text later inserted at either edge is not covered.
 */
fun Spannable.setSpan(span: Any, start: Int, end: Int) {
    this.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun Spannable.setBackground(color: Long, start: Int, end: Int) {
    if (color != Color2.unspecified()) {
        setSpan(BackgroundColorSpan(color.toArgb()), start, end)
    }
}

internal fun Spannable.setColor(color: Long, start: Int, end: Int) {
    if (color != Color2.unspecified()) {
        setSpan(ForegroundColorSpan(color.toArgb()), start, end)
    }
}

internal fun Spannable.setFontSize(
    fontSize: Long,
    density: Density,
    start: Int,
    end: Int
) {
    // Sp becomes pixels via the density and AbsoluteSizeSpan, whose false flag means pixels rather
    // than dips; Em becomes a multiplier, so 1.5em gives RelativeSizeSpan(1.5).
    when (TextUnit.type(fontSize)) {
        TextUnitType.Sp -> setSpan(
            AbsoluteSizeSpan(DurationUtil.round(density.toPx(fontSize)), false),
            start,
            end
        )
        TextUnitType.Em -> setSpan(
            RelativeSizeSpan(TextUnit.value(fontSize)),
            start,
            end
        )
    }
}

internal fun Spannable.setLocale(
    localeList: LocaleList?,
    start: Int,
    end: Int
) {
    localeList?.let { ll ->
        val span = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleListHelper.toPlatformLocaleList(ll)
        } else {
            // API 24 and above has LocaleSpan(LocaleList), but with lower API, we must rely on
            // the first language in the list.
            val primaryLocale = if (ll.isEmpty()) {
                // An empty list has no first entry, so the current locale is used.
                LocaleWrapper.current
            } else {
                ll[0]
            }
            LocaleSpan(primaryLocale.getLocale())
        }
        setSpan(span, start, end)
    }
}
