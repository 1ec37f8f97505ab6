/*
 * Holds one step's icon value, title and body text.
 */
package app.cancel

data class Step(
        val icon: Int,
        val title: String,
        val body: String
    )
