/*
 * Pairs an optional channel URL with its list of entries.
 */
package app.tasks2

data class Index(val channelUrl: String?, val entries: List<Entry>)
