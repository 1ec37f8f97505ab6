package practice

// true when the pitch class of (lowest + finger) is set in the shape's 12-bit mask
class ChordFingerPredicate(private val shape: CandidateTiming, private val lowest: Int) : (Int) -> Boolean {
    /**
     * Example: lowest 60, finger 4 gives 64 % 12 = 4, so bit 4 (value 16) is tested.
     */
    override fun invoke(finger: Int) =
        (shape.pitchClassMask and (1 shl ((lowest + finger) % 12))) != 0
}
