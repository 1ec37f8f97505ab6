/*
 * Adds one extension that wraps the receiver in a new cg.r_2.
 */
package app.core

internal fun cg.v_2.buffer(): cg.r_2 = cg.r_2(this)
