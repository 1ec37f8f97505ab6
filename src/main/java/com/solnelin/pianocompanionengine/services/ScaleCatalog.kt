package com.solnelin.pianocompanionengine.services

object ScaleCatalog {
    /** Appends the built-in scale definitions, each with its id, name, steps and altered notes, to [list]. */
    @JvmStatic
    fun addScales(list: ArrayList<Scale>) {
        // These local aliases keep the entries short. An enum constant is a single instance, so
        // each alias is the very object Accidental.DoubleFlat, Direction.Descending and so on, and
        // compares equal to it by identity. The table uses only these three accidentals and this
        // one direction.
        val doubleFlat: Accidental = Accidental.DoubleFlat
        val descending: Direction = Direction.Descending
        val sharp: Accidental = Accidental.Sharp
        val flat: Accidental = Accidental.Flat
        // Every entry follows the same order: id, name, step array, alteration array. Ids run from
        // 1 to 502 in call order, one apart. On an empty [list] a scale therefore lands at index
        // id - 1, with Acoustic at 0 and Phrygian #6 at 501. Ascending step arrays start at 0,
        // never decrease and stay within 0..6. No entry anywhere alters position 0. This entry has
        // the same steps and alterations as Bartok (31), Lydian Dominant (255), Lydian b7 (257),
        // Lydian-Mixolydian (262), Mixolydian #4 (437) and Overtone (463).
        list += Scale(
            1,
            "Acoustic",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(6, flat)
            )
        )
        // This is the first entry whose step array repeats a value. The array 0,1,1,2,3,4,5,6
        // holds 8 entries for 7 distinct values. The flat at 1 falls on the first of the two 1s,
        // so alterations pick out a position in the step array rather than a step value.
        // SpelledNote(7, flat) confirms this, since no step value here is above 6 but position 7
        // exists. Across the whole table, every first SpelledNote argument is below its step
        // array's length (here 7 < 8). Within one alteration array the positions rise and never
        // repeat. Every repeated step value has at least one of its positions altered.
        list += Scale(
            2,
            "Adonai Malakh",
            intArrayOf(0, 1, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            3,
            "Aeolian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            4,
            "Aeolian Harmonic",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, sharp),
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            5,
            "Aeolian Major",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            6,
            "Aeolian Pentatonic",
            intArrayOf(0, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            7,
            "Aeolian b1",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, sharp),
                SpelledNote(3, sharp),
                SpelledNote(4, sharp)
            )
        )
        list += Scale(
            8,
            "Ahava Rabba",
            intArrayOf(0, 1, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, sharp),
                SpelledNote(5, flat),
                SpelledNote(6, flat),
                SpelledNote(7, flat)
            )
        )
        // The one-line form builds the same kind of entry as the multi-line ones; only the layout
        // differs.
        list += Scale(9, "Akebono I", intArrayOf(0, 1, 2, 4, 5), arrayOf(SpelledNote(2, flat)))
        list += Scale(
            10,
            "Akebono II",
            intArrayOf(0, 1, 3, 4, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            11,
            "Algerian",
            intArrayOf(0, 1, 2, 3, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            12,
            "Alhijaz",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        // This is the first use of doubleFlat. DoubleFlat appears only at position 6 of seven-step
        // entries: ids 13, 96, 97, 239, 241, 242, 246, 248 and 436. This entry has the same data
        // as Diminished Locrian (97), Locrian Diminished (239) and Mixolydian #1 (436). It differs
        // from Altered Dominant (14) only at position 6, doubleFlat against flat.
        list += Scale(
            13,
            "Altered Diminished",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, doubleFlat)
            )
        )
        // Every position except 0 is flattened. Diminished Whole-tone I (98) and Locrian b4 (240)
        // carry identical data.
        list += Scale(
            14,
            "Altered Dominant",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            15,
            "Altered Lydian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(4, sharp)
            )
        )
        // This has the same data as Bebop Major I (35) and Major Bebop I (270). The sharp at 5 is
        // the second of the two 4s.
        list += Scale(
            16,
            "Altered Mixolydian I",
            intArrayOf(0, 1, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(5, sharp)
            )
        )
        // This has the same data as Bebop Major II (36) and Major Bebop II (271). The flat at 5 is
        // the first of the two 5s.
        list += Scale(
            17,
            "Altered Mixolydian II",
            intArrayOf(0, 1, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            18,
            "Altered Pentatonic",
            intArrayOf(0, 1, 3, 4, 5),
            arrayOf(
                SpelledNote(1, flat)
            )
        )
        list += Scale(
            19,
            "Ambassel",
            intArrayOf(0, 1, 3, 4, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            20,
            "Ancient Chinese",
            intArrayOf(0, 1, 2, 3, 4, 5),
            arrayOf(
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            21,
            "Anhemitonic Hexatonic",
            intArrayOf(0, 1, 2, 3, 4, 5),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(4, sharp),
                SpelledNote(5, sharp)
            )
        )
        list += Scale(
            22,
            "Arabic",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        // An empty arrayOf() still needs an element type. Kotlin takes it from the Scale parameter
        // it is passed to. This entry has the same data as Diatonic major (92), Ionian (209),
        // Major (268), Mela Shankarabharanam (372), Peruvian major (484) and the other seven-step
        // entries with nothing altered.
        list += Scale(23, "Ararai", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf())
        list += Scale(24, "Arezzo Major Diatonic Hexachord", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf())
        list += Scale(
            25,
            "Asawari Thaat",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            26,
            "Augmented Hexatonic",
            intArrayOf(0, 1, 2, 4, 5, 6),
            arrayOf(
                SpelledNote(1, sharp),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            27,
            "Auxiliary Diminished",
            intArrayOf(0, 1, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            28,
            "Bacovia",
            intArrayOf(0, 2, 3, 5, 6),
            arrayOf(
                SpelledNote(3, flat)
            )
        )
        list += Scale(
            29,
            "Balinese Pelog",
            intArrayOf(0, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            30,
            "Banshikicho",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            31,
            "Bartok",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            32,
            "Bati",
            intArrayOf(0, 2, 3, 4),
            arrayOf(
                SpelledNote(1, flat)
            )
        )
        // A single flat at position 6 on an eight-step array ending 6,6 is shared by Dominant
        // Bebop (101), Eight-Note Chinese (120), Genus diatonicum (139), Gregorian no.6 (154),
        // Major/Mixolydian mixed (281), Makam Rast (289), Maqam Shawq Awir (309) and Mixolydian
        // Bebop (425).
        list += Scale(
            33,
            "Bebop Dominant",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            34,
            "Bebop Half-Diminished",
            intArrayOf(0, 1, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            35,
            "Bebop Major I",
            intArrayOf(0, 1, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(5, sharp)
            )
        )
        list += Scale(
            36,
            "Bebop Major II",
            intArrayOf(0, 1, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            37,
            "Bebop Minor",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            38,
            "Bhairavi Thaat",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            39,
            "Bhairav Thaat",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            40,
            "Bhairubahar Thaat",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat)
            )
        )
        list += Scale(
            41,
            "Bilawal Thaat",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        list += Scale(
            42,
            "Bi Yu",
            intArrayOf(0, 2, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat)
            )
        )
        list += Scale(43, "Black Key Pentatonic", intArrayOf(0, 1, 3, 4, 5), arrayOf())
        list += Scale(
            44,
            "Blues Nine-Note",
            intArrayOf(0, 1, 2, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(8, flat)
            )
        )
        // This has the same nine steps and flats at 2, 5 and 8 as Blues Nine-Note (44), Blues
        // Nonatonic (54), Blues III (55) and Nine-Note Blues (454).
        list += Scale(
            45,
            "Blues Enneatonic",
            intArrayOf(0, 1, 2, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(8, flat)
            )
        )
        list += Scale(
            46,
            "Blues Heptatonic",
            intArrayOf(0, 2, 2, 3, 4, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        // This has the same data as Blues Minor ▲ (52) and Minor Blues ▲ (407).
        list += Scale(
            47,
            "Blues Hexatonic",
            intArrayOf(0, 2, 3, 4, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            48,
            "Blues Pentatonic",
            intArrayOf(0, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        // This has the same data as Blues Pentatonic (48), Pentatonic Blues (467) and Pentatonic
        // Minor 7 b5 (481).
        list += Scale(
            49,
            "Blues I",
            intArrayOf(0, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            50,
            "Blues Major ▲",
            intArrayOf(0, 1, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(2, sharp)
            )
        )
        // This is the first descending entry and the first call with a fifth argument. Only
        // entries whose names end in ▼ pass [descending]. Its step array starts at 7, never
        // increases and holds no 0. It has the same length (6) as its ascending partner, id 50,
        // which it directly follows. Positions count from the first element of this array, so flat
        // at 4 is the second of the two 2s. Id 50 instead sharpens position 2, the second of its
        // two 1s. Every ▼ entry sits right after its ▲ partner with the next id: 51, 53, 69, 71,
        // 232, 273, 389 and 408.
        list += Scale(
            51,
            "Blues Major ▼",
            intArrayOf(7, 5, 4, 2, 2, 1),
            arrayOf(
                SpelledNote(4, flat)
            ),
            descending
        )
        list += Scale(
            52,
            "Blues Minor ▲",
            intArrayOf(0, 2, 3, 4, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            53,
            "Blues Minor ▼",
            intArrayOf(7, 6, 4, 4, 3, 2),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            ),
            descending
        )
        list += Scale(
            54,
            "Blues Nonatonic",
            intArrayOf(0, 1, 2, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(8, flat)
            )
        )
        list += Scale(
            55,
            "Blues III",
            intArrayOf(0, 1, 2, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(8, flat)
            )
        )
        list += Scale(
            56,
            "Blues IV",
            intArrayOf(0, 1, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            57,
            "Blues V",
            intArrayOf(0, 2, 2, 3, 4, 4, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            58,
            "Blues VI",
            intArrayOf(0, 2, 2, 3, 4, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            59,
            "Bluesy R and R",
            intArrayOf(0, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            60,
            "Byzantine Liturgical Chromatic",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            61,
            "Byzantine",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            62,
            "Chad Gadyo",
            intArrayOf(0, 1, 2, 3, 4),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        list += Scale(
            63,
            "Chiao",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            64,
            "Chaio Two",
            intArrayOf(0, 1, 3, 5, 6),
            arrayOf(
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            65,
            "Chin",
            intArrayOf(0, 2, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        // This has the same data as Ching (67). The sharp at position 2 falls on step value 3 of
        // the five-step array 0,2,3,4,6.
        list += Scale(
            66,
            "Chinese",
            intArrayOf(0, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(2, sharp)
            )
        )
        list += Scale(
            67,
            "Ching",
            intArrayOf(0, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(2, sharp)
            )
        )
        // This entry has twelve steps, the longest arrays in the table along with ids 69 to 71.
        // Positions 1, 3, 8 and 10 are each the first of a repeated pair and are flattened.
        // Position 6 is the second of the two 3s and is sharpened.
        list += Scale(
            68,
            "Chromatic (harmonic) ▲",
            intArrayOf(0, 1, 1, 2, 2, 3, 3, 4, 5, 5, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(6, sharp),
                SpelledNote(8, flat),
                SpelledNote(10, flat)
            )
        )
        // This entry has twelve steps, going from 7 down to 1. The flats at positions 2, 4, 9 and
        // 11 each fall on the second of a repeated value. The sharp at 6 falls on the first of the
        // two 3s. Id 68 starts at 0 and alters positions 1, 3, 6, 8 and 10, so this array is not
        // simply the ▲ array reversed. Each direction has to be written out on its own.
        list += Scale(
            69,
            "Chromatic (harmonic) ▼",
            intArrayOf(7, 6, 6, 5, 5, 4, 3, 3, 2, 2, 1, 1),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, sharp),
                SpelledNote(9, flat),
                SpelledNote(11, flat)
            ),
            descending
        )
        // All five alterations are sharps, at positions 1, 3, 6, 8 and 10. Each one is the second
        // of a repeated value, including the second 0 at position 1. Its ▼ partner (id 71) uses
        // flats only.
        list += Scale(
            70,
            "Chromatic (melodic) ▲",
            intArrayOf(0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(1, sharp),
                SpelledNote(3, sharp),
                SpelledNote(6, sharp),
                SpelledNote(8, sharp),
                SpelledNote(10, sharp)
            )
        )
        // This entry has flats only, on positions 2, 4, 6, 9 and 11. Each is the second of a
        // repeated value in the falling array.
        list += Scale(
            71,
            "Chromatic (melodic) ▼",
            intArrayOf(7, 6, 6, 5, 5, 4, 4, 3, 2, 2, 1, 1),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat),
                SpelledNote(9, flat),
                SpelledNote(11, flat)
            ),
            descending
        )
        list += Scale(
            72,
            "Chromatic and Diatonic Dorian mixed",
            intArrayOf(0, 1, 1, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat),
                SpelledNote(8, flat)
            )
        )
        list += Scale(
            73,
            "Chromatic and Permuted Diatonic Dorian mixed",
            intArrayOf(0, 1, 1, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            74,
            "Chromatic Dorian",
            intArrayOf(0, 1, 1, 3, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            75,
            "Chromatic Hypodorian",
            intArrayOf(0, 1, 2, 2, 4, 5, 5),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            76,
            "Chromatic Hypodorian Inverse",
            intArrayOf(0, 2, 2, 3, 5, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            77,
            "Chromatic Hypolydian",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            78,
            "Chromatic Hypolydian Inverse",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            79,
            "Chromatic Hypophrygian",
            intArrayOf(0, 2, 3, 4, 4, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            80,
            "Chromatic Hypophrygian Inverse",
            intArrayOf(0, 1, 1, 3, 4, 4, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            81,
            "Chromatic Lydian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            82,
            "Chromatic Lydian Inverse",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            83,
            "Chromatic Mixolydian",
            intArrayOf(0, 1, 1, 3, 4, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            84,
            "Chromatic Mixolydian Inverse",
            intArrayOf(0, 1, 3, 4, 4, 6, 6),
            arrayOf(
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            85,
            "Chromatic Phrygian",
            intArrayOf(0, 2, 2, 3, 5, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            86,
            "Chromatic Phrygian Inverse",
            intArrayOf(0, 1, 1, 2, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            87,
            "Cushak",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            88,
            "Dastgah Mahur",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf()
        )
        list += Scale(
            89,
            "Dastgah Rast Panjgah",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf()
        )
        list += Scale(
            90,
            "Deuterus authenticus",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            91,
            "Deuterus plagis",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            92,
            "Diatonic major",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf()
        )
        list += Scale(
            93,
            "Diatonic minor",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            94,
            "Diminished",
            intArrayOf(0, 1, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            95,
            "Diminished Blues",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, sharp),
                SpelledNote(7, flat)
            )
        )
        // This entry has the same data as Locrian b7 (241) and Locrian bb7 (242): flats at 1, 2, 4
        // and 5, and doubleFlat at 6.
        list += Scale(
            96,
            "Diminished b9",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, doubleFlat)
            )
        )
        list += Scale(
            97,
            "Diminished Locrian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, doubleFlat)
            )
        )
        list += Scale(
            98,
            "Diminished Whole-tone I",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            99,
            "Diminished Whole-tone II",
            intArrayOf(0, 1, 1, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, sharp),
                SpelledNote(4, sharp),
                SpelledNote(5, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            100,
            "Dominant 7th",
            intArrayOf(0, 1, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            101,
            "Dominant Bebop",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        // The array starts 0,0 like ids 70 and 490. This entry mixes three sharps (positions 1, 2
        // and 4) with a flat at 7, the first of the two 6s.
        list += Scale(
            102,
            "Dominant Diminished",
            intArrayOf(0, 0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, sharp),
                SpelledNote(2, sharp),
                SpelledNote(4, sharp),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            103,
            "Dorian/Aeolian mixed",
            intArrayOf(0, 1, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            104,
            "Dorian Bebop",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            105,
            "Dorian b2",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            106,
            "Dorian b2 b5",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            107,
            "Dorian b5",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            108,
            "Dorian b9",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            109,
            "Dorian Greek",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            110,
            "Dorian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            111,
            "Dorian Minor",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            112,
            "Dorian Pentatonic",
            intArrayOf(0, 1, 3, 4, 6),
            arrayOf(
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            113,
            "Dorian #4",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, sharp),
                SpelledNote(6, flat)
            )
        )
        // This has the same data as Dorian #4 (113), Gnossiennes (147) and Lydian Minor b7 (261).
        list += Scale(
            114,
            "Dorian #11",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            115,
            "Dorico Flamenco",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        // Flats at 1 and 5 on seven steps recur in Bhairav Thaat (39), Byzantine (60, 61), Gypsy
        // II (159), Hijazskiar major (180), Major Gipsy (275), Maqam Hijaz Kar (294), Maqam
        // Suzidil (311), Mela Mayamalavagaula (350) and Persian (483).
        list += Scale(
            116,
            "Double Harmonic Major",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            117,
            "Double Harmonic Minor",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, sharp),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            118,
            "Double-Phrygian Hexatonic",
            intArrayOf(0, 1, 2, 3, 4, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            119,
            "Egyptian",
            intArrayOf(0, 1, 3, 4, 6),
            arrayOf(
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            120,
            "Eight-Note Chinese",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            121,
            "Eight-Note Diminished",
            intArrayOf(0, 1, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            122,
            "Eight-Note Spanish",
            intArrayOf(0, 1, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, sharp),
                SpelledNote(5, flat),
                SpelledNote(6, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            123,
            "Enigmatic",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, sharp),
                SpelledNote(4, sharp),
                SpelledNote(5, sharp)
            )
        )
        list += Scale(
            124,
            "Ethiopian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            125,
            "Eskimo Heptatonic",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            126,
            "Eskimo Hexatonic 1",
            intArrayOf(0, 1, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            127,
            "Eskimo Hexatonic 2 (Alaska : Point Hope)",
            intArrayOf(0, 1, 2, 4, 5, 6),
            arrayOf(
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(128, "Eskimo tetratonic (Alaska : Bethel)", intArrayOf(0, 1, 2, 4), arrayOf())
        list += Scale(
            129,
            "Esplá's",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            130,
            "Ezel",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            131,
            "Fifth Mode",
            intArrayOf(0, 1, 2, 3, 4, 5),
            arrayOf(
                SpelledNote(5, sharp)
            )
        )
        list += Scale(
            132,
            "Five-Note Prometheus",
            intArrayOf(0, 1, 2, 4, 6),
            arrayOf(
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        // This entry has three steps. The flat at position 2 is on the last one, step value 5.
        list += Scale(
            133,
            "Four Semitone I",
            intArrayOf(0, 2, 5),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        list += Scale(
            134,
            "Four Semitone II",
            intArrayOf(0, 2, 4),
            arrayOf(
                SpelledNote(2, sharp)
            )
        )
        list += Scale(
            135,
            "Freygish",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            136,
            "Full Minor",
            intArrayOf(0, 1, 2, 3, 4, 5, 5, 6, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            137,
            "Geez",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            138,
            "Genus chromaticum",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            139,
            "Genus diatonicum",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            140,
            "Genus diatonicum veterum correctum",
            intArrayOf(0, 1, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(4, flat)
            )
        )
        list += Scale(141, "Genus primum", intArrayOf(0, 1, 3, 4), arrayOf())
        list += Scale(142, "Genus secundum", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf())
        list += Scale(
            143,
            "Genus tertium",
            intArrayOf(0, 2, 2, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(144, "Ghana Heptatonic", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf())
        list += Scale(
            145,
            "Ghana Pentatonic I",
            intArrayOf(0, 1, 2, 3, 4),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        list += Scale(146, "Ghana Pentatonic II", intArrayOf(0, 1, 2, 4, 5), arrayOf())
        list += Scale(
            147,
            "Gnossiennes (Satie)",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(148, "Gong", intArrayOf(0, 1, 2, 4, 5), arrayOf())
        list += Scale(
            149,
            "Gregorian no.1",
            intArrayOf(0, 1, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            150,
            "Gregorian no.2",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            151,
            "Gregorian no.3",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            152,
            "Gregorian no.4",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            153,
            "Gregorian no.5",
            intArrayOf(0, 1, 2, 3, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(4, sharp)
            )
        )
        list += Scale(
            154,
            "Gregorian no.6",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            155,
            "Gregorian no.7",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            156,
            "Gregorian no.8",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            157,
            "Gypsy Hexatonic",
            intArrayOf(0, 1, 2, 3, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            158,
            "Gypsy I",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, sharp),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            159,
            "Gypsy II",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            160,
            "Gu",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            161,
            "Gu Xian",
            intArrayOf(0, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            162,
            "Half-Diminished",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            163,
            "Half-Diminished Bebop",
            intArrayOf(0, 1, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            164,
            "Half-Whole step",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, sharp),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            165,
            "Half-Whole tone",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, sharp),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            166,
            "Han-Iwato",
            intArrayOf(0, 1, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            167,
            "Han-kumoi",
            intArrayOf(0, 1, 3, 4, 5),
            arrayOf(
                SpelledNote(4, flat)
            )
        )
        list += Scale(168, "Hard Pentatonic", intArrayOf(0, 1, 3, 4, 5), arrayOf())
        list += Scale(
            169,
            "Harmonic and Neapolitan Minor mixed",
            intArrayOf(0, 1, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            170,
            "Harmonic Major",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat)
            )
        )
        // The name, steps and alterations all repeat id 170, so a lookup by name meets two entries
        // and only the id tells them apart. The same data also appears as Ethiopian (124), Mela
        // Sarasangi (370) and Mischung 2 (419).
        list += Scale(
            171,
            "Harmonic Major",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            172,
            "Harmonic Minor",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            173,
            "Hawaiian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        list += Scale(
            174,
            "Hawaiian 2",
            intArrayOf(0, 1, 2, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        list += Scale(
            175,
            "Heptonia seconda",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        list += Scale(
            176,
            "Hindu",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            177,
            "Hira-joshi",
            intArrayOf(0, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            178,
            "Hijaz",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            179,
            "Hijaz Major",
            intArrayOf(0, 1, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            180,
            "Hijazskiar major",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            181,
            "Honchoshi",
            intArrayOf(0, 1, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            182,
            "Honchoshi plagal form",
            intArrayOf(0, 1, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat)
            )
        )
        // This is one of the two shortest step arrays, two entries with nothing altered; Niagari 2
        // (id 450) is the other. Reading position 2 or beyond of this array throws.
        list += Scale(183, "Honchoshi 2", intArrayOf(0, 3), arrayOf())
        list += Scale(
            184,
            "Hon-kumoi-joshi",
            intArrayOf(0, 1, 3, 4, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            185,
            "Houseini",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat),
                SpelledNote(8, flat)
            )
        )
        list += Scale(
            186,
            "Houzam I Major",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, sharp)
            )
        )
        list += Scale(
            187,
            "Houzam II",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat)
            )
        )
        list += Scale(
            188,
            "Hungarian Major",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, sharp),
                SpelledNote(3, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            189,
            "Hungarian Minor",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, sharp),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            190,
            "Hyojo",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            191,
            "Hyperaeolian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            192,
            "Hyperdorian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            193,
            "Hyperphrygian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            194,
            "Hypoaeolian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            195,
            "Hypodorian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            196,
            "Hypoionian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            197,
            "Hypolocrian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            198,
            "Hypolydian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp)
            )
        )
        // The name and data repeat id 198, so the id is the only distinguishing key. The same
        // single sharp at position 3 also appears in Hypolocrian (197), Gu (160), Kalyan Thaat
        // (226), Kung (235) and Lydian (260).
        list += Scale(
            199,
            "Hypolydian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            200,
            "Hypomixolydian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            201,
            "Hypophrygian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        // The name and data repeat id 201. The same single flat at position 6 recurs in Gregorian
        // no.7 (155), Hypoionian (196), Ionian Iastian (208), Khammaj Thaat (229), Mela
        // Harikambhoji (333), Mischung 3 Mixolydian (420) and Mixolydian (434).
        list += Scale(
            202,
            "Hypophrygian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            203,
            "In",
            intArrayOf(0, 1, 1, 3, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            204,
            "Insen",
            intArrayOf(0, 1, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            205,
            "Insen 2",
            intArrayOf(0, 1, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            206,
            "Inverted Augmented",
            intArrayOf(0, 1, 2, 3, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            207,
            "Ionian Augmented",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(4, sharp)
            )
        )
        list += Scale(
            208,
            "Ionian Iastian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(209, "Ionian", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf())
        list += Scale(210, "Ionian Pentatonic", intArrayOf(0, 1, 2, 4, 5), arrayOf())
        list += Scale(
            211,
            "Ionian #5",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(4, sharp)
            )
        )
        list += Scale(
            212,
            "Ichikotsucho",
            intArrayOf(0, 1, 2, 3, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(4, sharp)
            )
        )
        list += Scale(
            213,
            "Iwato",
            intArrayOf(0, 1, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            214,
            "John Foulds' 'Mantra of Will'",
            intArrayOf(0, 1, 2, 4, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            215,
            "Japanese mode",
            intArrayOf(0, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            216,
            "Jazz Minor",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        list += Scale(
            217,
            "Jazz Minor inverse",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            218,
            "Jeths' mode",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            219,
            "Jewish I",
            intArrayOf(0, 1, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, sharp),
                SpelledNote(5, flat),
                SpelledNote(6, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            220,
            "Jewish II",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            221,
            "Jiao",
            intArrayOf(0, 2, 3, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            222,
            "Jia Zhong",
            intArrayOf(0, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            223,
            "Jin Yu",
            intArrayOf(0, 1, 3, 4, 6),
            arrayOf(
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            224,
            "Kaffa",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            225,
            "Kafi Thaat",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            226,
            "Kalyan Thaat (Yaman)",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            227,
            "Kartzihiar",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            228,
            "Kata-kumoi",
            intArrayOf(0, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            229,
            "Khammaj Thaat",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            230,
            "Kiourdi Minor",
            intArrayOf(0, 1, 2, 3, 4, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat),
                SpelledNote(8, flat)
            )
        )
        list += Scale(
            231,
            "Kiourdi ▲",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        // This has the same steps and alterations as Melodic Minor ▼ (id 389), yet the ▲ partners
        // differ. Id 231 flattens positions 2, 4 and 6, while id 388 flattens only position 2. A ▼
        // entry therefore cannot be derived from its ▲ entry.
        list += Scale(
            232,
            "Kiourdi ▼",
            intArrayOf(7, 6, 5, 4, 3, 2, 1),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            ),
            descending
        )
        list += Scale(
            233,
            "Kokin-joshi",
            intArrayOf(0, 1, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            234,
            "Kubilai's Mongol",
            intArrayOf(0, 1, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            235,
            "Kung",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp)
            )
        )
        // This entry has five steps that skip 4. The sharp at position 3 is on step value 3.
        list += Scale(
            236,
            "Kung 2",
            intArrayOf(0, 1, 2, 3, 5),
            arrayOf(
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            237,
            "Kyemyonjo",
            intArrayOf(0, 2, 3, 4, 5),
            arrayOf(
                SpelledNote(1, flat)
            )
        )
        list += Scale(
            238,
            "Leading Whole-tone",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(4, sharp),
                SpelledNote(5, sharp)
            )
        )
        list += Scale(
            239,
            "Locrian Diminished",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, doubleFlat)
            )
        )
        list += Scale(
            240,
            "Locrian b4",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            241,
            "Locrian b7",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, doubleFlat)
            )
        )
        // The data is identical to Locrian b7 (241) and Diminished b9 (96), so these three differ
        // only by id and name.
        list += Scale(
            242,
            "Locrian bb7",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, doubleFlat)
            )
        )
        list += Scale(
            243,
            "Locrian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        // The flats at 2, 4, 5 and 6 match Half-Diminished (162), Locrian #2 (249), Minor b5 (409)
        // and Minor Locrian (413).
        list += Scale(
            244,
            "Locrian Nat. 2",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            245,
            "Locrian Nat. 2/6",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        // This has the same data as Locrian #2 bb7 (248). It is Locrian Nat. 2 (244) with position
        // 6 changed from flat to doubleFlat.
        list += Scale(
            246,
            "Locrian Nat. 2 b7",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, doubleFlat)
            )
        )
        list += Scale(
            247,
            "Locrian Nat. 6",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            248,
            "Locrian #2 bb7",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, doubleFlat)
            )
        )
        list += Scale(
            249,
            "Locrian #2",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        // This has the same data as Locrian Nat. 6 (247), Dorian b2 b5 (106), Dorian b9 (108) and
        // Maqam Tarznauyn (312).
        list += Scale(
            250,
            "Locrian #6",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            251,
            "Locrian #2 #6",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            252,
            "Lydian Augmented",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(4, sharp)
            )
        )
        list += Scale(
            253,
            "Lydian Augmented #2",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, sharp),
                SpelledNote(3, sharp),
                SpelledNote(4, sharp)
            )
        )
        list += Scale(
            254,
            "Lydian Diminished",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            255,
            "Lydian Dominant",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            256,
            "Lydian b3",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            257,
            "Lydian b7",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            258,
            "Lydian (Greek)",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf()
        )
        list += Scale(259, "Lydian Hexatonic", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf())
        list += Scale(
            260,
            "Lydian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            261,
            "Lydian Minor b7",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            262,
            "Lydian-Mixolydian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            263,
            "Lydian/Mixolydian mixed",
            intArrayOf(0, 1, 2, 3, 4, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(4, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            264,
            "Lydian #2",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, sharp),
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            265,
            "Lydian #5",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(4, sharp)
            )
        )
        list += Scale(
            266,
            "Lydian #9",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, sharp),
                SpelledNote(3, sharp)
            )
        )
        // Both positions of the repeated step 5 are altered here, with different accidentals: flat
        // at 5 and sharp at 6. Position 2, the second of the two 1s, is sharpened as well. In
        // total, five of the eight positions carry an alteration.
        list += Scale(
            267,
            "Magen Abot",
            intArrayOf(0, 1, 1, 2, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, sharp),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, sharp)
            )
        )
        list += Scale(268, "Major", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf())
        list += Scale(
            269,
            "Major Augmented",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(4, sharp)
            )
        )
        list += Scale(
            270,
            "Major Bebop I",
            intArrayOf(0, 1, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(5, sharp)
            )
        )
        list += Scale(
            271,
            "Major Bebop II",
            intArrayOf(0, 1, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(5, flat)
            )
        )
        // This has the same data as Blues Major ▲ (50). The ▼ partner follows at 273, matching id
        // 51.
        list += Scale(
            272,
            "Major Blues ▲",
            intArrayOf(0, 1, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(2, sharp)
            )
        )
        list += Scale(
            273,
            "Major Blues ▼",
            intArrayOf(7, 5, 4, 2, 2, 1),
            arrayOf(
                SpelledNote(4, flat)
            ),
            descending
        )
        list += Scale(
            274,
            "Major/Dorian mixed",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            275,
            "Major Gipsy",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            276,
            "Major inverse",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            277,
            "Major Locrian mode",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            278,
            "Major/Lydian mixed",
            intArrayOf(0, 1, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            279,
            "Major-Minor",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        // This entry has ten steps with three repeated values: 2s at positions 2–3, 5s at 6–7 and
        // 6s at 8–9. The flats at 2, 6 and 8 take the first of each pair.
        list += Scale(
            280,
            "Major/Minor mixed",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 5, 6, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat),
                SpelledNote(8, flat)
            )
        )
        list += Scale(
            281,
            "Major/Mixolydian mixed",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        // Steps 0,1,2,4,5 with nothing altered are shared by Ghana Pentatonic II (146), Gong
        // (148), Ionian Pentatonic (210), Man Jue (284), Pentatonic Major (468) and Peruvian
        // Pentatonic 1 (486).
        list += Scale(282, "Major Pentatonic", intArrayOf(0, 1, 2, 4, 5), arrayOf())
        list += Scale(
            283,
            "Man Gong",
            intArrayOf(0, 2, 3, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(284, "Man Jue", intArrayOf(0, 1, 2, 4, 5), arrayOf())
        // The name holds non-ASCII letters, as "Esplá's", "Makam Bûselik" and "Maqam Uşşâk" do.
        // The ▲ and ▼ names use the triangle characters themselves. Any code matching these names
        // must use the exact characters.
        list += Scale(
            285,
            "Makam Çârgâh",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            286,
            "Makam Bûselik I",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            287,
            "Makam Bûselik II",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            288,
            "Makam Hijaz",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            289,
            "Makam Rast",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(290, "Maqam Ajam Ashiran", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf())
        list += Scale(
            291,
            "Maqam Bayat-e-Esfahan",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            292,
            "Maqam Hedjaz",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            293,
            "Maqam Hicaz",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            294,
            "Maqam Hijaz Kar",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            295,
            "Maqam Hisar",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            296,
            "Maqam Humayun",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            297,
            "Maqam Huzzam",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            298,
            "Maqam Karcigar",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            299,
            "Maqam Kurd",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            300,
            "Maqam Lami",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            301,
            "Maqam Nahawand",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            302,
            "Maqam Nahawand Murassah",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            303,
            "Maqam Nakriz",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            304,
            "Maqam Nawa Athar",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            305,
            "Maqam Nihavend",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            306,
            "Maqam Saba Zamzam",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            307,
            "Maqam Shadd'araban",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            308,
            "Maqam Shahnaz Kurdi",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            309,
            "Maqam Shawq Awir",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            310,
            "Maqam Sultani Yakah",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            311,
            "Maqam Suzidil",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            312,
            "Maqam Tarznauyn",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            313,
            "Maqam Uşşâk",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            314,
            "Maqam Zanjaran",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            315,
            "Maqam Zengule",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            316,
            "Marwa Thaat",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat)
            )
        )
        list += Scale(
            317,
            "Mela Bhavapriya",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            318,
            "Mela Cakravaka",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            319,
            "Mela Calanata",
            intArrayOf(0, 2, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            320,
            "Mela Carukesi",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            321,
            "Mela Citrambari",
            intArrayOf(0, 1, 2, 4, 4, 6, 6),
            arrayOf(
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            322,
            "Mela Dharmavati",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat)
            )
        )
        list += Scale(
            323,
            "Mela Dhatuvardhani",
            intArrayOf(0, 2, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            324,
            "Mela Dhavalambari",
            intArrayOf(0, 1, 2, 4, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            325,
            "Mela Dhenuka",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            326,
            "Mela Divyamani",
            intArrayOf(0, 1, 2, 4, 4, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            327,
            "Mela Gamanasrama",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat)
            )
        )
        list += Scale(
            328,
            "Mela Ganamurti",
            intArrayOf(0, 1, 1, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            329,
            "Mela Gangeyabhusani",
            intArrayOf(0, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            330,
            "Mela Gaurimanohari",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        list += Scale(
            331,
            "Mela Gavambodhi",
            intArrayOf(0, 1, 2, 4, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            332,
            "Mela Gayakapriya",
            intArrayOf(0, 1, 2, 3, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            333,
            "Mela Harikambhoji",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            334,
            "Mela Hatakambari",
            intArrayOf(0, 1, 2, 3, 4, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            335,
            "Mela Hemavati",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            336,
            "Mela Jalarnava",
            intArrayOf(0, 1, 1, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            337,
            "Mela Jhalavarali",
            intArrayOf(0, 1, 1, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            338,
            "Mela Jhankaradhvani",
            intArrayOf(0, 1, 2, 3, 4, 5, 5),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            339,
            "Mela Jyotisvarupini",
            intArrayOf(0, 2, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            340,
            "Mela Kamavardhani",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            341,
            "Mela Kanakangi",
            intArrayOf(0, 1, 1, 3, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            342,
            "Mela Kantamani",
            intArrayOf(0, 1, 2, 4, 4, 5, 5),
            arrayOf(
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            343,
            "Mela Kharaharapriya",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            344,
            "Mela Kiravani",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            345,
            "Mela Kokilapriya",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat)
            )
        )
        list += Scale(
            346,
            "Mela Kosalam",
            intArrayOf(0, 2, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat)
            )
        )
        list += Scale(
            347,
            "Mela Latangi",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            348,
            "Mela Manavati",
            intArrayOf(0, 1, 1, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat)
            )
        )
        list += Scale(
            349,
            "Mela Mararanjani",
            intArrayOf(0, 1, 2, 3, 4, 5, 5),
            arrayOf(
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            350,
            "Mela Mayamalavagaula",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            351,
            "Mela Mecakalyani",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(3, flat)
            )
        )
        list += Scale(
            352,
            "Mela Naganandini",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, sharp)
            )
        )
        list += Scale(
            353,
            "Mela Namanarayani",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            354,
            "Mela Nasikabhusani",
            intArrayOf(0, 2, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            355,
            "Mela Natabhairavi",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            356,
            "Mela Natakapriya",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            357,
            "Mela Navanitam",
            intArrayOf(0, 1, 1, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            358,
            "Mela Nitimati",
            intArrayOf(0, 1, 2, 4, 4, 6, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            359,
            "Mela Pavani",
            intArrayOf(0, 1, 1, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat)
            )
        )
        list += Scale(
            360,
            "Mela Ragavardhani",
            intArrayOf(0, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            361,
            "Mela Raghupriya",
            intArrayOf(0, 1, 1, 4, 4, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            362,
            "Mela Ramapriya",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            363,
            "Mela Rasikapriya",
            intArrayOf(0, 2, 2, 4, 4, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            364,
            "Mela Ratnangi",
            intArrayOf(0, 1, 1, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            365,
            "Mela Risabhapriya",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(3, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            366,
            "Mela Rupavati",
            intArrayOf(0, 1, 2, 3, 4, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            367,
            "Mela Sadvidhamargini",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            368,
            "Mela Salaga",
            intArrayOf(0, 1, 1, 4, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            369,
            "Mela Sanmukhapriya",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            370,
            "Mela Sarasangi",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            371,
            "Mela Senavati",
            intArrayOf(0, 1, 2, 3, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(372, "Mela Shankarabharanam", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf())
        list += Scale(
            373,
            "Mela Shubhapantuvarali",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            374,
            "Mela Simhendramadhyama",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            375,
            "Mela Sucaritra",
            intArrayOf(0, 2, 2, 4, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            376,
            "Mela Sulini",
            intArrayOf(0, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat)
            )
        )
        list += Scale(
            377,
            "Mela Suryakanta",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat)
            )
        )
        list += Scale(
            378,
            "Mela Suvarnangi",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat)
            )
        )
        list += Scale(
            379,
            "Mela Tanarupi",
            intArrayOf(0, 1, 1, 3, 4, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            380,
            "Mela Vacaspati",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            381,
            "Mela Vagadhisvari",
            intArrayOf(0, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            382,
            "Mela Vakulabharanam",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            383,
            "Mela Vanaspati",
            intArrayOf(0, 1, 1, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            384,
            "Mela Varunapriya",
            intArrayOf(0, 1, 2, 3, 4, 6, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            385,
            "Mela Visvambhari",
            intArrayOf(0, 1, 2, 4, 4, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            386,
            "Mela Yagapriya",
            intArrayOf(0, 2, 2, 3, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            387,
            "Melodic Major",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            388,
            "Melodic Minor ▲",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        // This has the same data as Kiourdi ▼ (id 232). It has seven steps, 7 down to 1, with one
        // value per position. The flats at positions 1, 2 and 5 therefore land on step values 6, 5
        // and 2.
        list += Scale(
            389,
            "Melodic Minor ▼",
            intArrayOf(7, 6, 5, 4, 3, 2, 1),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            ),
            descending
        )
        list += Scale(
            390,
            "Melodic Minor #11",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            391,
            "Messiaen mode 1",
            intArrayOf(0, 1, 2, 3, 4, 5),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(4, sharp),
                SpelledNote(5, sharp)
            )
        )
        list += Scale(
            392,
            "Messiaen mode 2",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, sharp),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            393,
            "Messiaen mode 2 inverse",
            intArrayOf(0, 1, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            394,
            "Messiaen mode 3",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, sharp),
                SpelledNote(6, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            395,
            "Messiaen mode 4",
            intArrayOf(0, 1, 1, 3, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            396,
            "Messiaen mode 4 inverse",
            intArrayOf(0, 2, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            397,
            "Messiaen mode 5",
            intArrayOf(0, 1, 1, 3, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            398,
            "Messiaen mode 6",
            intArrayOf(0, 1, 2, 3, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(4, sharp),
                SpelledNote(5, sharp),
                SpelledNote(6, sharp)
            )
        )
        list += Scale(
            399,
            "Messiaen mode 6 inverse",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        // This entry has ten steps. The flat at 1 takes the first of the two 1s, the sharp at 5
        // the second of the two 3s, and the flat at 7 the first of the two 5s.
        list += Scale(
            400,
            "Messiaen mode 7",
            intArrayOf(0, 1, 1, 2, 3, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, sharp),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            401,
            "Messiaen mode 7 inverse",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 5, 6, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat),
                SpelledNote(8, flat)
            )
        )
        list += Scale(
            402,
            "Messiaen truncated mode 5",
            intArrayOf(0, 1, 3, 4),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, sharp)
            )
        )
        // This entry has four steps with 3 repeated. The sharp at 2 takes the second 3, so step
        // value 3 appears once unaltered and once sharpened.
        list += Scale(
            403,
            "Messiaen truncated mode 5 inverse",
            intArrayOf(0, 3, 3, 6),
            arrayOf(
                SpelledNote(2, sharp)
            )
        )
        list += Scale(
            404,
            "Messiaen truncated mode 6",
            intArrayOf(0, 1, 3, 4),
            arrayOf(
                SpelledNote(2, sharp),
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            405,
            "Messiaen truncated mode 6 inverse",
            intArrayOf(0, 2, 3, 5),
            arrayOf(
                SpelledNote(2, sharp),
                SpelledNote(3, sharp)
            )
        )
        list += Scale(
            406,
            "Minor Bebop",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(7, flat)
            )
        )
        // This has the same data as Blues Minor ▲ (52). Its ▼ partner (408) matches id 53.
        list += Scale(
            407,
            "Minor Blues ▲",
            intArrayOf(0, 2, 3, 4, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            408,
            "Minor Blues ▼",
            intArrayOf(7, 6, 4, 4, 3, 2),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            ),
            descending
        )
        list += Scale(
            409,
            "Minor b5",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            410,
            "Minor Gipsy",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, sharp),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            411,
            "Minor Gipsy inverse",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            412,
            "Minor Hexatonic",
            intArrayOf(0, 1, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            413,
            "Minor Locrian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            414,
            "Minor-Major",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        list += Scale(
            415,
            "Minor Pentatonic",
            intArrayOf(0, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        // This entry has ten steps: 2s, 4s and 6s each appear twice. The flats at 2, 5 and 8 take
        // the first of each pair.
        list += Scale(
            416,
            "Minor Pentatonic with leading notes",
            intArrayOf(0, 1, 2, 2, 3, 4, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(8, flat)
            )
        )
        list += Scale(
            417,
            "Minyo",
            intArrayOf(0, 2, 3, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            418,
            "Mischung 1",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        list += Scale(
            419,
            "Mischung 2",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            420,
            "Mischung 3 Mixolydian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            421,
            "Mischung 4",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            422,
            "Mischung 5 Dorian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            423,
            "Mischung 6",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            424,
            "Misheberekh",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            425,
            "Mixolydian Bebop",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            426,
            "Mixolydian/Dorian mixed",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            427,
            "Mixolydian b2",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            428,
            "Mixolydian b6",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            429,
            "Mixolydian b6 b9",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            430,
            "Mixolydian b9",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            431,
            "Mixolydian b9 b13",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            432,
            "Mixolydian Greek",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            433,
            "Mixolydian Hexatonic",
            intArrayOf(0, 1, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            434,
            "Mixolydian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        list += Scale(435, "Mixolydian Pentatonic", intArrayOf(0, 1, 3, 4, 5), arrayOf())
        // This has the same data as Altered Diminished (13), Diminished Locrian (97) and Locrian
        // Diminished (239).
        list += Scale(
            436,
            "Mixolydian #1",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat),
                SpelledNote(6, doubleFlat)
            )
        )
        list += Scale(
            437,
            "Mixolydian #4",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            438,
            "Miyako-bushi I",
            intArrayOf(0, 1, 1, 3, 4, 5, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            439,
            "Miyako-bushi II",
            intArrayOf(0, 1, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            440,
            "Modes of Major Pentatonic mixed",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat),
                SpelledNote(8, flat)
            )
        )
        list += Scale(
            441,
            "Modified Blues",
            intArrayOf(0, 1, 2, 3, 4, 4, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            442,
            "Modus conjunctus",
            intArrayOf(0, 1, 2, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            443,
            "Moorish Phrygian",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(6, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            444,
            "Nando-kyemyonjo",
            intArrayOf(0, 1, 2, 3, 4),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        // Flats at 2, 5 and 6 on seven steps are shared with Aeolian (3), Asawari Thaat (25),
        // Diatonic minor (93), Maqam Nahawand (301), Mela Natabhairavi (355), Peruvian minor (485)
        // and others.
        list += Scale(
            445,
            "Natural Minor",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            446,
            "Neapolitan Major",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat)
            )
        )
        list += Scale(
            447,
            "Neapolitan Minor",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            448,
            "Neveseri",
            intArrayOf(0, 1, 2, 4, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            449,
            "Niagari",
            intArrayOf(0, 1, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat)
            )
        )
        // This entry has two steps, 0 and 4, and an empty alteration array, matching Honchoshi 2
        // (id 183) in length.
        list += Scale(450, "Niagari 2", intArrayOf(0, 4), arrayOf())
        list += Scale(
            451,
            "Niaventi Minor",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            452,
            "Nihavend",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            453,
            "Nigriz",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            454,
            "Nine-Note Blues",
            intArrayOf(0, 1, 2, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(8, flat)
            )
        )
        // This entry has nine steps like Nine-Note Blues (454), but a different array,
        // 0,1,2,2,4,4,5,5,6, with flats at 2, 4 and 6. Despite the similar names, it does not
        // share that entry's data.
        list += Scale(
            455,
            "Nine-Note",
            intArrayOf(0, 1, 2, 2, 4, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            456,
            "Nohkan Flute",
            intArrayOf(0, 1, 3, 4, 5, 5, 6),
            arrayOf(
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            457,
            "Octatonic (Half-tone, Whole-tone)",
            intArrayOf(0, 1, 2, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, sharp),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            458,
            "Octatonic (Whole-tone, Half-tone)",
            intArrayOf(0, 1, 2, 3, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, sharp),
                SpelledNote(5, sharp)
            )
        )
        list += Scale(
            459,
            "Olympos Enharmonic",
            intArrayOf(0, 1, 3, 4, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            460,
            "Oriental",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            461,
            "Oshikicho : Japan",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            462,
            "Ousak minor",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            463,
            "Overtone",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            464,
            "Peiraiotikos",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat)
            )
        )
        list += Scale(
            465,
            "Peiraiotikos Minor",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            466,
            "Pelog",
            intArrayOf(0, 1, 2, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            467,
            "Pentatonic Blues",
            intArrayOf(0, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(468, "Pentatonic Major", intArrayOf(0, 1, 2, 4, 5), arrayOf())
        list += Scale(
            469,
            "Pentatonic Major b2",
            intArrayOf(0, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(1, flat)
            )
        )
        list += Scale(
            470,
            "Pentatonic Major b2 b5",
            intArrayOf(0, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat)
            )
        )
        list += Scale(
            471,
            "Pentatonic Major b2 b6",
            intArrayOf(0, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            472,
            "Pentatonic Major b3",
            intArrayOf(0, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat)
            )
        )
        list += Scale(
            473,
            "Pentatonic Major b3 b6",
            intArrayOf(0, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            474,
            "Pentatonic Major b5",
            intArrayOf(0, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(3, flat)
            )
        )
        list += Scale(
            475,
            "Pentatonic Major b6",
            intArrayOf(0, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(4, flat)
            )
        )
        // This has the same data as Pentatonic Major b2 (469).
        list += Scale(
            476,
            "Pentatonic Major b9",
            intArrayOf(0, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(1, flat)
            )
        )
        list += Scale(
            477,
            "Pentatonic Major #9 b7",
            intArrayOf(0, 1, 2, 4, 6),
            arrayOf(
                SpelledNote(1, sharp),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            478,
            "Pentatonic Minor",
            intArrayOf(0, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            479,
            "Pentatonic Minor added 6",
            intArrayOf(0, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            480,
            "Pentatonic Minor Major 6",
            intArrayOf(0, 2, 3, 4, 5),
            arrayOf(
                SpelledNote(1, flat)
            )
        )
        list += Scale(
            481,
            "Pentatonic Minor 7 b5",
            intArrayOf(0, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            482,
            "Pentatonic Whole Tone",
            intArrayOf(0, 2, 3, 4, 5),
            arrayOf(
                SpelledNote(2, sharp),
                SpelledNote(3, sharp),
                SpelledNote(4, sharp)
            )
        )
        list += Scale(
            483,
            "Persian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(484, "Peruvian major", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf())
        list += Scale(
            485,
            "Peruvian minor",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(486, "Peruvian Pentatonic 1", intArrayOf(0, 1, 2, 4, 5), arrayOf())
        list += Scale(
            487,
            "Peruvian Pentatonic 2",
            intArrayOf(0, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        // This entry has three steps and nothing altered. Id 489 uses its own steps 0,2,5 with a
        // flat at position 1.
        list += Scale(488, "Peruvian tritonic 1", intArrayOf(0, 2, 4), arrayOf())
        list += Scale(
            489,
            "Peruvian tritonic 2",
            intArrayOf(0, 2, 5),
            arrayOf(
                SpelledNote(1, flat)
            )
        )
        // Step 0 repeats at positions 0 and 1, and step 5 repeats at positions 5 and 6. The sharps
        // at 1 and 6 take the second of each pair, so position 0 stays unaltered. Ids 70 and 102
        // also repeat step 0, and each of them sharpens position 1.
        list += Scale(
            490,
            "Petrushka chord",
            intArrayOf(0, 0, 2, 3, 4, 5, 5),
            arrayOf(
                SpelledNote(1, sharp),
                SpelledNote(3, sharp),
                SpelledNote(6, sharp)
            )
        )
        list += Scale(
            491,
            "Phrygian/Aeolian mixed",
            intArrayOf(0, 1, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(6, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            492,
            "Phrygian Dominant",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            493,
            "Phrygian b4",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(3, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            494,
            "Phrygian Greek",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            495,
            "Phrygian Hexatonic",
            intArrayOf(0, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat),
                SpelledNote(5, flat)
            )
        )
        list += Scale(
            496,
            "Phrygian/Locrian mixed",
            intArrayOf(0, 1, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(4, flat),
                SpelledNote(6, flat),
                SpelledNote(7, flat)
            )
        )
        list += Scale(
            497,
            "Phrygian Major",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            498,
            "Phrygian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            499,
            "Phrygian-Mixolydian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        list += Scale(
            500,
            "Phrygian Pentatonic",
            intArrayOf(0, 2, 3, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat),
                SpelledNote(4, flat)
            )
        )
        list += Scale(
            501,
            "Phrygian Nat. 6",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
        // This is the last entry, with id 502. A scale appended after it takes 503 to keep the ids
        // consecutive. Its data matches Phrygian Nat. 6 (501), Dorian b2 (105), Jazz Minor inverse
        // (217), Mela Natakapriya (356) and Phrygian-Mixolydian (499).
        list += Scale(
            502,
            "Phrygian #6",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(2, flat),
                SpelledNote(6, flat)
            )
        )
    }
}
