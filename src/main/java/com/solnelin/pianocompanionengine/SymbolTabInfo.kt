/*
 * Holds one tab's content list, title resource and cell layout resource.
 */
package com.solnelin.pianocompanionengine

import java.util.ArrayList

data class SymbolTabInfo(val tabContent: ArrayList<*>, val tabTitle: Int, val cellLayoutId: Int)
