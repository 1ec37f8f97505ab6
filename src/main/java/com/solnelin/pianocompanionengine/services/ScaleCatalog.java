package com.solnelin.pianocompanionengine.services;

import java.util.ArrayList;

/**
 * Holds only static factory methods that append scale definitions to a caller's list. It is
 * abstract, so it is never instantiated.
 */
public abstract class ScaleCatalog {

    /**
     * Appends every catalog entry to the given list without clearing it first. Calling it twice on
     * the same list adds every scale twice.
     */
    public static final void addAllScales(ArrayList<Scale> list) {
        // The entries from addScales go in first, so list position follows call order rather than
        // any sort.
        addScales(list);
        addScales2(list);
    }

    /**
     * Appends scales with ids 1 to 502 in ascending id order. Ids are unique here, but names are
     * not (see "Harmonic Major", "Hypolydian" and "Hypophrygian"), so a lookup by name can match
     * more than one entry.
     */
    static final void addScales(ArrayList<Scale> dataA) {

        // Each degree array lists diatonic step numbers counted from the root, 0 to 6. Ascending
        // entries start at 0. For example, {0, 1, 2, 3, 4, 5, 6} is a seven-note scale that uses
        // each letter step once.
        int[] _a1 = new int[]{0, 1, 2, 3, 4, 5, 6};
        // An AccidentalPosition pairs an index with an accidental. Entries with repeated degrees
        // (for example the one with id 2) show that the index counts array slots, not degree
        // values.
        AccidentalPosition[] _p1 = new AccidentalPosition[]{
                new AccidentalPosition(3, Accidental.Sharp),
                new AccidentalPosition(6, Accidental.Flat),
        };
        // This is the only entry built from named locals; every later entry passes its arrays
        // inline. The effect is the same.
        dataA.add(new Scale(1, "Acoustic", _a1, _p1));
        // Degree 1 appears twice. Index 1 is flattened and index 2 is left plain, which gives two
        // spellings of the same step. Index 7 points at degree 6, not at a degree numbered 7.
        dataA.add(new Scale(2, "Adonai Malakh", new int[]{0, 1, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(3, "Aeolian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));

        dataA.add(new Scale(4, "Aeolian Harmonic", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(5, "Aeolian Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(6, "Aeolian Pentatonic", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(7, "Aeolian b1", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        // Indices 1 and 2 both hold degree 1 but take different accidentals, flat and sharp. Both
        // entries are needed to spell the two neighbouring notes.
        dataA.add(new Scale(8, "Ahava Rabba", new int[]{0, 1, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(9, "Akebono I", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        dataA.add(new Scale(10, "Akebono II", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(11, "Algerian", new int[]{0, 1, 2, 3, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(12, "Alhijaz", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // DoubleFlat appears only on the last index in this group of entries. A single Flat there
        // would give a different pitch.
        dataA.add(new Scale(13, "Altered Diminished", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.DoubleFlat),
                }));
        dataA.add(new Scale(14, "Altered Dominant", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(15, "Altered Lydian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        dataA.add(new Scale(16, "Altered Mixolydian I", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Sharp),
                }));
        dataA.add(new Scale(17, "Altered Mixolydian II", new int[]{0, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(18, "Altered Pentatonic", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        dataA.add(new Scale(19, "Ambassel", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(20, "Ancient Chinese", new int[]{0, 1, 2, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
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
        // An empty accidental array means every degree is left natural. It still has to be passed
        // as an array.
        dataA.add(new Scale(23, "Ararai", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(24, "Arezzo Major Diatonic Hexachord", new int[]{0, 1, 2, 3, 4, 5},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(25, "Asawari Thaat", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(26, "Augmented Hexatonic", new int[]{0, 1, 2, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(27, "Auxiliary Diminished", new int[]{0, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(28, "Bacovia", new int[]{0, 2, 3, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        dataA.add(new Scale(29, "Balinese Pelog", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(30, "Banshikicho", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(31, "Bartok", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(32, "Bati", new int[]{0, 2, 3, 4},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        dataA.add(new Scale(33, "Bebop Dominant", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(34, "Bebop Half-Diminished", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(35, "Bebop Major I", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Sharp),
                }));
        dataA.add(new Scale(36, "Bebop Major II", new int[]{0, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(37, "Bebop Minor", new int[]{0, 1, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(38, "Bhairavi Thaat", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(39, "Bhairav Thaat", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(40, "Bhairubahar Thaat", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        dataA.add(new Scale(41, "Bilawal Thaat", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        dataA.add(new Scale(42, "Bi Yu", new int[]{0, 2, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        dataA.add(new Scale(43, "Black Key Pentatonic", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                }));
        // Nine entries with degrees 2 and 4 repeated. Flats at indices 2, 5 and 8 land on the
        // first 2, the first 4 and the 6.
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
        dataA.add(new Scale(46, "Blues Heptatonic", new int[]{0, 2, 2, 3, 4, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(47, "Blues Hexatonic", new int[]{0, 2, 3, 4, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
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
        // Ascending form. The sharp at index 2 applies to the second of the two 1s.
        dataA.add(new Scale(50, "Blues Major ▲", new int[]{0, 1, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                }));
        // Descending entries start at 7, one step above the top degree 6, and count downward. They
        // pass Direction.Descending, and the indices still count array slots in the written order.
        // Here index 4 is the second 2.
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
        // Mirror of the ascending entry 52. The indices are the same, but they fall on different
        // degrees because the array runs top to bottom.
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
        dataA.add(new Scale(56, "Blues IV", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(57, "Blues V", new int[]{0, 2, 2, 3, 4, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(58, "Blues VI", new int[]{0, 2, 2, 3, 4, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(59, "Bluesy R and R", new int[]{0, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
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
        dataA.add(new Scale(64, "Chaio Two", new int[]{0, 1, 3, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(65, "Chin", new int[]{0, 2, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(66, "Chinese", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                }));
        dataA.add(new Scale(67, "Ching", new int[]{0, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                }));
        // Twelve entries: a chromatic scale built by repeating most degrees with different
        // accidentals. The flats at 1, 3, 8 and 10 fall on the first copy of each repeated degree,
        // and the sharp at 6 on the second 3.
        dataA.add(new Scale(68, "Chromatic (harmonic) ▲", new int[]{0, 1, 1, 2, 2, 3, 3, 4, 5, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Sharp),
                        new AccidentalPosition(8, Accidental.Flat),
                        new AccidentalPosition(10, Accidental.Flat),
                }));
        // Descending twin of entry 68. The accidental indices shift because the slot order is
        // reversed.
        dataA.add(new Scale(69, "Chromatic (harmonic) ▼", new int[]{7, 6, 6, 5, 5, 4, 3, 3, 2, 2, 1, 1},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Sharp),
                        new AccidentalPosition(9, Accidental.Flat),
                        new AccidentalPosition(11, Accidental.Flat),
                }, Direction.Descending));
        // The melodic ascending form spells the repeated degrees with sharps on the first copy.
        // The descending entry that follows uses flats instead.
        dataA.add(new Scale(70, "Chromatic (melodic) ▲", new int[]{0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Sharp),
                        new AccidentalPosition(8, Accidental.Sharp),
                        new AccidentalPosition(10, Accidental.Sharp),
                }));
        dataA.add(new Scale(71, "Chromatic (melodic) ▼", new int[]{7, 6, 6, 5, 5, 4, 4, 3, 2, 2, 1, 1},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(9, Accidental.Flat),
                        new AccidentalPosition(11, Accidental.Flat),
                }, Direction.Descending));
        dataA.add(new Scale(72, "Chromatic and Diatonic Dorian mixed", new int[]{0, 1, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        dataA.add(new Scale(73, "Chromatic and Permuted Diatonic Dorian mixed", new int[]{0, 1, 1, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(74, "Chromatic Dorian", new int[]{0, 1, 1, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(75, "Chromatic Hypodorian", new int[]{0, 1, 2, 2, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(76, "Chromatic Hypodorian Inverse", new int[]{0, 2, 2, 3, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(77, "Chromatic Hypolydian", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(78, "Chromatic Hypolydian Inverse", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(79, "Chromatic Hypophrygian", new int[]{0, 2, 3, 4, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(80, "Chromatic Hypophrygian Inverse", new int[]{0, 1, 1, 3, 4, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(81, "Chromatic Lydian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(82, "Chromatic Lydian Inverse", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(83, "Chromatic Mixolydian", new int[]{0, 1, 1, 3, 4, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(84, "Chromatic Mixolydian Inverse", new int[]{0, 1, 3, 4, 4, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(85, "Chromatic Phrygian", new int[]{0, 2, 2, 3, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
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
        dataA.add(new Scale(91, "Deuterus plagis", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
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
        dataA.add(new Scale(95, "Diminished Blues", new int[]{0, 1, 2, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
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
        dataA.add(new Scale(98, "Diminished Whole-tone I", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(99, "Diminished Whole-tone II", new int[]{0, 1, 1, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(100, "Dominant 7th", new int[]{0, 1, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(101, "Dominant Bebop", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Degree 0 is repeated. The sharp at index 1 raises the second 0, so the scale keeps its
        // root at index 0.
        dataA.add(new Scale(102, "Dominant Diminished", new int[]{0, 0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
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
        dataA.add(new Scale(106, "Dorian b2 b5", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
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
        dataA.add(new Scale(112, "Dorian Pentatonic", new int[]{0, 1, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }));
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
        dataA.add(new Scale(116, "Double Harmonic Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(117, "Double Harmonic Minor", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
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
        dataA.add(new Scale(126, "Eskimo Hexatonic 1", new int[]{0, 1, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(127, "Eskimo Hexatonic 2 (Alaska : Point Hope)", new int[]{0, 1, 2, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(128, "Eskimo tetratonic (Alaska : Bethel)", new int[]{0, 1, 2, 4},
                new AccidentalPosition[]{
                }));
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
        dataA.add(new Scale(131, "Fifth Mode", new int[]{0, 1, 2, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Sharp),
                }));
        dataA.add(new Scale(132, "Five-Note Prometheus", new int[]{0, 1, 2, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(133, "Four Semitone I", new int[]{0, 2, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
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
        dataA.add(new Scale(140, "Genus diatonicum veterum correctum", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(141, "Genus primum", new int[]{0, 1, 3, 4},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(142, "Genus secundum", new int[]{0, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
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
        dataA.add(new Scale(167, "Han-kumoi", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(168, "Hard Pentatonic", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                }));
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
        // Same name and data as id 170. The two are told apart only by id.
        dataA.add(new Scale(171, "Harmonic Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(172, "Harmonic Minor", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(173, "Hawaiian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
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
        dataA.add(new Scale(181, "Honchoshi", new int[]{0, 1, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        dataA.add(new Scale(182, "Honchoshi plagal form", new int[]{0, 1, 2, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
        // Two-note entry. The shortest degree arrays in this method have length 2, so code reading
        // a Scale should not assume at least five notes.
        dataA.add(new Scale(183, "Honchoshi 2", new int[]{0, 3},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(184, "Hon-kumoi-joshi", new int[]{0, 1, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(185, "Houseini", new int[]{0, 1, 2, 2, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        dataA.add(new Scale(186, "Houzam I Major", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                }));
        dataA.add(new Scale(187, "Houzam II", new int[]{0, 1, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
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
        dataA.add(new Scale(197, "Hypolocrian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(198, "Hypolydian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        // Duplicate of id 198 in both name and data.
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
        // Duplicate of id 201 in both name and data.
        dataA.add(new Scale(202, "Hypophrygian", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(203, "In", new int[]{0, 1, 1, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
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
        dataA.add(new Scale(206, "Inverted Augmented", new int[]{0, 1, 2, 3, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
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
        dataA.add(new Scale(212, "Ichikotsucho", new int[]{0, 1, 2, 3, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Sharp),
                }));
        dataA.add(new Scale(213, "Iwato", new int[]{0, 1, 3, 4, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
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
        dataA.add(new Scale(230, "Kiourdi Minor", new int[]{0, 1, 2, 3, 4, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        dataA.add(new Scale(231, "Kiourdi ▲", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        // Descending seven-note form. Its accidentals, at indices 1, 2 and 5, differ from the
        // ascending entry above, not only in order.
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
        dataA.add(new Scale(234, "Kubilai's Mongol", new int[]{0, 1, 2, 3, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }));
        dataA.add(new Scale(235, "Kung", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(236, "Kung 2", new int[]{0, 1, 2, 3, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
        dataA.add(new Scale(237, "Kyemyonjo", new int[]{0, 2, 3, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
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
        dataA.add(new Scale(258, "Lydian (Greek)", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                }));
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
        dataA.add(new Scale(267, "Magen Abot", new int[]{0, 1, 1, 2, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Sharp),
                }));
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
        // Same data as id 51 under a different name. Ids stay distinct.
        dataA.add(new Scale(273, "Major Blues ▼", new int[]{7, 5, 4, 2, 2, 1},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                }, Direction.Descending));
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
        dataA.add(new Scale(323, "Mela Dhatuvardhani", new int[]{0, 2, 2, 4, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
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
        dataA.add(new Scale(388, "Melodic Minor ▲", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                }));
        // Descending melodic minor is spelled from 7 down to 1. The flats at indices 1, 2 and 5
        // fall on degrees 6, 5 and 2.
        dataA.add(new Scale(389, "Melodic Minor ▼", new int[]{7, 6, 5, 4, 3, 2, 1},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }, Direction.Descending));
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
        dataA.add(new Scale(394, "Messiaen mode 3", new int[]{0, 1, 2, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(395, "Messiaen mode 4", new int[]{0, 1, 1, 3, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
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
        dataA.add(new Scale(398, "Messiaen mode 6", new int[]{0, 1, 2, 3, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Sharp),
                        new AccidentalPosition(5, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Sharp),
                }));
        dataA.add(new Scale(399, "Messiaen mode 6 inverse", new int[]{0, 1, 2, 3, 4, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
        dataA.add(new Scale(400, "Messiaen mode 7", new int[]{0, 1, 1, 2, 3, 3, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Sharp),
                        new AccidentalPosition(7, Accidental.Flat),
                }));
        dataA.add(new Scale(401, "Messiaen mode 7 inverse", new int[]{0, 1, 2, 2, 3, 4, 5, 5, 6, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                        new AccidentalPosition(8, Accidental.Flat),
                }));
        dataA.add(new Scale(402, "Messiaen truncated mode 5", new int[]{0, 1, 3, 4},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Sharp),
                }));
        // Degree 3 is repeated, and only its second copy, index 2, is sharpened. The first copy
        // stays natural.
        dataA.add(new Scale(403, "Messiaen truncated mode 5 inverse", new int[]{0, 3, 3, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                }));
        dataA.add(new Scale(404, "Messiaen truncated mode 6", new int[]{0, 1, 3, 4},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                }));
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
        // Descending twin of entry 407. It keeps the same indices, which now refer to degrees 6, 4
        // and 2 in top-down order.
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
        // Two-note entry with no accidentals.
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
        dataA.add(new Scale(455, "Nine-Note", new int[]{0, 1, 2, 2, 4, 4, 5, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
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
        dataA.add(new Scale(468, "Pentatonic Major", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(469, "Pentatonic Major b2", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        dataA.add(new Scale(470, "Pentatonic Major b2 b5", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(3, Accidental.Flat),
                }));
        dataA.add(new Scale(471, "Pentatonic Major b2 b6", new int[]{0, 1, 2, 4, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(4, Accidental.Flat),
                }));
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
        dataA.add(new Scale(479, "Pentatonic Minor added 6", new int[]{0, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(5, Accidental.Flat),
                }));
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
        // Three-note entry. Every degree is natural.
        dataA.add(new Scale(488, "Peruvian tritonic 1", new int[]{0, 2, 4},
                new AccidentalPosition[]{
                }));
        dataA.add(new Scale(489, "Peruvian tritonic 2", new int[]{0, 2, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                }));
        // The root is doubled. Index 1 is a raised root, and the last degree, 5, appears twice
        // with the second copy sharpened.
        dataA.add(new Scale(490, "Petrushka chord", new int[]{0, 0, 2, 3, 4, 5, 5},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Sharp),
                        new AccidentalPosition(3, Accidental.Sharp),
                        new AccidentalPosition(6, Accidental.Sharp),
                }));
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
        // Same data as id 501 under a different name.
        dataA.add(new Scale(502, "Phrygian #6", new int[]{0, 1, 2, 3, 4, 5, 6},
                new AccidentalPosition[]{
                        new AccidentalPosition(1, Accidental.Flat),
                        new AccidentalPosition(2, Accidental.Flat),
                        new AccidentalPosition(6, Accidental.Flat),
                }));
    }
}
