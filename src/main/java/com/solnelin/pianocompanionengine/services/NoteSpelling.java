/*
 * Converts between pitches and spelled notes, and turns spelled notes into names, keeping all of
 * its settings in static fields. Pitches are semitone counts where 0 is the first step, and a
 * spelled note is a diatonic step position plus an Accidental. majorScale links the two forms, and
 * spellNoteWithAccidental, spelledSemitone and transposeNote move between them. setNotation must
 * fill stepNames, sharpNames, flatNames and pitchNames before any name lookup; the static
 * initializer does this for English, and each later call replaces every table. noteName,
 * semitoneNameWithLength, flatName and sharpName read those tables, and the shared useRawSpelling
 * and transposition settings change what noteName and noteNameByType return.
 */
package com.solnelin.pianocompanionengine.services;



import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All members are static, so the language and spelling settings are shared by every caller in the
 * process.
 */
public abstract class NoteSpelling
{
    /**
     * Twelve names indexed by semitone: diatonic slots hold a step name and the five others hold
     * "sharp/flat" pairs, which flatName and sharpName split apart.
     */
    private static String[] pitchNames;
    private static final String[] englishLetters = new String[] { "C", "D", "E", "F", "G", "A", "B" };
    private static final String[] numberNames =
        new String[] { "1", "2", "3", "4", "5", "6", "7" };
    private static final String[] chineseNumerals =
        new String[] { "一", "二", "三", "四", "五", "六", "七" };
    private static final String[] koreanSyllables =
        new String[] { "도", "레", "미", "파", "솔", "라", "시" };
    private static final String[] solfegeNames = new String[] { "Do", "Re", "Mi", "Fa", "Sol", "La", "Si" };
    private static final String[] frenchSolfegeNames = new String[] { "Do", "Ré", "Mi", "Fa", "Sol", "La", "Si" };
    private static final String[] russianSolfegeNames = new String[] { "До", "Ре", "Ми", "Фа", "Соль", "Ля", "Си" };
    private static final String[] germanLetters = new String[] { "C", "D", "E", "F", "G", "A", "H" };
    private static final String[] germanFlatNames = new String[] { "Ces", "Des", "Es", "Fes", "Ges", "As", "B" };
    private static final String[] germanSharpNames = new String[] { "Cis", "Dis", "Eis", "Fis", "Gis", "Ais", "His" };
    private static final String[] japaneseKana = new String[] { "ハ", "ニ", "ホ", "ヘ", "ト", "イ", "ロ" };
    /**
     * Unlike the seven-entry step tables, this one has twelve entries indexed by semitone;
     * noteNameByType reads it for key type 1 and indianSwaraSuffix lists it.
     */
    private static final String[] indianSwaras = new String[] { "Sa", "re", "Re", "ga", "Ga", "Ma", "Má", "Pa", "dha", "Dha", "ni", "Ni" };
    /**
     * stepNames, sharpNames and flatNames each hold seven names indexed by diatonic step, chosen
     * or built by setNotation.
     */
    private static String[] stepNames;
    private static String[] sharpNames;
    private static String[] flatNames;
    /**
     * When false, noteName first respells sharps on the third and seventh steps and flats on the
     * first and fourth steps through normalizeSpelling.
     */
    private static boolean useRawSpelling = false;
    private static NotationLanguage notation = NotationLanguage.English;
    /**
     * True for Japanese and German, whose sharp and flat names are whole words, so
     * semitoneNameWithLength builds double and triple accidentals by extending those words.
     */
    private static boolean altAccidentals = false;

    /**
     * Gives the semitone of a diatonic step within its octave; step 8 reduces to 1 and gives 2.
     * The step must not be negative, since a negative remainder would index outside majorScale.
     */
    public static int degreeSemitone(int step)
    {
        return majorScale[step % 7];
    }

    /**
     * Each 7 steps add 12 semitones: position 9 with Flat gives 9 / 7 * 12 + majorScale[2] - 1 =
     * 12 + 4 - 1 = 15. Like degreeSemitone, it expects a non-negative position.
     */
    public static int spelledSemitone(int position, Accidental accidental)
    {
        return position / 7 * 12 + majorScale[position % 7] + accidentalOffset(accidental);
    }

    /**
     * The shared notation is switched for the duration of the call and then put back, so callers
     * see no lasting change of language; a null language gives an empty string.
     */
    public static String describeNotation(NotationLanguage notationLanguage)
    {
        if (notationLanguage == null)
            return "";
        NotationLanguage currentNotation = notation;
        setNotation(notationLanguage);
        int[] scale = new int[] { 0, 2, 4, 5, 7, 9, 11 };
        String degreeNames = String.join(", ", semitoneNames(scale));
        setNotation(currentNotation);
        return degreeNames;
    }

    /**
     * Only key type 1 gets a suffix, which lists all twelve swaras after a colon.
     */
    public static String indianSwaraSuffix(int keyType)
    {
        if (keyType != 1) return "";
        return ": " + String.join(", ", indianSwaras);
    }

    /**
     * Sorted ascending, as Arrays.binarySearch in indexInMajorScale and indexOfAccidentalStep
     * requires. The static initializer below depends on this field being declared above it,
     * because static fields initialize in textual order.
     */
    private final static int[] majorScale =
        new int[] { 0, 2, 4, 5, 7, 9, 11 };

    /**
     * Each entry is the previous one plus 7, modulo 12, stepping by fifths from 0; flatOrder walks
     * the same cycle starting from 9.
     */
    private static final int[] sharpOrder =
        new int[] { 0, 7, 2, 9, 4, 11, 6, 1, 8, 3, 10, 5 };

    private static final int[] flatOrder =
        new int[] { 9, 4, 11, 6, 1, 8, 3, 10, 5, 0, 7, 2 };

    /**
     * Returns the step 0..6 for a diatonic semitone, otherwise the negative binarySearch result
     * -(insertion point) - 1; for 6 that is -5.
     */
    public static int indexInMajorScale(int noteVal)
    {
        return Arrays.binarySearch(majorScale, noteVal);
    }

    public static AccidentalPosition spellNote(int val, int prevStep)
    {
        return spellNoteWithAccidental(val, prevStep, Accidental.Default);
    }

    /**
     * Pitches above 11 are split into an octave count and a pitch class, so 18 becomes multiplier
     * 1 and val 6, and every returned position adds multiplier * 7.
     */
    public static AccidentalPosition spellNoteWithAccidental(int val, int prevStep, Accidental preferredAcc)
    {
        int multiplier = 0;
        if (val > 11)
        {
            multiplier = val / 12;
            val = val % 12;
        }
        // Diatonic pitches never get an accidental, whatever preferredAcc asks for.
        int diatonicIndex = indexInMajorScale(val);
        if (diatonicIndex > -1)
        {
            return new AccidentalPosition(multiplier * 7 + diatonicIndex, Accidental.Default);
        }
        // For a black-key pitch class, both candidate steps exist, because val - 1 and val + 1 are
        // then diatonic. With Default, the sharp spelling is kept only when its step is one or two
        // above prevStep, or when prevStep is -1; the flat spelling is kept only when its step is
        // exactly one above. For val 6: prevStep 2 gives step 3 Sharp, prevStep 3 gives step 4
        // Flat, and prevStep 0 matches neither and reaches the exception.
        if (preferredAcc == Accidental.Default || preferredAcc == Accidental.Sharp)
        {
            Accidental sharpType = Accidental.Sharp;
            int sharpStep = indexOfAccidentalStep(val, sharpType);
            // An explicit Sharp returns at once, without the neighbour check.
            if (preferredAcc != Accidental.Default)
            {
                return new AccidentalPosition(multiplier * 7 + sharpStep, sharpType);
            }
            if (sharpStep == (prevStep + 1) % 7 || sharpStep == (prevStep + 2) % 7 || prevStep == -1)
            {
                return new AccidentalPosition(multiplier * 7 + sharpStep, sharpType);
            }
        }
        if (preferredAcc == Accidental.Default || preferredAcc == Accidental.Flat)
        {
            Accidental flatType = Accidental.Flat;
            int flatStep = indexOfAccidentalStep(val, flatType);
            // An explicit Flat also skips the check; any other preferred accidental, such as
            // DoubleSharp, passes both blocks and throws.
            if (preferredAcc != Accidental.Default)
            {
                return new AccidentalPosition(multiplier * 7 + flatStep, flatType);
            }
            if (flatStep == (prevStep + 1) % 7)
            {
                return new AccidentalPosition(multiplier * 7 + flatStep, flatType);
            }
        }
        throw new RuntimeException("Invalid index: " + val + " multiplier:" + multiplier + " prev:" + prevStep);
    }

    /**
     * Absolute value of the indexInMajorScale result: the step for diatonic semitones, and for
     * others the insertion-point encoding, so 6 gives 5.
     */
    public static int majorScaleDistance(int noteVal)
    {
        return Math.abs(indexInMajorScale(noteVal));
    }

    public static void setUseRawSpelling(boolean value)
    {
        useRawSpelling = value;
    }
    /**
     * Both lists are ordered by accidental size with Default first, so an index above 0 means a
     * sharp (or flat) accidental, and index - 1 is the same kind one level smaller.
     */
    private static List sharpAccidentals = Arrays.asList(Accidental.Default, Accidental.Sharp, Accidental.DoubleSharp,
        Accidental.TripleSharp,
        Accidental.QuadrupleSharp);

    private static List flatAccidentals = Arrays.asList(Accidental.Default, Accidental.Flat, Accidental.DoubleFlat,
        Accidental.TripleFlat,
        Accidental.QuadrupleFlat);

    // Name tables start out in English notation
    static
    {
        setNotation(NotationLanguage.English);
    }

    /**
     * Rebuilds every name table for one language; any enum value without a case in the first
     * switch throws.
     */
    public static void setNotation(NotationLanguage value)
    {
        notation = value;
        switch (notation)
        {
            case English:
                stepNames = englishLetters;
                break;
            case German:
                stepNames = germanLetters;
                break;
            case Japanese:
                stepNames = japaneseKana;
                break;
            case French:
                stepNames = frenchSolfegeNames;
                break;
            case Russian:
                stepNames = russianSolfegeNames;
                break;
            case Italian:
                stepNames = solfegeNames;
                break;
            case Korean:
                stepNames = koreanSyllables;
                break;
            case Chinese:
                stepNames = chineseNumerals;
                break;
            case Numbers:
                stepNames = numberNames;
                break;
            default:
                throw new RuntimeException("Unsupported notation: " + notation);
        }
        // Japanese and the default branch derive sharp and flat names from the step names plus a
        // sign. German uses fixed tables, because its sharps and flats are whole words and its
        // flat seventh step is B.
        switch (notation)
        {
            case Japanese:
            {
                altAccidentals = true;
                String sharpKanji = "嬰";
                String flatKanji = "変";
                String[] dNames = stepNames;
                // For Japanese, the flag true puts the kanji sign before each step name instead of
                // after it.
                buildAccidentalNames(dNames, sharpKanji, flatKanji, true);
            }
            break;
            case German:
            {
                altAccidentals = true;
                flatNames = germanFlatNames;
                sharpNames = germanSharpNames;
                stepNames = germanLetters;
            }
            break;
            default:
            {
                altAccidentals = false;
                String sharp = "#";
                String flat = "b";
                String[] dNames = stepNames;
                buildAccidentalNames(dNames, sharp, flat, false);
            }
        }
        // Built last because it reads the sharp and flat tables. Each black-key slot pairs the
        // sharp of the step below with the flat of the step above, so slot 1 in English is "C#/Db"
        // and slot 10 in German is "Ais/B".
        pitchNames = new String[12];
        for (int p = 0; p < 7; ++p)
        {
            pitchNames[majorScale[p]] = stepNames[p];
        }
        pitchNames[1] = sharpNames[0] + "/" + flatNames[1];
        pitchNames[3] = sharpNames[1] + "/" + flatNames[2];
        pitchNames[6] = sharpNames[3] + "/" + flatNames[4];
        pitchNames[8] = sharpNames[4] + "/" + flatNames[5];
        pitchNames[10] = sharpNames[5] + "/" + flatNames[6];
    }

    /**
     * Read by noteNameByType to shift swara names; the other name lookups here do not apply it.
     */
    public static void setTransposition(int value)
    {
        transposition = value;
    }

    /**
     * Moves the note to the adjacent step with one accidental level less: step 2 with Sharp
     * becomes step 3 Default, and step 0 with DoubleFlat becomes step 6 Flat. nextStep and
     * previousStep wrap only at 6 and 0, and noteName reduces the result modulo 7 afterwards, so
     * the named step comes out the same either way.
     */
    private static AccidentalPosition normalizeSpelling(AccidentalPosition position)
    {
        // Adding 7 before the second modulo folds negative positions into 0..6 as well.
        int step = (position.getPosition() % 7 + 7) % 7;
        int index = sharpAccidentals.indexOf(position.getAccidental());
        if (index > 0 && (step == 2 || step == 6))
        {
            return new AccidentalPosition(nextStep(position.getPosition()),
                (Accidental) sharpAccidentals.get(--index));
        }
        index = flatAccidentals.indexOf(position.getAccidental());
        if (index > 0 && (step == 0 || step == 3))
        {
            return new AccidentalPosition(previousStep(position.getPosition()),
                (Accidental) flatAccidentals.get(--index));
        }
        return position;
    }

    /**
     * Finds the step whose natural pitch lies one semitone below val (Sharp) or above it (Flat):
     * val 8 gives step 4 for Sharp and step 5 for Flat. A miss, or any other accidental, gives a
     * negative value.
     */
    public static int indexOfAccidentalStep(int val, Accidental accidental)
    {
        switch (accidental)
        {
            case Sharp:
                return Arrays.binarySearch(majorScale, val - 1);
            case Flat:
                return Arrays.binarySearch(majorScale, val + 1);
            default:
                return -1;
        }
    }

    /**
     * Text used by noteName for accidentals beyond a single sharp or flat; a double sharp is "x"
     * here, while accidentalGlyph writes "##".
     */
    public static String accidentalSymbol(Accidental accidental)
    {
        switch (accidental)
        {
            case Sharp:
                return "#";
            case DoubleSharp:
                return "x";
            case Flat:
                return "b";
            case DoubleFlat:
                return "bb";
            case Default:
            case Natural:
                return "";
            case TripleSharp:
                return "#x";
            case TripleFlat:
                return "bbb";
            case QuadrupleSharp:
                return "xx";
            case QuadrupleFlat:
                return "bbbb";
        }
        throw new RuntimeException("Invalid type: " + accidental);
    }

    /**
     * Null counts as no accidental. accidentalFromOffset reverses this for -4..4, except that
     * Natural maps to 0 and comes back as Default.
     */
    public static int accidentalOffset(Accidental accidental)
    {
        if (accidental == null)
        {
            return 0;
        }
        switch (accidental)
        {
            case Sharp:
                return 1;
            case DoubleSharp:
                return 2;
            case Flat:
                return -1;
            case DoubleFlat:
                return -2;
            case Default:
            case Natural:
                return 0;
            case TripleSharp:
                return 3;
            case TripleFlat:
                return -3;
            case QuadrupleSharp:
                return 4;
            case QuadrupleFlat:
                return -4;
        }
        throw new RuntimeException("Invalid type:" + accidental);
    }

    /**
     * Quadruple accidentals, Natural and Default all fall through to an empty string here instead
     * of throwing.
     */
    public static String accidentalGlyph(Accidental accidental)
    {
        switch (accidental)
        {
            case Sharp:
                return "#";
            case DoubleSharp:
                return "##";
            case Flat:
                return "b";
            case DoubleFlat:
                return "bb";
            case TripleSharp:
                return "#x";
            case TripleFlat:
                return "bbb";
        }
        return "";
    }

    /**
     * Writes each note as its 1-based position followed by its glyph, so positions 0, 2 Flat and 4
     * joined by "-" give "1-3b-5"; an empty array gives an empty string.
     */
    public static String formatNotes(AccidentalPosition[] notes, String delimiter)
    {
        String res = "";
        for (int i = 0; i < notes.length; i++)
        {
            res += (notes[i].getPosition() + 1) + accidentalGlyph(notes[i].getAccidental());
            if (i != notes.length - 1) res += delimiter;
        }
        return res;
    }

    /**
     * The parameter shadows the static pitchNames field, which this method leaves untouched.
     * append true puts the sign before each name, false puts it after. Both tables are replaced,
     * so the caller must pass the seven current step names.
     */
    private static void buildAccidentalNames(String[] pitchNames, String sharp, String flat, boolean append)
    {
        flatNames = new String[7];
        sharpNames = new String[7];
        for (int pitchName = 0; pitchName < 7; ++pitchName)
        {
            if (append)
            {
                flatNames[pitchName] = flat + pitchNames[pitchName];
                sharpNames[pitchName] = sharp + pitchNames[pitchName];
            }
            else
            {
                flatNames[pitchName] = pitchNames[pitchName] + flat;
                sharpNames[pitchName] = pitchNames[pitchName] + sharp;
            }
        }
    }

    /**
     * isMinor flips the sign of degree before the difference of the two values is subtracted.
     * Results above 3 lose 12 and results then below -3 gain 12: lower 4, upper 0 and degree 5 in
     * major give 1, Sharp, while a raw 11 becomes -1, Flat. Anything still outside -4..4 makes
     * accidentalFromOffset throw.
     */
    public static Accidental accidentalBetween(Semitone lowerNote, Semitone upperNote,
        int degree, boolean isMinor)
    {
        int sign = isMinor ? -1 : 1;
        int acc = sign * degree - (lowerNote.getValue() - upperNote.getValue());
        int maxDistance = 3;
        if (acc > maxDistance)
        {
            acc = acc - 12;
        }
        if (acc < -maxDistance)
        {
            acc = 12 + acc;
        }
        return accidentalFromOffset(acc);
    }

    /**
     * Default, Flat and Sharp come from the language tables. Every other accidental, including
     * Natural, is the step name followed by accidentalSymbol text, so German DoubleFlat on step 1
     * reads "Dbb".
     */
    public static String noteName(AccidentalPosition position)
    {
        AccidentalPosition actualSpelling;
        if (!useRawSpelling)
        {
            actualSpelling = normalizeSpelling(position);
        }
        else
        {
            actualSpelling = position;
        }
        // Adding 7 keeps positions down to -7 non-negative before the modulo.
        int p = (actualSpelling.getPosition() + 7) % 7;
        if (actualSpelling.getAccidental() == Accidental.Default)
        {
            return stepNames[p];
        }
        if (actualSpelling.getAccidental() == Accidental.Flat)
        {
            return flatNames[p];
        }
        if (actualSpelling.getAccidental() == Accidental.Sharp)
        {
            return sharpNames[p];
        }

        return stepNames[p] + accidentalSymbol(actualSpelling.getAccidental());
    }

    /**
     * Key type 0 gives the western name. Type 1 turns the note into a semitone and shifts it down
     * by transposition: value 2 with transposition 2 gives (2 + 12 + 10) % 12 = 0, "Sa". The index
     * stays valid while value + 24 - transposition is not negative.
     */
    public static String noteNameByType(AccidentalPosition note, int keyType)
    {
        switch (keyType)
        {
            case 0:
            {
                return noteName(note);
            }
            case 1:
            {
                int value = note.toSemitoneValue();
                return indianSwaras[(value + 12 + (12 - transposition)) % 12];
            }
            default:
                throw new IllegalArgumentException("Invalid type: " + keyType);
        }
    }

    public static String semitoneName(Semitone semitone)
    {
        return semitoneNameWithLength(semitone, -1);
    }

    /**
     * Indexed by semitone count from 0 to 28; intervalName returns null beyond the last entry.
     */
    static String[] intervalNames = new String[] {
        "U", "m2", "M2", "m3", "M3", "P4", "TT", "P5", "m6", "M6", "m7", "M7",
            "P8", "m9", "M9", "m10", "M10", "P11", "TT8", "P12", "m13", "M13",
            "m14", "M14", "P15", "m16", "M16", "m17", "M17" };

    /**
     * Only diatonic pitch classes are named here; others return null. Any length above -1 shortens
     * only the plain step name, to at most two characters ("Sol" becomes "So"), while accidental
     * names come whole from the tables. With altAccidentals, German DoubleSharp on step 3 reads
     * "Fis#"; in English it is "Fx".
     */
    public static String semitoneNameWithLength(Semitone semitone, int length)
    {
        int noteVal = semitone.getNote() % 12;
        int noteStep = indexInMajorScale(noteVal);
        if (noteStep < 0)
        {
            return null;
        }
        String name = stepNames[noteStep];
        if (length > -1)
        {
            name = name.substring(0, Math.min(name.length(), 2));
        }
        if (semitone.getAccidental() == null || semitone.getAccidental() == Accidental.Default)
        {
            return name;
        }
        switch (semitone.getAccidental())
        {
            case Sharp:
                return sharpNames[noteStep];
            case DoubleSharp:
                return altAccidentals ? sharpNames[noteStep] + "#" : stepNames[noteStep] + "x";
            case TripleSharp:
                return altAccidentals ? sharpNames[noteStep] + "x" : stepNames[noteStep] + "x#";
            case Flat:
                return flatNames[noteStep];
            case DoubleFlat:
                return altAccidentals ? flatNames[noteStep] + "b" : stepNames[noteStep] + "bb";
            case TripleFlat:
                return altAccidentals ? flatNames[noteStep] + "bb" : stepNames[noteStep] + "bbb";
            case QuadrupleFlat:
                return stepNames[noteStep] + "bbbb";
            case QuadrupleSharp:
                return stepNames[noteStep] + "xx";
            default:
                throw new RuntimeException("Invalid accidental type: " + semitone.getAccidental());
        }
    }

    public static String plainSemitoneName(Semitone semitone)
    {
        return semitoneName(semitone).replace("bb", "bb")
            .replace("b", "b")
            .replace("x", "x")
            .replace("#", "#");
    }

    /**
     * Natural and Default count as neither flat nor sharp.
     */
    public static boolean isFlat(Accidental accidental)
    {
        return accidental == Accidental.Flat || accidental == Accidental.DoubleFlat
            || accidental == Accidental.TripleFlat || accidental == Accidental.QuadrupleFlat;
    }

    public static boolean isSharp(Accidental accidental)
    {
        return accidental == Accidental.Sharp || accidental == Accidental.DoubleSharp
            || accidental == Accidental.TripleSharp || accidental == Accidental.QuadrupleSharp;
    }

    /**
     * Only -4..4 are mapped; any other offset throws.
     */
    public static Accidental accidentalFromOffset(int offset)
    {
        switch (offset)
        {
            case -1:
                return Accidental.Flat;
            case -2:
                return Accidental.DoubleFlat;
            case -3:
                return Accidental.TripleFlat;
            case -4:
                return Accidental.QuadrupleFlat;
            case 0:
                return Accidental.Default;
            case 1:
                return Accidental.Sharp;
            case 2:
                return Accidental.DoubleSharp;
            case 3:
                return Accidental.TripleSharp;
            case 4:
                return Accidental.QuadrupleSharp;
            default:
                throw new RuntimeException("Invalid type:" + offset);
        }
    }

    /**
     * Longer patterns are tested first, since contains("b") would also match "bb". Any "b" makes
     * the result a flat before sharps are checked, and text with no b, # or x gives Default.
     */
    public static Accidental accidentalFromString(String accidentalSymbol)
    {
        if (accidentalSymbol.contains("bbbb"))
        {
            return Accidental.QuadrupleFlat;
        }
        if (accidentalSymbol.contains("bbb"))
        {
            return Accidental.TripleFlat;
        }
        if (accidentalSymbol.contains("bb"))
        {
            return Accidental.DoubleFlat;
        }
        if (accidentalSymbol.contains("b"))
        {
            return Accidental.Flat;
        }
        if (accidentalSymbol.contains("####") || accidentalSymbol.contains("xx"))
        {
            return Accidental.QuadrupleSharp;
        }
        if (accidentalSymbol.contains("###") || accidentalSymbol.contains("#x"))
        {
            return Accidental.TripleSharp;
        }
        if (accidentalSymbol.contains("##") || accidentalSymbol.contains("x"))
        {
            return Accidental.DoubleSharp;
        }
        if (accidentalSymbol.contains("#"))
        {
            return Accidental.Sharp;
        }
        return Accidental.Default;
    }

    /**
     * Public and shared by every caller; noteNameByType reads it for swara names.
     */
    public static int transposition = 0;

    /**
     * Sharp names the interval augmented and DoubleFlat names it diminished, both with the 1-based
     * step number, so step 3 with Sharp gives "A4". Other accidentals go through the semitone
     * value into intervalNames, which returns null beyond its 29 entries.
     */
    public static String intervalName(AccidentalPosition position)
    {
        if (position.getAccidental() == Accidental.Sharp)
        {
            return "A" + (position.getPosition() + 1);
        }
        if (position.getAccidental() == Accidental.DoubleFlat)
        {
            return "d" + (position.getPosition() + 1);
        }
        AccidentalPosition accidentalPosition = new AccidentalPosition(position.getPosition(), position.getAccidental());
        int value = accidentalPosition.toSemitoneValue();
        if (intervalNames.length <= value)
        {
            return null;
        }
        return intervalNames[value];
    }

    /**
     * Adds the two offsets. When the sum leaves -4..4, the note is respelled on a neighbouring
     * step at the same semitone: pos 0 with TripleSharp plus DoubleSharp sums to 5, the target
     * semitone is 5, and pos 1 gives 5 - 2 = 3, so the result is TripleSharp on step 1. Downward
     * moves stop at pos 0, and any remainder is clamped to -4..4.
     */
    public static AccidentalPosition transposeNote(int pos, Accidental accidental, Accidental accidental2)
    {
        int a = accidentalOffset(accidental);
        int b = accidentalOffset(accidental2);
        int acc = a + b;

        if (acc < -4 || acc > 4)
        {
            int accSemitone = spelledSemitone(pos, Accidental.Default) + acc;
            while (acc > 4)
            {
                ++pos;
                acc = accSemitone - spelledSemitone(pos, Accidental.Default);
            }
            while (acc < -4 && pos > 0)
            {
                --pos;
                acc = accSemitone - spelledSemitone(pos, Accidental.Default);
            }
            acc = Math.max(-4, Math.min(4, acc));
        }
        return new AccidentalPosition(pos, accidentalFromOffset(acc));
    }

    /**
     * Wraps 0 to 6 only; larger positions just lose one, which is enough for callers that reduce
     * modulo 7.
     */
    private static int previousStep(int value)
    {
        if (value == 0)
        {
            return 6;
        }
        return value - 1;
    }

    public static NotationLanguage getNotation()
    {
        return notation;
    }

    /**
     * Only Sharp and Flat have a spelling; other accidentals give an empty string.
     */
    public static String spellingForAccidental(int note, Accidental accidental)
    {
        switch (accidental)
        {
            case Sharp:
            {
                return sharpName(note);
            }
            case Flat:
            {
                return flatName(note);
            }
            default:
            {
                return "";
            }
        }
    }

    /**
     * Diatonic entries have no slash, so flatName and sharpName both return the plain step name
     * for them. Note 13 in English gives "Db" here and "C#" from sharpName. The note must not be
     * negative.
     */
    public static String flatName(int note)
    {
        String t = pitchNames[note % 12];
        String[] split = t.split("/");
        if (split.length > 1)
            return split[1];
        else return split[0];
    }

    public static String sharpName(int note)
    {
        String t = pitchNames[note % 12];
        String[] split = t.split("/");
        return split[0];
    }

    /**
     * Moves value by degree steps around the cycle of fifths. Its index is looked up in
     * sharpOrder, shifted, wrapped once by 12, and then read from the order chosen by isSharp:
     * with isSharp true, value 0 and degree 1 give 7. For a value that is found, one wrap covers
     * degrees from -12 to 12, and the result is always built with Sharp spelling.
     */
    public static Semitone transposeSemitone(Boolean isSharp, Semitone value, int degree)
    {
        int[] order;
        if (isSharp)
        {
            order = sharpOrder;
        }
        else
        {
            order = flatOrder;
        }
        int i;
        for (i = 0; i < order.length; i++)
        {
            if (sharpOrder[i] == value.getValue())
            {
                break;
            }
        }
        int newIndex = i + degree;
        if (newIndex < 0)
        {
            newIndex = newIndex + 12;
        }
        if (newIndex > 11)
        {
            newIndex = newIndex - 12;
        }
        // Values above 11 are rejected here, after the lookup loop has run to its end without a
        // match.
        if (value.getValue() > order.length - 1)
            throw new IllegalArgumentException("Incorrect index: " + value + ", " + isSharp + ", " + degree);
        return Semitone.Companion.fromValue(order[newIndex], Accidental.Sharp);
    }

    /**
     * Mirror of previousStep: only 6 wraps, to 0.
     */
    private static int nextStep(int value)
    {
        if (value == 6)
        {
            return 0;
        }
        return value + 1;
    }

    /**
     * Each value is reduced modulo 12 and named through Semitone with Sharp spelling, so 13 and 1
     * give the same name.
     */
    public static String[] semitoneNames(int[] all)
    {
        String[] res = new String[all.length];
        for (int i = 0; i < all.length; i++)
        {
            res[i] = Semitone.Companion.fromValue(all[i] % 12, Accidental.Sharp).getName();
        }
        return res;
    }

    /**
     * Collects the name of every Semitone in the order allSemitones returns them; the second
     * allSemitones call only sizes the array.
     */
    public static String[] allSemitoneNames()
    {
        ArrayList<String> list = new ArrayList<String>();
        for (Semitone note : Semitone.Companion.allSemitones())
        {
            list.add(note.getName());
        }
        return list.toArray(new String[Semitone.Companion.allSemitones().length]);
    }

}
