package practice

/** Told the shift picked in a [TransposeDialog]. */
interface TransposeListener {
    fun onTransposeStep(step: Int)
}
