/*
 * Turns a SongSheet into a SongSheetLayout by moving a single running y cursor down the page. It
 * places an optional centred header block, then optional legend rows of chord cells, then each
 * section's label and lines. Every block gets its absolute top from y, and y then moves past the
 * block plus spacing, so blocks are appended in increasing top order. layoutLine places a line's
 * chords left to right from their lyric anchors, pushes each one clear of the previous chord,
 * pulls it back inside the right padding, and puts the lyric below the chord band.
 */
package com.solnelin.pianocompanionengine.songbook

import kotlin.math.max

/**
 * Layout engine for a [SongSheet]. Chords are anchored above their lyric
 * character with a minimum gap between them and are kept inside the page width.
 * Empty source lines (no lyric, no segments) are dropped.
 */
class SongSheetLayoutEngine(
    private val measurer: TextMeasurer,
    private val metrics: SongSheetMetrics,
) {

    /**
     * LEGEND_SECTION (-2) differs from the header's -1 and from real section indices (0 and up),
     * so chordOpFor can skip legend cells. plain removes sup tags before stray angle brackets, so
     * "C<sup>7</sup>" becomes "C7" rather than keeping "sup" letters.
     */
    companion object {
        /** Section index of the chord legend rows. */
        const val LEGEND_SECTION = -2

        /** Strips the minimal supported markup so geometry is measured on visible text. */
        @JvmStatic
        fun plain(text: String): String = text
            .replace("<sup>", "")
            .replace("</sup>", "")
            .replace("<", "")
            .replace(">", "")
    }

    /**
     * Each string goes through plain before it is measured, and an empty string drops that header
     * line.
     */
    class HeaderStrings(val title: String, val author: String, val meta: String)

    /**
     * showLegend defaults to false, so Java callers also get a three-argument overload. The
     * returned totalHeight is the final y, which still includes the spacing added after the last
     * block.
     */
    @JvmOverloads
    fun layout(
        sheet: SongSheet,
        header: HeaderStrings,
        mode: SongSheetDisplayMode,
        showLegend: Boolean = false,
    ): SongSheetLayout {
        val blocks = mutableListOf<SongSheetLayout.Block>()
        var y = 0f
        val headerOps = mutableListOf<SheetItem>()
        /**
         * Header lines stack below one another: each is drawn at y + headerHeight, and
         * headerHeight then grows by that line's height.
         */
        var headerHeight = 0f

        // Header lines are centred and stacked into a single block.
        fun headerLine(text: String, style: SongSheetTextStyle, height: Float) {
            if (text.isEmpty()) return
            // Each header line is centred on the full page width, not on the padded content. For
            // example, pageWidth 600 and w 200 give x = 200.
            val w = measurer.measure(text, style)
            headerOps.add(
                StyledTextItem((metrics.pageWidth - w) / 2f, y + headerHeight, w, height, text, style),
            )
            headerHeight += height
        }

        headerLine(plain(header.title), SongSheetTextStyle.TITLE, metrics.titleHeight)
        headerLine(plain(header.author), SongSheetTextStyle.AUTHOR, metrics.authorHeight)
        headerLine(plain(header.meta), SongSheetTextStyle.META, metrics.metaHeight)
        /**
         * If all three header strings are empty, there is no header block and no sectionSpacing
         * either.
         */
        if (headerOps.isNotEmpty()) {
            blocks.add(
                SongSheetLayout.Block(
                    sectionIndex = -1,
                    lineIndex = -1,
                    top = y,
                    height = headerHeight,
                    ops = headerOps,
                ),
            )
            y += headerHeight + metrics.sectionSpacing
        }

        if (showLegend) {
            val chords = SongSheetLegend.distinctChords(sheet)
            if (chords.isNotEmpty()) {
                val cellHeight =
                    metrics.diagramHeight +
                        metrics.chordBandHeight
                // Legend cells are separated by twice the chord minimum gap.
                val gap = metrics.chordMinGap * 2f
                // n cells fit when n*diagramWidth + (n-1)*gap <= contentWidth. For example,
                // contentWidth 500, diagramWidth 80 and gap 20 give 520/100 = 5.2, so 5 per row.
                // max keeps at least one cell per row when a diagram is wider than the content.
                val perRow = max(
                    1,
                    ((metrics.contentWidth + gap) / (metrics.diagramWidth + gap)).toInt(),
                )
                var legendLineIndex = 0
                for (rowStart in chords.indices step perRow) {
                    val row = chords.subList(rowStart, minOf(rowStart + perRow, chords.size))
                    val total = row.size * metrics.diagramWidth + (row.size - 1) * gap
                    // The row is centred in the content area. Five cells take 5*80 + 4*20 = 480,
                    // so x starts at paddingH + (500 - 480)/2 = paddingH + 10.
                    var x = metrics.paddingH + (metrics.contentWidth - total) / 2f
                    val rowOps = row.map { segment ->
                        val label = plain(segment.label())
                        ChordTextItem(
                            x = x,
                            y = y,
                            width = metrics.diagramWidth,
                            lift = cellHeight,
                            text = label,
                            segment = segment,
                            scaleToWidth = true,
                        ).also { x += metrics.diagramWidth + gap }
                    }
                    // Each legend row is its own block with lineIndex 0, 1, 2 and so on, so
                    // pagination can split the legend between rows.
                    blocks.add(
                        SongSheetLayout.Block(
                            sectionIndex = LEGEND_SECTION,
                            lineIndex = legendLineIndex++,
                            top = y,
                            height = cellHeight,
                            ops = rowOps,
                        ),
                    )
                    y += cellHeight + metrics.lineSpacing
                }
                // Swaps the lineSpacing added after the last legend row for sectionSpacing.
                y += metrics.sectionSpacing - metrics.lineSpacing
            }
        }

        sheet.sections.forEachIndexed { sectionIndex, section ->
            if (sectionIndex > 0) y += metrics.sectionSpacing

            // An empty label adds no label block, so the section's first line starts at the
            // section's top.
            if (section.label.isNotEmpty()) {
                val w = measurer.measure(section.label, SongSheetTextStyle.SECTION)
                blocks.add(
                    SongSheetLayout.Block(
                        sectionIndex = sectionIndex,
                        lineIndex = -1,
                        top = y,
                        height = metrics.sectionHeight,
                        ops = listOf(
                            StyledTextItem(metrics.paddingH, y, w, metrics.sectionHeight, section.label, SongSheetTextStyle.SECTION),
                        ),
                    ),
                )
                y += metrics.sectionHeight + metrics.lineSpacing
            }

            section.lines.forEachIndexed { lineIndex, line ->
                val block = layoutLine(sheet, sectionIndex, lineIndex, line, y, mode)
                // layoutLine returns null for empty lines, and y stays put, so blank lines leave
                // no gap.
                if (block != null) {
                    blocks.add(block)
                    y = block.bottom + metrics.lineSpacing
                }
            }
        }

        return SongSheetLayout(blocks, totalHeight = y)
    }

    private fun layoutLine(
        sheet: SongSheet,
        sectionIndex: Int,
        lineIndex: Int,
        line: SongSheetLine,
        top: Float,
        mode: SongSheetDisplayMode,
    ): SongSheetLayout.Block? {
        // Empty line: nothing to ink; blank lines collapse.
        if (line.lyric.isEmpty() && line.segments.isEmpty()) return null

        val ops = mutableListOf<SheetItem>()
        val hasChords = line.segments.isNotEmpty()
        // With no chords there is no chord band. Diagram mode makes the band taller by
        // diagramHeight so the diagram fits above the lyric.
        val chordHeight = when {
            !hasChords -> 0f
            mode == SongSheetDisplayMode.DIAGRAMS ->
                metrics.chordBandHeight + metrics.diagramHeight
            else -> metrics.chordBandHeight
        }

        if (hasChords) {
            // Starting at negative infinity means the first chord is never pushed right.
            var lastRight = Float.NEGATIVE_INFINITY
            // Sorting by charOffset makes lastRight always belong to the chord on the left, which
            // the gap check below depends on.
            for (segment in line.segments.sortedBy { it.charOffset }) {
                val label = plain(segment.label())
                val measuredWidth = measurer.measure(label, SongSheetTextStyle.CHORD)
                val cellWidth = when (mode) {
                    // In diagram mode the cell is at least as wide as a diagram, even for a short
                    // label.
                    SongSheetDisplayMode.DIAGRAMS -> maxOf(measuredWidth, metrics.diagramWidth)
                    else -> measuredWidth
                }
                var x = metrics.paddingH + anchorX(line, segment.charOffset)
                // A chord that would crowd its left neighbour is pushed right. For example,
                // lastRight 100, chordMinGap 4 and an anchor at 90 give x = 104.
                if (x < lastRight + metrics.chordMinGap) x = lastRight + metrics.chordMinGap
                // A chord running past the right padding is pulled back until its right edge meets
                // the padding, but never left of paddingH. A chord pulled back this way can end up
                // nearer than chordMinGap to the one before it.
                if (x + cellWidth > metrics.pageWidth - metrics.paddingH) {
                    x = maxOf(metrics.paddingH, metrics.pageWidth - metrics.paddingH - cellWidth)
                }
                ops.add(
                    ChordTextItem(
                        x = x,
                        y = top,
                        width = cellWidth,
                        lift = chordHeight,
                        text = label,
                        segment = segment,
                        scaleToWidth = mode == SongSheetDisplayMode.DIAGRAMS,
                    ),
                )
                // The next chord is measured from this cell's right edge, not from its anchor.
                lastRight = x + cellWidth
            }
        }

        if (line.lyric.isNotEmpty()) {
            val w = measurer.measure(line.lyric, SongSheetTextStyle.LYRIC)
            // The lyric sits directly below the chord band, so a line without chords starts its
            // lyric at top.
            ops.add(
                StyledTextItem(
                    x = metrics.paddingH,
                    y = top + chordHeight,
                    width = w,
                    height = metrics.lyricBandHeight,
                    text = line.lyric,
                    style = SongSheetTextStyle.LYRIC,
                ),
            )
        }

        // A chords-only line is just the chord band, and a lyric-only line is just
        // lyricBandHeight.
        val height = chordHeight + (if (line.lyric.isNotEmpty()) metrics.lyricBandHeight else 0f)
        return SongSheetLayout.Block(sectionIndex, lineIndex, top, height, ops)
    }

    /** x (lyric-width px) of the lyric prefix `line.lyric[0, charOffset)`. */
    private fun anchorX(line: SongSheetLine, charOffset: Int): Float {
        // With no lyric, every chord anchors at 0 and is then spread out only by the minimum-gap
        // rule.
        if (line.lyric.isEmpty()) return 0f
        // Offsets past the end of the lyric anchor at its end, and negative offsets anchor at its
        // start.
        val index = charOffset.coerceIn(0, line.lyric.length)
        return measurer.measure(line.lyric.substring(0, index), SongSheetTextStyle.LYRIC)
    }
}
