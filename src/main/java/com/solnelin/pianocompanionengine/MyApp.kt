/*
 * Value holder of five strings for one app entry, with data-class equality and copy.
 */
package com.solnelin.pianocompanionengine

data class MyApp(
    val key: String,
    val name: String,
    val taglineKey: String,
    val iconKey: String,
    val playPackage: String
)
