/*
 * Wraps an array of enum constants in an EnumArrayList.
 */
package app.core

import enums.EnumArrayList

fun enumEntries(entries: Array<Enum<*>>) = EnumArrayList(entries)
