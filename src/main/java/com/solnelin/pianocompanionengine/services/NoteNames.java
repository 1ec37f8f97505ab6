/*
 * Converts between letter indices, semitone numbers, Accidental values and display strings in
 * several notations. Letters run seven per octave, with 0 for C, so 8 is D an octave up. All name
 * tables are static fields that setLanguage rebuilds. The static initializer runs it with English,
 * and every lookup reads whatever the latest call left, so a language change alters all later
 * results. spellNote turns a semitone into a SpelledNote, and noteName, semitoneName and
 * transposedName turn notes back into strings.
 */
package com.solnelin.pianocompanionengine.services;

import static com.solnelin.pianocompanionengine.services.Accidental.*;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class NoteNames {
    /**
     * Seven letter names of the current notation, indexed by letter 0 to 6; setLanguage replaces
     * the array.
     */
    public static String[] noteNames;
    public static final String[] letterNames = new String[] { "C", "D", "E", "F", "G", "A", "B" };
    public static final String[] numberNames = new String[] { "1", "2", "3", "4", "5", "6", "7" };
    public static final String[] chineseNumerals = new String[] { "一", "二", "三", "四", "五", "六", "七" };
    public static final String[] koreanNames = new String[] { "도", "레", "미", "파", "솔", "라", "시" };
    public static final String[] solfegeNames = new String[] { "Do", "Re", "Mi", "Fa", "Sol", "La", "Si" };
    public static final String[] frenchSolfege = new String[] { "Do", "Ré", "Mi", "Fa", "Sol", "La", "Si" };
    public static final String[] russianSolfege = new String[] { "До", "Ре", "Ми", "Фа", "Соль", "Ля", "Си" };
    public static final String[] germanNames = new String[] { "C", "D", "E", "F", "G", "A", "H" };
    public static final String[] germanFlatNames = new String[] { "Ces", "Des", "Es", "Fes", "Ges", "As", "B" };
    public static final String[] germanSharpNames = new String[] { "Cis", "Dis", "Eis", "Fis", "Gis", "Ais", "His" };
    public static final String[] japaneseNames = new String[] { "ハ", "ニ", "ホ", "ヘ", "ト", "イ", "ロ" };
    /**
     * Twelve names, one per semitone above the key, read by transposedName with keyOffset as the
     * tonic.
     */
    public static final String[] indianNames = new String[] {
            "Sa",
            "re",
            "Re",
            "ga",
            "Ga",
            "Ma",
            "Má",
            "Pa",
            "dha",
            "Dha",
            "ni",
            "Ni"
    };

    /**
     * Ordered by growing count, so index i means i sharps, and noteName uses get(i - 1) to drop
     * one sharp when it moves a note up a letter. flatAccidentals works the same way for flats.
     */
    public static final List<Accidental> sharpAccidentals = Arrays.asList(Accidental.Default, Accidental.Sharp,
            Accidental.DoubleSharp, Accidental.TripleSharp, Accidental.QuadrupleSharp);
    public static final List<Accidental> flatAccidentals = Arrays.asList(Accidental.Default, Accidental.Flat,
            Accidental.DoubleFlat, Accidental.TripleFlat, Accidental.QuadrupleFlat);

    /**
     * Semitone of each natural letter within an octave. It must stay sorted ascending, because
     * semitoneName, spellNote and indexOfShifted look semitones up with Arrays.binarySearch, where
     * a negative result means a black key.
     */
    public static final int[] majorScaleSemitones = new int[] { 0, 2, 4, 5, 7, 9, 11 };
    /**
     * Each entry is 7 semitones above the previous one, mod 12: 0, 7, then 14 mod 12 = 2, and so
     * on.
     */
    public static final int[] circleOfFifths = new int[] { 0, 7, 2, 9, 4, 11, 6, 1, 8, 3, 10, 5 };
    public static final int[] circleOfFourths = new int[] { 9, 4, 11, 6, 1, 8, 3, 10, 5, 0, 7, 2 };

    /**
     * Twelve entries indexed by semitone. Naturals hold one name, and the five black keys hold the
     * sharp and flat names joined by "/", e.g. "C#/Db" at 1 in English.
     */
    public static String[] semitoneNames;
    public static String[] sharpNames;
    public static String[] flatNames;
    /**
     * True for Japanese and German, whose sharp and flat names are not a letter plus a symbol;
     * semitoneName then builds double and triple accidentals from sharpNames and flatNames.
     */
    public static boolean hasSpecialNames = false;
    /**
     * Semitone of the tonic for the Indian view; transposedName subtracts it so that this pitch
     * maps to index 0.
     */
    public static int keyOffset = 0;
    public static final String[] intervalNames = new String[] {
            "U", "m2", "M2", "m3", "M3", "P4", "TT", "P5", "m6", "M6", "m7", "M7", "P8", "m9",
            "M9", "m10", "M10", "P11", "TT8", "P12", "m13", "M13", "m14", "M14", "P15", "m16", "M16", "m17", "M17"
    };

    public static InterfaceLanguage language = InterfaceLanguage.English;
    /**
     * When false, noteName respells E and B sharps and C and F flats onto the neighbouring letter.
     */
    public static boolean swapDisabled = false;

    static {
        // Fills every name table before any lookup can read a null array.
        setLanguage(InterfaceLanguage.English);
    }

    /**
     * Accidentals other than Sharp and Flat give an empty string.
     */
    public static String sharpOrFlatName(int semitone, Accidental accidental) {
        switch (accidental) {
            case Sharp:
                return sharpNameOf(semitone);
            case Flat:
                return flatNameOf(semitone);
        }
        return "";
    }

    /**
     * Takes the part before "/", after folding the semitone with % 12, so 13 gives "C#" in
     * English. A negative semitone makes a negative index and throws.
     */
    public static String sharpNameOf(int semitone) {
        return semitoneNames[semitone % 12].split("/")[0];
    }

    /**
     * Naturals have no "/", so both names are the same: 4 gives "E", while 13 gives "Db".
     */
    public static String flatNameOf(int semitone) {
        final String[] names = semitoneNames[semitone % 12].split("/");
        if (names.length > 1)
            return names[1];
        return names[0];
    }

    /**
     * Signed semitone shift of the accidental. Null counts as no shift, and Natural and Default
     * both give 0. accidentalFromOffset is the reverse mapping.
     */
    public static int accidentalOffset(Accidental accidental) {
        if (accidental == null) {
            return 0;
        }
        switch (accidental) {
            case DoubleFlat:
                return -2;
            case QuadrupleFlat:
                return -4;
            case DoubleSharp:
                return 2;
            case TripleSharp:
                return 3;
            case QuadrupleSharp:
                return 4;
            case Flat:
                return -1;
            case Sharp:
                return 1;
            case Default:
            case Natural:
                return 0;
            case TripleFlat:
                return -3;
            default:
                throw new RuntimeException("Invalid type:" + accidental);
        }
    }

    /**
     * Plain ASCII spelling, with x for double sharp. A null accidental throws NullPointerException
     * from the switch.
     */
    public static String accidentalSymbol(Accidental accidental) {
        switch (accidental) {
            case Default:
            case Natural:
                return "";
            case Flat:
                return "b";
            case Sharp:
                return "#";
            case DoubleSharp:
                return "x";
            case DoubleFlat:
                return "bb";
            case TripleFlat:
                return "bbb";
            case TripleSharp:
                return "#x";
            case QuadrupleFlat:
                return "bbbb";
            case QuadrupleSharp:
                return "xx";
            default:
                throw new RuntimeException("Invalid type: " + accidental);
        }
    }

    public static String noteName(SpelledNote spelledNote) {
        if (!swapDisabled) {
            // Respell E#, B#, Cb and Fb (and their multiples) on the neighbouring letter
            int octave = ((spelledNote.noteValue % 7) + 7) % 7;
            Accidental acc = spelledNote.accidental;
            int i = sharpAccidentals.indexOf(acc);
            // Sharps on E (2) or B (6) move up one letter and lose one sharp: E# becomes F, E
            // double sharp becomes F#, and B# becomes C. The flat branch is tried only when this
            // one does not apply.
            if (i > 0 && (octave == 2 || octave == 6)) {
                int prev = spelledNote.noteValue;
                // The value 6 wraps to letter 0 and other values add one; only the letter is used
                // below, so the name is the same either way.
                int noteValue = prev == 6 ? 0 : prev + 1;
                spelledNote = new SpelledNote(noteValue, sharpAccidentals.get(i - 1));
            } else {
                acc = spelledNote.accidental;
                int j = flatAccidentals.indexOf(acc);
                // Flats on C (0) or F (3) move down one letter and lose one flat: Fb becomes E, Cb
                // becomes B (0 wraps to 6), and Fbb becomes Eb.
                if (j > 0 && (octave == 0 || octave == 3)) {
                    int noteValue = spelledNote.noteValue == 0 ? 6 : spelledNote.noteValue - 1;
                    spelledNote = new SpelledNote(noteValue, flatAccidentals.get(j - 1));
                }
            }
        }
        // Reduces the note value to its letter 0..6; adding 7 first keeps values down to -7 in
        // range.
        int index = (spelledNote.noteValue + 7) % 7;
        Accidental acc;
        // Default, Flat and Sharp read the prebuilt tables, which hold language-specific forms
        // such as German "Fis". Every other accidental gives the plain letter followed by
        // accidentalSymbol, e.g. "Dbb".
        if ((acc = spelledNote.accidental) == Default) {
            return noteNames[index];
        } else if (acc == Flat) {
            return flatNames[index];
        } else if (acc == Sharp) {
            return sharpNames[index];
        } else {
            return noteNames[index] + accidentalSymbol(spelledNote.accidental);
        }
    }

    /**
     * viewMode 0 gives noteName, 1 gives the Indian syllable relative to keyOffset, and any other
     * value throws.
     */
    public static String transposedName(SpelledNote spelledNote, int viewMode) {
        switch (viewMode) {
            case 0:
                return noteName(spelledNote);
            case 1:
                // Indian names, counted from the current key offset
                int pitch = pitchOf(spelledNote.noteValue, spelledNote.accidental) + 12;
                int totalSemitonesToTop = 12 - keyOffset;
                int index = (pitch + totalSemitonesToTop) % 12;
                return indianNames[index];
            default:
                throw new IllegalArgumentException("Invalid type: " + viewMode);
        }
    }

    /**
     * Names a natural semitone plus the Semitone's own accidental. note % 12 must be a natural (0,
     * 2, 4, 5, 7, 9 or 11); any other value returns null. Example: note 5 with Sharp gives
     * sharpNames[3], which is "F#" in English.
     */
    public static String semitoneName(Semitone semitone) {
        int value = semitone.getNote() % 12;
        int index = Arrays.binarySearch(majorScaleSemitones, value);
        if (index < 0) {
            return null;
        }
        String noteName = noteNames[index];
        if (semitone.getAccidental() == null || semitone.getAccidental() == Default) {
            return noteName;
        }
        switch (semitone.getAccidental()) {
            case Sharp:
                return sharpNames[index];
            case Flat:
                return flatNames[index];
            case DoubleSharp:
                // In Japanese and German the double accidental extends the single-accidental word,
                // e.g. German "Cis" + "#". Other languages add the symbol to the plain letter.
                if (hasSpecialNames) {
                    return sharpNames[index] + "#";
                } else {
                    return noteNames[index] + "x";
                }
            case DoubleFlat:
                if (hasSpecialNames) {
                    return flatNames[index] + "b";
                } else {
                    return noteNames[index] + "bb";
                }
            case TripleSharp:
                if (hasSpecialNames) {
                    return sharpNames[index] + "x";
                } else {
                    return noteNames[index] + "x#";
                }
            case TripleFlat:
                if (hasSpecialNames) {
                    return flatNames[index] + "bb";
                } else {
                    return noteNames[index] + "bbb";
                }
            case QuadrupleSharp:
                return noteNames[index] + "xx";
            case QuadrupleFlat:
                return noteNames[index] + "bbbb";
        }
        // Accidentals with no case above, such as Natural, reach this throw.
        throw new RuntimeException("Invalid accidental type: " + semitone.getAccidental());
    }

    /**
     * Like accidentalSymbol, but writes a double sharp as "##" and returns "" for quadruple
     * accidentals, Default and Natural.
     */
    public static String compactAccidentalSymbol(Accidental accidental) {
        switch (accidental) {
            case Flat:
                return "b";
            case Sharp:
                return "#";
            case DoubleSharp:
                return "##";
            case DoubleFlat:
                return "bb";
            case TripleFlat:
                return "bbb";
            case TripleSharp:
                return "#x";
            default:
                return "";
        }
    }

    /**
     * Default and Natural count as neither flat nor sharp.
     */
    public static boolean isFlat(Accidental accidental) {
        return accidental == Flat || accidental == DoubleFlat || accidental == TripleFlat ||
                accidental == QuadrupleFlat;
    }

    public static boolean isSharp(Accidental accidental) {
        return accidental == Sharp || accidental == DoubleSharp || accidental == TripleSharp ||
                accidental == QuadrupleSharp;
    }

    /**
     * Accepts only -4 to 4. 0 maps to Default, never to Natural, and any other offset throws.
     */
    public static Accidental accidentalFromOffset(int offset) {
        switch (offset) {
            case 0:
                return Accidental.Default;
            case -1:
                return Accidental.Flat;
            case -2:
                return Accidental.DoubleFlat;
            case -4:
                return Accidental.QuadrupleFlat;
            case 1:
                return Accidental.Sharp;
            case 2:
                return Accidental.DoubleSharp;
            case 3:
                return Accidental.TripleSharp;
            case 4:
                return Accidental.QuadrupleSharp;
            case -3:
                return Accidental.TripleFlat;
        }
        throw new RuntimeException("Invalid type:" + offset);
    }

    /**
     * The longest flat run is tested first because "b" also matches "bb", so "bbbb" yields
     * QuadrupleFlat. Flats win over sharps, empty gives Default, and null throws.
     */
    public static Accidental accidentalFromSymbol(String s) {
        if (s.contains("bbbb")) {
            return QuadrupleFlat;
        }
        if (s.contains("bbb")) {
            return TripleFlat;
        }
        if (s.contains("bb")) {
            return DoubleFlat;
        }
        if (s.contains("b")) {
            return Flat;
        }
        // Sharps follow the same longest-first order: "xx" is checked before "#x", and "#x" before
        // a single "x", so "#x" gives TripleSharp.
        if (s.contains("####") || s.contains("xx")) {
            return QuadrupleSharp;
        }
        if (s.contains("###") || s.contains("#x")) {
            return TripleSharp;
        }
        if (s.contains("##") || s.contains("x")) {
            return DoubleSharp;
        }
        if (s.contains("#")) {
            return Sharp;
        }
        return Accidental.Default;
    }

    /**
     * Writes new sharpNames and flatNames arrays from the first seven entries of letterNames.
     * compact puts the symbol before the letter, as in Japanese "嬰ハ"; otherwise the symbol follows
     * the letter, as in "C#".
     */
    public static void fillAccidentalNames(String[] letterNames, String sharpSymbol, String flatSymbol,
            boolean compact) {
        flatNames = new String[7];
        sharpNames = new String[7];
        for (int i = 0; i < 7; i++) {
            if (compact) {
                flatNames[i] = flatSymbol + letterNames[i];
                sharpNames[i] = sharpSymbol + letterNames[i];
            } else {
                flatNames[i] = letterNames[i] + flatSymbol;
                sharpNames[i] = letterNames[i] + sharpSymbol;
            }
        }
    }

    public static String[] allNoteNames() {
        List<String> list = new ArrayList<>();
        for (Semitone s : Semitone.NotesWithSharps) {
            list.add(s.getName());
        }
        return list.toArray(new String[Semitone.NotesWithSharps.length]);
    }

    /**
     * Maps a letter index to an absolute semitone. Whole octaves of 7 letters become 12 semitones,
     * then the letter's major-scale step and the accidental shift are added. Example: letter 8 (D
     * one octave up) with Sharp gives 12 + 2 + 1 = 15. A negative index gives a negative array
     * index and throws.
     */
    public static int pitchOf(int index, Accidental accidental) {
        return index / 7 * 12 + majorScaleSemitones[index % 7] +
                accidentalOffset(accidental);
    }

    /**
     * Joins with ", " the names that Semitone.Companion.resolveSemitone gives for semitones 0, 2,
     * 4, 5, 7, 9 and 11 under the requested notation. A null notation gives an empty string.
     */
    public static String majorScaleNames(InterfaceLanguage interfaceLanguage) {
        if (interfaceLanguage == null) {
            return "";
        }
        // The current notation is saved and restored around the loop because setLanguage changes
        // shared state for every caller.
        InterfaceLanguage savedLanguage = language;
        setLanguage(interfaceLanguage);
        final int[] semitones = new int[] { 0, 2, 4, 5, 7, 9, 11 };
        String[] names = new String[semitones.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = Semitone.Companion.resolveSemitone(semitones[i] % 12, Sharp)
                    .getName();
        }
        final String result = String.join(", ", names);
        setLanguage(savedLanguage);
        return result;
    }

    // Letter index of the natural note that the accidental moves onto the given semitone
    public static int indexOfShifted(int index, Accidental nextAccidental) {
        // Looks up the natural one semitone below (for Sharp) or above (for Flat). Example:
        // semitone 3 with Flat searches 4 and returns 2 (E), giving Eb. A target that is not a
        // natural comes back negative from binarySearch, and other accidentals give -1.
        switch (nextAccidental) {
            case Sharp:
                return Arrays.binarySearch(majorScaleSemitones, index - 1);
            case Flat:
                return Arrays.binarySearch(majorScaleSemitones, index + 1);
            default:
                return -1;
        }
    }

    /**
     * Chooses a letter for a semitone. withLetter is the previous letter index, or -1 for none.
     * Default lets the method choose, while Sharp or Flat forces that spelling on black keys.
     */
    public static SpelledNote spellNote(int semitones, int withLetter, Accidental accidental) {
        int multiplier = 0;
        // Only values above 11 are split into octaves, so 15 becomes multiplier 1 and semitone 3;
        // negative values are not folded.
        if (semitones > 11) {
            multiplier = semitones / 12;
            semitones = semitones % 12;
        }
        // Naturals always get Default, whatever accidental was asked for.
        int baseLetterIndex = Arrays.binarySearch(majorScaleSemitones, semitones);
        if (baseLetterIndex > -1)
            return new SpelledNote(multiplier * 7 + baseLetterIndex, Default);
        if (accidental == Default || accidental == Sharp) {
            int sharpIndex = indexOfShifted(semitones, Sharp);
            if (accidental != Default)
                return new SpelledNote(multiplier * 7 + sharpIndex, Sharp);
            // With no preference, a sharp is chosen when its letter is one or two letters after
            // withLetter, or when there is no previous letter. Example: semitone 6 after E (2)
            // searches 5 and finds F (3) = 2 + 1, giving F#.
            if (sharpIndex == (withLetter + 1) % 7 || sharpIndex == (withLetter + 2) % 7 || withLetter == -1)
                return new SpelledNote(multiplier * 7 + sharpIndex, Sharp);
        }
        if (accidental == Default || accidental == Flat) {
            int flatIndex = indexOfShifted(semitones, Flat);
            if (accidental != Default)
                return new SpelledNote(multiplier * 7 + flatIndex, Flat);
            // Otherwise a flat is chosen only when its letter directly follows withLetter.
            // Example: for semitone 8 after G (4), the sharp letter G fails both tests and the
            // flat letter A (5) passes, giving Ab.
            if (flatIndex == (withLetter + 1) % 7)
                return new SpelledNote(multiplier * 7 + flatIndex, Flat);
        }

        // Reached when neither rule fits, or when a black key is asked for with an accidental
        // other than Default, Sharp or Flat.
        throw new RuntimeException("Invalid index: " + semitones + " multiplier:" + multiplier + " prev:" + withLetter);
    }

    /**
     * Rebuilds noteNames, sharpNames, flatNames, semitoneNames and hasSpecialNames for the
     * notation, and all callers share the result. A null argument throws from the switch.
     */
    public static void setLanguage(InterfaceLanguage interfaceLanguage) {
        language = interfaceLanguage;
        String[] currentLetterNames = letterNames;
        // The first pass picks the seven letter names; notations not listed throw.
        switch (interfaceLanguage) {
            case English:
                currentLetterNames = letterNames;
                break;
            case French:
                currentLetterNames = frenchSolfege;
                break;
            case Russian:
                currentLetterNames = russianSolfege;
                break;
            case Italian:
                currentLetterNames = solfegeNames;
                break;
            case Korean:
                currentLetterNames = koreanNames;
                break;
            case Chinese:
                currentLetterNames = chineseNumerals;
                break;
            case Japanese:
                currentLetterNames = japaneseNames;
                break;
            case German:
                currentLetterNames = germanNames;
                break;
            case Numbers:
                currentLetterNames = numberNames;
                break;
            default:
                throw new RuntimeException("Unsupported notation: " + interfaceLanguage);
        }
        // The second pass picks the accidental names: Japanese prefixes 嬰 and 変, German uses fixed
        // word tables, and all others append # and b.
        switch (interfaceLanguage) {
            case Japanese:
                hasSpecialNames = true;
                fillAccidentalNames(currentLetterNames, "嬰", "変", true);
                break;
            case German:
                hasSpecialNames = true;
                flatNames = germanFlatNames;
                sharpNames = germanSharpNames;
                currentLetterNames = germanNames;
                break;
            default:
                hasSpecialNames = false;
                fillAccidentalNames(currentLetterNames, "#", "b", false);
                break;
        }
        // Assigned after the accidental tables because the loop and the black-key entries below
        // read noteNames, sharpNames and flatNames together.
        noteNames = currentLetterNames;
        semitoneNames = new String[12];
        for (int i = 0; i < 7; ++i) {
            semitoneNames[majorScaleSemitones[i]] = noteNames[i];
        }
        // Each black key joins the sharp of the letter below with the flat of the letter above, so
        // semitone 1 is "C#/Db" and semitone 10 is "A#/Bb" in English.
        semitoneNames[1] = sharpNames[0] + "/" + flatNames[1];
        semitoneNames[3] = sharpNames[1] + "/" + flatNames[2];
        semitoneNames[6] = sharpNames[3] + "/" + flatNames[4];
        semitoneNames[8] = sharpNames[4] + "/" + flatNames[5];
        semitoneNames[10] = sharpNames[5] + "/" + flatNames[6];
    }
}
