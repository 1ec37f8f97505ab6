/*
 * Builds an Android SpannableString from AnnotatedText. Each span-style range gets color, font
 * size, typeface style, decoration, letter spacing, locale and background spans through
 * applySpans. Each link annotation over the whole text gets a TTS span.
 */
package text.spans

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ScaleXSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import decoration.TextDecorationValue
import unit.Density
import annotated.AnnotatedText
import annotated.TextStyle
import text.setBackground
import text.setColor
import text.setFontSize
import text.setLocale
import text.toTtsSpan
import font.FontFamilyResolver
import font.FontStyleMapper
import font.FontStyleValue
import font.FontWeightValue

private fun applySpans(
    string: SpannableString,
    style: TextStyle,
    start: Int,
    end: Int,
    density: Density,
    fontFamilyResolver: FontFamilyResolver
) {
    string.setColor(style.color, start, end)
    string.setFontSize(style.fontSize, density, start, end)

    // The font style is read here and applied together with the weight below.
    style.fontStyle
    // The weight and the style are mapped together, each falling back to normal when unset.
    if (style.fontWeight != null || style.fontStyle != null) {
        // Weight and style map to one Android typeface style, so a single StyleSpan covers both.
        val typefaceStyle = FontStyleMapper.toAndroidStyle(
            style.fontWeight ?: FontWeightValue.normalWeight(),
            style.fontStyle ?: FontStyleValue.Normal
        )
        string.setSpan(
            StyleSpan(typefaceStyle), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    // The font family is read but not applied here.
    style.fontFamily

    val textDecoration = style.textDecoration
    if (textDecoration != null) {
        // Underline and line-through are checked separately, so one range can get both spans.
        if (textDecoration.contains(TextDecorationValue.underline)) {
            string.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (textDecoration.contains(TextDecorationValue.lineThrough)) {
            string.setSpan(StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    val letterSpacing = style.letterSpacing
    if (letterSpacing != null) {
        // The letter spacing value is passed as the horizontal scale factor of a ScaleXSpan.
        string.setSpan(ScaleXSpan(letterSpacing.value), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    string.setLocale(style.locale, start, end)

    string.setBackground(style.background, start, end)
}

internal fun AnnotatedText.buildSpannedString(
    density: Density,
    fontFamilyResolver: FontFamilyResolver
) = SpannableString(text).apply {
    // The font family is cleared before the styles are applied, so no span is made from it.
    spanStyles.forEach { range ->
        applySpans(this, range.item.copy(fontFamily = null), range.start, range.end, density, fontFamilyResolver)
    }
    // Link annotations are queried across the full text, from 0 to its length, and each becomes an
    // exclusive TTS span over its own range.
    getLinkAnnotations(0, this@buildSpannedString.length).forEach { range ->
        setSpan(range.item.toTtsSpan(), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
