package practice

/** Builds the practice song of a scale exercise, with its fingering. */
object ScaleCharts {
    class Chart(val song: PracticeSong, val fingers: Map<PracticeNote, Int>)

    fun build(spec: ScalePracticeSpec, title: String): Chart {
        // One run up over the octaves, ending on the top root.
        val up = ArrayList<Int>()
        for (octave in 0 until spec.octaves) for (interval in spec.intervals) up += octave * 12 + interval
        up += spec.octaves * 12
        val run = when (spec.pattern) {
            ScaleDirection.UP -> up
            ScaleDirection.DOWN -> up.reversed()
            ScaleDirection.UP_DOWN -> up + up.reversed().drop(1)
        }
        val stepMs = 60_000L / spec.tempo.coerceAtLeast(1) / spec.notesPerBeat.coerceAtLeast(1)
        val notes = ArrayList<PracticeNote>()
        val fingers = HashMap<PracticeNote, Int>()
        // NONE and BOTH both give both hands; the left hand plays an octave lower.
        val hands = when (spec.hands) {
            HandChoice.RIGHT -> listOf(Hand.RIGHT)
            HandChoice.LEFT -> listOf(Hand.LEFT)
            else -> listOf(Hand.RIGHT, Hand.LEFT)
        }
        for (hand in hands) {
            val base = if (hand == Hand.LEFT) spec.rootPitch - 12 else spec.rootPitch
            val pattern = digits(if (hand == Hand.LEFT) spec.leftFingers else spec.rightFingers)
            run.forEachIndexed { index, offset ->
                val note = PracticeNote(base + offset, index * stepMs, stepMs, hand)
                notes += note
                // A pitch has the finger of its place in the run up, going down as well.
                if (pattern.isNotEmpty()) fingers[note] = pattern[up.indexOf(offset) % pattern.size]
            }
        }
        return Chart(PracticeSong(title, notes), fingers)
    }

    /** The finger numbers 1..5 in a text such as "1 2 3 1 2 3 4 5". */
    private fun digits(text: String?): List<Int> =
        text.orEmpty().filter { it in '1'..'5' }.map { it - '0' }
}
