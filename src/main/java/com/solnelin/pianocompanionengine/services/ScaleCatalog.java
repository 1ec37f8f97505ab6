/*
 * Builds the fixed catalog of scales the engine offers by appending one new Scale per entry to a
 * list the caller supplies. addAllScales is the only public entry point. It runs addScales, which
 * appends ids 1 to 502, and then addScales2, which appends ids 503 to 1027, so the new entries
 * arrive in ascending id order after whatever the list already held. Each entry pairs an id and a
 * display name with an int array and an array of AccidentalPosition values. The ten descending
 * entries also pass Direction.Descending. The class holds no fields, so nothing carries over
 * between calls, and each call builds new objects.
 */
package com.solnelin.pianocompanionengine.services;

import java.util.ArrayList;

/**
 * Declared abstract and given only static members, so it cannot be instantiated directly and acts
 * purely as a holder for the loading methods; a subclass would gain nothing, because static final
 * methods can be neither overridden nor hidden.
 */
public abstract class ScaleCatalog {

    /**
     * Appends the whole catalog to list in two fixed batches. It neither clears the list nor
     * checks what is already there, so calling it twice on the same list leaves every scale in it
     * twice. A null list fails with a NullPointerException at the first add inside addScales.
     * ArrayList is not synchronized and this method adds no locking, so callers that share the
     * list across threads must guard it themselves. The final modifier stops a subclass from
     * hiding this static method.
     */
    public static final void addAllScales(ArrayList<Scale> list) {
        // Must run before addScales2 so that the list receives ids 1 to 502 first and keeps the
        // catalog in ascending id order; swapping the two calls would put id 503 at the front of
        // the appended block.
        addScales(list);
        // Appends the 525 entries of the second batch directly after the 502 of the first, so a
        // list that started empty ends with 1027 Scales whose ids match their position plus one.
        addScales2(list);
    }

    /**
     * Appends ids 1 through 502 to dataA in the order written. Each entry is a new Scale built
     * from an id, a name, an int array and an AccidentalPosition array. An entry with no
     * accidentals passes an empty array, not null. The descending entries add Direction.Descending
     * as a fifth argument and list their values from 7 downward instead of from 0 upward. The
     * method is package-private, so code outside this package reaches it only through
     * addAllScales.
     */
    static final void addScales(ArrayList<Scale> dataA) {

        // Only the first entry builds its arrays in named locals before the call; every later
        // entry writes them inline. Both forms produce a fresh array for each Scale, so no two
        // entries share an array object.
        int[] _a1 = new int[]{0, 1, 2, 3, 4, 5, 6};
        // Two accidentals for the seven values of _a1: a Sharp at index 3, where _a1 holds 3, and
        // a Flat at index 6, where it holds 6.
        AccidentalPosition[] _p1 = new AccidentalPosition[]{
                new AccidentalPosition(3, Accidental.Sharp),
                new AccidentalPosition(6, Accidental.Flat),
        };
        // Id 1. The locals _a1 and _p1 are never touched again after this call, so nothing in this
        // method changes those arrays once the Scale has them. Ids 31, 255, 257, 262, 437 and 463
        // later repeat the same Sharp at 3 and Flat at 6 with their own arrays.
        dataA.add(new Scale(1, "Acoustic", _a1, _p1));
        // Eight values, because 1 appears twice, at indexes 1 and 2. The Flat at index 1 lands on
        // the first copy and index 2 carries nothing, so the two equal values differ only by that
        // accidental. The other Flats, at indexes 3 and 7, fall on the values 2 and 6.
        dataA.add(new Scale(2, "Adonai Malakh", new int[]{0, 1, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        // Seven values 0 to 6 with Flats at indexes 2, 5 and 6. Ids 93 and 445 carry the same
        // array and accidentals under other names. Each entry builds its own arrays, so editing
        // one of them does not change the others.
        dataA.add(new Scale(3, "Aeolian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));

        // Only Sharps here, at indexes 1 and 3 of the seven values. Ids 264 and 266 hold the same
        // pair of Sharps on the same array.
        dataA.add(new Scale(4, "Aeolian Harmonic", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        // Flats on the last two indexes, 5 and 6, of the seven values. Ids 279, 320, 387 and 428
        // carry the same pair, so a change meant for all of them has to be made in each entry.
        dataA.add(new Scale(5, "Aeolian Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // A five-value array that skips 1 and 5. Index 1 holds 2 and index 4 holds 6, so the Flats
        // at indexes 1 and 4 land on those values rather than on the values 1 and 4.
        dataA.add(new Scale(6, "Aeolian Pentatonic", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Sharps at indexes 1, 3 and 4, with no Flat. Id 253 carries the same three Sharps on the
        // same seven values.
        dataA.add(new Scale(7, "Aeolian b1", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        // The repeated 1 at indexes 1 and 2 takes a Flat on the first copy and a Sharp on the
        // second, so one value appears with two different accidentals. The Flats at 5, 6 and 7
        // fall on 4, 5 and 6. Ids 122 and 219 repeat this exact data.
        dataA.add(new Scale(8, "Ahava Rabba", new int[]{0, 1, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        // Five values that skip 3 and 6. The single Flat at index 2 falls on the value 2, because
        // no gap has opened in the array before that index.
        dataA.add(new Scale(9, "Akebono I", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        // The array skips 2 and 6, so index 4 holds 5. The Flats at indexes 1 and 4 therefore fall
        // on the values 1 and 5. Ids 19, 184, 459 and 949 use the same data.
        dataA.add(new Scale(10, "Akebono II", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // The value 3 repeats at indexes 3 and 4, and only the second copy carries an accidental,
        // a Sharp. After the repeat each later value sits one index to its right, so the Flat at
        // index 6 falls on the value 5. The Flat at index 2 falls on 2.
        dataA.add(new Scale(11, "Algerian", new int[]{0, 1, 2, 3, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Flats at indexes 1, 5 and 6 on seven values. Ids 22, 135 and 178 hold exactly the same
        // accidentals.
        dataA.add(new Scale(12, "Alhijaz", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Six accidentals cover every index but 0, the last being a DoubleFlat at index 6. Ids 97,
        // 239, 436, 967 and 999 carry the same set.
        dataA.add(new Scale(13, "Altered Diminished", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.DoubleFlat),
                }));
        // Same indexes as id 13, but index 6 takes a plain Flat instead of a DoubleFlat; that
        // single Accidental value is the only difference between the two entries.
        dataA.add(new Scale(14, "Altered Dominant", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Sharps at indexes 3 and 4 of the seven values. Ids 252 and 265 repeat this pair.
        dataA.add(new Scale(15, "Altered Lydian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        // The 4 repeats at indexes 4 and 5, and the Sharp sits on the second copy, index 5. Ids 35
        // and 270 hold identical data.
        dataA.add(new Scale(16, "Altered Mixolydian I", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Sharp),
                }));
        // Here the repeat is of 5, at indexes 5 and 6. The Flat marks the first copy, index 5,
        // whereas in id 16 the Sharp goes on the second copy of 4.
        dataA.add(new Scale(17, "Altered Mixolydian II", new int[]{0, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Five values that skip 2 and 6. Only index 1, holding 1, carries a Flat.
        dataA.add(new Scale(18, "Altered Pentatonic", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        dataA.add(new Scale(19, "Ambassel", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Six values, 0 to 5, with one Sharp at index 3; the array stops before 6.
        dataA.add(new Scale(20, "Ancient Chinese", new int[]{0, 1, 2, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        // The three Sharps cover the last three indexes, 3, 4 and 5, of a six-value array. Ids
        // 391, 836 and 1012 use the same data.
        dataA.add(new Scale(21, "Anhemitonic Hexatonic", new int[]{0, 1, 2, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Sharp),
                }));
        dataA.add(new Scale(22, "Arabic", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // An empty AccidentalPosition array, not null, marks an entry with no accidentals. The
        // unaltered entries such as ids 92 and 268 use the same form, so code reading these arrays
        // can rely on a length of 0 rather than a null check.
        dataA.add(new Scale(23, "Ararai", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        // Six values 0 to 5 with no accidentals; id 21 uses the same six values but adds three
        // Sharps.
        dataA.add(new Scale(24, "Arezzo Major Diatonic Hexachord", new int[]{0, 1, 2, 3, 4, 5},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(25, "Asawari Thaat", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // The array skips 3, so from index 3 on each index is one less than the value it holds.
        // The Sharp at index 1 falls on 1, and the Flat at index 4 falls on 5.
        dataA.add(new Scale(26, "Augmented Hexatonic", new int[]{0, 1, 2, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // 5 repeats at indexes 5 and 6. The Flat at index 5 marks the first copy and leaves the
        // second plain, and the Flats at 2 and 4 fall on 2 and 4. Ids 94, 121, 393, 442, 1010 and
        // 1011 hold the same data.
        dataA.add(new Scale(27, "Auxiliary Diminished", new int[]{0, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Five values that skip 1 and 4. Index 3 holds 5, so the one Flat lands on that value.
        dataA.add(new Scale(28, "Bacovia", new int[]{0, 2, 3, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        // Five values that skip 3 and 6. The Flats at indexes 1, 2 and 4 fall on 1, 2 and 5, since
        // index 4 comes after the gap.
        dataA.add(new Scale(29, "Balinese Pelog", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Flats at indexes 2, 3 and 6, leaving indexes 4 and 5 unmarked between them.
        dataA.add(new Scale(30, "Banshikicho", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Sharp at 3 and Flat at 6 on seven values, the same data as id 1. Ids 255, 257, 262, 437
        // and 463 carry it as well.
        dataA.add(new Scale(31, "Bartok", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // A four-value array, 0, 2, 3 and 4. The Flat at index 1 falls on the value 2, because 1
        // is absent.
        dataA.add(new Scale(32, "Bati", new int[]{0, 2, 3, 4},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        // The final 6 repeats at indexes 6 and 7. The Flat at index 6 marks only the first copy,
        // so the last value stays plain. Ids 101, 120, 139, 154 and 425 repeat this.
        dataA.add(new Scale(33, "Bebop Dominant", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 4 repeats at indexes 4 and 5. The Flat at index 4 marks the first copy only, and the
        // Flat at index 6 falls on 5. Id 163 holds the same data.
        dataA.add(new Scale(34, "Bebop Half-Diminished", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Same data as ids 16 and 270: the Sharp on index 5 marks the second of the two 4s.
        dataA.add(new Scale(35, "Bebop Major I", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Sharp),
                }));
        // Same data as id 17: a Flat on the first of two 5s at indexes 5 and 6.
        dataA.add(new Scale(36, "Bebop Major II", new int[]{0, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 2 repeats at indexes 2 and 3. The Flat at index 2 marks the first copy, and the Flat at
        // index 7 falls on the last value, 6. Ids 104, 406 and 426 repeat it.
        dataA.add(new Scale(37, "Bebop Minor", new int[]{0, 1, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        // Flats at indexes 1, 2, 5 and 6 on seven values. Ids 90, 109, 276, 299 and 498 carry the
        // same four.
        dataA.add(new Scale(38, "Bhairavi Thaat", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Flats at indexes 1 and 5. Ids 61, 116, 159 and 483 use the same pair.
        dataA.add(new Scale(39, "Bhairav Thaat", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // One Flat at index 1 on seven values. Ids 377 and 874 repeat it.
        dataA.add(new Scale(40, "Bhairubahar Thaat", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        dataA.add(new Scale(41, "Bilawal Thaat", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        // Four values taking every other number from 0. Index 1 holds 2 and index 3 holds 6, which
        // is where the two Flats fall.
        dataA.add(new Scale(42, "Bi Yu", new int[]{0, 2, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        // Five values with no accidentals, 2 and 6 absent. Ids 168 and 435 share this array with
        // an empty accidental list.
        dataA.add(new Scale(43, "Black Key Pentatonic", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                }));
        // Nine values with two repeats: 2 at indexes 2 and 3, and 4 at indexes 5 and 6. The Flats
        // at 2 and 5 each mark the first copy of a repeat, and the Flat at 8 falls on the final 6.
        // Ids 45, 54, 55 and 454 carry the same data.
        dataA.add(new Scale(44, "Blues Nine-Note", new int[]{0, 1, 2, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        dataA.add(new Scale(45, "Blues Enneatonic", new int[]{0, 1, 2, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        // Seven values but not 0 to 6: 2 and 4 each appear twice while 1 and 5 are absent. The
        // Flats at indexes 1 and 4 land on the first 2 and the first 4, and the one at 6 on the
        // closing 6.
        dataA.add(new Scale(46, "Blues Heptatonic", new int[]{0, 2, 2, 3, 4, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // The Flat at index 3 marks the first of the two 4s at indexes 3 and 4, while the Flats at
        // 1 and 5 fall on 2 and 6. Ids 52 and 407 hold the same data.
        dataA.add(new Scale(47, "Blues Hexatonic", new int[]{0, 2, 3, 4, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Five values, 1 and 5 absent. Index 1 holds 2, index 3 holds 4 and index 4 holds 6, so
        // those three values take the Flats. Ids 49 and 467 use the same data.
        dataA.add(new Scale(48, "Blues Pentatonic", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(49, "Blues I", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // The repeated 1 sits at indexes 1 and 2, and the Sharp goes on the second copy. The array
        // skips 3 and 6. Id 272 holds the same data.
        dataA.add(new Scale(50, "Blues Major ▲", new int[]{0, 1, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                }));
        // Paired by name with id 50. The values run from 7 down, with 2 repeated at indexes 3 and
        // 4, and the Flat at index 4 marks the second 2. The fifth constructor argument,
        // Direction.Descending, is what separates this form from the four-argument calls above. Id
        // 273 carries the same descending data.
        dataA.add(new Scale(51, "Blues Major ▼", new int[]{7, 5, 4, 2, 2, 1},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }, Direction.Descending));
        dataA.add(new Scale(52, "Blues Minor ▲", new int[]{0, 2, 3, 4, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Starts at 7 and steps down. The Flats at indexes 1, 3 and 5 fall on 6, the second 4 and
        // 2, unlike id 52, where the same indexes hold 2, the first 4 and 6. Id 408 repeats this
        // descending entry.
        dataA.add(new Scale(53, "Blues Minor ▼", new int[]{7, 6, 4, 4, 3, 2},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }, Direction.Descending));
        dataA.add(new Scale(54, "Blues Nonatonic", new int[]{0, 1, 2, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        dataA.add(new Scale(55, "Blues III", new int[]{0, 1, 2, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        // The Flat at index 4 falls on the first of two 4s, the Flat at 2 on 2 and the Flat at 7
        // on the final 6, so the second 4 at index 5 stays plain.
        dataA.add(new Scale(56, "Blues IV", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        // Eight values built from three pairs, 2, 4 and 6, plus a single 0 and 3. Each Flat, at 1,
        // 4 and 6, marks the first copy of one pair, and 1 and 5 are absent.
        dataA.add(new Scale(57, "Blues V", new int[]{0, 2, 2, 3, 4, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Nine values with pairs of 2, 4 and 6. The Flats at 1, 4 and 7 each fall on the first
        // copy, while the single 5 at index 6 stays plain.
        dataA.add(new Scale(58, "Blues VI", new int[]{0, 2, 2, 3, 4, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        // 2 repeats at indexes 1 and 2 and 1 is absent. The Flat at index 1 falls on the first 2,
        // and the Flat at 6 on the final 6.
        dataA.add(new Scale(59, "Bluesy R and R", new int[]{0, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Flats at indexes 1 and 5 on seven values, the same as ids 61 and 116.
        dataA.add(new Scale(60, "Byzantine Liturgical Chromatic", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(61, "Byzantine", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Five values 0 to 4 with one Flat at index 2. Ids 145 and 444 carry the same data.
        dataA.add(new Scale(62, "Chad Gadyo", new int[]{0, 1, 2, 3, 4},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        dataA.add(new Scale(63, "Chiao", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Five values that skip 2 and 4. Index 3 holds 5 and index 4 holds 6, so the two Flats
        // fall on those values.
        dataA.add(new Scale(64, "Chaio Two", new int[]{0, 1, 3, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Five values that skip 1 and 3. The Flats at indexes 1 to 4 fall on 2, 4, 5 and 6,
        // leaving only the first value plain.
        dataA.add(new Scale(65, "Chin", new int[]{0, 2, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // The Sharp at index 2 lands on 3, since 1 is absent from the array. Ids 67, 534, 737 and
        // 857 use the same data.
        dataA.add(new Scale(66, "Chinese", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                }));
        dataA.add(new Scale(67, "Ching", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                }));
        // Twelve values: five values repeat (1, 2, 3, 5 and 6) and only 0 and 4 appear once. The
        // Flats mark the first copies of 1, 2, 5 and 6 at indexes 1, 3, 8 and 10, and the Sharp
        // marks the second copy of 3 at index 6.
        dataA.add(new Scale(68, "Chromatic (harmonic) ▲", new int[]{0, 1, 1, 2, 2, 3, 3, 4, 5, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Sharp),
                        new AccidentalPosition(8, Accidental.Flat),
                        new AccidentalPosition(10, Accidental.Flat),
                }));
        // The descending twelve-value form, running 7 down to 1 with no 0. The Flats at indexes 2,
        // 4, 9 and 11 fall on the later copies of 6, 5, 2 and 1, and the Sharp at index 6 on the
        // first 3. Accidentals therefore do not sit on the same values as in id 68.
        dataA.add(new Scale(69, "Chromatic (harmonic) ▼", new int[]{7, 6, 6, 5, 5, 4, 3, 3, 2, 2, 1, 1},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Sharp),
                        new AccidentalPosition(9, Accidental.Flat),
                        new AccidentalPosition(11, Accidental.Flat),
                }, Direction.Descending));
        // Here 0 itself repeats, at indexes 0 and 1. Each Sharp, at 1, 3, 6, 8 and 10, marks the
        // second copy of a pair; the pairs are 0, 1, 3, 4 and 5, and the single 2 and 6 stay
        // plain.
        dataA.add(new Scale(70, "Chromatic (melodic) ▲", new int[]{0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Sharp),
                        new AccidentalPosition(8, Accidental.Sharp),
                        new AccidentalPosition(10, Accidental.Sharp),
                }));
        // All five accidentals are Flats, each on the later copy of a pair read downward: 6, 5, 4,
        // 2 and 1 at indexes 2, 4, 6, 9 and 11. The single 7 and 3 carry nothing.
        dataA.add(new Scale(71, "Chromatic (melodic) ▼", new int[]{7, 6, 6, 5, 5, 4, 4, 3, 2, 2, 1, 1},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(9, Accidental.Flat),
                        new AccidentalPosition(11, Accidental.Flat),
                }, Direction.Descending));
        // Nine values with 1 and 5 repeated. The Flats at 1 and 6 mark the first copy of each
        // repeat, and those at 3 and 8 fall on 2 and 6.
        dataA.add(new Scale(72, "Chromatic and Diatonic Dorian mixed", new int[]{0, 1, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        // Same nine values as id 72, but only the Flats at indexes 1 and 6 remain; the 2 at index
        // 3 and the 6 at index 8 carry none here.
        dataA.add(new Scale(73, "Chromatic and Permuted Diatonic Dorian mixed", new int[]{0, 1, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Seven values that leave out 2 and 6 but repeat 1 and 5. The Flats mark the first copy of
        // each. Ids 203, 341, 438 and 691 share this data.
        dataA.add(new Scale(74, "Chromatic Dorian", new int[]{0, 1, 1, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 2 and 5 each repeat and 3 and 6 are absent. The Flats at indexes 2 and 5 mark the first
        // copy of each repeat.
        dataA.add(new Scale(75, "Chromatic Hypodorian", new int[]{0, 1, 2, 2, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 2 and 5 repeat while 1 and 4 are absent. The Flats at 1 and 4 fall on the first copies,
        // and the Flat at 6 on the final 6.
        dataA.add(new Scale(76, "Chromatic Hypodorian Inverse", new int[]{0, 2, 2, 3, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 4 repeats at indexes 3 and 4, and 3 is absent. The Flat at 3 marks the first 4, the Flat
        // at 5 falls on 5, and the Flat at 1 on 1.
        dataA.add(new Scale(77, "Chromatic Hypolydian", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Flats at indexes 1, 4 and 5 on seven values; indexes 2, 3 and 6 stay plain.
        dataA.add(new Scale(78, "Chromatic Hypolydian Inverse", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 4 and 6 repeat, while 1 and 5 are absent. The Flats at 1, 3 and 5 fall on 2, the first 4
        // and the first 6.
        dataA.add(new Scale(79, "Chromatic Hypophrygian", new int[]{0, 2, 3, 4, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 1 and 4 repeat, while 2 and 6 are absent. The Flats at 1 and 4 mark the first copy of
        // each.
        dataA.add(new Scale(80, "Chromatic Hypophrygian Inverse", new int[]{0, 1, 1, 3, 4, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Flats at indexes 1 and 4 of the seven values. Ids 718 and 97 differ: 718 shares this
        // pair, while 97 adds more.
        dataA.add(new Scale(81, "Chromatic Lydian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // The 4 repeats at indexes 3 and 4, and 3 is absent. The Flats at 1, 2 and 3 fall on 1, 2
        // and the first 4, and the Flat at 5 on 5.
        dataA.add(new Scale(82, "Chromatic Lydian Inverse", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 1 and 4 repeat; 2 and 5 are absent. The Flats at 1 and 4 mark the first copy of each,
        // and the Flat at 6 falls on 6.
        dataA.add(new Scale(83, "Chromatic Mixolydian", new int[]{0, 1, 1, 3, 4, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // The Flat at index 3 falls on the first of two 4s, and the Flat at 5 on the first of two
        // 6s; 2 and 5 are absent.
        dataA.add(new Scale(84, "Chromatic Mixolydian Inverse", new int[]{0, 1, 3, 4, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 2 and 6 repeat; 1 and 4 are absent. The Flats at 1, 4 and 5 fall on the first 2, on 5
        // and on the first 6.
        dataA.add(new Scale(85, "Chromatic Phrygian", new int[]{0, 2, 2, 3, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // The Flats at 1 and 5 fall on the first 1 and the first 5, with 3 and 6 absent from the
        // array.
        dataA.add(new Scale(86, "Chromatic Phrygian Inverse", new int[]{0, 1, 1, 2, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(87, "Cushak", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Seven values and an empty accidental list; ids 89, 290 and 484 are written the same way.
        dataA.add(new Scale(88, "Dastgah Mahur", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(89, "Dastgah Rast Panjgah", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(90, "Deuterus authenticus", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Flats at every index except 0 and 3. Ids 191, 192, 194, 300, 432, 503 and 1014 hold the
        // same five Flats.
        dataA.add(new Scale(91, "Deuterus plagis", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // The plain seven-value array with no accidentals. Ids 209, 268, 372, 856, 934 and 996
        // repeat it.
        dataA.add(new Scale(92, "Diatonic major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(93, "Diatonic minor", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(94, "Diminished", new int[]{0, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 2 repeats at indexes 2 and 3, which moves every later value one index to the right. As a
        // result the Sharp at index 4 falls on 3 and the Flat at index 7 on 6. Ids 164, 165, 392,
        // 457 and 969 carry the same data.
        dataA.add(new Scale(95, "Diminished Blues", new int[]{0, 1, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        // Flats at indexes 1, 2, 4 and 5 and a DoubleFlat at 6. Index 3 is the only unmarked index
        // besides 0, which sets this apart from id 13.
        dataA.add(new Scale(96, "Diminished b9", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.DoubleFlat),
                }));
        dataA.add(new Scale(97, "Diminished Locrian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.DoubleFlat),
                }));
        // Plain Flats at indexes 1 through 6, the same data as id 14.
        dataA.add(new Scale(98, "Diminished Whole-tone I", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Seven values that drop 5. The repeated 1 takes a Flat at index 1 and a Sharp at index 2,
        // the Sharps at 4 and 5 fall on 3 and 4, and the Flat at 6 on the final 6. Only indexes 0
        // and 3 stay plain.
        dataA.add(new Scale(99, "Diminished Whole-tone II", new int[]{0, 1, 1, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Six values without 2. The single Flat at index 5 falls on 6, the last value.
        dataA.add(new Scale(100, "Dominant 7th", new int[]{0, 1, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(101, "Dominant Bebop", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 0 repeats at indexes 0 and 1, and the Sharp marks the second copy, so the first value
        // stays plain. The Sharps at 2 and 4 fall on 1 and 3, and the Flat at 7 falls on 6.
        dataA.add(new Scale(102, "Dominant Diminished", new int[]{0, 0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        // 5 repeats at indexes 5 and 6. The Flats at 2, 5 and 7 fall on 2, the first 5 and 6. Ids
        // 149, 535, 594 and 762 repeat this data.
        dataA.add(new Scale(103, "Dorian/Aeolian mixed", new int[]{0, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(104, "Dorian Bebop", new int[]{0, 1, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(105, "Dorian b2", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Flats at indexes 1, 2, 4 and 6. Ids 108, 247, 250 and 312 carry the same four.
        dataA.add(new Scale(106, "Dorian b2 b5", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Flats at indexes 2, 4 and 6. Ids 227, 245, 251, 298 and 302 match this.
        dataA.add(new Scale(107, "Dorian b5", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(108, "Dorian b9", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(109, "Dorian Greek", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Flats at indexes 2 and 6 on seven values. Ids 111, 125, 190, 200 and 225 share the same
        // pair.
        dataA.add(new Scale(110, "Dorian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(111, "Dorian Minor", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Five values that skip 2 and 5. The single Flat at index 4 falls on 6.
        dataA.add(new Scale(112, "Dorian Pentatonic", new int[]{0, 1, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // A Flat at 2, a Sharp at 3 and a Flat at 6. Ids 114 and 147 hold the same mix.
        dataA.add(new Scale(113, "Dorian #4", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(114, "Dorian #11", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(115, "Dorico Flamenco", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Flats at indexes 1 and 5, the same as id 60 above.
        dataA.add(new Scale(116, "Double Harmonic Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // A Flat at 2, a Sharp at 3 and a Flat at 5. Ids 158, 189 and 410 repeat it.
        dataA.add(new Scale(117, "Double Harmonic Minor", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Six values 0 to 5 with Flats at 1, 2 and 4, leaving indexes 3 and 5 plain.
        dataA.add(new Scale(118, "Double-Phrygian Hexatonic", new int[]{0, 1, 2, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(119, "Egyptian", new int[]{0, 1, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(120, "Eight-Note Chinese", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(121, "Eight-Note Diminished", new int[]{0, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(122, "Eight-Note Spanish", new int[]{0, 1, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        // One Flat at index 1 followed by Sharps at 3, 4 and 5; indexes 2 and 6 stay plain.
        dataA.add(new Scale(123, "Enigmatic", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Sharp),
                }));
        dataA.add(new Scale(124, "Ethiopian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(125, "Eskimo Heptatonic", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Six values that skip 5, so index 5 holds 6 and takes the second Flat. The first Flat
        // falls on 2. Id 412 carries the same data.
        dataA.add(new Scale(126, "Eskimo Hexatonic 1", new int[]{0, 1, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Six values without 3. The Flats at indexes 3 and 4 fall on 4 and 5 because of that gap.
        dataA.add(new Scale(127, "Eskimo Hexatonic 2 (Alaska : Point Hope)", new int[]{0, 1, 2, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Four values, 0, 1, 2 and 4, with no accidentals.
        dataA.add(new Scale(128, "Eskimo tetratonic (Alaska : Bethel)", new int[]{0, 1, 2, 4},
                new AccidentalPosition[]{
                }));
        // Id 129. 2 repeats at indexes 2 and 3. The Flats at 1 and 2 fall on 1 and the first 2,
        // and those at 5, 6 and 7 on 4, 5 and 6.
        dataA.add(new Scale(129, "Esplá's", new int[]{0, 1, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(130, "Ezel", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Six values 0 to 5 with one Sharp on the last index, 5.
        dataA.add(new Scale(131, "Fifth Mode", new int[]{0, 1, 2, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Sharp),
                }));
        // Five values without 3 and 5. Index 3 holds 4 and index 4 holds 6, which take the two
        // Flats.
        dataA.add(new Scale(132, "Five-Note Prometheus", new int[]{0, 1, 2, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Only three values. The Flat at index 2 falls on 5.
        dataA.add(new Scale(133, "Four Semitone I", new int[]{0, 2, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        // Three values, 0, 2 and 4. The Sharp at index 2 falls on 4, unlike the Flat on 5 in id
        // 133.
        dataA.add(new Scale(134, "Four Semitone II", new int[]{0, 2, 4},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                }));
        dataA.add(new Scale(135, "Freygish", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 5 and 6 each repeat. The Flats at 5 and 7 mark the first copy of each, leaving the
        // second copies at 6 and 8 plain. Id 800 has identical data.
        dataA.add(new Scale(136, "Full Minor", new int[]{0, 1, 2, 3, 4, 5, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(137, "Geez", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 2 and 5 repeat. The Flats at 2 and 6 mark the first copy of each, and the Flat at 1
        // falls on 1. Id 977 carries the same data.
        dataA.add(new Scale(138, "Genus chromaticum", new int[]{0, 1, 2, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(139, "Genus diatonicum", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // The Flat sits on the first of the two 4s at indexes 4 and 5. Ids 234, 278, 568, 642, 698
        // and 929 repeat it.
        dataA.add(new Scale(140, "Genus diatonicum veterum correctum", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Four values, 0, 1, 3 and 4, with no accidentals; 2, 5 and 6 are absent.
        dataA.add(new Scale(141, "Genus primum", new int[]{0, 1, 3, 4},
                new AccidentalPosition[]{
                }));
        // Six values without 1 and no accidentals.
        dataA.add(new Scale(142, "Genus secundum", new int[]{0, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        // 2 repeats and 1 and 3 are absent. The Flat at 1 falls on the first 2, and the Flat at 4
        // on 5.
        dataA.add(new Scale(143, "Genus tertium", new int[]{0, 2, 2, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(144, "Ghana Heptatonic", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(145, "Ghana Pentatonic I", new int[]{0, 1, 2, 3, 4},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        dataA.add(new Scale(146, "Ghana Pentatonic II", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(147, "Gnossiennes (Satie)", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(148, "Gong", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(149, "Gregorian no.1", new int[]{0, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(150, "Gregorian no.2", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 6 repeats at indexes 6 and 7. The Flats at 1, 2, 5 and 6 fall on 1, 2, 5 and the first
        // 6, so the final value stays plain.
        dataA.add(new Scale(151, "Gregorian no.3", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(152, "Gregorian no.4", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // The Sharp at index 4 marks the second of the two 3s. Ids 212, 584 and 623 hold the same
        // data.
        dataA.add(new Scale(153, "Gregorian no.5", new int[]{0, 1, 2, 3, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        dataA.add(new Scale(154, "Gregorian no.6", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(155, "Gregorian no.7", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(156, "Gregorian no.8", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Seven values that end on a repeated 5, with no 6. The Flats at indexes 1 and 5 fall on 1
        // and the first 5.
        dataA.add(new Scale(157, "Gypsy Hexatonic", new int[]{0, 1, 2, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(158, "Gypsy I", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(159, "Gypsy II", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(160, "Gu", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(161, "Gu Xian", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Flats at indexes 2, 4, 5 and 6. Ids 162, 244, 249, 409 and 413 carry the same four.
        dataA.add(new Scale(162, "Half-Diminished", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(163, "Half-Diminished Bebop", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(164, "Half-Whole step", new int[]{0, 1, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(165, "Half-Whole tone", new int[]{0, 1, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(166, "Han-Iwato", new int[]{0, 1, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Five values without 2 and 6. The Flat at index 4 falls on 5.
        dataA.add(new Scale(167, "Han-kumoi", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(168, "Hard Pentatonic", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                }));
        // 1 repeats at indexes 1 and 2. The Flats at 1, 3 and 6 fall on the first 1, on 2 and on
        // 5.
        dataA.add(new Scale(169, "Harmonic and Neapolitan Minor mixed", new int[]{0, 1, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(170, "Harmonic Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(171, "Harmonic Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Flats at indexes 2 and 5. Ids 172, 291, 310, 344 and 452 share them.
        dataA.add(new Scale(172, "Harmonic Minor", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(173, "Hawaiian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        // Six values without 3. The one Flat at index 2 falls on 2, ahead of the gap.
        dataA.add(new Scale(174, "Hawaiian 2", new int[]{0, 1, 2, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        dataA.add(new Scale(175, "Heptonia seconda", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        dataA.add(new Scale(176, "Hindu", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Five values without 3 and 6. The Flats at 2 and 4 fall on 2 and 5.
        dataA.add(new Scale(177, "Hira-joshi", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(178, "Hijaz", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 5 repeats and 2 is absent. The Flats at indexes 1, 3, 4 and 6 fall on 1, 4, the first 5
        // and 6.
        dataA.add(new Scale(179, "Hijaz Major", new int[]{0, 1, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(180, "Hijazskiar major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Six values without 2. The Flats at 1, 4 and 5 fall on 1, 5 and 6. Ids 204 and 449 hold
        // the same data.
        dataA.add(new Scale(181, "Honchoshi", new int[]{0, 1, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Six values without 5. The Flats at 1, 2, 4 and 5 fall on 1, 2, 4 and 6.
        dataA.add(new Scale(182, "Honchoshi plagal form", new int[]{0, 1, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Only two values and no accidentals. Ids 450 and 1007 also hold two-value arrays.
        dataA.add(new Scale(183, "Honchoshi 2", new int[]{0, 3},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(184, "Hon-kumoi-joshi", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // 2 and 5 repeat. The Flats at 2 and 6 mark the first copy of each, and the Flat at 8
        // falls on 6.
        dataA.add(new Scale(185, "Houseini", new int[]{0, 1, 2, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        // A single Sharp at index 1 on seven values.
        dataA.add(new Scale(186, "Houzam I Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                }));
        // 4 repeats and 3 is absent. The Flats at 1 and 3 fall on 1 and the first 4.
        dataA.add(new Scale(187, "Houzam II", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        // Sharps at 1 and 3 with a Flat at 6, so accidentals of both kinds sit in one entry.
        dataA.add(new Scale(188, "Hungarian Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(189, "Hungarian Minor", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(190, "Hyojo", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(191, "Hyperaeolian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(192, "Hyperdorian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(193, "Hyperphrygian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(194, "Hypoaeolian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(195, "Hypodorian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(196, "Hypoionian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // A single Sharp at index 3. Ids 160, 198, 226, 235, 260 and 505 carry the same data.
        dataA.add(new Scale(197, "Hypolocrian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(198, "Hypolydian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(199, "Hypolydian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(200, "Hypomixolydian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(201, "Hypophrygian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(202, "Hypophrygian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Same data as id 74: first copies of the repeated 1 and 5 take Flats.
        dataA.add(new Scale(203, "In", new int[]{0, 1, 1, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Six values without 2. The Flats at 1, 4 and 5 fall on 1, 5 and 6.
        dataA.add(new Scale(204, "Insen", new int[]{0, 1, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(205, "Insen 2", new int[]{0, 1, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Six values ending on a repeated 5, with 4 and 6 absent. The Flats at 1 and 4 fall on 1
        // and the first 5.
        dataA.add(new Scale(206, "Inverted Augmented", new int[]{0, 1, 2, 3, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // A single Sharp at index 4. Ids 207, 211 and 269 use the same data.
        dataA.add(new Scale(207, "Ionian Augmented", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        dataA.add(new Scale(208, "Ionian Iastian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(209, "Ionian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(210, "Ionian Pentatonic", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(211, "Ionian #5", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        // Same as id 153: the Sharp marks the second 3, at index 4.
        dataA.add(new Scale(212, "Ichikotsucho", new int[]{0, 1, 2, 3, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        // Five values without 2 and 5. The Flats at 1, 3 and 4 fall on 1, 4 and 6.
        dataA.add(new Scale(213, "Iwato", new int[]{0, 1, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Id 214. 4 and 5 each repeat and 3 and 6 are absent. The Flats at 1, 3 and 5 fall on 1,
        // the first 4 and the first 5.
        dataA.add(new Scale(214, "John Foulds' 'Mantra of Will'", new int[]{0, 1, 2, 4, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(215, "Japanese mode", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(216, "Jazz Minor", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        dataA.add(new Scale(217, "Jazz Minor inverse", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(218, "Jeths' mode", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(219, "Jewish I", new int[]{0, 1, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(220, "Jewish II", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Five values without 1 and 4. The Flats at 1, 3 and 4 fall on 2, 5 and 6. Ids 283, 417
        // and 741 hold the same data.
        dataA.add(new Scale(221, "Jiao", new int[]{0, 2, 3, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(222, "Jia Zhong", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(223, "Jin Yu", new int[]{0, 1, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // 4 repeats and 3 is absent. The Flats at 2, 3 and 6 fall on 2, the first 4 and 6.
        dataA.add(new Scale(224, "Kaffa", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(225, "Kafi Thaat", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(226, "Kalyan Thaat (Yaman)", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(227, "Kartzihiar", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(228, "Kata-kumoi", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(229, "Khammaj Thaat", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Nine values with 4 and 5 repeated. The Flats at 4 and 6 mark the first copy of each, and
        // those at 2 and 8 fall on 2 and 6.
        dataA.add(new Scale(230, "Kiourdi Minor", new int[]{0, 1, 2, 3, 4, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        // Flats at indexes 2, 4 and 6, which here hold the values 2, 4 and 6.
        dataA.add(new Scale(231, "Kiourdi ▲", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Runs 7 down to 1, so the Flats at indexes 1, 2 and 5 fall on 6, 5 and 2. The ascending
        // pair, id 231, puts its Flats on the values 2, 4 and 6 instead. Id 389 carries the same
        // descending data.
        dataA.add(new Scale(232, "Kiourdi ▼", new int[]{7, 6, 5, 4, 3, 2, 1},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }, Direction.Descending));
        dataA.add(new Scale(233, "Kokin-joshi", new int[]{0, 1, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Id 234, the same data as id 140: a Flat on the first of two 4s.
        dataA.add(new Scale(234, "Kubilai's Mongol", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(235, "Kung", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        // Five values without 4 and 6. The Sharp at index 3 falls on 3.
        dataA.add(new Scale(236, "Kung 2", new int[]{0, 1, 2, 3, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(237, "Kyemyonjo", new int[]{0, 2, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        // Sharps at 3, 4 and 5 of the seven values; id 21 has the same Sharps on six values.
        dataA.add(new Scale(238, "Leading Whole-tone", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Sharp),
                }));
        dataA.add(new Scale(239, "Locrian Diminished", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.DoubleFlat),
                }));
        dataA.add(new Scale(240, "Locrian b4", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Flats at 1, 2, 4 and 5 and a DoubleFlat at 6, with index 3 left plain.
        dataA.add(new Scale(241, "Locrian b7", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.DoubleFlat),
                }));
        dataA.add(new Scale(242, "Locrian bb7", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.DoubleFlat),
                }));
        // Flats at every index except 0 and 3.
        dataA.add(new Scale(243, "Locrian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(244, "Locrian Nat. 2", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(245, "Locrian Nat. 2/6", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Flats at 2, 4 and 5 and a DoubleFlat at 6; unlike id 241, index 1 stays plain. Id 248
        // holds the same data.
        dataA.add(new Scale(246, "Locrian Nat. 2 b7", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.DoubleFlat),
                }));
        dataA.add(new Scale(247, "Locrian Nat. 6", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(248, "Locrian #2 bb7", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.DoubleFlat),
                }));
        dataA.add(new Scale(249, "Locrian #2", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(250, "Locrian #6", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(251, "Locrian #2 #6", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(252, "Lydian Augmented", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        dataA.add(new Scale(253, "Lydian Augmented #2", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        // A Flat at 2 and a Sharp at 3. Ids 256 and 390 use the same pair.
        dataA.add(new Scale(254, "Lydian Diminished", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(255, "Lydian Dominant", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(256, "Lydian b3", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(257, "Lydian b7", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Seven values with no accidentals.
        dataA.add(new Scale(258, "Lydian (Greek)", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        // Six values without 2 and no accidentals.
        dataA.add(new Scale(259, "Lydian Hexatonic", new int[]{0, 1, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(260, "Lydian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(261, "Lydian Minor b7", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(262, "Lydian-Mixolydian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Nine values with 4 and 6 repeated. The Flats at 4 and 7 mark the first copy of each. Ids
        // 945 and 974 hold the same data.
        dataA.add(new Scale(263, "Lydian/Mixolydian mixed", new int[]{0, 1, 2, 3, 4, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(264, "Lydian #2", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(265, "Lydian #5", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        dataA.add(new Scale(266, "Lydian #9", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        // Two values each take a Flat on the first copy and a Sharp on the second: 1 at indexes 1
        // and 2, and 5 at indexes 5 and 6. The Flat at 4 falls on 4, and 3 is absent from the
        // array.
        dataA.add(new Scale(267, "Magen Abot", new int[]{0, 1, 1, 2, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Sharp),
                }));
        // Seven values with an empty accidental list.
        dataA.add(new Scale(268, "Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(269, "Major Augmented", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        dataA.add(new Scale(270, "Major Bebop I", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Sharp),
                }));
        dataA.add(new Scale(271, "Major Bebop II", new int[]{0, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(272, "Major Blues ▲", new int[]{0, 1, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                }));
        // Same descending data as id 51: the Flat marks the second 2, at index 4.
        dataA.add(new Scale(273, "Major Blues ▼", new int[]{7, 5, 4, 2, 2, 1},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }, Direction.Descending));
        // Nine values with 2 and 6 repeated. The Flats at 2 and 7 mark the first copy of each. Ids
        // 740 and 819 carry the same data.
        dataA.add(new Scale(274, "Major/Dorian mixed", new int[]{0, 1, 2, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(275, "Major Gipsy", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(276, "Major inverse", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(277, "Major Locrian mode", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(278, "Major/Lydian mixed", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(279, "Major-Minor", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Ten values, repeating 2, 5 and 6. The Flats at 2, 6 and 8 fall on the first copy of
        // each.
        dataA.add(new Scale(280, "Major/Minor mixed", new int[]{0, 1, 2, 2, 3, 4, 5, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        dataA.add(new Scale(281, "Major/Mixolydian mixed", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(282, "Major Pentatonic", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(283, "Man Gong", new int[]{0, 2, 3, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(284, "Man Jue", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                }));
        // The name holds non-ASCII letters, as do ids 286, 287 and 313. javac must read this file
        // in the encoding it was saved in, or these names change; the same holds for the triangle
        // marks in the paired names.
        dataA.add(new Scale(285, "Makam Çârgâh", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(286, "Makam Bûselik I", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(287, "Makam Bûselik II", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 6 repeats at indexes 6 and 7. The Flats at 1, 5 and 6 fall on 1, 5 and the first 6.
        dataA.add(new Scale(288, "Makam Hijaz", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(289, "Makam Rast", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(290, "Maqam Ajam Ashiran", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(291, "Maqam Bayat-e-Esfahan", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 4 repeats and 3 is absent. The Flats at 2, 3 and 6 fall on 2, the first 4 and 6. Ids
        // 303, 424, 453, 465, 959 and 998 hold the same data.
        dataA.add(new Scale(292, "Maqam Hedjaz", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(293, "Maqam Hicaz", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(294, "Maqam Hijaz Kar", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(295, "Maqam Hisar", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(296, "Maqam Humayun", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Flats at indexes 1, 2, 3, 5 and 6, leaving only 0 and 4 plain. Id 306 holds the same
        // set.
        dataA.add(new Scale(297, "Maqam Huzzam", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(298, "Maqam Karcigar", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(299, "Maqam Kurd", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(300, "Maqam Lami", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(301, "Maqam Nahawand", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(302, "Maqam Nahawand Murassah", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(303, "Maqam Nakriz", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(304, "Maqam Nawa Athar", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(305, "Maqam Nihavend", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(306, "Maqam Saba Zamzam", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 2 repeats at indexes 2 and 3. The Flats at 1, 2, 5 and 7 fall on 1, the first 2, 4 and
        // 6. The apostrophe in the name needs no escape inside a double-quoted string.
        dataA.add(new Scale(307, "Maqam Shadd'araban", new int[]{0, 1, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(308, "Maqam Shahnaz Kurdi", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(309, "Maqam Shawq Awir", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(310, "Maqam Sultani Yakah", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(311, "Maqam Suzidil", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(312, "Maqam Tarznauyn", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(313, "Maqam Uşşâk", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(314, "Maqam Zanjaran", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(315, "Maqam Zengule", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 4 repeats and 3 is absent. The Flats at 1 and 3 fall on 1 and the first 4.
        dataA.add(new Scale(316, "Marwa Thaat", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        dataA.add(new Scale(317, "Mela Bhavapriya", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(318, "Mela Cakravaka", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 2 repeats and 1 and 5 are absent. The Flat at 1 marks the first 2, and the Flat at 5
        // falls on 6.
        dataA.add(new Scale(319, "Mela Calanata", new int[]{0, 2, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(320, "Mela Carukesi", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 4 and 6 repeat and 3 and 5 are absent. The Flats at 3 and 5 mark the first copy of each.
        dataA.add(new Scale(321, "Mela Citrambari", new int[]{0, 1, 2, 4, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(322, "Mela Dharmavati", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        // 2 and 4 repeat. The Flats at 1, 3 and 5 fall on the first 2, the first 4 and 5.
        dataA.add(new Scale(323, "Mela Dhatuvardhani", new int[]{0, 2, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 4 and 5 repeat while 3 and 6 are absent. The Flats at 1, 3 and 5 fall on 1 and the first
        // copies of 4 and 5.
        dataA.add(new Scale(324, "Mela Dhavalambari", new int[]{0, 1, 2, 4, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(325, "Mela Dhenuka", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(326, "Mela Divyamani", new int[]{0, 1, 2, 4, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(327, "Mela Gamanasrama", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        // 1 repeats at indexes 1 and 2 and 2 is absent. The Flats at 1 and 5 fall on the first 1
        // and on 5.
        dataA.add(new Scale(328, "Mela Ganamurti", new int[]{0, 1, 1, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(329, "Mela Gangeyabhusani", new int[]{0, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(330, "Mela Gaurimanohari", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        dataA.add(new Scale(331, "Mela Gavambodhi", new int[]{0, 1, 2, 4, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(332, "Mela Gayakapriya", new int[]{0, 1, 2, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(333, "Mela Harikambhoji", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 6 repeats and 5 is absent. The Flats at 1 and 5 fall on 1 and the first 6.
        dataA.add(new Scale(334, "Mela Hatakambari", new int[]{0, 1, 2, 3, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(335, "Mela Hemavati", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 1 and 4 repeat while 2 and 3 are absent. The Flats at 1, 3, 5 and 6 fall on the first 1,
        // the first 4, 5 and 6.
        dataA.add(new Scale(336, "Mela Jalarnava", new int[]{0, 1, 1, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(337, "Mela Jhalavarali", new int[]{0, 1, 1, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(338, "Mela Jhankaradhvani", new int[]{0, 1, 2, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 2 and 4 repeat and 1 and 3 are absent. The Flats at 1, 3, 5 and 6 fall on the first 2,
        // the first 4, 5 and 6.
        dataA.add(new Scale(339, "Mela Jyotisvarupini", new int[]{0, 2, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(340, "Mela Kamavardhani", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(341, "Mela Kanakangi", new int[]{0, 1, 1, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(342, "Mela Kantamani", new int[]{0, 1, 2, 4, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(343, "Mela Kharaharapriya", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(344, "Mela Kiravani", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(345, "Mela Kokilapriya", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        dataA.add(new Scale(346, "Mela Kosalam", new int[]{0, 2, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        dataA.add(new Scale(347, "Mela Latangi", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 1 repeats and 2 is absent. Only the first 1, at index 1, takes a Flat.
        dataA.add(new Scale(348, "Mela Manavati", new int[]{0, 1, 1, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        dataA.add(new Scale(349, "Mela Mararanjani", new int[]{0, 1, 2, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(350, "Mela Mayamalavagaula", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(351, "Mela Mecakalyani", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        // A single Sharp at index 5 on seven values.
        dataA.add(new Scale(352, "Mela Naganandini", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Sharp),
                }));
        dataA.add(new Scale(353, "Mela Namanarayani", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(354, "Mela Nasikabhusani", new int[]{0, 2, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(355, "Mela Natabhairavi", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(356, "Mela Natakapriya", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(357, "Mela Navanitam", new int[]{0, 1, 1, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(358, "Mela Nitimati", new int[]{0, 1, 2, 4, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(359, "Mela Pavani", new int[]{0, 1, 1, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        dataA.add(new Scale(360, "Mela Ragavardhani", new int[]{0, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Three pairs, 1, 4 and 6, plus 0. Each Flat, at indexes 1, 3 and 5, marks the first copy
        // of a pair. Ids 629 and 831 hold the same data.
        dataA.add(new Scale(361, "Mela Raghupriya", new int[]{0, 1, 1, 4, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(362, "Mela Ramapriya", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Pairs of 2, 4 and 6 after a single 0. The Flats at 1, 3 and 5 mark the first copy of
        // each. Ids 644 and 824 repeat it.
        dataA.add(new Scale(363, "Mela Rasikapriya", new int[]{0, 2, 2, 4, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(364, "Mela Ratnangi", new int[]{0, 1, 1, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(365, "Mela Risabhapriya", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(366, "Mela Rupavati", new int[]{0, 1, 2, 3, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(367, "Mela Sadvidhamargini", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Pairs of 1, 4 and 5 after 0. The Flats at 1, 3 and 5 mark the first copy of each.
        dataA.add(new Scale(368, "Mela Salaga", new int[]{0, 1, 1, 4, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(369, "Mela Sanmukhapriya", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(370, "Mela Sarasangi", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(371, "Mela Senavati", new int[]{0, 1, 2, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(372, "Mela Shankarabharanam", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(373, "Mela Shubhapantuvarali", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(374, "Mela Simhendramadhyama", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Pairs of 2, 4 and 5 after 0. The Flats at 1, 3 and 5 again mark each first copy.
        dataA.add(new Scale(375, "Mela Sucaritra", new int[]{0, 2, 2, 4, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(376, "Mela Sulini", new int[]{0, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        dataA.add(new Scale(377, "Mela Suryakanta", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        dataA.add(new Scale(378, "Mela Suvarnangi", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        dataA.add(new Scale(379, "Mela Tanarupi", new int[]{0, 1, 1, 3, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(380, "Mela Vacaspati", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(381, "Mela Vagadhisvari", new int[]{0, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(382, "Mela Vakulabharanam", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(383, "Mela Vanaspati", new int[]{0, 1, 1, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(384, "Mela Varunapriya", new int[]{0, 1, 2, 3, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(385, "Mela Visvambhari", new int[]{0, 1, 2, 4, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 2 and 5 repeat while 1 and 6 are absent. The Flats at 1 and 5 fall on the first 2 and
        // the first 5.
        dataA.add(new Scale(386, "Mela Yagapriya", new int[]{0, 2, 2, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(387, "Melodic Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // A single Flat at index 2. Ids 216, 414 and 418 use the same data.
        dataA.add(new Scale(388, "Melodic Minor ▲", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        // Descending, and the same data as id 232: the Flats at 1, 2 and 5 fall on 6, 5 and 2.
        dataA.add(new Scale(389, "Melodic Minor ▼", new int[]{7, 6, 5, 4, 3, 2, 1},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }, Direction.Descending));
        // A Flat at 2 and a Sharp at 3, the same as id 254.
        dataA.add(new Scale(390, "Melodic Minor #11", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(391, "Messiaen mode 1", new int[]{0, 1, 2, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Sharp),
                }));
        // Same data as id 95: the repeat of 2 shifts later values right, so the Sharp at 4 falls
        // on 3.
        dataA.add(new Scale(392, "Messiaen mode 2", new int[]{0, 1, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(393, "Messiaen mode 2 inverse", new int[]{0, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Nine values with 2 and 6 repeated. The Flat at 2 marks the first 2, the Sharp at 4 falls
        // on 3, the Flat at 6 on 5 and the Flat at 7 on the first 6.
        dataA.add(new Scale(394, "Messiaen mode 3", new int[]{0, 1, 2, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        // 1 and 3 repeat and 2 is absent. The Flat at 1 marks the first 1, the Sharp at 4 the
        // second 3, and the Flat at 6 falls on 5.
        dataA.add(new Scale(395, "Messiaen mode 4", new int[]{0, 1, 1, 3, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 2 and 6 repeat and 1 is absent. The Flats at 1, 4 and 6 fall on the first 2, 4 and the
        // first 6.
        dataA.add(new Scale(396, "Messiaen mode 4 inverse", new int[]{0, 2, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(397, "Messiaen mode 5", new int[]{0, 1, 1, 3, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // The Sharp at index 4 marks the second 3, and those at 5 and 6 fall on 4 and 5. The final
        // 6 stays plain.
        dataA.add(new Scale(398, "Messiaen mode 6", new int[]{0, 1, 2, 3, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Sharp),
                }));
        // 6 repeats at the end. The Flats at 4, 5 and 6 fall on 4, 5 and the first 6.
        dataA.add(new Scale(399, "Messiaen mode 6 inverse", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Ten values with 1, 3 and 5 repeated. The Flats at 1 and 7 mark the first copies of 1 and
        // 5, the Sharp at 5 the second 3, and the Flat at 3 falls on 2.
        dataA.add(new Scale(400, "Messiaen mode 7", new int[]{0, 1, 1, 2, 3, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Sharp),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        // Ten values with 2, 5 and 6 repeated. The Flats at 2, 6 and 8 mark the first copy of
        // each, and the Flat at 5 falls on 4.
        dataA.add(new Scale(401, "Messiaen mode 7 inverse", new int[]{0, 1, 2, 2, 3, 4, 5, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        // Four values. The Flat at index 1 falls on 1, and the Sharp at 2 on 3.
        dataA.add(new Scale(402, "Messiaen truncated mode 5", new int[]{0, 1, 3, 4},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Sharp),
                }));
        // Four values with 3 repeated. The Sharp at index 2 marks the second 3.
        dataA.add(new Scale(403, "Messiaen truncated mode 5 inverse", new int[]{0, 3, 3, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                }));
        // Four values. The Sharps at indexes 2 and 3 fall on 3 and 4.
        dataA.add(new Scale(404, "Messiaen truncated mode 6", new int[]{0, 1, 3, 4},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        // Four values without 1 and 4. The Sharps at 2 and 3 fall on 3 and 5.
        dataA.add(new Scale(405, "Messiaen truncated mode 6 inverse", new int[]{0, 2, 3, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(406, "Minor Bebop", new int[]{0, 1, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(407, "Minor Blues ▲", new int[]{0, 2, 3, 4, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Same descending data as id 53: the Flats at 1, 3 and 5 fall on 6, the second 4 and 2.
        dataA.add(new Scale(408, "Minor Blues ▼", new int[]{7, 6, 4, 4, 3, 2},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }, Direction.Descending));
        dataA.add(new Scale(409, "Minor b5", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(410, "Minor Gipsy", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(411, "Minor Gipsy inverse", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(412, "Minor Hexatonic", new int[]{0, 1, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(413, "Minor Locrian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(414, "Minor-Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        dataA.add(new Scale(415, "Minor Pentatonic", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Ten values with 2, 4 and 6 repeated. The Flats at 2, 5 and 8 mark the first copy of
        // each.
        dataA.add(new Scale(416, "Minor Pentatonic with leading notes", new int[]{0, 1, 2, 2, 3, 4, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        dataA.add(new Scale(417, "Minyo", new int[]{0, 2, 3, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(418, "Mischung 1", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        dataA.add(new Scale(419, "Mischung 2", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(420, "Mischung 3 Mixolydian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(421, "Mischung 4", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(422, "Mischung 5 Dorian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(423, "Mischung 6", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(424, "Misheberekh", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(425, "Mixolydian Bebop", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(426, "Mixolydian/Dorian mixed", new int[]{0, 1, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(427, "Mixolydian b2", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(428, "Mixolydian b6", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(429, "Mixolydian b6 b9", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(430, "Mixolydian b9", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(431, "Mixolydian b9 b13", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(432, "Mixolydian Greek", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(433, "Mixolydian Hexatonic", new int[]{0, 1, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(434, "Mixolydian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(435, "Mixolydian Pentatonic", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                }));
        // Flats at indexes 1 to 5 and a DoubleFlat at 6, the same data as id 13.
        dataA.add(new Scale(436, "Mixolydian #1", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.DoubleFlat),
                }));
        dataA.add(new Scale(437, "Mixolydian #4", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(438, "Miyako-bushi I", new int[]{0, 1, 1, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(439, "Miyako-bushi II", new int[]{0, 1, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(440, "Modes of Major Pentatonic mixed", new int[]{0, 1, 2, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        // 4 repeats and 5 is absent. The Flats at 2, 4 and 6 fall on 2, the first 4 and 6.
        dataA.add(new Scale(441, "Modified Blues", new int[]{0, 1, 2, 3, 4, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(442, "Modus conjunctus", new int[]{0, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 2 and 6 repeat. The Flats at 1 and 2 fall on 1 and the first 2, and those at 6 and 7 on
        // 5 and the first 6.
        dataA.add(new Scale(443, "Moorish Phrygian", new int[]{0, 1, 2, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(444, "Nando-kyemyonjo", new int[]{0, 1, 2, 3, 4},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        dataA.add(new Scale(445, "Natural Minor", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(446, "Neapolitan Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        dataA.add(new Scale(447, "Neapolitan Minor", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 4 and 6 repeat and 3 is absent. The Flats at 1, 2, 3, 5 and 6 fall on 1, 2, the first 4,
        // 5 and the first 6.
        dataA.add(new Scale(448, "Neveseri", new int[]{0, 1, 2, 4, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(449, "Niagari", new int[]{0, 1, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Two values, 0 and 4, with no accidentals.
        dataA.add(new Scale(450, "Niagari 2", new int[]{0, 4},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(451, "Niaventi Minor", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(452, "Nihavend", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(453, "Nigriz", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(454, "Nine-Note Blues", new int[]{0, 1, 2, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        // Nine values with 2, 4 and 5 repeated and 3 absent. The Flats at 2, 4 and 6 mark the
        // first copy of each.
        dataA.add(new Scale(455, "Nine-Note", new int[]{0, 1, 2, 2, 4, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // 5 repeats and 2 is absent. The Flats at 3 and 4 fall on 4 and the first 5.
        dataA.add(new Scale(456, "Nohkan Flute", new int[]{0, 1, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(457, "Octatonic (Half-tone, Whole-tone)", new int[]{0, 1, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        // 3 repeats at indexes 3 and 4. The Flat at 2 falls on 2, the Sharp at 4 marks the second
        // 3, and the Sharp at 5 falls on 4.
        dataA.add(new Scale(458, "Octatonic (Whole-tone, Half-tone)", new int[]{0, 1, 2, 3, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Sharp),
                }));
        dataA.add(new Scale(459, "Olympos Enharmonic", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(460, "Oriental", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(461, "Oshikicho : Japan", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(462, "Ousak minor", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(463, "Overtone", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(464, "Peiraiotikos", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        dataA.add(new Scale(465, "Peiraiotikos Minor", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Five values without 3 and 5. The Flats at 1, 2 and 4 fall on 1, 2 and 6.
        dataA.add(new Scale(466, "Pelog", new int[]{0, 1, 2, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(467, "Pentatonic Blues", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // The entries from id 468 to 476 all share the five values 0, 1, 2, 4 and 5 and differ
        // only in their accidentals; this first one has none.
        dataA.add(new Scale(468, "Pentatonic Major", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(469, "Pentatonic Major b2", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        // Index 3 holds 4 here, so the Flats at 1 and 3 fall on 1 and 4.
        dataA.add(new Scale(470, "Pentatonic Major b2 b5", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        // The Flats at 1 and 4 fall on 1 and 5, the last value.
        dataA.add(new Scale(471, "Pentatonic Major b2 b6", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // The Flats at 1, 2 and 3 fall on 1, 2 and 4, leaving 0 and 5 plain.
        dataA.add(new Scale(472, "Pentatonic Major b3", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        dataA.add(new Scale(473, "Pentatonic Major b3 b6", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(474, "Pentatonic Major b5", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        dataA.add(new Scale(475, "Pentatonic Major b6", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(476, "Pentatonic Major b9", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        // A different array, 0, 1, 2, 4 and 6. The Sharp at 1 falls on 1, and the Flat at 4 on 6.
        dataA.add(new Scale(477, "Pentatonic Major #9 b7", new int[]{0, 1, 2, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(478, "Pentatonic Minor", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Six values without 1. The Flats at 1 and 5 fall on 2 and 6.
        dataA.add(new Scale(479, "Pentatonic Minor added 6", new int[]{0, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Five values without 1 and 6. The only Flat, at index 1, falls on 2.
        dataA.add(new Scale(480, "Pentatonic Minor Major 6", new int[]{0, 2, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        dataA.add(new Scale(481, "Pentatonic Minor 7 b5", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Five values without 1 and 6. The Sharps at 2, 3 and 4 fall on 3, 4 and 5.
        dataA.add(new Scale(482, "Pentatonic Whole Tone", new int[]{0, 2, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        dataA.add(new Scale(483, "Persian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(484, "Peruvian major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(485, "Peruvian minor", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(486, "Peruvian Pentatonic 1", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(487, "Peruvian Pentatonic 2", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        // Three values, 0, 2 and 4, with no accidentals. Id 738 uses the same data.
        dataA.add(new Scale(488, "Peruvian tritonic 1", new int[]{0, 2, 4},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(489, "Peruvian tritonic 2", new int[]{0, 2, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        // 0 and 5 repeat while 1 and 6 are absent. The Sharps at 1 and 6 mark the second copy of
        // each, and the Sharp at 3 falls on 3.
        dataA.add(new Scale(490, "Petrushka chord", new int[]{0, 0, 2, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Sharp),
                }));
        // 1 repeats. The Flats at 1, 3, 6 and 7 fall on the first 1, on 2, on 5 and on 6.
        dataA.add(new Scale(491, "Phrygian/Aeolian mixed", new int[]{0, 1, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(492, "Phrygian Dominant", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(493, "Phrygian b4", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(494, "Phrygian Greek", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(495, "Phrygian Hexatonic", new int[]{0, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // 4 repeats. The Flats at 1 and 2 fall on 1 and 2, and those at 4, 6 and 7 on the first 4,
        // on 5 and on 6.
        dataA.add(new Scale(496, "Phrygian/Locrian mixed", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(497, "Phrygian Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(498, "Phrygian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(499, "Phrygian-Mixolydian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(500, "Phrygian Pentatonic", new int[]{0, 2, 3, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(501, "Phrygian Nat. 6", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // The last entry of this batch, id 502, with the same data as id 501 just above;
        // addScales2 continues at id 503.
        dataA.add(new Scale(502, "Phrygian #6", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
    }

    // Adds the built-in scales with ids 503 to 1027.
    static final void addScales2(ArrayList scales) {
        // First entry of the second batch, id 503, directly after the 502 of addScales. It carries
        // Flats at every index except 0 and 3.
        scales.add(new Scale(503, "Pien chih", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(504, "Pilu Thaat", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // A single Sharp at index 3, the same as id 260.
        scales.add(new Scale(505, "Ping", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Sharp)}));
        // 4 repeats and 3 is absent. The Flats at 1, 3 and 5 fall on 1, the first 4 and 5. Ids
        // 548, 610, 695, 805 and 883 match it.
        scales.add(new Scale(506, "Pireotikos", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Id 507. Plain Flats at indexes 1 to 6, the same as id 14.
        scales.add(new Scale(507, "Pomeroy", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // This batch writes an empty accidental list as new AccidentalPosition[0], which yields
        // the same zero-length array as the empty braces used in addScales.
        scales.add(new Scale(508, "Primary Pentatonic", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[0]));
        // Id 509. 6 repeats at the end. The Flats at 1, 2, 4, 5 and 6 fall on 1, 2, 4, 5 and the
        // first 6.
        scales.add(new Scale(509, "Prokofiev", new int[]{0, 1, 2, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Six values without 3. The Flats at 3 and 5 fall on 4 and 6.
        scales.add(new Scale(510, "Prometheus", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Id 511. Six values ending on a repeated 5, with 4 and 6 absent. The Flats at 1 and 4
        // fall on 1 and the first 5.
        scales.add(new Scale(511, "Prometheus Liszt", new int[]{0, 1, 2, 3, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Six values without 3. The Flats at 1, 3 and 5 fall on 1, 4 and 6.
        scales.add(new Scale(512, "Prometheus Neapolitan", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Flats at 2 and 6, the same pair as id 110.
        scales.add(new Scale(513, "Protus authentus", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(514, "Protus plagis", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(515, "Pure Minor", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // 4 repeats. The Flats at 1, 3, 5 and 6 fall on 1, the first 4, 5 and 6.
        scales.add(new Scale(516, "Purvi Thaat", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Six values without 2. The Flat at index 5 falls on 6.
        scales.add(new Scale(517, "P'yongjo", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        // Five values without 2 and 6 and no accidentals, like id 43.
        scales.add(new Scale(518, "P'yongjo 2", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(519, "P'yongjo-kyemyonjo", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Six values 0 to 5 with Flats at 2 and 4.
        scales.add(new Scale(520, "Pyramid Hexatonic", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(521, "Qing Shang", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(522, "Qing Yu", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(523, "Quan Ming", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Five values without 1 and 5. The Flats at 1 and 4 fall on 2 and 6.
        scales.add(new Scale(524, "Raga Abheri", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Five values without 4 and 6. The Flat at 2 falls on 2.
        scales.add(new Scale(525, "Raga Abhogi", new int[]{0, 1, 2, 3, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat)}));
        scales.add(new Scale(526, "Raga Adana", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(527, "Raga Ahira-Lalita", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(528, "Raga Ahir Bhairav", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(529, "Raga Ahiri Todi", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Six values 0 to 5 with a Sharp at index 3.
        scales.add(new Scale(530, "Raga Airavati", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Sharp)}));
        // Same data as id 33: a Flat on the first of two 6s.
        scales.add(new Scale(531, "Raga Alhaiya Bilaval", new int[]{0, 1, 2, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(6, Accidental.Flat)}));
        // 4 repeats while 3 and 5 are absent. The Flats at 2 and 3 fall on 2 and the first 4.
        scales.add(new Scale(532, "Raga Amarasenapriya", new int[]{0, 1, 2, 4, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(533, "Raga Ambika", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(534, "Raga Amritavarshini", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp)}));
        // Same data as id 103: 5 repeats, and the Flats at 2, 5 and 7 fall on 2, the first 5 and
        // 6.
        scales.add(new Scale(535, "Raga Anandabhairavi", new int[]{0, 1, 2, 3, 4, 5, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat)}));
        scales.add(new Scale(536, "Raga Andolika", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        // Four values without 1, 3 and 5. The Flat at index 3 falls on 6.
        scales.add(new Scale(537, "Raga Antara Kaishiaki", new int[]{0, 2, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(538, "Raga Arabhi", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(539, "Raga Arunajualita", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(540, "Raga Asavari (Asaveri)", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Five values without 4 and 6. The Flats at 2 and 4 fall on 2 and 5.
        scales.add(new Scale(541, "Raga Audav Tukhari", new int[]{0, 1, 2, 3, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(542, "Raga Baduhari", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(543, "Raga Bageshri", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Six values without 4. The Flats at 2 and 5 fall on 2 and 6.
        scales.add(new Scale(544, "Raga Bageshri 2", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(545, "Raga Bahar", new int[]{0, 1, 2, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(546, "Raga Bairagi (Baira)", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(547, "Raga Barbara", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(548, "Raga Basant", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(549, "Raga Bauli", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // 5 repeats at indexes 5 and 6 and 6 is absent. The Flat at 6 falls on the second 5, not
        // the first, and the Flats at 1 and 4 fall on 1 and 4.
        scales.add(new Scale(550, "Raga Bhankar", new int[]{0, 1, 2, 3, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // 2 repeats while 1 and 5 are absent. The Flats at 1 and 5 fall on the first 2 and on 6.
        scales.add(new Scale(551, "Raga Bhanumanjari", new int[]{0, 2, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(552, "Raga Bhanumati", new int[]{0, 1, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // 4 repeats. The Flats at 1 and 4 fall on 1 and the first 4.
        scales.add(new Scale(553, "Raga Bhatiyar", new int[]{0, 1, 2, 3, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(554, "Raga Bhavani", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(555, "Raga Bhavani 2", new int[]{0, 1, 3, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(556, "Raga Bhavani 2", new int[]{0, 1, 3, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(557, "Raga Bhimpalasi", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(558, "Raga Bhinna Pancama", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        // Five values without 1 and 4 and no accidentals.
        scales.add(new Scale(559, "Raga Bhinna Shadja", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(560, "Raga Bhogachayanata", new int[]{0, 2, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(561, "Raga Bhup (Bhopali)", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[0]));
        // Five values without 3 and 6. The Flats at 1, 2 and 4 fall on 1, 2 and 5. Ids 563, 566,
        // 821 and 992 hold the same data.
        scales.add(new Scale(562, "Raga Bhupalam", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(563, "Raga Bhupala Todi", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(564, "Raga Bhupeshwari", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(565, "Raga Bhusavati", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Same data as id 562.
        scales.add(new Scale(566, "Raga Bibhas (bhairava)", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Same five values as id 566 with only the Flat at index 1.
        scales.add(new Scale(567, "Raga Bibhas (marva)", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        // Same data as id 140: a Flat on the first 4.
        scales.add(new Scale(568, "Raga Bihag", new int[]{0, 1, 2, 3, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(569, "Raga Bilahari", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(570, "Raga Bilashkhani", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Three values, 0, 2 and 5, with no accidentals.
        scales.add(new Scale(571, "Raga Bilwadala", new int[]{0, 2, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(572, "Raga Bindumalini", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // 6 repeats and 2 and 5 are absent. The Flat at index 4 falls on the first 6.
        scales.add(new Scale(573, "Raga Brindabani Sarang", new int[]{0, 1, 3, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(574, "Raga Brindabani Tilang", new int[]{0, 2, 3, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(575, "Raga Budhamanohari", new int[]{0, 1, 2, 3, 4}, new AccidentalPosition[0]));
        scales.add(new Scale(576, "Raga Camara", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Six values with 1 and 4 repeated and 2, 3 and 6 absent. The Flats at 1 and 3 mark the
        // first copy of each.
        scales.add(new Scale(577, "Raga Chandrajyoti", new int[]{0, 1, 1, 4, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        // The three entries through id 580 share the values 0, 2, 3, 5 and 6. This one puts Flats
        // at 1 and 4, on 2 and 6.
        scales.add(new Scale(578, "Raga Chandrakauns (kafi)", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Flats at 1 and 3, which hold 2 and 5.
        scales.add(new Scale(579, "Raga Chandrakauns (kiravani)", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        // Only the Flat at index 1, on 2.
        scales.add(new Scale(580, "Raga Chandrakauns (modern)", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(581, "Raga Charukeshi", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // 6 repeats and 5 is absent. The Sharp at 3 falls on 3, and the Flat at 5 on the first 6.
        scales.add(new Scale(582, "Raga Chaturangini", new int[]{0, 1, 2, 3, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Sharp), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(583, "Raga Chaturangini 2", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Sharp)}));
        // Same data as id 153: a Sharp on the second 3.
        scales.add(new Scale(584, "Raga Chaya Nat", new int[]{0, 1, 2, 3, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Sharp)}));
        scales.add(new Scale(585, "Raga Chaya Vati", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        // Five values without 3 and 6. The Flats at 1 to 4 fall on 1, 2, 4 and 5.
        scales.add(new Scale(586, "Raga Chaya Todi", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // 4 and 5 repeat while 3 is absent. The Flats at 2, 3, 5 and 7 fall on 2, the first 4, the
        // first 5 and 6.
        scales.add(new Scale(587, "Raga Chinthamani", new int[]{0, 1, 2, 4, 4, 5, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat)}));
        scales.add(new Scale(588, "Raga Chinthamani 2", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Five values without 4 and 6. The Flats at 1, 2 and 4 fall on 1, 2 and 5.
        scales.add(new Scale(589, "Raga Chitthakarshini", new int[]{0, 1, 2, 3, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(590, "Raga Cudamani", new int[]{0, 2, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(591, "Raga Darbar", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(592, "Raga Desh", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[0]));
        // Five values without 2 and 3. The Flats at 1 and 3 fall on 1 and 5.
        scales.add(new Scale(593, "Raga Deshgaur", new int[]{0, 1, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(594, "Raga Deshi", new int[]{0, 1, 2, 3, 4, 5, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat)}));
        scales.add(new Scale(595, "Raga Deshi 2", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat)}));
        scales.add(new Scale(596, "Raga Deshi 3", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(597, "Raga Desh Malhar", new int[]{0, 1, 2, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(598, "Raga Desisimharavam", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(599, "Raga Deskar", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[0]));
        // Six values without 1. The Flats at 1, 4 and 5 fall on 2, 5 and 6.
        scales.add(new Scale(600, "Raga Desya Todi", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(601, "Raga Devakriya", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(602, "Raga Devamani", new int[]{0, 2, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(603, "Raga Devarangini", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[0]));
        // Five values without 1 and 2. The Flat at index 3 falls on 5.
        scales.add(new Scale(604, "Raga Devaranjani 2 (Devaranji)", new int[]{0, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(605, "Raga Devarashtra", new int[]{0, 2, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(606, "Raga Dhani (Suddha Dhanyasi)", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(607, "Raga Dhauta Pancama", new int[]{0, 2, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // 4 repeats while 3 and 6 are absent. The Flats at 1, 3 and 5 fall on 1, the first 4 and
        // 5.
        scales.add(new Scale(608, "Raga Dhavalangam", new int[]{0, 1, 2, 4, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Five values without 1 and 6. The Sharp at 2 falls on 3.
        scales.add(new Scale(609, "Raga Dhavalashri", new int[]{0, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp)}));
        scales.add(new Scale(610, "Raga Dhipaka", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(611, "Raga Dhunibinnashadjam", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Six values ending on a repeated 4, with 5 and 6 absent. The Flat at 4 falls on the first
        // 4.
        scales.add(new Scale(612, "Raga Dipak", new int[]{0, 1, 2, 3, 4, 4}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(613, "Raga Dumyaraga", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(614, "Raga Durga", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[0]));
        // 2 and 5 repeat while 3 and 6 are absent. The Flats at 2 and 5 fall on the first copy of
        // each.
        scales.add(new Scale(615, "Raga Dvigandharabushini", new int[]{0, 1, 2, 2, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // 4 repeats while 3 and 5 are absent. The Flats at 1 and 3 fall on 1 and the first 4.
        scales.add(new Scale(616, "Raga Gamakakriya", new int[]{0, 1, 2, 4, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(617, "Raga Gamakasamantam", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(618, "Raga Gambhiranata", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(619, "Raga Ganasamavarali", new int[]{0, 1, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(620, "Raga Ganavaridhi", new int[]{0, 2, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Six values without 5. The Flats at 1, 2 and 5 fall on 1, 2 and 6.
        scales.add(new Scale(621, "Raga Gandharavam", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Six values without 1. The Flats at 3 and 4 fall on 4 and 5.
        scales.add(new Scale(622, "Raga Gangatarangini", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(623, "Raga Gaud Sarang", new int[]{0, 1, 2, 3, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Sharp)}));
        scales.add(new Scale(624, "Raga Gaula", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(625, "Raga Gauri", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        // 4 and 6 repeat while 1, 3 and 5 are absent. The Flats at 1, 2 and 4 fall on 2, the first
        // 4 and the first 6. Id 672 holds the same data.
        scales.add(new Scale(626, "Raga Gaurikriya", new int[]{0, 2, 4, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(627, "Raga Gauri Velavali", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat)}));
        scales.add(new Scale(628, "Raga Geyahejjajji", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Same data as id 361: first copies of 1, 4 and 6 take Flats.
        scales.add(new Scale(629, "Raga Ghandarva", new int[]{0, 1, 1, 4, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Six values without 4. The Flats at 2 and 4 fall on 2 and 5.
        scales.add(new Scale(630, "Raga Ghantana", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(631, "Raga Girija", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(632, "Raga Girvani", new int[]{0, 1, 2, 4, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(633, "Raga Gitapriya", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(634, "Raga Gopikatilaka", new int[]{0, 1, 2, 4, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(635, "Raga Gopikavasantam", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Six values without 3. The Flats at 3, 4 and 5 fall on 4, 5 and 6.
        scales.add(new Scale(636, "Raga Gopriya", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(637, "Raga Gorakh Kalyan", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        // Four values without 2, 4 and 6. The Flats at 1 and 3 fall on 1 and 5.
        scales.add(new Scale(638, "Raga Gowleeswari", new int[]{0, 1, 3, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(639, "Raga Guhamanohari", new int[]{0, 1, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(640, "Raga Gunakri (Gunakali)", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Six values without 3. The Flats at every index from 1 to 5 fall on 1, 2, 4, 5 and 6.
        scales.add(new Scale(641, "Raga Gurjari Todi", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(642, "Raga Hamir Kalyani", new int[]{0, 1, 2, 3, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        // Five values without 3 and 5 and no accidentals. Id 651 holds the same data under a
        // variant spelling.
        scales.add(new Scale(643, "Raga Hamsadhvani (Hansadhvani)", new int[]{0, 1, 2, 4, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(644, "Raga Hamsagiri", new int[]{0, 2, 2, 4, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(645, "Raga Hamsalata", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Five values without 2 and 5. The Sharp at index 2 falls on 3.
        scales.add(new Scale(646, "Raga Hamsanada", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp)}));
        scales.add(new Scale(647, "Raga Hamsanandi", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(648, "Raga Hamsanandi 2", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(649, "Raga Hamsanarayani", new int[]{0, 1, 2, 4, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(650, "Raga Hamsa Vinodini", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[0]));
        // Same data as id 643.
        scales.add(new Scale(651, "Raga Hansadhvani (Hamsadhvani)", new int[]{0, 1, 2, 4, 6}, new AccidentalPosition[0]));
        // Five values without 1 and 3. The Flats at 1 to 4 fall on 2, 4, 5 and 6.
        scales.add(new Scale(652, "Raga Harikauns", new int[]{0, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(653, "Raga Hari Nata", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(654, "Raga Harini", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(655, "Raga Haripriya", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        // Four values without 2, 4 and 6. The Flat at index 3 falls on 5.
        scales.add(new Scale(656, "Raga Haripriya 2", new int[]{0, 1, 3, 5}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat)}));
        // 5 repeats at the end and 3 and 6 are absent. The Flats at 1, 3 and 4 fall on 1, 4 and
        // the first 5.
        scales.add(new Scale(657, "Raga Hejjajji", new int[]{0, 1, 2, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Five values without 1 and 4. The Sharp at index 2 falls on 3. Id 842 uses the same data.
        scales.add(new Scale(658, "Raga Hindol (Sunada Vinodini)", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp)}));
        scales.add(new Scale(659, "Raga Hindola", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(660, "Raga Hindolita", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(661, "Raga Indupriya", new int[]{0, 1, 2, 4, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // 4 repeats while 2 and 3 are absent. The Flats at 2, 4 and 5 fall on the first 4, 5 and
        // 6.
        scales.add(new Scale(662, "Raga Jaganmohanam", new int[]{0, 1, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(663, "Raga Jait Kalyan", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(664, "Raga Janasammodini", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(665, "Raga Janjhuti", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(666, "Raga Jaunpuri", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(667, "Raga Jayakauns", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(668, "Raga Jeyasuddhamalavi", new int[]{0, 1, 2, 3, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(669, "Raga Jhankara Bhramavi", new int[]{0, 1, 2, 3, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(670, "Raga Jinavali", new int[]{0, 1, 1, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(671, "Raga Jivantika", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        // Same data as id 626.
        scales.add(new Scale(672, "Raga Jivantini", new int[]{0, 2, 4, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // 2 repeats while 1 and 5 are absent. The Flats at 1 and 5 fall on the first 2 and on 6.
        scales.add(new Scale(673, "Raga Jog", new int[]{0, 2, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(674, "Raga Jogiya", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(675, "Raga Jotismatti", new int[]{0, 2, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // 4 repeats while 1 and 3 are absent. The Flats at 2, 4 and 5 fall on the first 4, 5 and
        // 6.
        scales.add(new Scale(676, "Raga Jyoti", new int[]{0, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(677, "Raga Kaikavasi", new int[]{0, 1, 2, 4, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(678, "Raga Kaishikiranjani (Kaushiranjani)", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // 5 repeats at the end and 3 and 6 are absent. The Flats at 1 and 4 fall on 1 and the
        // first 5.
        scales.add(new Scale(679, "Raga Kalagada", new int[]{0, 1, 2, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(680, "Raga Kalahamsa", new int[]{0, 2, 2, 3, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // 5 repeats at the end and 6 is absent. The Flats at 1 and 5 fall on 1 and the first 5.
        scales.add(new Scale(681, "Raga Kalakanthi", new int[]{0, 1, 2, 3, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(682, "Raga Kalakanthi 2", new int[]{0, 1, 3, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(683, "Raga Kalamurti", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(684, "Raga Kalavati", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(685, "Raga Kalingada", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(686, "Raga Kalyana", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(687, "Raga Kalyani Keseri", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Sharp)}));
        scales.add(new Scale(688, "Raga Kamalamanohari", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(689, "Raga Kamalamanohari 2", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(690, "Raga Kambhoji", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(691, "Raga Kanakambari", new int[]{0, 1, 1, 3, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(692, "Raga Kannadabangala", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(693, "Raga Kapijingla", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(694, "Raga Kashyapi", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(695, "Raga Kasiramakriya", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(696, "Raga Kaushikdhvani", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[0]));
        // Same data as id 678, whose name lists the two spellings in the other order.
        scales.add(new Scale(697, "Raga Kaushiranjani / Kaishikiranjani", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(698, "Raga Kedar", new int[]{0, 1, 2, 3, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(699, "Raga Kedaram", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[0]));
        // 5 repeats at the end. The one Flat at index 5 falls on the first 5, like id 349.
        scales.add(new Scale(700, "Raga Keseri", new int[]{0, 1, 2, 3, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(701, "Raga Khamaj", new int[]{0, 1, 2, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(702, "Raga Khamaji Durga", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(703, "Raga Khamas", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(704, "Raga Khambhavati", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(705, "Raga Kiranavali", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(706, "Raga Kirvani", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(707, "Raga Kokila", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(708, "Raga Kokilaravam", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat)}));
        scales.add(new Scale(709, "Raga Kokil Pancham", new int[]{0, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Five values without 2 and 4. The Flats at 1 and 3 fall on 1 and 5.
        scales.add(new Scale(710, "Raga Kshanika", new int[]{0, 1, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        // 1 repeats while 2, 3 and 4 are absent. The Flats at 1 and 3 fall on the first 1 and on
        // 5.
        scales.add(new Scale(711, "Raga Kumarapriya", new int[]{0, 1, 1, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(712, "Raga Kumbhini", new int[]{0, 1, 1, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(713, "Raga Kumud", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[0]));
        // Five values without 3 and 5. The Flat at index 3 falls on 4.
        scales.add(new Scale(714, "Raga Kumudki (Kumurdaki)", new int[]{0, 1, 2, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(715, "Raga Kuntala", new int[]{0, 1, 2, 4, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Five values without 1 and 2. The Flat at index 4 falls on 6.
        scales.add(new Scale(716, "Raga Kuntalavarali (Kuntvarali)", new int[]{0, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(717, "Raga Kusumakaram", new int[]{0, 2, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(718, "Raga Lalit", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(719, "Raga Lalita", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Six values without 4. The Flats at 1 and 4 fall on 1 and 5.
        scales.add(new Scale(720, "Raga Lalita 2", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(721, "Raga Lalit Bhairav", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(722, "Raga Lasaki", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(723, "Raga Latantapriya", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(724, "Raga Latika", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        // Four values, 0, 1, 4 and 6. The Flats at 1 and 3 fall on 1 and 6.
        scales.add(new Scale(725, "Raga Lavangi", new int[]{0, 1, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(726, "Raga Madhava Manohari", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(727, "Raga Madhmat Sarang", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        // 4 repeats while 1 and 3 are absent. The Flats at 1, 2 and 5 fall on 2, the first 4 and
        // 6.
        scales.add(new Scale(728, "Raga Madhukauns (hexatonic)", new int[]{0, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // The five-value form of id 728, with 5 dropped. The Flats at 1, 2 and 4 now fall on 2,
        // the first 4 and 6.
        scales.add(new Scale(729, "Raga Madhukauns (pentatonic)", new int[]{0, 2, 4, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(730, "Raga Madhuranjani", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        // 6 repeats and 1 is absent. The Flat at index 5 falls on the first 6.
        scales.add(new Scale(731, "Raga Madhuri", new int[]{0, 2, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(732, "Raga Madhuvanti", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(733, "Raga Madhyamavati", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        // Same data as id 537: the Flat at index 3 falls on 6.
        scales.add(new Scale(734, "Raga Mahathi", new int[]{0, 2, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(735, "Raga Malahari", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // 4 and 6 repeat while 2, 3 and 5 are absent. The Flats at 2 and 4 fall on the first copy
        // of each.
        scales.add(new Scale(736, "Raga Malarani (Hamsanada)", new int[]{0, 1, 4, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(737, "Raga Malashri", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp)}));
        // Same three values as id 488, with no accidentals.
        scales.add(new Scale(738, "Raga Malashri 2", new int[]{0, 2, 4}, new AccidentalPosition[0]));
        scales.add(new Scale(739, "Raga Malayamarutam", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Same data as id 274: first copies of 2 and 6 take Flats.
        scales.add(new Scale(740, "Raga Malgunji", new int[]{0, 1, 2, 2, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat)}));
        scales.add(new Scale(741, "Raga Malkauns (Malakosh)", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // 5 repeats at the end. The Flats at 1, 2 and 5 fall on 1, 2 and the first 5.
        scales.add(new Scale(742, "Raga Malini", new int[]{0, 1, 2, 3, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(743, "Raga Mamata", new int[]{0, 2, 4, 5, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(744, "Raga Manaranjani I", new int[]{0, 1, 2, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(745, "Raga Manaranjani II", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(746, "Raga Manavi", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(747, "Raga Mand", new int[]{0, 2, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(748, "Raga Mandari", new int[]{0, 1, 2, 4, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(749, "Raga Manirangu", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(750, "Raga Manohari", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(751, "Raga Manoranjani", new int[]{0, 1, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(752, "Raga Marga Hindola", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(753, "Raga Matha Kokila (Matkokil)", new int[]{0, 1, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(754, "Raga Megh", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        // 6 repeats while 2 and 5 are absent. The Flat at 4 falls on the first 6, as in id 573.
        scales.add(new Scale(755, "Raga Megh (Megh Malhar)", new int[]{0, 1, 3, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(756, "Raga Megharanjani", new int[]{0, 1, 2, 3, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Five values without 4 and 5. The only Flat falls on 1.
        scales.add(new Scale(757, "Raga Megharanji", new int[]{0, 1, 2, 3, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(758, "Raga Mian Ki Malhar", new int[]{0, 1, 2, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(759, "Raga Mohanam", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[0]));
        // 2 repeats while 1, 3 and 6 are absent. The Flat at 1 falls on the first 2.
        scales.add(new Scale(760, "Raga Mohanangi", new int[]{0, 2, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        // Six values without 4. The Sharp at index 3 falls on 3.
        scales.add(new Scale(761, "Raga Mruganandana", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Sharp)}));
        scales.add(new Scale(762, "Raga Mukhari", new int[]{0, 1, 2, 3, 4, 5, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat)}));
        scales.add(new Scale(763, "Raga Multani", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // 4 repeats while 1, 3 and 5 are absent. The Flats at 1 and 2 fall on 2 and the first 4.
        scales.add(new Scale(764, "Raga Multani 2", new int[]{0, 2, 4, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat)}));
        scales.add(new Scale(765, "Raga Nabhomani", new int[]{0, 1, 1, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Five values, 0, 1, 1, 4 and 4. The Flats at 1 and 3 mark the first copy of each pair.
        scales.add(new Scale(766, "Raga Nabhomani 2", new int[]{0, 1, 1, 4, 4}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(767, "Raga Nagabharanam", new int[]{0, 1, 2, 3, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(768, "Raga Nagagandhari", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(769, "Raga Nagasvaravali", new int[]{0, 2, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(770, "Raga Nalinakanti", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(771, "Raga Nandkauns", new int[]{0, 2, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(772, "Raga Narayani", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(773, "Raga Narmada", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(774, "Raga Nasamani", new int[]{0, 2, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(775, "Raga Nata", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(776, "Raga Natabharanam", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(777, "Raga Nattaikurinji", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        // Six values without 2. The Flats at 4 and 5 fall on 5 and 6.
        scales.add(new Scale(778, "Raga Navamanohari", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(779, "Raga Nayaki", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(780, "Raga Nayaki Kanada", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // 5 repeats at the end and 3 and 6 are absent. The Flats at 2, 3 and 4 fall on 2, 4 and
        // the first 5.
        scales.add(new Scale(781, "Raga Neelangi", new int[]{0, 1, 2, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Five values without 3 and 4 and no accidentals.
        scales.add(new Scale(782, "Raga Neroshta", new int[]{0, 1, 2, 5, 6}, new AccidentalPosition[0]));
        // Four values, 0, 2, 4 and 6. The Flat at index 2 falls on 4.
        scales.add(new Scale(783, "Raga Nigamagamini", new int[]{0, 2, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat)}));
        // 4 repeats while 1 and 5 are absent. The Flats at 1, 3 and 5 fall on 2, the first 4 and
        // 6.
        scales.add(new Scale(784, "Raga Nileshwari", new int[]{0, 2, 3, 4, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(785, "Raga Nisada", new int[]{0, 1, 2, 4, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Six values without 2. The Sharp at index 2 falls on 3.
        scales.add(new Scale(786, "Raga Nishadi", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp)}));
        // The name is an ordinary string that happens to contain the word None. 2 and 6 repeat
        // while 1 and 5 are absent, and the Flats at 1 and 5 fall on the first copy of each.
        scales.add(new Scale(787, "Raga None", new int[]{0, 2, 2, 3, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Three values, 0, 3 and 4. The Sharp at index 1 falls on 3.
        scales.add(new Scale(788, "Raga Ongkari", new int[]{0, 3, 4}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Sharp)}));
        scales.add(new Scale(789, "Raga Padi", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // 5 and 6 repeat. Only the first copies, at indexes 5 and 7, take Flats.
        scales.add(new Scale(790, "Raga Pahadi", new int[]{0, 1, 2, 3, 4, 5, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat)}));
        scales.add(new Scale(791, "Raga Palasi", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(792, "Raga Pancama", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(793, "Raga Pantuvarali", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(794, "Raga Paraj", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(795, "Raga Paraju", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(796, "Raga Partiravam", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(797, "Raga Patdip", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat)}));
        scales.add(new Scale(798, "Raga Phenadyuti", new int[]{0, 1, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(799, "Raga Phenadyuti 2", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(800, "Raga Pilu", new int[]{0, 1, 2, 3, 4, 5, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat)}));
        scales.add(new Scale(801, "Raga Pratapa", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Five values without 2 and 4. The Flat at index 3 falls on 5.
        scales.add(new Scale(802, "Raga Priyadharshini", new int[]{0, 1, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(803, "Raga Puriya", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(804, "Raga Puriya 2", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(805, "Raga Puriya Dhanashri", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(806, "Raga Puriya Kalyan", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(807, "Raga Purnalalita", new int[]{0, 1, 2, 3, 4}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat)}));
        scales.add(new Scale(808, "Raga Purna Pancama", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Five values without 1 and 2 and no accidentals. Id 810 holds the same data.
        scales.add(new Scale(809, "Raga Puruhutika", new int[]{0, 3, 4, 5, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(810, "Raga Purvaholika", new int[]{0, 3, 4, 5, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(811, "Raga Pushpalithika", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Five values, 0, 1, 1, 5 and 5. The Flats at 1 and 3 mark the first copy of each pair.
        scales.add(new Scale(812, "Raga Putrika", new int[]{0, 1, 1, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(813, "Raga Ragamalini", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        // 6 repeats and 4 is absent. The Flat at index 5 falls on the first 6.
        scales.add(new Scale(814, "Raga Rageshri", new int[]{0, 1, 2, 3, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(815, "Raga Rageshri 2 (Rageshwari)", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(816, "Raga Rajeshwari", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(817, "Raga Ramamanohari", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(818, "Raga Ramamanohari 2", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(819, "Raga Ramdasi Malhar", new int[]{0, 1, 2, 2, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat)}));
        // 4 repeats. The Flats at 1, 4 and 6 fall on 1, the first 4 and 5.
        scales.add(new Scale(820, "Raga Ramkali (Ramakri)", new int[]{0, 1, 2, 3, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(821, "Raga Ramkali 2", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(822, "Raga Rangini", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(823, "Raga Ranjani", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(824, "Raga Rasamanjari", new int[]{0, 2, 2, 4, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // The six-value form with pairs of 2 and 4 and a single 6. The Flats at 1 and 3 mark the
        // first 2 and the first 4.
        scales.add(new Scale(825, "Raga Rasamanjari 2", new int[]{0, 2, 2, 4, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(826, "Raga Rasavali", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(827, "Raga Rasika Ranjani", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(828, "Raga Rasranjani", new int[]{0, 1, 3, 5, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(829, "Raga Ratipriya", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Six values without 5. The Sharp at index 3 falls on 3.
        scales.add(new Scale(830, "Raga Ratnakanthi", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Sharp)}));
        scales.add(new Scale(831, "Raga Ravikriya", new int[]{0, 1, 1, 4, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(832, "Raga Reva", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(833, "Raga Revagupti", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(834, "Raga Rudra Pancama", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(835, "Raga Rukmangi", new int[]{0, 1, 2, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Sharps on the last three indexes of six values, as in id 21.
        scales.add(new Scale(836, "Raga Sahera", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Sharp), new AccidentalPosition(4, Accidental.Sharp), new AccidentalPosition(5, Accidental.Sharp)}));
        scales.add(new Scale(837, "Raga Sailadesakshi", new int[]{0, 2, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(838, "Raga Salagavarali", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(839, "Raga Salanganata", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(840, "Raga Samanta", new int[]{0, 1, 2, 3, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(841, "Raga Samudhra Priya", new int[]{0, 2, 4, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(842, "Raga Sanjh ka Hindol", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp)}));
        scales.add(new Scale(843, "Raga Sankara (Shankara)", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(844, "Raga Santanamanjari", new int[]{0, 2, 2, 4, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(845, "Raga Sarasanana", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        // Six values without 2. The Sharp at 2 falls on 3, and the Flat at 5 on 6.
        scales.add(new Scale(846, "Raga Sarasvati", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp), new AccidentalPosition(5, Accidental.Flat)}));
        // 5 repeats at the end and 1 is absent. The Flat at index 4 falls on the first 5.
        scales.add(new Scale(847, "Raga Saravati (Sharavati)", new int[]{0, 2, 3, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        // Three values, 0, 3 and 4, with no accidentals, the same as id 1009.
        scales.add(new Scale(848, "Raga Sarvasri", new int[]{0, 3, 4}, new AccidentalPosition[0]));
        // 4 repeats while 2, 3 and 6 are absent. The Flats at 1, 2 and 4 fall on 1, the first 4
        // and 5.
        scales.add(new Scale(849, "Raga Saugandhini", new int[]{0, 1, 4, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // 5 repeats. The Flats at 1 and 5 fall on 1 and the first 5.
        scales.add(new Scale(850, "Raga Saurashtra", new int[]{0, 1, 2, 3, 4, 5, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(851, "Raga Sauviram", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(852, "Raga Saveri", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(853, "Raga Savitri", new int[]{0, 2, 3, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(854, "Raga Senagrani", new int[]{0, 1, 2, 3, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Five values without 1 and 3. The Flats at 1, 3 and 4 fall on 2, 5 and 6.
        scales.add(new Scale(855, "Raga Shailaja", new int[]{0, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(856, "Raga Shankarabharanam", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(857, "Raga Shilangi", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp)}));
        scales.add(new Scale(858, "Raga Shobhavari", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(859, "Raga Shri", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(860, "Raga Shri Kalyan", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp)}));
        // Five values without 2 and 3. The Flats at 2 and 4 fall on 4 and 6.
        scales.add(new Scale(861, "Raga Shubravarni", new int[]{0, 1, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(862, "Raga Shuddh Kalyan", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Sharp)}));
        scales.add(new Scale(863, "Raga Simharava (Sinharavam)", new int[]{0, 1, 2, 4, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(864, "Raga Simhavahini", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        // Ten values with 1, 2 and 6 repeated. The Flats at 1, 3 and 8 mark the first copy of
        // each, and the Flat at 7 falls on 5.
        scales.add(new Scale(865, "Raga Sindhi-Bhairavi", new int[]{0, 1, 1, 2, 2, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat), new AccidentalPosition(8, Accidental.Flat)}));
        scales.add(new Scale(866, "Raga Sindhura", new int[]{0, 1, 2, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(867, "Raga Sindhu Ramakriya", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(868, "Raga Sindhura Kafi", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat)}));
        scales.add(new Scale(869, "Raga Siva Kambhoji", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(870, "Raga Sivaranjini (Shivranjani)", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat)}));
        scales.add(new Scale(871, "Raga Sohani", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        scales.add(new Scale(872, "Raga Sohini", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // 6 repeats and 2 is absent. The Flat at index 5 falls on the first 6.
        scales.add(new Scale(873, "Raga Sorati", new int[]{0, 1, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(874, "Raga Sowrashtram", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(875, "Raga Sriraga", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(876, "Raga Sriranjani", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(877, "Raga Srutiranjani", new int[]{0, 1, 2, 4, 4, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(878, "Raga Sthavarajam", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(879, "Raga Suddha Bangala", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat)}));
        scales.add(new Scale(880, "Raga Suddha Dhanyasi (Dhani)", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // 1 and 5 repeat while 2, 4 and 6 are absent. The Flats at 1 and 4 fall on the first copy
        // of each.
        scales.add(new Scale(881, "Raga Suddha Mukhari", new int[]{0, 1, 1, 3, 5, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(882, "Raga Suddha Pancama", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(883, "Raga Suddha Ramakriya", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(884, "Raga Suddha Saveri", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(885, "Raga Suddha Simantini", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(886, "Raga Suddha Todi", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(887, "Raga Suha Kanada", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(888, "Raga Suha Sughrai", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Four values without 2, 4 and 5. The Sharp at index 2 falls on 3.
        scales.add(new Scale(889, "Raga Sumukam", new int[]{0, 1, 3, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp)}));
        scales.add(new Scale(890, "Raga Suposhini", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(891, "Raga Supradhipam", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(892, "Raga Surati", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(893, "Raga Sur Malhar", new int[]{0, 1, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(894, "Raga Surya", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(895, "Raga Sutradhari", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(896, "Raga Syamalam", new int[]{0, 1, 2, 4, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(897, "Raga Takka", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // 1 and 6 repeat while 2 and 5 are absent. The Flats at 1 and 5 fall on the first copy of
        // each.
        scales.add(new Scale(898, "Raga Tanukirti", new int[]{0, 1, 1, 3, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(899, "Raga Tarangini", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(900, "Raga Tilang", new int[]{0, 2, 3, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(901, "Raga Tivravahini", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(902, "Raga Trimurti", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(903, "Raga Trishuli", new int[]{0, 2, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(904, "Raga Udayaravicandrika", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(905, "Raga Udhayaravi Chandrika", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(906, "Raga Vaijayanti", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp)}));
        scales.add(new Scale(907, "Raga Valaji", new int[]{0, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(908, "Raga Vamsavathi", new int[]{0, 1, 2, 4, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(909, "Raga Varali", new int[]{0, 1, 1, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(910, "Raga Varamu", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Five values without 1 and 3. The Flats at 1, 3 and 4 fall on 2, 5 and 6.
        scales.add(new Scale(911, "Raga Varini", new int[]{0, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(912, "Raga Vasantha", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(913, "Raga Vasantha 2", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(914, "Raga Vasantha (bhairavi)", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(915, "Raga Vativasanta (bhairavi)", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(916, "Raga Vegavahini", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(917, "Raga Velavali", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat)}));
        scales.add(new Scale(918, "Raga Vibhas (bhairava)", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(919, "Raga Vibhas (marva)", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(920, "Raga Vibhavari (Revati)", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(921, "Raga Vijayanagari", new int[]{0, 1, 2, 4, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        // 1 and 4 repeat while 2, 3 and 5 are absent. The Flats at 1 and 3 mark the first copy of
        // each.
        scales.add(new Scale(922, "Raga Vijayasri", new int[]{0, 1, 1, 4, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        // 6 repeats and 1 and 5 are absent. The Sharp at 2 falls on 3, and the Flat at 4 on the
        // first 6.
        scales.add(new Scale(923, "Raga Vijayavasanta", new int[]{0, 2, 3, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(924, "Raga Vilasini", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(925, "Raga Viravasantham", new int[]{0, 1, 2, 3, 4, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(926, "Raga Vivardhini", new int[]{0, 1, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(927, "Raga Viyogavarali", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Six values without 1. The Sharp at 2 falls on 3, and the Flat at 5 on 6.
        scales.add(new Scale(928, "Raga Vutari", new int[]{0, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(929, "Raga Yaman Kalyan", new int[]{0, 1, 2, 3, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(930, "Raga Yamuna Kalyani", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Sharp)}));
        // 4 repeats while 2, 3 and 6 are absent. The Flats at 1, 2 and 4 fall on 1, the first 4
        // and 5, the same as id 849.
        scales.add(new Scale(931, "Raga Yashranjani", new int[]{0, 1, 4, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(932, "Raga Zilaf", new int[]{0, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(933, "Raga Zilla", new int[]{0, 1, 2, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat)}));
        scales.add(new Scale(934, "Rast", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[0]));
        // Ascending with no accidentals, like id 934 above.
        scales.add(new Scale(935, "Rast ▲", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[0]));
        // The descending form marks only index 1, which holds 6, while the ascending id 935 has no
        // accidentals; the two directions therefore do not carry matching accidentals.
        scales.add(new Scale(936, "Rast ▼", new int[]{7, 6, 5, 4, 3, 2, 1}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}, Direction.Descending));
        scales.add(new Scale(937, "Ravel", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(938, "Relative Minor Pentatonic", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Six values without 4. The Flats at 1, 2, 4 and 5 fall on 1, 2, 5 and 6.
        scales.add(new Scale(939, "Ritsu", new int[]{0, 1, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(940, "Ritsu Gagaku", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(941, "Ritsusen", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(942, "Romanian Major", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Sharp), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(943, "Romanian Minor", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Sharp), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(944, "Rui Bin", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        // Same data as id 263: first copies of 4 and 6 take Flats.
        scales.add(new Scale(945, "Ryo", new int[]{0, 1, 2, 3, 4, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat)}));
        scales.add(new Scale(946, "Ryosen", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(947, "Ryukyu", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[0]));
        // 2 repeats and 3 is absent. The Flats at 2, 5 and 6 fall on the first 2, on 5 and on 6.
        scales.add(new Scale(948, "Sabach minor", new int[]{0, 1, 2, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(949, "Sakura", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Three values, 0, 3 and 5. The Sharp at index 2 falls on 5.
        scales.add(new Scale(950, "Sansagari", new int[]{0, 3, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp)}));
        scales.add(new Scale(951, "Scottish Hexatonic", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(952, "Scottish Pentatonic", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(953, "Scriabin", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat)}));
        scales.add(new Scale(954, "Se", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(955, "Sengah", new int[]{0, 2, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(956, "Shang", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(957, "Shang 2", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        // Id 958. 2 and 4 repeat and 3 is absent. The Flats at 1, 2 and 4 fall on 1, the first 2
        // and the first 4.
        scales.add(new Scale(958, "Shostakovich", new int[]{0, 1, 2, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(959, "Souzinak minor", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(960, "Spanish Gypsy", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(961, "Spanish Major", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(962, "Spanish Mode", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(963, "Spanish Phrygian I", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(964, "Spanish Phrygian II", new int[]{0, 1, 2, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat)}));
        scales.add(new Scale(965, "Spanish Phrygian III", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Sharp), new AccidentalPosition(6, Accidental.Flat)}));
        // Plain Flats at indexes 1 to 6, the same as id 14.
        scales.add(new Scale(966, "Super Locrian", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Flats at 1 to 5 and a DoubleFlat at 6, the same as id 13.
        scales.add(new Scale(967, "Super Locrian diminished", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.DoubleFlat)}));
        scales.add(new Scale(968, "Suspended Pentatonic", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat)}));
        // Same data as id 95.
        scales.add(new Scale(969, "Symmetrical Diminished", new int[]{0, 1, 2, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Sharp), new AccidentalPosition(7, Accidental.Flat)}));
        // Ten values with 1, 4 and 6 repeated. The Flats at 1, 5 and 8 mark the first copy of
        // each, and the Flat at 7 falls on 5.
        scales.add(new Scale(970, "Symmetrical Decatonic", new int[]{0, 1, 1, 2, 3, 4, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat), new AccidentalPosition(8, Accidental.Flat)}));
        scales.add(new Scale(971, "Synthetic Mixture #5", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Sharp), new AccidentalPosition(4, Accidental.Sharp), new AccidentalPosition(6, Accidental.Flat)}));
        // Five values without 4 and 6. The Flats at 1 and 4 fall on 1 and 5.
        scales.add(new Scale(972, "Syrian pentatonic", new int[]{0, 1, 2, 3, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(973, "Tabahaniotiko", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(974, "Taishikicho", new int[]{0, 1, 2, 3, 4, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(7, Accidental.Flat)}));
        // Id 975. Six values without 3. The Flats at 2, 3 and 4 fall on 2, 4 and 5.
        scales.add(new Scale(975, "Takemitsu Tree Line mode 1", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Id 976, which adds a Flat at index 5 (on 6) to the three of id 975.
        scales.add(new Scale(976, "Takemitsu Tree Line mode 2", new int[]{0, 1, 2, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Id 977, the same data as id 138.
        scales.add(new Scale(977, "Tcherepnin Nine-Note Mode I", new int[]{0, 1, 2, 2, 3, 4, 5, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Ids 978 to 987 form two runs of five. The first run, starting here, opens with five
        // values and no accidentals.
        scales.add(new Scale(978, "Tcherepnin Major Pentatonic Mode I", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(979, "Tcherepnin Major Pentatonic Mode II", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(980, "Tcherepnin Major Pentatonic Mode III", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(981, "Tcherepnin Major Pentatonic Mode IV", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(982, "Tcherepnin Major Pentatonic Mode V", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Id 983, the first of the second run. It shares id 978's array but adds Flats at 2 and 4,
        // on 2 and 5.
        scales.add(new Scale(983, "Tcherepnin Minor Pentatonic Mode I", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(984, "Tcherepnin Minor Pentatonic Mode II", new int[]{0, 1, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(985, "Tcherepnin Minor Pentatonic Mode III", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(986, "Tcherepnin Minor Pentatonic Mode IV", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(987, "Tcherepnin Minor Pentatonic Mode V", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Sharp)}));
        scales.add(new Scale(988, "Tetrardus authenticus", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(989, "Tetrardus plagis", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Four values without 2, 4 and 6. The Sharps at 1 and 2 fall on 1 and 3.
        scales.add(new Scale(990, "Three Semitone", new int[]{0, 1, 3, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Sharp), new AccidentalPosition(2, Accidental.Sharp)}));
        scales.add(new Scale(991, "Tizita Major", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[0]));
        // Same data as id 562.
        scales.add(new Scale(992, "Tizita Minor", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(993, "Todi Thaat", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // 4 repeats. The Flats at 1, 2, 3 and 5 fall on 1, 2, the first 4 and 5. Id 995 holds the
        // same data.
        scales.add(new Scale(994, "Todi Thaat 2", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(995, "Tritus authenticus", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(996, "Tritus plagis", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(997, "Tsinganikos", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(998, "Tunisian", new int[]{0, 1, 2, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(999, "Ultra Locrian", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.DoubleFlat)}));
        scales.add(new Scale(1000, "Ujo", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[0]));
        // Three values, 0, 2 and 6. The Flats at 1 and 2 fall on 2 and 6.
        scales.add(new Scale(1001, "Ute tritonic", new int[]{0, 2, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat)}));
        // 6 repeats at the end. The Flats at 2, 5 and 6 fall on 2, 5 and the first 6.
        scales.add(new Scale(1002, "Utility Minor", new int[]{0, 1, 2, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Id 1003. 4 repeats. The Flats at 1, 2 and 4 fall on 1, 2 and the first 4.
        scales.add(new Scale(1003, "Van der Horst Octatonic", new int[]{0, 1, 2, 3, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Id 1004. 6 repeats and 3 is absent. The Flats at 1, 3, 4 and 5 fall on 1, 4, 5 and the
        // first 6.
        scales.add(new Scale(1004, "Verdi's Enigmatic ▲", new int[]{0, 1, 2, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Id 1005, the descending pair of id 1004. It runs 7, 6, 5, 4, 2, 1, 1, so the Flat at
        // index 2 falls on 5 and the Flat at 6 on the second 1; accidentals here do not sit on the
        // same values as in the ascending form.
        scales.add(new Scale(1005, "Verdi's Enigmatic ▼", new int[]{7, 6, 5, 4, 2, 1, 1}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}, Direction.Descending));
        // Id 1006. 6 repeats at the end. The Flats at 1, 4, 5 and 6 fall on 1, 4, 5 and the first
        // 6.
        scales.add(new Scale(1006, "Verdi's Scala Enigmatica", new int[]{0, 1, 2, 3, 4, 5, 6, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        // Two values, 0 and 5. The Sharp at index 1 falls on 5.
        scales.add(new Scale(1007, "Warao ditonic", new int[]{0, 5}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Sharp)}));
        // Four values, 0, 1, 2 and 6. The Flats at 2 and 3 fall on 2 and 6.
        scales.add(new Scale(1008, "Warao tetratonic", new int[]{0, 1, 2, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat)}));
        // Three values, 0, 3 and 4, with no accidentals.
        scales.add(new Scale(1009, "Warao tritonic", new int[]{0, 3, 4}, new AccidentalPosition[0]));
        scales.add(new Scale(1010, "Whole-Half step", new int[]{0, 1, 2, 3, 4, 5, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(1011, "Whole-Half tone", new int[]{0, 1, 2, 3, 4, 5, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Sharps on the last three indexes of six values, the same as id 21.
        scales.add(new Scale(1012, "Whole-tone I", new int[]{0, 1, 2, 3, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(3, Accidental.Sharp), new AccidentalPosition(4, Accidental.Sharp), new AccidentalPosition(5, Accidental.Sharp)}));
        scales.add(new Scale(1013, "Xin", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[0]));
        scales.add(new Scale(1014, "Yishtabach", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(1015, "Yi Ze", new int[]{0, 2, 3, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(3, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(1016, "Yo (shomyo, Gagaku)", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(1017, "Yona Nuki Major", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(1018, "Yona Nuki Minor", new int[]{0, 1, 2, 4, 5}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        // Six values without 2. The Flat at index 5 falls on 6, as in id 517.
        scales.add(new Scale(1019, "Yosen", new int[]{0, 1, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(5, Accidental.Flat)}));
        // Nine values with 1 and 4 repeated. The Flats at 1 and 5 mark the first copy of each, and
        // the Flat at 8 falls on 6.
        scales.add(new Scale(1020, "Youlan", new int[]{0, 1, 1, 2, 3, 4, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(8, Accidental.Flat)}));
        scales.add(new Scale(1021, "Yu", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
        scales.add(new Scale(1022, "Yu 2", new int[]{0, 2, 3, 4, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(4, Accidental.Flat)}));
        scales.add(new Scale(1023, "Zhalibny Minor", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        scales.add(new Scale(1024, "Zheng", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[0]));
        scales.add(new Scale(1025, "Zhi", new int[]{0, 1, 3, 4, 5}, new AccidentalPosition[0]));
        // 5 repeats. The Flats at 2 and 5 fall on 2 and the first 5.
        scales.add(new Scale(1026, "Zirafkend : Arabic", new int[]{0, 1, 2, 3, 4, 5, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat)}));
        // Last entry, id 1027. When reached through addAllScales, the list now holds its earlier
        // contents plus 1027 Scales.
        scales.add(new Scale(1027, "Zokuso", new int[]{0, 1, 2, 3, 4, 5, 6}, new AccidentalPosition[]{new AccidentalPosition(1, Accidental.Flat), new AccidentalPosition(2, Accidental.Flat), new AccidentalPosition(5, Accidental.Flat), new AccidentalPosition(6, Accidental.Flat)}));
    }
}
