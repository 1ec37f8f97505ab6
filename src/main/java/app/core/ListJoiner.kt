/*
 * Joins list items with commas and no spaces or brackets; [1, "a", 'b'] gives "1,a,b", an empty
 * list gives "" and a null item gives "null".
 */
package app.core

object ListJoiner {

    fun joinList(list: List<Any?>): String {
        val sb = StringBuilder()
        var count = 0

        with(sb) {
            append("")

            list.indices.forEach { index ->
                val item = list[index]

                count += 1

                // count reaches 2 on the second item, so commas fall only between items.
                if (count > 1) {
                    sb.append(",")
                }

                when (item) {
                    is CharSequence -> sb.append(item)
                    is Char -> sb.append(item)
                    else -> sb.append(item.toString())
                }
            }

            append("")
        }

        return sb.toString()
    }
}
