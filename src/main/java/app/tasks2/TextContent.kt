/*
 * Immutable text record whose toString prints it under the label Text.
 */
package app.tasks2

data class TextContent(val title: String, val summary: String, val keywords: List<String>) {

    override fun toString(): String = "Text(title=$title, summary=$summary, keywords=$keywords)"
}
