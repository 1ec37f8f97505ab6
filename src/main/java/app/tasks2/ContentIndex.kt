package app.tasks2

/** The parsed help content index: the YouTube channel link and the entries. */
class ContentIndex(val channelUrl: String?, val entries: ArrayList<ContentEntry>)
