/*
 * Models a spelled note as its letter's natural pitch plus an optional accidental, with a derived
 * sounding value, and keeps one shared instance for each spelling from Cb to B#. Transposing and
 * respelling pass a pitch class and a preferred accidental to NoteLookup, which picks the
 * resulting spelling. Equality and hashing use only the accidental and the value.
 */
package com.solnelin.pianocompanionengine.services

class Semitone {
    /**
     * Pitch of the letter's natural, not of the sounding note: the constants show this, since
     * DFlat keeps 2 and CSharp keeps 0.
     */
    val note: Int
    val accidental: Accidental?
    val value: Int

    /**
     * @suppress
     */
    @JvmOverloads
    constructor(note: Int, accidental: Accidental? = null) {
        this.note = note
        this.accidental = accidental
        // Only a negative sum is raised by 12 (-1 becomes 11); a sum above 11 is kept as it is.
        var modNote = note + NoteNames.accidentalOffset(accidental)
        if (modNote < 0) {
            modNote += 12
        }
        this.value = modNote
    }

    val name: String
        get() = NoteNames.semitoneName(this)

    companion object {
        /**
         * @suppress
         */
        private val CFlat = Semitone(0, Accidental.Flat)
        /**
         * @suppress
         */
        @JvmField
        val C = Semitone(0)
        /**
         * @suppress
         */
        @JvmField
        val CSharp = Semitone(0, Accidental.Sharp)
        /**
         * @suppress
         */
        @JvmField
        val DFlat = Semitone(2, Accidental.Flat)
        /**
         * @suppress
         */
        @JvmField
        val D = Semitone(2)
        /**
         * @suppress
         */
        @JvmField
        val DSharp = Semitone(2, Accidental.Sharp)
        /**
         * @suppress
         */
        @JvmField
        val EFlat = Semitone(4, Accidental.Flat)
        /**
         * @suppress
         */
        @JvmField
        val E = Semitone(4)
        /**
         * @suppress
         */
        private val ESharp = Semitone(4, Accidental.Sharp)
        /**
         * @suppress
         */
        private val FFlat = Semitone(5, Accidental.Flat)
        /**
         * @suppress
         */
        @JvmField
        val F = Semitone(5)
        /**
         * @suppress
         */
        @JvmField
        val FSharp = Semitone(5, Accidental.Sharp)
        /**
         * @suppress
         */
        @JvmField
        val GFlat = Semitone(7, Accidental.Flat)
        /**
         * @suppress
         */
        @JvmField
        val G = Semitone(7)
        /**
         * @suppress
         */
        @JvmField
        val GSharp = Semitone(7, Accidental.Sharp)
        /**
         * @suppress
         */
        @JvmField
        val AFlat = Semitone(9, Accidental.Flat)
        /**
         * @suppress
         */
        @JvmField
        val A = Semitone(9)
        /**
         * @suppress
         */
        @JvmField
        val ASharp = Semitone(9, Accidental.Sharp)
        /**
         * @suppress
         */
        @JvmField
        val BFlat = Semitone(11, Accidental.Flat)
        /**
         * @suppress
         */
        @JvmField
        val B = Semitone(11)
        /**
         * @suppress
         */
        private val BSharp = Semitone(11, Accidental.Sharp)

        /**
         * @suppress
         */
        @JvmField
        val Values = arrayOf(
            CFlat, C, CSharp,
            DFlat, D, DSharp,
            EFlat, E, ESharp,
            FFlat, F, FSharp,
            GFlat, G, GSharp,
            AFlat, A, ASharp,
            BFlat, B, BSharp
        )

        // The seven naturals in letter order; a position here is the letter index that
        // ToAccidentalPosition returns, from 0 for C to 6 for B.
        @JvmField
        internal val Notes =
            arrayOf(
                C,
                D,
                E,
                F,
                G,
                A,
                B
            )

        /**
         * @suppress
         */
        @JvmField
        val NotesWithSharps =
            arrayOf(
                C,
                CSharp,
                D,
                DSharp,
                E,
                F,
                FSharp,
                G,
                GSharp,
                A,
                ASharp,
                B
            )

        /**
         * @suppress
         */
        @JvmField
        val NotesWithFlats =
            arrayOf(
                C,
                DFlat,
                D,
                EFlat,
                E,
                F,
                GFlat,
                G,
                AFlat,
                A,
                BFlat,
                B
            )

        /**
         * The semitone with pitch class [value] (taken modulo 12): the natural when there is one,
         * else the note spelled with the given accidental, so 1 with Sharp is C# and with Flat Db.
         */
        @JvmStatic
        fun resolveSemitone(value: Int, resolveAmbiguityWith: Accidental): Semitone? =
            NoteLookup.resolveSemitone(value, resolveAmbiguityWith)

        // An alias of resolveSemitone, as are fromValue and fromIndex, so value is a pitch class
        // and not a position in any array above.
        @JvmStatic
        fun resolveNote(value: Int, resolveAmbiguityWith: Accidental): Semitone? = resolveSemitone(value, resolveAmbiguityWith)

        @JvmStatic
        fun fromValue(value: Int, resolveAmbiguityWith: Accidental): Semitone? = resolveSemitone(value, resolveAmbiguityWith)

        @JvmStatic
        // SemitoneJsonAdapter passes a null accidental for a natural (it writes none); the natural
        // is found before the accidental is looked at.
        fun create(value: Int, resolveAmbiguityWith: Accidental?): Semitone? = NoteLookup.resolveSemitone(value, resolveAmbiguityWith)

        @JvmStatic
        fun fromIndex(value: Int, resolveAmbiguityWith: Accidental): Semitone? = resolveSemitone(value, resolveAmbiguityWith)

        // Indexing form, as in Semitone[1, Accidental.Sharp]; the !! turns a failed lookup into a
        // NullPointerException instead of returning null.
        operator fun get(value: Int, resolveAmbiguityWith: Accidental): Semitone = resolveSemitone(value, resolveAmbiguityWith)!!

        /** The semitone of pitch class [value] (modulo 12) spelled with [accidental], as [resolveSemitone]: 7 with Sharp is G. */
        @JvmStatic
        fun findSemitone(value: Int, accidental: Accidental?): Semitone? = NoteLookup.resolveSemitone(value, accidental)

        /** Reads a note name at the start of [name], such as "C#" in "C#m7". */
        @JvmStatic
        fun parseNote(name: String?): NoteLookup.ParsedNote = NoteLookup.parseNoteName(name)

        /** The default root, C. */
        @JvmStatic
        fun getDefault(): Semitone = C

        /** The twelve pitch classes spelled with sharps: a spinner's position is the pitch its label names. */
        @JvmStatic
        fun allSemitones(): Array<Semitone> = NotesWithSharps

        // Every instance, including the private Cb, E#, Fb and B#: 21 entries, three per letter,
        // so a position here is not a pitch class.
        @JvmStatic
        fun all(): Array<Semitone> = Values

        // Twelve entries where index i holds pitch class i, spelled with sharps here and with
        // flats in flatValues.
        @JvmStatic
        fun sharpValues(): Array<Semitone> = NotesWithSharps

        @JvmStatic
        fun flatValues(): Array<Semitone> = NotesWithFlats
    }

    /**
     * Transposes from the letter's natural pitch and then applies this note's sharp or flat as a
     * step of one, so the number passed on can be -1 or 12 and relies on resolveSemitone taking it
     * modulo 12. For example, FSharp.Add(2, Sharp) gives 5+2=7, plus 1 makes 8, which is G#.
     */
    fun Add(semitones: Int, resolveAmbiguityWith: Accidental): Semitone? {
        var additionNote = note + semitones

        // The loops bring any amount into 0..11, even several octaves: from C, -14 becomes -2 and
        // then 10.
        while (additionNote < 0) {
            additionNote += 12
        }
        while (additionNote > 11) {
            additionNote -= 12
        }
        // Any other accidental, such as null, Default, DoubleSharp or DoubleFlat, adds no step.
        when (this.accidental) {
            Accidental.Sharp -> additionNote += 1
            Accidental.Flat -> additionNote -= 1
            else -> {}
        }
        return NoteLookup.resolveSemitone(additionNote, resolveAmbiguityWith)
    }

    /**
     * @suppress
     */
    @JvmOverloads
    fun ReplaceAccidental(accident: Accidental?, ignoreIlegalReplacement: Boolean = true): Semitone? {
        when (accident) {
            // Single accidentals, Default and null go straight to NoteLookup.findSemitone on the
            // same letter; its answer, null included, is returned.
            null, Accidental.Sharp, Accidental.Flat, Accidental.Default -> return NoteLookup.findSemitone(
                this.note,
                accident,
            )
            else -> {
                // With the check off, the double accidental is kept in a new instance whose value
                // the constructor computes.
                if (!ignoreIlegalReplacement) {
                    return Semitone(this.note, accident)
                }

                // Otherwise a double accidental becomes a single-step spelling: first the letter's
                // sharp or flat, then one more semitone the same way.
                return when (accident) {
                    Accidental.DoubleSharp -> {
                        // The !! throws if the lookup finds nothing. If the lookup yields C# for
                        // C, Add(1, Sharp) gives 0+1+1=2, which resolves to D.
                        val semi = NoteLookup.findSemitone(this.note, Accidental.Sharp)!!
                        return semi.Add(1, Accidental.Sharp)
                    }

                    Accidental.DoubleFlat -> {
                        // This mirrors the sharp case: if the lookup yields Db for D, Add(-1,
                        // Flat) gives 2-1-1=0, which resolves to C.
                        val semi = NoteLookup.findSemitone(this.note, Accidental.Flat)!!
                        return semi.Add(-1, Accidental.Flat)
                    }

                    else -> null
                }
            }
        }
    }

    /**
     * @suppress
     */
    fun ToAccidentalPosition(): SpelledNote? {
        // Matches the stored letter pitch against each natural, so D# (note 2) gives index 1 with
        // Sharp. A null accidental is reported as Default. The result is null only when the note
        // field is not 0, 2, 4, 5, 7, 9 or 11, as with Semitone(1) from the public constructor.
        var index = 0
        for (note in Notes) {
            if (note.note == this.note) {
                return SpelledNote(index, this.accidental ?: Accidental.Default)
            }
            index += 1
        }
        return null
    }

    /**
     * Equal means the same accidental and the same sounding value; the note field is not compared.
     * An enharmonic pair such as C# and Db is unequal because the accidentals differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Semitone) return false
        if (other === this) return true
        if (this.accidental !== other.accidental) return false
        return this.value == other.value
    }

    /**
     * Built from the same two fields as equals, so equal instances hash alike; a null accidental
     * adds 0.
     */
    override fun hashCode(): Int {
        var result = 3
        result = result * 53 + (if (this.accidental == null) 0 else this.accidental.hashCode())
        result = result * 53 + this.value
        return result
    }

    /**
     * Prints the NoteNames display name rather than the fields.
     */
    override fun toString(): String {
        return name
    }

}
