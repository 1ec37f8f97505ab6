package com.solnelin.pianocompanionengine

/**
 * One row of the section list in CustomizeDetailsDialog: the section id, its index in
 * SectionOrderManager's full list, its caption and whether it is shown.
 */
class SectionEntry(val id: Int, val position: Int, val title: String, val visible: Boolean)
