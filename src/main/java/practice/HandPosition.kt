/*
 * Groups a fingers array with a fixed center and a changeable spread.
 */
package practice

class HandPosition(val fingers: IntArray, val center: Double, var spread: Double)
