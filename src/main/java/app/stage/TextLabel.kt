/*
 * A stage row that carries only a text string.
 */
package app.stage

class TextLabel(val text: String) : StageRow()
