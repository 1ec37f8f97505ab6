package onboarding

// mode 0 selects the root note, any other mode the chord type
class ChipSelectHandler(
    private val owner: DictionaryOnboardingFragment,
    private val mode: Int
) : (Int) -> Unit {
    /**
     * The index is stored before applySelection so that it reads the new value; fromUser true
     * makes the tap tracked.
     */
    override fun invoke(idx: Int) {
        when (mode) {
            0 -> {
                owner.rootIndex = idx
                owner.applySelection(true)
            }
            else -> {
                owner.typeIndex = idx
                owner.applySelection(true)
            }
        }
    }
}
