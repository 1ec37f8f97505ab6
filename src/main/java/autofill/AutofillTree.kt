/*
 * Holds autofill node objects in a mutable map keyed by integer id.
 */
package autofill

import androidx.appcompat.app.c0_2

class AutofillTree {

    val nodes = mutableMapOf<Int, Any>()

    fun fillNode(id: Int, value: String): Unit? {
        c0_2.a(nodes[id])
        return null
    }
}
