package com.solnelin.pianocompanionengine.songbook

/**
 * Geometry and spacing values the [SongSheetLayoutEngine] uses to position the sheet's content,
 * expressed in the renderer's drawing unit.
 */
class SongSheetMetrics(
    val pageWidth: Float,
    val paddingH: Float,
    val titleHeight: Float,
    val authorHeight: Float,
    val metaHeight: Float,
    val sectionHeight: Float,
    val chordBandHeight: Float,
    val lyricBandHeight: Float,
    val diagramWidth: Float,
    val diagramHeight: Float,
    val lineSpacing: Float,
    val sectionSpacing: Float,
    val chordMinGap: Float
) {
    /**
     * The padding is applied on both sides, so a width of 595 with a padding of 44 leaves 507.
     */
    val contentWidth: Float get() = pageWidth - 2 * paddingH
}
