/*
 * Function object that picks a value from its argument according to kind. Kind 0 formats a string
 * pair, and every other kind returns a Feature2's id; the companion holds shared instances.
 */
package app.tasks2

class SelectorFunction(val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // A pair of a and b becomes a=b. An argument that is not a Pair throws
                // ClassCastException.
                val pair = value as Pair<String, String>
                return pair.first + "=" + pair.second
            }
            1 -> { val feature = value as Feature2; return feature.id }
            2 -> { val feature = value as Feature2; return feature.id }
            else -> { val feature = value as Feature2; return feature.id }
        }
    }

    companion object {

        val ID_SELECTOR = SelectorFunction(kind = 1)
        val ID_SELECTOR_2 = SelectorFunction(kind = 2)
        val ID_SELECTOR_3 = SelectorFunction(kind = 3)
        val PAIR_FORMATTER = SelectorFunction(kind = 0)
    }
}
