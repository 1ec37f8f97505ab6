package practice

// true when the pitch class of (lowest + interval) is set in the shape's 12-bit mask
class ChordFingerPredicate(private val shape: CandidateTiming, private val lowest: Int) : (Int) -> Boolean {
    /**
     * Example: lowest 60, interval 4 gives 64 % 12 = 4, so bit 4 (value 16) is tested.
     */
    override fun invoke(interval: Int) =
        (shape.pitchClassMask and (1 shl ((lowest + interval) % 12))) != 0
}
