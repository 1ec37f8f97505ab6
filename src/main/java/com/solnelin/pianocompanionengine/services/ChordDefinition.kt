/*
 * Holds a chord's interval formula, its tensions and five names, where any missing style name
 * reuses the international name.
 */
package com.solnelin.pianocompanionengine.services

class ChordDefinition(val formula: IntArray, intl: String, style2: String?, style3: String?, style4: String?, style5: String?, val tensions: List<String>) {
    val names: Array<String> = arrayOf(
        intl,
        style2 ?: intl,
        style3 ?: intl,
        style4 ?: intl,
        style5 ?: intl,
    )
}
