/*
 * Pairs an integer index with the string q and has no behaviour.
 */
package app.stage

class LabeledIndex(
    val index: Int,
    val q: String,
)
