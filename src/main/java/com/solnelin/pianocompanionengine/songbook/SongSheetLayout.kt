package com.solnelin.pianocompanionengine.songbook

/**
 * Immutable result of laying out a [SongSheet]: the blocks with their absolute
 * positions and the total height, with lookups by position, by line and by chord
 * segment, and a paginated view.
 */
class SongSheetLayout(
    val blocks: List<Block>,
    val totalHeight: Float,
) {

    /**
     * The range is half-open, so a y on a shared edge belongs to the lower block, and a y in the
     * spacing between blocks returns null.
     */
    fun blockAt(y: Float): Block? = blocks.firstOrNull { y >= it.top && y < it.bottom }

    fun blockFor(sectionIndex: Int, lineIndex: Int): Block? =
        blocks.firstOrNull { it.sectionIndex == sectionIndex && it.lineIndex == lineIndex }

    /**
     * Legend rows hold the same segment instances as the lyric lines, so they are skipped to
     * resolve to the in-text chord. The match is by identity, not equality.
     */
    fun chordOpFor(segment: ChordSegment): ChordTextItem? =
        blocks.asSequence()
            .filterIndexed { _, block -> block.sectionIndex != SongSheetLayoutEngine.LEGEND_SECTION }
            .flatMap { block -> block.ops }
            .filterIsInstance<ChordTextItem>()
            .firstOrNull { it.segment === segment }

    /** Splits the blocks into pages; a single page when none would overflow [pageHeight]. */
    fun paginate(pageHeight: Float): List<Page> {
        if (blocks.isEmpty()) return emptyList()
        val pages = mutableListOf<Page>()
        var current = mutableListOf<Block>()
        var pageTop = blocks.first().top
        for (block in blocks) {
            // A break happens only when the page already holds a block, so a block taller than
            // pageHeight still gets a page of its own. For example, with pageHeight 100 and blocks
            // spanning 0–60 and 70–130, 130 − 0 > 100 starts a new page at 70.
            if (current.isNotEmpty() && (block.bottom - pageTop) > pageHeight) {
                pages.add(Page(pageTop, current))
                current = mutableListOf()
                pageTop = block.top
            }
            current.add(block)
        }
        if (current.isNotEmpty()) pages.add(Page(pageTop, current))
        return pages
    }

    class Block(
        val sectionIndex: Int,
        val lineIndex: Int,
        val top: Float,
        val height: Float,
        val ops: List<SheetItem>,
    ) {
        val bottom: Float get() = top + height
    }

    class Page(val fromY: Float, val blocks: List<Block>)
}
