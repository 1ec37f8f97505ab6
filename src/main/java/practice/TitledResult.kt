package practice

/**
 * Pairs a result with a title as a single ParseOutcome.
 */
class TitledResult(val stats: androidx.appcompat.widget.ImportStats, val title: String) : ParseOutcome()
