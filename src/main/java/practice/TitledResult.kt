package practice

/**
 * Pairs a result with a title as a single ParseOutcome.
 */
class TitledResult(val stats: androidx.appcompat.widget.a_2, val title: String) : ParseOutcome()
