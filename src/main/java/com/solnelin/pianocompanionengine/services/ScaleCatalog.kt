/*
 * Builds the scale catalog by appending fixed Scale definitions to a list the caller owns, and
 * also holds an exit-offer gate, a name search filter and thin forwarders to JsonUtil. addScales
 * appends ids 1 to 502 and addScales2 appends ids 503 to 1027. Both only append, so calling each
 * once on an empty list, addScales first, leaves index i holding id i + 1. Each entry pairs an id
 * and name with a step array, an array of SpelledNote alterations and, in a few cases, a
 * descending Direction. shouldShowExitOffer reads RemoteConfig and the exit_offer_prefs
 * preferences file, and the only thing it writes there is the rollout bucket.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context

object ScaleCatalog {
    /** Appends the built-in scale definitions, each with its id, name, steps and altered notes, to [list]. */
    @JvmStatic
    fun addScales(list: ArrayList<Scale>) {
        // These four locals only alias Accidental and Direction values so the long entry list
        // stays short per line. In this function doubleFlat is used only as the alteration at
        // index 6, by ids 13, 96, 97, 239, 241, 242, 246, 248 and 436. Ids 13, 97, 239 and 436
        // also flat every index from 1 to 5.
        val doubleFlat: Accidental = Accidental.DoubleFlat
        // Passed as the optional fifth constructor argument only by ids 51, 53, 69, 71, 232, 273,
        // 389 and 408 in this function. The step array of each of those entries starts at 7 and
        // never rises. Entries that omit the argument get whatever default Scale declares for its
        // direction parameter. addScales2 does the same for ids 936 and 1005 by writing
        // Direction.Descending in full.
        val descending: Direction = Direction.Descending
        // Where an entry has one step value twice in a row and marks the second copy, the mark is
        // a sharp. For example, id 16 has value 4 at indices 4 and 5 and puts the sharp on index
        // 5. On the plain 0 to 6 step array, sharps in this function fall mostly on index 3, as in
        // ids 1, 15, 113 and 260.
        val sharp: Accidental = Accidental.Sharp
        // flat is by far the most common alteration. In doubled ascending entries it marks the
        // first of two equal step values: id 33 doubles value 6 at indices 6 and 7 and flats index
        // 6. In the descending entries it marks the later copy instead. In id 69, for example, the
        // flat sits on index 2, which is the second of two 6s.
        val flat: Accidental = Accidental.Flat
        // `list +=` on a mutable collection is Kotlin's plusAssign, which is a plain add, so
        // entries land at the end in the order written. Nothing checks for an id already in the
        // list: calling addScales twice on the same list puts every id in it twice. This first
        // entry has seven distinct step values, 0 through 6, with a sharp at index 3 and a flat at
        // index 6. Ids 31, 255, 257, 262 and 463 store the same steps and the same two alterations
        // under other names.
        list += Scale(
            1,
            "Acoustic",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(6, flat)
            )
        )
        // Eight steps, because value 1 appears twice, at indices 1 and 2. The flat at index 1
        // marks the first copy and index 2 stays plain. The flat at index 7 lands on the final
        // value 6, one below the step count of eight. No alteration index in this entry reaches
        // past the end of its own step array.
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
        // Seven distinct values with flats at indices 2, 5 and 6. The same steps and flats recur
        // under other names, for example ids 93, 445, 515 and 954. Code that groups scales by
        // content will therefore see one pattern where the catalog keeps separate rows that differ
        // only by id and name.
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
        // Sharps at indices 1 and 3 on the plain 0 to 6 steps. Ids 264 and 266 store exactly the
        // same pair, which shows that entries are not unique by content: the id and name are what
        // tell them apart.
        list += Scale(
            4,
            "Aeolian Harmonic",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(1, sharp),
                SpelledNote(3, sharp)
            )
        )
        // Flats only at the top two indices, 5 and 6, with everything below plain. Ids 176, 279,
        // 387 and 428 hold identical steps and alterations, so any lookup by pattern returns
        // several names for this data.
        list += Scale(
            5,
            "Aeolian Major",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(5, flat),
                SpelledNote(6, flat)
            )
        )
        // Five steps with values 1 and 5 absent. Read as positions in this array, alteration
        // indices 1 and 4 fall on values 2 and 6. Read as step values, index 1 would name a value
        // this entry does not contain. Ids 415, 478 and 938 repeat these five steps and both
        // flats.
        list += Scale(
            6,
            "Aeolian Pentatonic",
            intArrayOf(0, 2, 3, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        // Three sharps at indices 1, 3 and 4 on the plain seven-step array. Ids 4, 264 and 266 use
        // only the first two of these sharps, so this entry differs from them by the single sharp
        // at index 4.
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
        // Eight steps with value 1 doubled at indices 1 and 2: the flat marks index 1 and the
        // sharp marks index 2, the same first-flat, second-sharp order seen in other doubled
        // entries. Flats at 5, 6 and 7 cover the top three positions. Ids 122 and 219 store the
        // same eight steps and five alterations.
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
        // Written on one line, but it is the same four-argument constructor call as the multi-line
        // entries, so layout has no effect on the result. The five steps skip values 3 and 6, and
        // the one flat sits at index 2, which holds value 2.
        list += Scale(9, "Akebono I", intArrayOf(0, 1, 2, 4, 5), arrayOf(SpelledNote(2, flat)))
        // Five steps skipping values 2 and 6, with flats at index 1 (value 1) and index 4 (value
        // 5). Ids 19 and 459 carry identical data.
        list += Scale(
            10,
            "Akebono II",
            intArrayOf(0, 1, 3, 4, 5),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(4, flat)
            )
        )
        // Eight steps with value 3 doubled at indices 3 and 4. The sharp marks index 4, the second
        // copy, while the flats at indices 2 and 6 fall on the single values 2 and 5. Three
        // alterations on three different step values.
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
        // Alters every index above 0: flats at 1 through 5 and the double flat at 6. Ids 97, 239
        // and 436 hold the same data. Ids 14 and 98 differ only by having a plain flat, not a
        // double flat, at index 6.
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
        // Flats at every index from 1 to 6. The same steps and flats appear as ids 98 and 240 here
        // and as ids 507, 937 and 966 in addScales2, so five other rows share this content.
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
        // Sharps at indices 3 and 4 on the plain seven steps. Ids 252 and 265 repeat this pair
        // exactly, and id 971 in addScales2 adds a flat at 6 on top of it.
        list += Scale(
            15,
            "Altered Lydian",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(3, sharp),
                SpelledNote(4, sharp)
            )
        )
        // Value 4 appears at indices 4 and 5, and the sharp marks the second copy. Compare id 17
        // next, where value 5 is doubled instead and the flat marks the first copy. Ids 35 and 270
        // repeat this entry, and ids 36 and 271 repeat id 17.
        list += Scale(
            16,
            "Altered Mixolydian I",
            intArrayOf(0, 1, 2, 3, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(5, sharp)
            )
        )
        // Same length as id 16 but the doubled value moves up one, to indices 5 and 6. The single
        // flat at index 5 marks the first of the two 5s, and index 6 stays plain.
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
        // Six steps, 0 through 5, with value 6 absent. The only sharp sits at index 3. Ids 530,
        // 687 and 930 in addScales2 carry identical steps and the same sharp.
        list += Scale(
            20,
            "Ancient Chinese",
            intArrayOf(0, 1, 2, 3, 4, 5),
            arrayOf(
                SpelledNote(3, sharp)
            )
        )
        // Same six steps as id 20, with sharps at 3, 4 and 5. Index 5 is the last valid position
        // because the array has six entries. Ids 391, 836 and 1012 repeat this entry exactly.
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
        // An empty arrayOf() takes its element type from the Scale parameter, so this passes a
        // zero-length Array<SpelledNote>, never null. Anything reading the alterations simply gets
        // no elements. With steps 0 to 6 and no alterations, this matches ids 92, 209, 268 and
        // 372.
        list += Scale(23, "Ararai", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf())
        // Six steps 0 to 5 with no alterations. Ids 603, 690 and 951 in addScales2 store the same,
        // so they differ from this entry only by id and name.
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
        // Six steps with value 3 absent. Index 1 (value 1) is sharped and index 4, which holds
        // value 5 because 3 was skipped, is flatted. This shows that an index and the value stored
        // at it part company once a value is missing.
        list += Scale(
            26,
            "Augmented Hexatonic",
            intArrayOf(0, 1, 2, 4, 5, 6),
            arrayOf(
                SpelledNote(1, sharp),
                SpelledNote(4, flat)
            )
        )
        // Eight steps with value 5 doubled at indices 5 and 6. Flats mark index 2, index 4 and
        // index 5, the first of the two 5s. Ids 94, 121, 393, 442, 1010 and 1011 store the same
        // steps and flats.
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
        // Five steps skipping values 1 and 4. The flat at index 3 therefore falls on value 5, two
        // above the index itself.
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
        // Only four steps, values 0, 2, 3 and 4. The one flat at index 1 lands on value 2, and
        // values 1, 5 and 6 do not appear.
        list += Scale(
            32,
            "Bati",
            intArrayOf(0, 2, 3, 4),
            arrayOf(
                SpelledNote(1, flat)
            )
        )
        // Eight steps with value 6 doubled at the end. The flat marks index 6 and the last slot,
        // index 7, stays plain. Ids 101, 120, 139, 154, 281 and 425 share this content, as does id
        // 531 in addScales2.
        list += Scale(
            33,
            "Bebop Dominant",
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 6),
            arrayOf(
                SpelledNote(6, flat)
            )
        )
        // Same eight-step array as id 16, value 4 doubled at indices 4 and 5, but here the flat
        // marks the first copy (index 4) instead of a sharp on the second. Flats at 1, 2 and 6
        // complete it, and id 163 repeats this entry.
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
        // Eight steps with value 2 doubled at indices 2 and 3. The flat marks the first copy and
        // the flat at 7 marks the final value 6. Ids 104, 406 and 426 are identical to this entry.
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
        // Four steps using only even values 0, 2, 4 and 6. Flats at indices 1 and 3 fall on values
        // 2 and 6, which leaves 0 and 4 plain.
        list += Scale(
            42,
            "Bi Yu",
            intArrayOf(0, 2, 4, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat)
            )
        )
        // One-line form with no alterations. Its five steps skip values 2 and 6, and ids 168, 435,
        // 940, 1000 and 1024 carry the same five steps and empty alterations.
        list += Scale(43, "Black Key Pentatonic", intArrayOf(0, 1, 3, 4, 5), arrayOf())
        // Nine steps with values 2 and 4 each doubled. Flats at indices 2 and 5 mark the first
        // copy of each, and the flat at index 8 marks the final value 6. Ids 45, 54, 55 and 454
        // repeat this exactly.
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
        // Seven steps do not mean seven distinct values. Here 2 and 4 are doubled and 1 and 5 are
        // missing. Flats at 1 and 4 mark the first copy of each doubled value, and the flat at 6
        // falls on value 6.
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
        // Ascending half of a pair with id 51: six steps with value 1 doubled, and the sharp marks
        // the second copy at index 2. Ids 272 and 273 repeat this pair under another name.
        list += Scale(
            50,
            "Blues Major ▲",
            intArrayOf(0, 1, 1, 2, 4, 5),
            arrayOf(
                SpelledNote(2, sharp)
            )
        )
        // Descending counterpart of id 50. The array counts down from 7, and value 2 is doubled at
        // indices 3 and 4. The flat at index 4 marks the later copy, while the ascending form
        // doubles value 1 instead and sharps its later copy. Reversing one array does not give the
        // other, so each direction has to be written out in full.
        list += Scale(
            51,
            "Blues Major ▼",
            intArrayOf(7, 5, 4, 2, 2, 1),
            arrayOf(
                SpelledNote(4, flat)
            ),
            descending
        )
        // Ascending half of a pair with id 53: value 4 doubled at indices 3 and 4. Flats sit at
        // indices 1, 3 and 5, on values 2, the first 4 and 6. Ids 407 and 408 repeat this pair.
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
        // Descending form of id 52 with the same alteration indices 1, 3 and 5. Because the array
        // runs 7, 6, 4, 4, 3, 2, those indices now land on values 6, the second 4 and 2. The same
        // three values are flatted as in the ascending form, and the mark sits on the later copy
        // of the doubled 4.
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
        // Eight steps doubling values 2, 4 and 6. Each doubled value has its first copy flatted,
        // at indices 1, 4 and 6, and values 1 and 5 are absent.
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
        // Nine steps doubling 2, 4 and 6 again, but with value 5 present, so the first 6 moves to
        // index 7. The flats at 1, 4 and 7 again mark the first copy of each doubled value.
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
        // Twelve steps, the longest arrays in the catalog. Values 1, 2, 3, 5 and 6 appear twice,
        // while 0 and 4 appear once. Flats at 1, 3, 8 and 10 mark the first copies of 1, 2, 5 and
        // 6, and the sharp at 6 marks the second copy of 3.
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
        // Descending form of id 68, counting down from 7. Value 4 appears once and values 6, 5, 3,
        // 2 and 1 twice. Flats at 2, 4, 9 and 11 mark the later copy of 6, 5, 2 and 1, and the
        // sharp at 6 marks the earlier 3. This is the reverse of the ascending rule, so mirroring
        // an entry means recomputing every index.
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
        // Twelve ascending steps where 0, 1, 3, 4 and 5 are doubled. Every alteration is a sharp
        // on the second copy, at indices 1, 3, 6, 8 and 10, and values 2 and 6 appear once.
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
        // Descending form of id 70. Values 3 and 7 appear once and the others twice. Every
        // alteration is a flat on the later copy of 6, 5, 4, 2 and 1, at indices 2, 4, 6, 9 and
        // 11, so the two directions differ in both accidental and position.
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
        // Nine steps with values 1 and 5 doubled. Flats at 1 and 6 mark their first copies, index
        // 3 flats value 2 and index 8 flats value 6. Id 73 next uses the same nine steps but keeps
        // only the flats at 1 and 6.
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
        // Seven steps that skip values 2 and 6 and double 1 and 5. Flats at indices 1 and 5 mark
        // the first copy of each pair. Ids 203, 341 and 438 carry identical data.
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
        // Multi-line layout with an empty arrayOf(), which gives the same zero-length array as the
        // one-line form used by id 23.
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
        // Same steps and flats as id 27 (8 steps, value 5 doubled, flats at 2, 4 and 5). Only the
        // id and name distinguish the two rows.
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
        // Eight steps with value 2 doubled at indices 2 and 3. Flats at 1 and 2, a sharp at 4 on
        // value 3 and a flat at 7 on value 6. Ids 164, 165, 392, 457 and 969 are identical to this
        // entry.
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
        // One of the few ascending entries whose first two steps are both 0. The sharp at index 1
        // marks the second 0, the sharps at 2 and 4 fall on values 1 and 3, and the flat at 7
        // falls on value 6.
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
        // Four steps with value 3 absent and no alterations. The name includes a colon and
        // parentheses; names are free text, and matchesQuery runs them through
        // JsonUtil.toPlainWords before comparing.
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
        // Three steps, 0, 2 and 5. The only flat at index 2 falls on value 5, the last position.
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
        // Nine steps doubling 5 and 6. Flats at indices 5 and 7 mark the first copy of each, and
        // the flat at 2 falls on value 2. Index 8, the second 6, stays plain.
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
        // Four steps skipping 2, 5 and 6, and no alterations. The one-line form is used by entries
        // with empty or very short alteration lists.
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
        // Eight steps with value 3 doubled at indices 3 and 4. The sole sharp marks the second
        // copy at index 4. Ids 212, 584 and 623 repeat this exactly.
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
        // Only two steps, 0 and 3, and no alterations. Together with id 450 below, this is the
        // shortest step array in this function, so any code that assumes at least three steps
        // would meet it here.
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
        // Six steps that skip 4 and double 5. The flat at index 4 therefore marks the first 5, not
        // value 4. Id 511 in addScales2 has the same steps and flats.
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
        // Descending form of id 231. With seven steps counting down from 7, flats at indices 1, 2
        // and 5 land on values 6, 5 and 2. The ascending form flats values 2, 4 and 6, so the two
        // directions differ in which values they alter. Id 389 carries the same descending data.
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
        // Sharps at 3 and 4 on the plain steps, matching ids 15 and 265. A name lookup finds three
        // different labels for this content.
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
        // Nine steps doubling 4 and 6. The flats at indices 4 and 7 mark the first copy of each
        // doubled value, and the last slot, index 8, stays plain.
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
        // Plain seven steps 0 to 6 with no alterations. Ids 23, 92, 209 and 372 here and ids 856,
        // 934 and 1013 in addScales2 carry the same data.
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
        // Ten steps with 2, 5 and 6 doubled. Flats at 2, 6 and 8 mark the first copy of each pair,
        // which puts the highest flat one below the last index, 9.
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
        // Seven steps that skip 3 and double 4. The flat at index 3 marks the first 4 and the flat
        // at 1 marks value 1. Ids 327 and 464 here and ids 796, 803, 806 and 871 in addScales2 are
        // identical.
        list += Scale(
            316,
            "Marwa Thaat",
            intArrayOf(0, 1, 2, 4, 4, 5, 6),
            arrayOf(
                SpelledNote(1, flat),
                SpelledNote(3, flat)
            )
        )
        // The entries from here to id 386 mostly use one of a few seven-step arrays, such as [0,
        // 1, 2, 4, 4, 5, 6] or [0, 1, 1, 3, 4, 5, 6], and differ in which indices they flat. This
        // one flats 1, 2, 3, 5 and 6, leaving only index 0 and the second 4 plain.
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
        // One-line entry with plain seven steps and no alterations, the same content as ids 92,
        // 209 and 268.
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
        // Ascending half of a pair with id 389, with one flat at index 2. Paired entries are
        // independent rows linked only by their names; nothing in the code ties id 388 to id 389.
        list += Scale(
            388,
            "Melodic Minor ▲",
            intArrayOf(0, 1, 2, 3, 4, 5, 6),
            arrayOf(
                SpelledNote(2, flat)
            )
        )
        // Descending counterpart of id 388. The array counts down from 7 and flats indices 1, 2
        // and 5, which hold 6, 5 and 2. It adds two flats the ascending form does not have, and it
        // is identical to id 232.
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
        // Eight steps doubling 1 and 3. The flat at 1 marks the first 1 and the sharp at 4 marks
        // the second 3, while the flat at 6 falls on value 5. Id 397 carries exactly the same
        // data.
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
        // Ten steps doubling 1, 3 and 5. Flats at 1 and 7 mark the first 1 and the first 5, the
        // sharp at 5 marks the second 3, and the flat at 3 falls on the single value 2.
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
        // Four steps with value 3 doubled in the middle. The sharp at index 2 marks the second 3,
        // and values 1, 2, 4 and 5 are absent.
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
        // Ten steps doubling 2, 4 and 6, with flats at 2, 5 and 8 marking the first copy of each.
        // This is one of the longest ascending arrays in this function after the twelve-step
        // entries.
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
        // Same seven steps and two flats as ids 74 and 203, skipping 2 and 6 and doubling 1 and 5.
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
        // Two steps, 0 and 4, with no alterations. This is the other two-step entry in this
        // function besides id 183.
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
        // Nine steps doubling 2, 4 and 5, with value 3 absent. Flats at 2, 4 and 6 mark the first
        // copy of each doubled value.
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
        list += Scale(488, "Peruvian tritonic 1", intArrayOf(0, 2, 4), arrayOf())
        list += Scale(
            489,
            "Peruvian tritonic 2",
            intArrayOf(0, 2, 5),
            arrayOf(
                SpelledNote(1, flat)
            )
        )
        // Seven steps that start with two 0s, skip 1 and double 5. The sharps at 1 and 6 mark the
        // second 0 and the second 5, and the sharp at 3 falls on value 3.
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
        // Last entry in addScales, with the same steps and flats as ids 105, 217, 499 and 501.
        // addScales2 continues at id 503, so an entry appended here with an id of 503 or more
        // would repeat an id from that function.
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

    /** Appends the built-in scales with ids 503 to 1027 to [scales]. */
    @JvmStatic
    fun addScales2(scales: ArrayList<Scale>)
    {
        // From here on, the entries are written as scales.add(Scale(...)) with fully qualified
        // Accidental values. This is the same append as `+=` in addScales, and the list gets the
        // same kind of Scale objects. This entry's flats at 1, 2, 4, 5 and 6 match id 243 and id
        // 1014.
        scales.add(Scale(503, "Pien chih", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat)
        )))
        // Flats at 2 and 5 on the plain steps. Ids 172 and 344 in addScales and ids 705, 706, 912
        // and 1023 here carry the same data.
        scales.add(Scale(504, "Pilu Thaat", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat), SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(505, "Ping", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp))
        ))
        scales.add(Scale(506, "Pireotikos", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
             SpelledNote(1, Accidental.Flat), SpelledNote(3, Accidental.Flat), SpelledNote(5, Accidental.Flat))))
       // Flats at every index from 1 to 6, identical to ids 14, 98, 240, 937 and 966.
       scales.add(Scale(507, "Pomeroy", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // Five steps skipping 3 and 6, no alterations. The same content appears as ids 210, 282,
        // 468, 561 and 759.
        scales.add(Scale(508, "Primary Pentatonic", intArrayOf(0, 1, 2, 4, 5), arrayOf()))
        scales.add(Scale(509, "Prokofiev", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // Six steps with value 3 absent, so the flats at indices 3 and 5 land on values 4 and 6.
        // Id 547 repeats this entry exactly.
        scales.add(Scale(510, "Prometheus", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        // Six steps that skip 4 and double 5. The flat at index 4 marks the first 5, and the entry
        // matches id 206 from addScales across the two functions.
        scales.add(Scale(511, "Prometheus Liszt", intArrayOf(0, 1, 2, 3, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(512, "Prometheus Neapolitan", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(513, "Protus authentus", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(514, "Protus plagis", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(515, "Pure Minor", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(516, "Purvi Thaat", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(517, "P'yongjo", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        // Empty alterations with the closing parenthesis of add on the next line. This is layout
        // only; the call is the same as a one-line entry with arrayOf().
        scales.add(Scale(518, "P'yongjo 2", intArrayOf(0, 1, 3, 4, 5), arrayOf())
        )
        scales.add(Scale(519, "P'yongjo-kyemyonjo", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(520, "Pyramid Hexatonic", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(521, "Qing Shang", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(522, "Qing Yu", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(523, "Quan Ming", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(524, "Raga Abheri", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(525, "Raga Abhogi", intArrayOf(0, 1, 2, 3, 5), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(526, "Raga Adana", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(527, "Raga Ahira-Lalita", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(528, "Raga Ahir Bhairav", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
      scales.add(Scale(529, "Raga Ahiri Todi", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(530, "Raga Airavati", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        // Eight steps with value 6 doubled and the first copy flatted, the same content as id 33
        // and the other entries listed there.
        scales.add(Scale(531, "Raga Alhaiya Bilaval", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(532, "Raga Amarasenapriya", intArrayOf(0, 1, 2, 4, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(533, "Raga Ambika", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(534, "Raga Amritavarshini", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(535, "Raga Anandabhairavi", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(536, "Raga Andolika", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        // Four even-valued steps, 0, 2, 4 and 6, with a single flat at index 3 on the last value,
        // 6.
        scales.add(Scale(537, "Raga Antara Kaishiaki", intArrayOf(0, 2, 4, 6), arrayOf(
            SpelledNote(3, Accidental.Flat))))
        // arrayOf() split across two lines, still an empty array. It has the same five steps as id
        // 43.
        scales.add(Scale(538, "Raga Arabhi", intArrayOf(0, 1, 3, 4, 5), arrayOf(
        )))
        scales.add(Scale(539, "Raga Arunajualita", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(540, "Raga Asavari (Asaveri)", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(541, "Raga Audav Tukhari", intArrayOf(0, 1, 2, 3, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(542, "Raga Baduhari", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(543, "Raga Bageshri", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(544, "Raga Bageshri 2", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(545, "Raga Bahar", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(546, "Raga Bairagi (Baira)", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(547, "Raga Barbara", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(548, "Raga Basant", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(549, "Raga Bauli", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(550, "Raga Bhankar", intArrayOf(0, 1, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(551, "Raga Bhanumanjari", intArrayOf(0, 2, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(552, "Raga Bhanumati", intArrayOf(0, 1, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(553, "Raga Bhatiyar", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(554, "Raga Bhavani", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(555, "Raga Bhavani 2", intArrayOf(0, 1, 3, 5), arrayOf()))
        scales.add(Scale(556, "Raga Bhavani 2", intArrayOf(0, 1, 3, 5), arrayOf()))
        scales.add(Scale(557, "Raga Bhimpalasi", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(558, "Raga Bhinna Pancama", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(559, "Raga Bhinna Shadja", intArrayOf(0, 2, 3, 5, 6), arrayOf()
        ))
        scales.add(Scale(560, "Raga Bhogachayanata", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(561, "Raga Bhup (Bhopali)", intArrayOf(0, 1, 2, 4, 5), arrayOf()))
        scales.add(Scale(562, "Raga Bhupalam", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(563, "Raga Bhupala Todi", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(564, "Raga Bhupeshwari", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(565, "Raga Bhusavati", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(566, "Raga Bibhas (bhairava)", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(567, "Raga Bibhas (marva)", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(568, "Raga Bihag", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(569, "Raga Bilahari", intArrayOf(0, 1, 2, 4, 5), arrayOf()
        ))
        scales.add(Scale(570, "Raga Bilashkhani", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(571, "Raga Bilwadala", intArrayOf(0, 2, 5), arrayOf()
        ))
        scales.add(Scale(572, "Raga Bindumalini", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(573, "Raga Brindabani Sarang", intArrayOf(0, 1, 3, 4, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(574, "Raga Brindabani Tilang", intArrayOf(0, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(575, "Raga Budhamanohari", intArrayOf(0, 1, 2, 3, 4), arrayOf()
        ))
        scales.add(Scale(576, "Raga Camara", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // Six steps doubling 1 and 4 and skipping 2, 3 and 6. Flats at 1 and 3 mark the first copy
        // of each doubled value.
        scales.add(Scale(577, "Raga Chandrajyoti", intArrayOf(0, 1, 1, 4, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(578, "Raga Chandrakauns (kafi)", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(579, "Raga Chandrakauns (kiravani)", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(580, "Raga Chandrakauns (modern)", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(581, "Raga Charukeshi", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(582, "Raga Chaturangini", intArrayOf(0, 1, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(583, "Raga Chaturangini 2", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        scales.add(Scale(584, "Raga Chaya Nat", intArrayOf(0, 1, 2, 3, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Sharp))))
        scales.add(Scale(585, "Raga Chaya Vati", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(586, "Raga Chaya Todi", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(587, "Raga Chinthamani", intArrayOf(0, 1, 2, 4, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(588, "Raga Chinthamani 2", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(589, "Raga Chitthakarshini", intArrayOf(0, 1, 2, 3, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
      scales.add(Scale(590, "Raga Cudamani", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(591, "Raga Darbar", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(592, "Raga Desh", intArrayOf(0, 1, 3, 4, 6), arrayOf()
        ))
        scales.add(Scale(593, "Raga Deshgaur", intArrayOf(0, 1, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(594, "Raga Deshi", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(595, "Raga Deshi 2", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(596, "Raga Deshi 3", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(597, "Raga Desh Malhar", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(598, "Raga Desisimharavam", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(599, "Raga Deskar", intArrayOf(0, 1, 2, 4, 5), arrayOf()
        ))
        scales.add(Scale(600, "Raga Desya Todi", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(601, "Raga Devakriya", intArrayOf(0, 1, 3, 4, 5), arrayOf()
        ))
        scales.add(Scale(602, "Raga Devamani", intArrayOf(0, 2, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(603, "Raga Devarangini", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf()
        ))
        scales.add(Scale(604, "Raga Devaranjani 2 (Devaranji)", intArrayOf(0, 3, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(605, "Raga Devarashtra", intArrayOf(0, 2, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(606, "Raga Dhani (Suddha Dhanyasi)", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(607, "Raga Dhauta Pancama", intArrayOf(0, 2, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(608, "Raga Dhavalangam", intArrayOf(0, 1, 2, 4, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
      scales.add(Scale(609, "Raga Dhavalashri", intArrayOf(0, 2, 3, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
       scales.add(Scale(610, "Raga Dhipaka", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(611, "Raga Dhunibinnashadjam", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       // Six steps ending in two 4s with no 5 or 6. The flat at index 4 marks the first 4, and the
       // last index, 5, stays plain.
       scales.add(Scale(612, "Raga Dipak", intArrayOf(0, 1, 2, 3, 4, 4), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(613, "Raga Dumyaraga", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(614, "Raga Durga", intArrayOf(0, 1, 3, 4, 5), arrayOf()
        ))
        scales.add(Scale(615, "Raga Dvigandharabushini", intArrayOf(0, 1, 2, 2, 4, 5, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(616, "Raga Gamakakriya", intArrayOf(0, 1, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(617, "Raga Gamakasamantam", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(618, "Raga Gambhiranata", intArrayOf(0, 2, 3, 4, 6), arrayOf()
        ))
        scales.add(Scale(619, "Raga Ganasamavarali", intArrayOf(0, 1, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(620, "Raga Ganavaridhi", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(621, "Raga Gandharavam", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(622, "Raga Gangatarangini", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(623, "Raga Gaud Sarang", intArrayOf(0, 1, 2, 3, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Sharp))))
        scales.add(Scale(624, "Raga Gaula", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(625, "Raga Gauri", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(626, "Raga Gaurikriya", intArrayOf(0, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(627, "Raga Gauri Velavali", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(628, "Raga Geyahejjajji", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(629, "Raga Ghandarva", intArrayOf(0, 1, 1, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(630, "Raga Ghantana", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(631, "Raga Girija", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(632, "Raga Girvani", intArrayOf(0, 1, 2, 4, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(633, "Raga Gitapriya", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(634, "Raga Gopikatilaka", intArrayOf(0, 1, 2, 4, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(635, "Raga Gopikavasantam", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(636, "Raga Gopriya", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(637, "Raga Gorakh Kalyan", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(638, "Raga Gowleeswari", intArrayOf(0, 1, 3, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(639, "Raga Guhamanohari", intArrayOf(0, 1, 3, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(640, "Raga Gunakri (Gunakali)", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(641, "Raga Gurjari Todi", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(642, "Raga Hamir Kalyani", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        // Five steps skipping 3 and 5, no alterations. Id 651 carries the same steps under a name
        // that swaps the two spellings in this one.
        scales.add(Scale(643, "Raga Hamsadhvani (Hansadhvani)", intArrayOf(0, 1, 2, 4, 6), arrayOf()))
        scales.add(Scale(644, "Raga Hamsagiri", intArrayOf(0, 2, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(645, "Raga Hamsalata", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(646, "Raga Hamsanada", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(647, "Raga Hamsanandi", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(648, "Raga Hamsanandi 2", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(649, "Raga Hamsanarayani", intArrayOf(0, 1, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(650, "Raga Hamsa Vinodini", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf()))
        scales.add(Scale(651, "Raga Hansadhvani (Hamsadhvani)", intArrayOf(0, 1, 2, 4, 6), arrayOf()))
        scales.add(Scale(652, "Raga Harikauns", intArrayOf(0, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(653, "Raga Hari Nata", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf()))
        scales.add(Scale(654, "Raga Harini", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(655, "Raga Haripriya", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(656, "Raga Haripriya 2", intArrayOf(0, 1, 3, 5), arrayOf(
            SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(657, "Raga Hejjajji", intArrayOf(0, 1, 2, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat)
        )))
        scales.add(Scale(658, "Raga Hindol (Sunada Vinodini)", intArrayOf(0, 2, 3, 5, 6), arrayOf(
              SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(659, "Raga Hindola", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(660, "Raga Hindolita", intArrayOf(0, 2, 3, 5, 6), arrayOf()))
        scales.add(Scale(661, "Raga Indupriya", intArrayOf(0, 1, 2, 4, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(662, "Raga Jaganmohanam", intArrayOf(0, 1, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(663, "Raga Jait Kalyan", intArrayOf(0, 1, 2, 4, 5), arrayOf()))
       scales.add(Scale(664, "Raga Janasammodini", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(665, "Raga Janjhuti", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(666, "Raga Jaunpuri", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(667, "Raga Jayakauns", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(668, "Raga Jeyasuddhamalavi", intArrayOf(0, 1, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(669, "Raga Jhankara Bhramavi", intArrayOf(0, 1, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(670, "Raga Jinavali", intArrayOf(0, 1, 1, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(671, "Raga Jivantika", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(672, "Raga Jivantini", intArrayOf(0, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(673, "Raga Jog", intArrayOf(0, 2, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(674, "Raga Jogiya", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(675, "Raga Jotismatti", intArrayOf(0, 2, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(676, "Raga Jyoti", intArrayOf(0, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(677, "Raga Kaikavasi", intArrayOf(0, 1, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(678, "Raga Kaishikiranjani (Kaushiranjani)", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(679, "Raga Kalagada", intArrayOf(0, 1, 2, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(680, "Raga Kalahamsa", intArrayOf(0, 2, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(681, "Raga Kalakanthi", intArrayOf(0, 1, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(682, "Raga Kalakanthi 2", intArrayOf(0, 1, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(683, "Raga Kalamurti", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(684, "Raga Kalavati", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(685, "Raga Kalingada", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(686, "Raga Kalyana", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(687, "Raga Kalyani Keseri", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        scales.add(Scale(688, "Raga Kamalamanohari", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(689, "Raga Kamalamanohari 2", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(690, "Raga Kambhoji", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf()
        ))
       scales.add(Scale(691, "Raga Kanakambari", intArrayOf(0, 1, 1, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(692, "Raga Kannadabangala", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(693, "Raga Kapijingla", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(694, "Raga Kashyapi", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(695, "Raga Kasiramakriya", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(696, "Raga Kaushikdhvani", intArrayOf(0, 2, 3, 5, 6), arrayOf()
        ))
       scales.add(Scale(697, "Raga Kaushiranjani / Kaishikiranjani", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(698, "Raga Kedar", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(699, "Raga Kedaram", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf()
        ))
        scales.add(Scale(700, "Raga Keseri", intArrayOf(0, 1, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(701, "Raga Khamaj", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(702, "Raga Khamaji Durga", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(703, "Raga Khamas", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(704, "Raga Khambhavati", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(705, "Raga Kiranavali", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(706, "Raga Kirvani", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(707, "Raga Kokila", intArrayOf(0, 1, 2, 4, 5), arrayOf()
        ))
       scales.add(Scale(708, "Raga Kokilaravam", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat))))
       scales.add(Scale(709, "Raga Kokil Pancham", intArrayOf(0, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(710, "Raga Kshanika", intArrayOf(0, 1, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
       // Five steps 0, 1, 1, 5 and 6. The flat at index 1 marks the first 1, and the flat at index
       // 3 falls on value 5 because 2, 3 and 4 are absent.
       scales.add(Scale(711, "Raga Kumarapriya", intArrayOf(0, 1, 1, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(712, "Raga Kumbhini", intArrayOf(0, 1, 1, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(713, "Raga Kumud", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf()
        ))
       scales.add(Scale(714, "Raga Kumudki (Kumurdaki)", intArrayOf(0, 1, 2, 4, 6), arrayOf(
            SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(715, "Raga Kuntala", intArrayOf(0, 1, 2, 4, 4, 5, 5), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(716, "Raga Kuntalavarali (Kuntvarali)", intArrayOf(0, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(717, "Raga Kusumakaram", intArrayOf(0, 2, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(718, "Raga Lalit", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(719, "Raga Lalita", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
    scales.add(Scale(720, "Raga Lalita 2", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(721, "Raga Lalit Bhairav", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat)
        )))

        scales.add(Scale(722, "Raga Lasaki", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(723, "Raga Latantapriya", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(724, "Raga Latika", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(725, "Raga Lavangi", intArrayOf(0, 1, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(726, "Raga Madhava Manohari", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(727, "Raga Madhmat Sarang", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(728, "Raga Madhukauns (hexatonic)", intArrayOf(0, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(729, "Raga Madhukauns (pentatonic)", intArrayOf(0, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(730, "Raga Madhuranjani", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(731, "Raga Madhuri", intArrayOf(0, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(732, "Raga Madhuvanti", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(733, "Raga Madhyamavati", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(734, "Raga Mahathi", intArrayOf(0, 2, 4, 6), arrayOf(
            SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(735, "Raga Malahari", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(736, "Raga Malarani (Hamsanada)", intArrayOf(0, 1, 4, 4, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(737, "Raga Malashri", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(738, "Raga Malashri 2", intArrayOf(0, 2, 4), arrayOf()))
       scales.add(Scale(739, "Raga Malayamarutam", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(740, "Raga Malgunji", intArrayOf(0, 1, 2, 2, 3, 4, 5, 6, 6), arrayOf(
             SpelledNote(2, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(741, "Raga Malkauns (Malakosh)", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(742, "Raga Malini", intArrayOf(0, 1, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(743, "Raga Mamata", intArrayOf(0, 2, 4, 5, 6), arrayOf()))
        scales.add(Scale(744, "Raga Manaranjani I", intArrayOf(0, 1, 2, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(745, "Raga Manaranjani II", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(746, "Raga Manavi", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(747, "Raga Mand", intArrayOf(0, 2, 3, 4, 5), arrayOf()))
        scales.add(Scale(748, "Raga Mandari", intArrayOf(0, 1, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(749, "Raga Manirangu", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(750, "Raga Manohari", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(751, "Raga Manoranjani", intArrayOf(0, 1, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(752, "Raga Marga Hindola", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(753, "Raga Matha Kokila (Matkokil)", intArrayOf(0, 1, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(754, "Raga Megh", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(755, "Raga Megh (Megh Malhar)", intArrayOf(0, 1, 3, 4, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(756, "Raga Megharanjani", intArrayOf(0, 1, 2, 3, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(757, "Raga Megharanji", intArrayOf(0, 1, 2, 3, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(758, "Raga Mian Ki Malhar", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(759, "Raga Mohanam", intArrayOf(0, 1, 2, 4, 5), arrayOf()))
        scales.add(Scale(760, "Raga Mohanangi", intArrayOf(0, 2, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(761, "Raga Mruganandana", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        scales.add(Scale(762, "Raga Mukhari", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(763, "Raga Multani", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(764, "Raga Multani 2", intArrayOf(0, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(765, "Raga Nabhomani", intArrayOf(0, 1, 1, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // Five steps but only three distinct values, 0, 1 and 4. Flats at 1 and 3 mark the first
        // copy of 1 and of 4.
        scales.add(Scale(766, "Raga Nabhomani 2", intArrayOf(0, 1, 1, 4, 4), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(767, "Raga Nagabharanam", intArrayOf(0, 1, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(768, "Raga Nagagandhari", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf()))
        scales.add(Scale(769, "Raga Nagasvaravali", intArrayOf(0, 2, 3, 4, 5), arrayOf()))
        scales.add(Scale(770, "Raga Nalinakanti", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf()))
        scales.add(Scale(771, "Raga Nandkauns", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(772, "Raga Narayani", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(773, "Raga Narmada", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(774, "Raga Nasamani", intArrayOf(0, 2, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(775, "Raga Nata", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(776, "Raga Natabharanam", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(777, "Raga Nattaikurinji", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(778, "Raga Navamanohari", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(779, "Raga Nayaki", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(780, "Raga Nayaki Kanada", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(781, "Raga Neelangi", intArrayOf(0, 1, 2, 4, 5, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(782, "Raga Neroshta", intArrayOf(0, 1, 2, 5, 6), arrayOf()))
        scales.add(Scale(783, "Raga Nigamagamini", intArrayOf(0, 2, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(784, "Raga Nileshwari", intArrayOf(0, 2, 3, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(785, "Raga Nisada", intArrayOf(0, 1, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(786, "Raga Nishadi", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(787, "Raga None", intArrayOf(0, 2, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        // Three steps, 0, 3 and 4. The sharp at index 1 lands on value 3. Ids 848 and 1009 share
        // these steps but have no alterations.
        scales.add(Scale(788, "Raga Ongkari", intArrayOf(0, 3, 4), arrayOf(
            SpelledNote(1, Accidental.Sharp))))
        scales.add(Scale(789, "Raga Padi", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(790, "Raga Pahadi", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(791, "Raga Palasi", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(792, "Raga Pancama", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(793, "Raga Pantuvarali", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(794, "Raga Paraj", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(795, "Raga Paraju", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(796, "Raga Partiravam", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(797, "Raga Patdip", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(798, "Raga Phenadyuti", intArrayOf(0, 1, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(799, "Raga Phenadyuti 2", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat)
        )))
        scales.add(Scale(800, "Raga Pilu", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(801, "Raga Pratapa", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(802, "Raga Priyadharshini", intArrayOf(0, 1, 3, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(803, "Raga Puriya", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(804, "Raga Puriya 2", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(805, "Raga Puriya Dhanashri", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(806, "Raga Puriya Kalyan", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(807, "Raga Purnalalita", intArrayOf(0, 1, 2, 3, 4), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(808, "Raga Purna Pancama", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(809, "Raga Puruhutika", intArrayOf(0, 3, 4, 5, 6), arrayOf()))
        scales.add(Scale(810, "Raga Purvaholika", intArrayOf(0, 3, 4, 5, 6), arrayOf()))
        scales.add(Scale(811, "Raga Pushpalithika", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        // Five steps with three distinct values, 0, 1 and 5. Flats at 1 and 3 mark the first copy
        // of each doubled value.
        scales.add(Scale(812, "Raga Putrika", intArrayOf(0, 1, 1, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(813, "Raga Ragamalini", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(814, "Raga Rageshri", intArrayOf(0, 1, 2, 3, 5, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(815, "Raga Rageshri 2 (Rageshwari)", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(816, "Raga Rajeshwari", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(817, "Raga Ramamanohari", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(818, "Raga Ramamanohari 2", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(819, "Raga Ramdasi Malhar", intArrayOf(0, 1, 2, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(820, "Raga Ramkali (Ramakri)", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(821, "Raga Ramkali 2", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(822, "Raga Rangini", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
       scales.add(Scale(823, "Raga Ranjani", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
      scales.add(Scale(824, "Raga Rasamanjari", intArrayOf(0, 2, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(825, "Raga Rasamanjari 2", intArrayOf(0, 2, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(826, "Raga Rasavali", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(827, "Raga Rasika Ranjani", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(828, "Raga Rasranjani", intArrayOf(0, 1, 3, 5, 6), arrayOf()
        ))
        scales.add(Scale(829, "Raga Ratipriya", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(830, "Raga Ratnakanthi", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        scales.add(Scale(831, "Raga Ravikriya", intArrayOf(0, 1, 1, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(832, "Raga Reva", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(833, "Raga Revagupti", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(834, "Raga Rudra Pancama", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(835, "Raga Rukmangi", intArrayOf(0, 1, 2, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        // Sharps at 3, 4 and 5 on six steps 0 to 5, the same as id 21 and the entries listed
        // there.
        scales.add(Scale(836, "Raga Sahera", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(3, Accidental.Sharp),SpelledNote(4, Accidental.Sharp),SpelledNote(5, Accidental.Sharp))))
        scales.add(Scale(837, "Raga Sailadesakshi", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(838, "Raga Salagavarali", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(839, "Raga Salanganata", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(840, "Raga Samanta", intArrayOf(0, 1, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(841, "Raga Samudhra Priya", intArrayOf(0, 2, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(842, "Raga Sanjh ka Hindol", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(843, "Raga Sankara (Shankara)", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf()
        ))
       scales.add(Scale(844, "Raga Santanamanjari", intArrayOf(0, 2, 2, 4, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(845, "Raga Sarasanana", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(846, "Raga Sarasvati", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(847, "Raga Saravati (Sharavati)", intArrayOf(0, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        // Three steps, 0, 3 and 4, with no alterations. Identical to id 1009 and differs from id
        // 788 only by that entry's sharp.
        scales.add(Scale(848, "Raga Sarvasri", intArrayOf(0, 3, 4), arrayOf()))
        scales.add(Scale(849, "Raga Saugandhini", intArrayOf(0, 1, 4, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(850, "Raga Saurashtra", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(851, "Raga Sauviram", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(852, "Raga Saveri", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(853, "Raga Savitri", intArrayOf(0, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(854, "Raga Senagrani", intArrayOf(0, 1, 2, 3, 4, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(855, "Raga Shailaja", intArrayOf(0, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(856, "Raga Shankarabharanam", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf()
        ))
        scales.add(Scale(857, "Raga Shilangi", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(858, "Raga Shobhavari", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(859, "Raga Shri", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(860, "Raga Shri Kalyan", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(861, "Raga Shubravarni", intArrayOf(0, 1, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(862, "Raga Shuddh Kalyan", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        scales.add(Scale(863, "Raga Simharava (Sinharavam)", intArrayOf(0, 1, 2, 4, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(864, "Raga Simhavahini", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       // Ten steps doubling 1, 2 and 6; the only other ten-step entry in this function is id 970.
       // The flat at 1 marks the first 1, the flat at 3 falls on value 2's first copy, and the
       // flats at 7 and 8 fall on value 5 and the first 6.
       scales.add(Scale(865, "Raga Sindhi-Bhairavi", intArrayOf(0, 1, 1, 2, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(7, Accidental.Flat),  SpelledNote(8, Accidental.Flat))))
       scales.add(Scale(866, "Raga Sindhura", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(867, "Raga Sindhu Ramakriya", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(868, "Raga Sindhura Kafi", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(869, "Raga Siva Kambhoji", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(870, "Raga Sivaranjini (Shivranjani)", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(871, "Raga Sohani", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(872, "Raga Sohini", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(873, "Raga Sorati", intArrayOf(0, 1, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(874, "Raga Sowrashtram", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(875, "Raga Sriraga", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(876, "Raga Sriranjani", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(877, "Raga Srutiranjani", intArrayOf(0, 1, 2, 4, 4, 5, 5), arrayOf(
            SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(878, "Raga Sthavarajam", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(879, "Raga Suddha Bangala", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(880, "Raga Suddha Dhanyasi (Dhani)", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(881, "Raga Suddha Mukhari", intArrayOf(0, 1, 1, 3, 5, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(882, "Raga Suddha Pancama", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(883, "Raga Suddha Ramakriya", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(884, "Raga Suddha Saveri", intArrayOf(0, 1, 3, 4, 5), arrayOf()
        ))
        scales.add(Scale(885, "Raga Suddha Simantini", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(886, "Raga Suddha Todi", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(887, "Raga Suha Kanada", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(888, "Raga Suha Sughrai", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(889, "Raga Sumukam", intArrayOf(0, 1, 3, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(890, "Raga Suposhini", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(891, "Raga Supradhipam", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(892, "Raga Surati", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(893, "Raga Sur Malhar", intArrayOf(0, 1, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(894, "Raga Surya", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(895, "Raga Sutradhari", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(896, "Raga Syamalam", intArrayOf(0, 1, 2, 4, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(897, "Raga Takka", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(898, "Raga Tanukirti", intArrayOf(0, 1, 1, 3, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(899, "Raga Tarangini", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat),    SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(900, "Raga Tilang", intArrayOf(0, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(901, "Raga Tivravahini", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(902, "Raga Trimurti", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(903, "Raga Trishuli", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(904, "Raga Udayaravicandrika", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(905, "Raga Udhayaravi Chandrika", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(906, "Raga Vaijayanti", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(907, "Raga Valaji", intArrayOf(0, 2, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(908, "Raga Vamsavathi", intArrayOf(0, 1, 2, 4, 4, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(909, "Raga Varali", intArrayOf(0, 1, 1, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(910, "Raga Varamu", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(911, "Raga Varini", intArrayOf(0, 2, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(912, "Raga Vasantha", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(913, "Raga Vasantha 2", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat))))
       scales.add(Scale(914, "Raga Vasantha (bhairavi)", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(915, "Raga Vativasanta (bhairavi)", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(916, "Raga Vegavahini", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(917, "Raga Velavali", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(918, "Raga Vibhas (bhairava)", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(919, "Raga Vibhas (marva)", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(920, "Raga Vibhavari (Revati)", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(921, "Raga Vijayanagari", intArrayOf(0, 1, 2, 4, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(922, "Raga Vijayasri", intArrayOf(0, 1, 1, 4, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        scales.add(Scale(923, "Raga Vijayavasanta", intArrayOf(0, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(924, "Raga Vilasini", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf()))
        scales.add(Scale(925, "Raga Viravasantham", intArrayOf(0, 1, 2, 3, 4, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(926, "Raga Vivardhini", intArrayOf(0, 1, 2, 3, 4, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(927, "Raga Viyogavarali", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(928, "Raga Vutari", intArrayOf(0, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(929, "Raga Yaman Kalyan", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(930, "Raga Yamuna Kalyani", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(3, Accidental.Sharp))))
        scales.add(Scale(931, "Raga Yashranjani", intArrayOf(0, 1, 4, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(932, "Raga Zilaf", intArrayOf(0, 2, 3, 4, 5), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(933, "Raga Zilla", intArrayOf(0, 1, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
       // Plain seven steps, no alterations, written with arrayOf() split over two lines. The
       // content is the same as id 935 next.
       scales.add(Scale(934, "Rast", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
        )))
        // Ascending half of a pair with id 936. It has no alterations, so the two directions
        // differ only in the one flat of the descending form.
        scales.add(Scale(935, "Rast ▲", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
        )))
        // Descending form of id 935, counting down from 7. The flat at index 1 falls on value 6.
        // Direction.Descending is passed in full here instead of through the local alias used in
        // addScales; both pass the same value.
        scales.add(Scale(936, "Rast ▼", intArrayOf(7, 6, 5, 4, 3, 2, 1), arrayOf(
            SpelledNote(1, Accidental.Flat)
        ), Direction.Descending))
        scales.add(Scale(937, "Ravel", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(938, "Relative Minor Pentatonic", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(939, "Ritsu", intArrayOf(0, 1, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(940, "Ritsu Gagaku", intArrayOf(0, 1, 3, 4, 5), arrayOf()))
        scales.add(Scale(941, "Ritsusen", intArrayOf(0, 1, 3, 4, 5), arrayOf()))
        scales.add(Scale(942, "Romanian Major", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Sharp),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(943, "Romanian Minor", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Sharp),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(944, "Rui Bin", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(945, "Ryo", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(946, "Ryosen", intArrayOf(0, 1, 2, 4, 5), arrayOf()))
        scales.add(Scale(947, "Ryukyu", intArrayOf(0, 2, 3, 4, 6), arrayOf()))
        scales.add(Scale(948, "Sabach minor", intArrayOf(0, 1, 2, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(949, "Sakura", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))

       // Three steps, 0, 3 and 5. The sharp at index 2 falls on value 5.
       scales.add(Scale(950, "Sansagari", intArrayOf(0, 3, 5), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(951, "Scottish Hexatonic", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf()
        ))
        scales.add(Scale(952, "Scottish Pentatonic", intArrayOf(0, 1, 3, 4, 5), arrayOf()
        ))
        scales.add(Scale(953, "Scriabin", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat))))
        scales.add(Scale(954, "Se", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(955, "Sengah", intArrayOf(0, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(956, "Shang", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(957, "Shang 2", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(958, "Shostakovich", intArrayOf(0, 1, 2, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(959, "Souzinak minor", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(960, "Spanish Gypsy", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(961, "Spanish Major", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(962, "Spanish Mode", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(963, "Spanish Phrygian I", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(964, "Spanish Phrygian II", intArrayOf(0, 1, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(965, "Spanish Phrygian III", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Sharp),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(966, "Super Locrian", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // In addScales2, DoubleFlat appears only here and at id 999, both times at index 6 after
        // flats at 1 through 5. This matches the pattern of id 13 in addScales.
        scales.add(Scale(967, "Super Locrian diminished", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.DoubleFlat))))
        scales.add(Scale(968, "Suspended Pentatonic", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(969, "Symmetrical Diminished", intArrayOf(0, 1, 2, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Sharp),  SpelledNote(7, Accidental.Flat))))
        // Ten steps doubling 1, 4 and 6. Flats at 1, 5 and 8 mark the first copy of each, and the
        // flat at 7 falls on value 5.
        scales.add(Scale(970, "Symmetrical Decatonic", intArrayOf(0, 1, 1, 2, 3, 4, 4, 5, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(7, Accidental.Flat),  SpelledNote(8, Accidental.Flat))))
        scales.add(Scale(971, "Synthetic Mixture #5", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(3, Accidental.Sharp),  SpelledNote(4, Accidental.Sharp),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(972, "Syrian pentatonic", intArrayOf(0, 1, 2, 3, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(973, "Tabahaniotiko", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(974, "Taishikicho", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6, 6), arrayOf(
            SpelledNote(4, Accidental.Flat),  SpelledNote(7, Accidental.Flat))))
        scales.add(Scale(975, "Takemitsu Tree Line mode 1", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(976, "Takemitsu Tree Line mode 2", intArrayOf(0, 1, 2, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(977, "Tcherepnin Nine-Note Mode I", intArrayOf(0, 1, 2, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(978, "Tcherepnin Major Pentatonic Mode I", intArrayOf(0, 1, 2, 4, 5), arrayOf()
        ))
        scales.add(Scale(979, "Tcherepnin Major Pentatonic Mode II", intArrayOf(0, 1, 3, 4, 6), arrayOf()
        ))
        scales.add(Scale(980, "Tcherepnin Major Pentatonic Mode III", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(981, "Tcherepnin Major Pentatonic Mode IV", intArrayOf(0, 1, 3, 4, 5), arrayOf()
        ))
        scales.add(Scale(982, "Tcherepnin Major Pentatonic Mode V", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(983, "Tcherepnin Minor Pentatonic Mode I", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(984, "Tcherepnin Minor Pentatonic Mode II", intArrayOf(0, 1, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(985, "Tcherepnin Minor Pentatonic Mode III", intArrayOf(0, 2, 3, 5, 6), arrayOf()
        ))
        scales.add(Scale(986, "Tcherepnin Minor Pentatonic Mode IV", intArrayOf(0, 1, 3, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(987, "Tcherepnin Minor Pentatonic Mode V", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(988, "Tetrardus authenticus", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(989, "Tetrardus plagis", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // Four steps, 0, 1, 3 and 5. Sharps at indices 1 and 2 fall on values 1 and 3.
        scales.add(Scale(990, "Three Semitone", intArrayOf(0, 1, 3, 5), arrayOf(
            SpelledNote(1, Accidental.Sharp),  SpelledNote(2, Accidental.Sharp))))
        scales.add(Scale(991, "Tizita Major", intArrayOf(0, 1, 2, 4, 5), arrayOf()))
        scales.add(Scale(992, "Tizita Minor", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(993, "Todi Thaat", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(994, "Todi Thaat 2", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(995, "Tritus authenticus", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(996, "Tritus plagis", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf()
        ))
        scales.add(Scale(997, "Tsinganikos", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(998, "Tunisian", intArrayOf(0, 1, 2, 4, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // Same content as ids 13, 97, 239, 436 and 967: flats at 1 to 5 and the double flat at 6.
        scales.add(Scale(999, "Ultra Locrian", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.DoubleFlat))))
        scales.add(Scale(1000, "Ujo", intArrayOf(0, 1, 3, 4, 5), arrayOf()))
        // Three steps, 0, 2 and 6, with both positions after 0 flatted. Only index 0 stays plain.
        scales.add(Scale(1001, "Ute tritonic", intArrayOf(0, 2, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat))))
        scales.add(Scale(1002, "Utility Minor", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(1003, "Van der Horst Octatonic", intArrayOf(0, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        // Ascending half of a pair with id 1005. Seven steps skip 3 and double 6, flats at 1, 3, 4
        // and 5 fall on values 1, 4, 5 and the first 6, and index 6 stays plain.
        scales.add(Scale(1004, "Verdi's Enigmatic ▲", intArrayOf(0, 1, 2, 4, 5, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        // Descending form of id 1004, with seven steps that skip 3 and double 1 at the end. Flats
        // at 2 and 6 fall on value 5 and the second 1. This direction alters only two positions
        // where the ascending form alters four.
        scales.add(Scale(1005, "Verdi's Enigmatic ▼", intArrayOf(7, 6, 5, 4, 2, 1, 1), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat)), Direction.Descending))
        scales.add(Scale(1006, "Verdi's Scala Enigmatica", intArrayOf(0, 1, 2, 3, 4, 5, 6, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        // Two steps, 0 and 5, with a sharp on index 1, the only other position. This and id 1009
        // are among the shortest arrays in addScales2.
        scales.add(Scale(1007, "Warao ditonic", intArrayOf(0, 5), arrayOf(
            SpelledNote(1, Accidental.Sharp))))
        scales.add(Scale(1008, "Warao tetratonic", intArrayOf(0, 1, 2, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(3, Accidental.Flat))))
        // Three steps, 0, 3 and 4, with no alterations, the same content as id 848.
        scales.add(Scale(1009, "Warao tritonic", intArrayOf(0, 3, 4), arrayOf()))
        scales.add(Scale(1010, "Whole-Half step", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(1011, "Whole-Half tone", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        scales.add(Scale(1012, "Whole-tone I", intArrayOf(0, 1, 2, 3, 4, 5), arrayOf(
            SpelledNote(3, Accidental.Sharp),  SpelledNote(4, Accidental.Sharp),  SpelledNote(5, Accidental.Sharp))))
        scales.add(Scale(1013, "Xin", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf()))
        scales.add(Scale(1014, "Yishtabach", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
        scales.add(Scale(1015, "Yi Ze", intArrayOf(0, 2, 3, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(3, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
        scales.add(Scale(1016, "Yo (shomyo, Gagaku)", intArrayOf(0, 1, 3, 4, 5), arrayOf()))
     scales.add(Scale(1017, "Yona Nuki Major", intArrayOf(0, 1, 2, 4, 5), arrayOf()
        ))
       scales.add(Scale(1018, "Yona Nuki Minor", intArrayOf(0, 1, 2, 4, 5), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(1019, "Yosen", intArrayOf(0, 1, 3, 4, 5, 6), arrayOf(
            SpelledNote(5, Accidental.Flat))))
        // Nine steps doubling 1 and 4. Flats at 1 and 5 mark the first copy of each, and the flat
        // at 8 falls on the final value 6.
        scales.add(Scale(1020, "Youlan", intArrayOf(0, 1, 1, 2, 3, 4, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(8, Accidental.Flat))))
       scales.add(Scale(1021, "Yu", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
       scales.add(Scale(1022, "Yu 2", intArrayOf(0, 2, 3, 4, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(4, Accidental.Flat))))
       scales.add(Scale(1023, "Zhalibny Minor", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
       scales.add(Scale(1024, "Zheng", intArrayOf(0, 1, 3, 4, 5), arrayOf()))
        scales.add(Scale(1025, "Zhi", intArrayOf(0, 1, 3, 4, 5), arrayOf()))
        scales.add(Scale(1026, "Zirafkend : Arabic", intArrayOf(0, 1, 2, 3, 4, 5, 5, 6), arrayOf(
            SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat))))
        // Final entry, id 1027, so after both functions run once the last index of the list holds
        // this scale. Its flats at 1, 2, 5 and 6 match ids 90, 276 and 993.
        scales.add(Scale(1027, "Zokuso", intArrayOf(0, 1, 2, 3, 4, 5, 6), arrayOf(
            SpelledNote(1, Accidental.Flat),  SpelledNote(2, Accidental.Flat),  SpelledNote(5, Accidental.Flat),  SpelledNote(6, Accidental.Flat))))
    }

    /**
     * Whether the exit offer may be shown on [surface], based on the debug override, remote config,
     * the stored rollout bucket, the paywall open count and the cooldown since it was last shown.
     */
    fun shouldShowExitOffer(context: Context, surface: String): Boolean {
        // `try` is an expression here. The `return false` inside the catch leaves
        // shouldShowExitOffer itself, so any Throwable from RemoteConfig.instance makes the offer
        // hidden. Only that access is guarded: the later remote.getBoolean, getString and getLong
        // calls and the preference reads sit outside the try, so their exceptions reach the
        // caller.
        val remote = try {
            RemoteConfig.instance
        } catch (_: Throwable) {
            return false
        }

        // MODE_PRIVATE limits this preferences file to the app. The same exit_offer_prefs file
        // supplies the debug override, the rollout bucket, the paywall open count and the
        // last-shown time, so any other code that writes those keys has to use this file name.
        val existing = context.getSharedPreferences("exit_offer_prefs", Context.MODE_PRIVATE)
        // Turns the stored flag into three states. A missing key gives null, meaning no override;
        // a stored false means forced off; a stored true means forced on. The contains check is
        // needed because getBoolean alone cannot tell a missing key from a stored false.
        val debugForce = if (existing.contains("debug_force")) existing.getBoolean("debug_force", false) else null
        // A stored false wins over every remote setting and returns before the other checks run,
        // so no rollout bucket is ever created while this override is set.
        if (debugForce == false) {
            return false
        }

        // With the override set to true, the remote exit_offer_enabled flag is ignored. Otherwise
        // the remote flag decides, and it counts as false when RemoteConfig has no value for it.
        // The override still does not bypass the surface, paywall-count and cooldown checks below.
        val enabled = debugForce == true || remote.getBoolean("exit_offer_enabled", false)
        if (!enabled) {
            return false
        }

        // An empty remote string becomes "in_app". With "in_app" only the surface "in_app" passes,
        // with "onboarding" only "onboarding" passes, and "all" lets every surface through. So
        // with no remote value, a call for "onboarding" is refused.
        val configuredSurfaces = remote.getString("exit_offer_surfaces").ifEmpty { "in_app" }
        // Unknown values allow every surface
        val surfaceAllowed = configuredSurfaces.isEmpty() ||
            configuredSurfaces == "all" ||
            (configuredSurfaces != "onboarding" && configuredSurfaces != "in_app") ||
            configuredSurfaces == surface
        // Worked case: configured "in_app" and surface "onboarding" makes every clause of
        // surfaceAllowed false, so the function returns here before reading any rollout or
        // cooldown data.
        if (!surfaceAllowed) {
            return false
        }

        // The forced-on override skips the percentage rollout completely. It neither reads nor
        // writes bucket_v1, so turning the override off later leads to a fresh bucket draw at that
        // time.
        if (debugForce != true) {
            // Defaults to 50 when unset. toInt keeps only the low 32 bits of the Long before
            // coerceIn clamps to 0 through 100: 150 becomes 100, -20 becomes 0 and 30 stays 30. A
            // value of 0 keeps every new install out, and 100 lets every one in.
            val rolloutPercent = remote.getLong("exit_offer_rollout_percent", 50L).toInt().coerceIn(0, 100)
            // Once bucket_v1 exists, its stored value decides regardless of the current
            // percentage. Raising the rollout from 10 to 90 therefore leaves installs that were
            // already drawn as out still out, and lowering it does not remove installs already
            // drawn in.
            val bucketIn = if (existing.contains("bucket_v1")) {
                existing.getBoolean("bucket_v1", false)
            } else {
                // (0..99).random() picks one of 100 equally likely integers. With rolloutPercent
                // 30 the draw is in for 0 through 29, 30 values out of 100. With 100, every draw
                // from 0 to 99 passes the check.
                val value = (0..99).random() < rolloutPercent
                // apply updates the in-memory preferences at once and writes to disk in the
                // background. A second call in the same process therefore sees the stored bucket
                // immediately and does not draw again.
                existing.edit().putBoolean("bucket_v1", value).apply()
                value
            }
            // An install drawn out stays out until bucket_v1 is removed from this file, because
            // the branch above never redraws once the key exists.
            if (!bucketIn) {
                return false
            }
        }

        // Defaults to 3, and a negative remote value is also replaced by 3, not by 0. A remote 0
        // is kept, which lets the check below pass even when paywall_open_count was never written.
        val minOpens = remote.getLong("exit_offer_min_opens", 3L).let { if (it >= 0L) it else 3L }
        // Only read here; nothing in this function increments the count. A missing key reads as 0,
        // so with the default threshold of 3 the offer stays hidden until other code has stored a
        // count of at least 3.
        val paywallOpenCount = existing.getInt("paywall_open_count", 0)
        // Kotlin compares the Int count with the Long threshold directly. With minOpens 3, counts
        // 0, 1 and 2 return false, and 3 continues to the cooldown check.
        if (paywallOpenCount < minOpens) {
            return false
        }

        // Defaults to 168 hours, seven days. A negative remote value is raised to 0, which makes
        // the cooldown window empty, so the comparison below can never block.
        val cooldownHours = remote.getLong("exit_offer_cooldown_hours", 168L).coerceAtLeast(0L)
        // 0 stands for never shown, and the condition below skips the cooldown for it. This
        // function never writes last_shown_at, so the value comes only from elsewhere.
        val lastShownAt = existing.getLong("last_shown_at", 0L)
        // Wall-clock milliseconds, so changing the device clock shifts the cooldown. The now >=
        // lastShownAt test below means a stored time that lies in the future does not block the
        // offer.
        val now = System.currentTimeMillis()
        // The window is cooldownHours × 3,600,000 ms. The default 168 hours gives 604,800,000 ms.
        // Worked case: shown at time T and called again at T + 100 hours, the gap is 360,000,000
        // ms, which is below the window, so the function returns false. At T + 170 hours the gap
        // is 612,000,000 ms and the check passes.
        if (lastShownAt > 0 && now >= lastShownAt && now - lastShownAt < cooldownHours * 60L * 60L * 1000L) {
            return false
        }

        // Reaching this line means every gate passed. The function records nothing about the
        // showing itself, so unless other code stores last_shown_at after the offer appears, the
        // cooldown check above never engages.
        return true
    }

    /**
     * Tests a query against scale names only: display name and canonical name, with multi-term AND
     * and [toPlainWords] normalization.
     */
    fun matchesQuery(scale: Scale?, query: String): Boolean {
        // A null scale is rejected before the query is looked at. Because of this order, even an
        // empty query returns false for null.
        if (scale == null) return false
        // Both the query here and each name in containsAllTerms go through the same
        // JsonUtil.toPlainWords call. Matching is only as consistent as that shared normalization,
        // which is defined outside this object.
        val normalizedQuery = JsonUtil.toPlainWords(query)
        // A query that normalizes to nothing matches every non-null scale, so a cleared search box
        // lists the whole catalog without touching any names.
        if (normalizedQuery.isEmpty()) return true
        // Splits on single space characters. If the normalized query held two spaces in a row, an
        // empty term would appear, and since String.contains("") is true, such a term never blocks
        // a match.
        val terms = normalizedQuery.split(' ')

        // Computed per call, so filtering all 1027 entries calls getScaleDisplayName 1027 times
        // for each new query.
        val catalogDisplay = JsonUtil.getScaleDisplayName(scale)
        // Tried first, and the check stops here when it matches. A scale whose display name
        // already covers every term never has scale.name examined.
        if (containsAllTerms(catalogDisplay, terms)) return true
        // Every term must be found in the same name. If one term appears only in the display name
        // and another only in scale.name, neither check passes and the scale is excluded.
        if (containsAllTerms(scale.name, terms)) return true
        // Reached only when neither the display name nor the raw name holds every term.
        return false
    }

    fun containsAllTerms(text: String, terms: List<String>): Boolean {
        // Normalized once per call, and each term then scans this same string.
        val normalized = JsonUtil.toPlainWords(text)
        // Empty normalized text fails at once, even when terms is empty and the all check below
        // would otherwise return true.
        if (normalized.isEmpty()) return false
        // Substring test in any order: with normalized text "blues minor", the terms "min" and
        // "blu" both match, while "minors" does not. all stops at the first missing term.
        return terms.all { term -> normalized.contains(term) }
    }

    // The JSON and naming helpers live in JsonUtil; many screens call them through ScaleCatalog.

    @JvmStatic
    fun <T> fromJson(c: Class<T>, obj: String?): T? = JsonUtil.fromJson(c, obj)

    @JvmStatic
    fun toJson(obj: Any?): String = JsonUtil.toJson(obj)

    /**
     * Makes the very same JsonUtil.toJson call as toJson above, so the two names return the same
     * string for the same input.
     */
    @JvmStatic
    fun getJson(obj: Any?): String = JsonUtil.toJson(obj)

    /**
     * Forwards to JsonUtil.getScaleDisplayName, the same function matchesQuery uses for its first
     * name check, so this returns the text that search compares against.
     */
    @JvmStatic
    fun getScaleDisplayName(scale: Scale): String = JsonUtil.getScaleDisplayName(scale)

    /**
     * Another name for the same JsonUtil.getScaleDisplayName call that getScaleDisplayName above
     * makes.
     */
    @JvmStatic
    fun displayName(scale: Scale): String = JsonUtil.getScaleDisplayName(scale)

    /**
     * Accepts a nullable Scale and passes it straight to JsonUtil.describeScale, so the null case
     * is handled there, not here.
     */
    @JvmStatic
    fun describeScale(scale: Scale?): String = JsonUtil.describeScale(scale)

    /**
     * Forwards the integer unchanged to JsonUtil.toRomanNumeral; any range limits belong to that
     * function.
     */
    @JvmStatic
    fun toRomanNumeral(i: Int): String = JsonUtil.toRomanNumeral(i)

    /**
     * Passes code and the showKeySingnature flag through unchanged to JsonUtil.isSupportedCode.
     */
    @JvmStatic
    fun isSupportedCode(code: Int, showKeySingnature: Boolean): Boolean = JsonUtil.isSupportedCode(code, showKeySingnature)

    /**
     * Expression body with no declared type, so the return type is whatever JsonUtil.resetTrackKey
     * returns. The Track type is written with its full package name because this file imports only
     * Context.
     */
    @JvmStatic
    fun resetTrackKey(track: com.solnelin.pianocompanionengine.sequencer.Track?) = JsonUtil.resetTrackKey(track)

    /**
     * Despite the name, this returns a Chord, built by JsonUtil.createScale from the short name,
     * name, SpelledNote degrees and ChordGroup passed in.
     */
    @JvmStatic
    fun createScale(shortName: String, name: String, degree: Array<SpelledNote>, group: ChordGroup): Chord =
        JsonUtil.createScale(shortName, name, degree, group)

    /**
     * Forwards the Chord, the RemoteSettingValue and the showFull flag unchanged to
     * JsonUtil.getKeyName.
     */
    @JvmStatic
    fun getKeyName(c: Chord, relative: RemoteSettingValue, showFull: Boolean): String = JsonUtil.getKeyName(c, relative, showFull)

    /**
     * Takes no arguments and returns what JsonUtil.getOfferTrialDaysLeft returns; only the name
     * differs from the function it calls.
     */
    @JvmStatic
    fun offerTrialDaysLeft(): Int = JsonUtil.getOfferTrialDaysLeft()
}
