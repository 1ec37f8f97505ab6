package com.solnelin.pianocompanionengine

/**
 * The scale the scales screen reopens after a restart: its id (null for none) and whether its
 * details were in front of the list.
 */
class OpenScaleState(val scaleId: Int?, val detailsInFront: Boolean)
