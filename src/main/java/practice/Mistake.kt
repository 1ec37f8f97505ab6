/*
 * Records a step index and time with the played and expected values.
 */
package practice

data class Mistake(
    val stepIndex: Int,
    val timeMs: Long,
    val played: Int,
    val expected: List<Int>,
)
