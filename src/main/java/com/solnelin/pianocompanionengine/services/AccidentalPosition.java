/*
 * Pairs an integer position with an accidental and can be changed in place through its setters. It
 * computes nothing itself: NoteSpelling turns the pair into a semitone value and supplies the
 * glyph used by toString. Two instances are equal when both the position and the accidental match.
 */
package com.solnelin.pianocompanionengine.services;

public class AccidentalPosition {
    private Accidental accidental;
    private int position;
    public AccidentalPosition(int position)
    {
        // Leaving out the accidental gives Accidental.Default, not null.
        this(position, Accidental.Default);
    }

    public static AccidentalPosition flat(int position)
    {
        return new AccidentalPosition(position,Accidental.Flat);
    }
    public static AccidentalPosition sharp(int position)
    {
        return new AccidentalPosition(position,Accidental.Sharp);
    }

    public AccidentalPosition(int position, Accidental accidental)
    {
        this.position = position;
        this.accidental = accidental;
    }

    public int toSemitoneValue()
    {
        return NoteSpelling.spelledSemitone(position,accidental);
    }

    public AccidentalPosition copy()
    {
        // Changing the copy through its setters leaves this object untouched.
        return new AccidentalPosition(position,accidental);
    }

    public Accidental getAccidental()
    {
        return accidental;
    }
    public int getPosition()
    {
        return position;
    }

    @Override
    public boolean equals(Object other)  {
        if (!(other instanceof AccidentalPosition))
            return false;
        if (other == this)
            return true;
        AccidentalPosition otherA = (AccidentalPosition) other;
        // Two null accidentals count as equal, but null against non-null does not.
        if (accidental == null? otherA.accidental != null : !accidental.equals(otherA.accidental))
            return false;
        if (position != otherA.position)
            return false;
        return true;
    }
    public void setAccidental(Accidental accidental)
    {
        this.accidental = accidental;
    }
    public void setPosition(int position)
    {
        this.position = position;
    }

    @Override
    public String toString()
    {
        // Prints the position, a colon, then the glyph, so position 3 yields "3:" followed by the
        // text from accidentalGlyph.
        return position + ":" + NoteSpelling.accidentalGlyph(accidental);
    }

}
