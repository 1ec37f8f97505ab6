package com.solnelin.pianocompanionengine

import app.callbacks.CallbackDispatcher

/**
 * Data class equality compares these arrays by reference, not by contents.
 */
data class SpinnerDetails(var items: Array<String?>, var indexes: Array<Int?>, var selectedItem: Int, var action: CallbackDispatcher)
