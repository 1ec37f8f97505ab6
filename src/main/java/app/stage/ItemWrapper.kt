/*
 * A stage row that carries a single library item.
 */
package app.stage

class ItemWrapper(val item: LibraryItem) : StageRow()
