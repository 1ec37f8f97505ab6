/*
 * Two identical comparators that order scales by name, using case-sensitive String.compareTo.
 */
package com.solnelin.pianocompanionengine.services

val BY_NAME: (Scale, Scale) -> Int = { first, second -> first.name.compareTo(second.name) }
val BY_NAME_ALT: (Scale, Scale) -> Int = { first, second -> first.name.compareTo(second.name) }
