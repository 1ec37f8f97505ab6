/*
 * Holds the labels, index values, current selection and change action for one spinner.
 */
package com.solnelin.pianocompanionengine


data class SpinnerDetails(var items: Array<String?>, var indexes: Array<Int?>, var selectedItem: Int, var action: (Int) -> Unit)
