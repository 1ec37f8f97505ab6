package practice

// true when the pitch class of (root + interval) is set in the shape's 12-bit mask
class ChordFingerPredicate(private val shape: CandidateTiming, private val root: Int) : (Int) -> Boolean {
    /**
     * Example: root 60, interval 4 gives 64 % 12 = 4, so bit 4 (value 16) is tested.
     */
    override fun invoke(interval: Int) =
        (shape.pitchClassMask and (1 shl ((root + interval) % 12))) != 0
}
