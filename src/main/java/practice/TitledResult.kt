package practice

import app.core.Outcome

/**
 * Pairs a result with a title as a single Outcome.
 */
class TitledResult(val result: androidx.appcompat.widget.a_2, val title: String) : Outcome()
