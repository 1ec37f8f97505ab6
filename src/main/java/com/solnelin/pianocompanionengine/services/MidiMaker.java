/*
 * Builds a Standard MIDI File in memory and writes it to an output stream. createTrack,
 * writeRecording and writeTrack each append a MidiTrack to the shared content list, the add
 * methods fill tracks with notes at 480 ticks per beat, and writeFile serialises every track
 * collected so far. The tick cursor position is shared by addTrackItem and addTrackEvents, so
 * sequencer items land back to back. A second constructor turns the same fields into a byte matrix
 * that setCell and markNeighbors fill bit by bit from a string.
 */
package com.solnelin.pianocompanionengine.services;

import android.content.res.TypedArray;
import android.util.Log;
import android.util.SparseArray;

import app.tasks.SwitchableCallback;
import com.solnelin.pianocompanionengine.Analytics;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto;
import com.solnelin.pianocompanionengine.dto.RecordNoteDto;
import com.solnelin.pianocompanionengine.sequencer.Track;
import com.solnelin.pianocompanionengine.sequencer.TrackItem;
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.sequencer.TrackItemType;

import midi.MidiFile;
import midi.MidiTrack;
import midievent.NoteOffEvent;
import midievent.NoteOnEvent;
import midievent.ProgramChangeEvent;
import midimeta.NoteEvent;
import midimeta.TimeSignatureEvent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class MidiMaker {
    /**
     * Each field's type depends on the constructor: content is the track list, the source string
     * or a SparseArray; target is the output stream, the byte matrix or the context. Every method
     * casts to the type its constructor set, so mixing them throws ClassCastException.
     */
    public final Object content;
    public final Object target;
    public final int resolution;
    public int position;

    public MidiMaker(FileOutputStream output) {
        this.content = new ArrayList<>();
        this.resolution = 480;
        this.position = 0;
        this.target = output;
    }

    /**
     * Format 1 means one file holding several parallel tracks. Every track added so far is
     * written, and a failure is logged and then rethrown to the caller.
     */
    public void writeFile() throws IOException {
        MidiFile mf = new MidiFile(this.resolution, (ArrayList) this.content);
        mf.type = 1;
        try {
            mf.write((FileOutputStream) this.target);
        } catch (IOException ex) {
            Log.e("", ex.getMessage());
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * With a duration of 1 beat, noteLength is 480 ticks. A three-note formula with a bass gives a
     * slot of 480 / (3 + 1) = 120. In arpeggio mode the bass sounds at the start for 120 ticks and
     * the chord notes follow at +120, +240 and +360. Otherwise all notes sound together for 480
     * ticks.
     */
    public void addTrackItem(MidiTrack track, int index, Track t) {
        TrackItem i = t.Items[index];
        int transpose = 12;
        int oct = i.getOctave() + 1;
        // Octave 4 gives (4 + 1) * 12 = 60 as the base MIDI note that the formula offsets are
        // added to.
        int noteNum = oct * transpose;
        TrackItemChord c = i.getChord();
        boolean hasBass = false;
        Semitone bassNote = null;
        if (c != null) {
            bassNote = c.getBassSemitone();
        }
        if (bassNote != null) {
            hasBass = true;
        }
        boolean arpeggio = false;
        if (c != null) {
            arpeggio = c.getIsArpeggio();
        }
        float noteLength = i.getDuration() * this.resolution;
        int size = hasBass ? 1 : 0;
        int[] formula = i.getFormula();
        transpose = formula != null ? formula.length : 0;
        // Math.max keeps the divisor at least 1 when the formula is null or empty.
        float duration = noteLength / (Math.max(transpose, 1) + size);
        if (arpeggio) noteLength = duration;
        transpose = 0;
        for (int rep = 0; rep < i.getRepeats(); ++rep) {
            if (i.getType() != TrackItemType.Silence && formula != null) {
                int j = 0;
                if (arpeggio) {
                    // In arpeggio mode the first slot is left for the bass note, so the chord
                    // notes start one slot later.
                    j = bassNote != null ? (int) noteLength : 0;
                }
                for (int fElement : formula) {
                    // Each repeat starts a whole item duration after the previous one, and j adds
                    // the arpeggio offset within the repeat.
                    int startTime = this.position + j + (int) (rep * this.resolution * i.getDuration());
                    int intBeatDuration = (int) noteLength;
                    track.insertNote(0, noteNum + fElement, 100, startTime, intBeatDuration);
                    if (arpeggio) j += intBeatDuration;
                }
            } else {
                // A silence, or an item without a formula, still inserts a velocity-0 note so that
                // its span of time is present in the track.
                track.insertNote(0, 0, 0, this.position + (int) (i.getDuration() * (rep * this.resolution)),
                        (int) (i.getDuration() * this.resolution));
            }

            if (c != null && bassNote != null) {
                // The bass sits two octaves below the chord, clamped at octave 0. Octave 4 gives
                // (2 + 1) * 12 = 36 plus the bass semitone.
                int bassOctave = Math.max(0, i.getOctave() - 2) + 1;
                int bassNoteNum = bassOctave * 12 + c.getBassSemitone().getValue();
                track.insertNote(1, bassNoteNum, 100, this.position + (int) (i.getDuration() * (rep * this.resolution)),
                        (int) noteLength);
            }
            if (++transpose >= t.getBeatsPerMeasure()) {
                transpose = 0;
            }
        }

        // The cursor moves past all repeats. For example, 2 repeats of 1 beat advance it by 960
        // ticks.
        this.position = (int) (i.getDuration() * (i.getRepeats() * this.resolution) + this.position);
    }

    // Stores one bit of a codeword, wrapping negative coordinates around the matrix.
    public void setCell(int i, int j, int number, int point) {
        int row = i;
        if (row < 0) {
            row += this.resolution;
            // A negative row wraps by the row count and shifts the column. With 10 rows the shift
            // is 4 - (14 % 8) = -2.
            j += 4 - (this.resolution + 4) % 8;
        }
        int column = j;
        if (column < 0) {
            column += this.position;
            row += 4 - (this.position + 4) % 8;
        }
        // Point 1 tests the character's bit 7 and point 8 tests bit 0. The cell is stored
        // row-major with position as the row width.
        boolean bitSet = ((((CharSequence) this.content).charAt(number) & (1 << (8 - point))) != 0);
        ((byte[]) this.target)[row * this.position + column] = (byte) (bitSet ? 1 : 0);
    }

    /**
     * Each note starts at playingIndex * playingDuration beats. Note 0 in octave 4 at index 2 with
     * a duration of 1 becomes MIDI note 60 plus the app transposition, starting at tick 960 and
     * lasting 480 ticks.
     */
    public void addMidiTrackNotes(MidiTrackNote[] notes, SwitchableCallback onUpdate) {
        MidiTrack track = createTrack();
        for (int i = 0; i < notes.length; i++) {
            Integer midiNote = notes[i].note;
            midiNote = midiNote + AppSettings.instance.transposing;
            int noteNum = (notes[i].octave + 1) * 12 + midiNote;
            track.insertNote(0, noteNum, 120, notes[i]
                    .playingIndex * notes[i].playingDuration * 480, notes[i]
                    .playingDuration * 480);
        }
    }

    /**
     * The notes of formula sound together for duration beats (480 ticks each) in the given octave,
     * as the synth's playFormula does: note n in octave o is MIDI note (o + 1) * 12 + n.
     */
    public void addChord(int[] formula, int duration, int octave) {
        MidiTrack track = createTrack();
        for (int value : formula) {
            // Every note starts at tick 0, so the chord sounds as one block of duration beats.
            track.insertNote(0, (octave + 1) * 12 + value, 100, 0L, (long) duration * 480);
        }
    }

    /** The notes of formula one after the other, each for duration beats, in the given octave. */
    public void addArpeggio(int[] formula, int duration, int octave) {
        MidiTrack track = createTrack();
        for (int i = 0; i < formula.length; i++) {
            // With a duration of 1, the notes start at ticks 0, 480, 960 and so on.
            track.insertNote(0, (octave + 1) * 12 + formula[i], 100, (long) i * duration * 480, (long) duration * 480);
        }
    }

    public MidiTrack createTrack() {
        MidiTrack track = new MidiTrack();
        ((ArrayList) this.content).add(track);
        TimeSignatureEvent ts = new TimeSignatureEvent();
        // 4/4 time with the standard 24 MIDI clocks per click and 8 thirty-second notes per
        // quarter.
        ts.setTimeSignature(4, 4, 24, 8);
        ProgramChangeEvent programChange = new ProgramChangeEvent(0L, 0, AppSettings.instance.instrument);
        NoteEvent tempoEvent = new NoteEvent();
        // 500000 microseconds per quarter note is 120 BPM.
        tempoEvent.microsecondsPerQuarter = (int) (500000F);
        track.insertEvent(ts);
        track.insertEvent(tempoEvent);
        track.insertEvent(programChange);
        return track;
    }

    public void writeRecording(PianoRecordItemDto record) throws IOException {
        MidiTrack track = new MidiTrack();
        ((ArrayList) this.content).add(track);
        // Recorded events are placed at absolute ticks from 0. The cursor is reset so that the
        // backing track also starts at 0.
        this.position = 0;
        TimeSignatureEvent ts = new TimeSignatureEvent();
        ts.setTimeSignature(4, 4, 24, 8);
        ProgramChangeEvent programChange = new ProgramChangeEvent(0L, 0, AppSettings.instance.instrument);
        NoteEvent tempoEvent = new NoteEvent();
        track.insertEvent(ts);
        track.insertEvent(tempoEvent);
        track.insertEvent(programChange);

        // Divisor converting recorded note deltas to ticks at a fixed 120 BPM.
        float tickDuration = 1.0f / 120 * 0.0020833334f * 60000.0f;

        RecordNoteDto[] rec = record.getRecord();
        double lastT = 0;
        for (RecordNoteDto r : rec) {
            // The divisor works out to about 1.0417, so a delta of 500 becomes tick 480.
            double t = r.getDelta() / tickDuration;
            if (r.isOn()) {
                // Note-on events use velocity 120 and note-off events use velocity 0, each at the
                // tick converted from the recorded delta.
                track.insertEvent(new NoteOnEvent(0, r.getNote(), 120, (long) t));
            } else {
                track.insertEvent(new NoteOffEvent(0, r.getNote(), 0, (long) t));
            }
            lastT = t;
        }
        // Silent padding note after the last event, 1000 / 1.0417 = 960 ticks long.
        track.insertNote(0, 0, 0, (long) lastT, (long) (1000.0f / tickDuration));
        if (record.getTrack() != null) {
            // The backing track loops from its first item until the cursor passes the last
            // recorded tick. If lastT is 0 it is added once.
            addTrackEvents(record.getTrack(), 0, track, (long) lastT);
        }
        writeFile();
    }

    /** The sequencer's name for {@link #writeTrack}. */
    public void makeMidiFrom(Track track, int from) {
        writeTrack(track, from);
    }

    public void writeTrack(Track track, int from) {
        try {
            MidiTrack ttrack = new MidiTrack();
            ((ArrayList) this.content).add(ttrack);
            TimeSignatureEvent ts = new TimeSignatureEvent();
            ts.setTimeSignature(track.getBeatsPerMeasure(), 4, 24, 8);
            ProgramChangeEvent programChange = new ProgramChangeEvent(0L, 0, AppSettings.instance.instrument);
            NoteEvent tempoEvent = new NoteEvent();
            // 60,000,000 microseconds per minute divided by the BPM. A tempo of 100 gives 600000.
            tempoEvent.microsecondsPerQuarter = (int) (6.0E7f / track.getTempo());
            ttrack.insertEvent(ts);
            ttrack.insertEvent(tempoEvent);
            ttrack.insertEvent(programChange);
            this.position = 0;
            addTrackEvents(track, from, ttrack, 0);
            writeFile();
        } catch (Exception e) {
            // Every failure, including a failed write, is logged and swallowed here, so callers of
            // writeTrack and makeMidiFrom never see an exception.
            Analytics.getInstance().logException("MidiMaker crash", e, false);
        }
    }

    // Adds items from startIndex, wrapping around; with maxT > 0 it repeats until that tick is passed.
    public void addTrackEvents(Track track, int startIndex, MidiTrack ttrack, long maxT) {
        int from = startIndex;
        do {
            for (int i = from; i < track.size(); ++i) {
                addTrackItem(ttrack, i, track);
                if (maxT > 0 && this.position > maxT)
                    return;
            }

            // The items before startIndex are added after the tail only when startIndex is inside
            // the array and there is more than one item.
            if (startIndex > 0 && startIndex < track.Items.length && track.Items.length > 1) {
                for (int i = 0; i < startIndex; ++i) {
                    addTrackItem(ttrack, i, track);
                    if (maxT > 0 && this.position > maxT)
                        return;
                }
            }
        } while (maxT != 0 && track.size() > 0);
    }

    // Places the eight bits of one codeword around the given corner.
    public void markNeighbors(int i, int j, int number) {
        setCell(i - 2, j - 2, number, 1);
        setCell(i - 2, j - 1, number, 2);
        setCell(i - 1, j - 2, number, 3);
        setCell(i - 1, j - 1, number, 4);
        setCell(i - 1, j, number, 5);
        setCell(i, j - 2, number, 6);
        setCell(i, j - 1, number, 7);
        setCell(i, j, number, 8);
    }

    /**
     * The matrix is dpi rows of size columns. Every cell starts at -1, so cells that setCell never
     * touches stay distinguishable from 0 and 1.
     */
    public MidiMaker(String value, int size, int dpi) {
        this.content = value;
        this.position = size;
        this.resolution = dpi;
        this.target = new byte[size * dpi];
        Arrays.fill((byte[]) this.target, (byte) -1);
    }

    public MidiMaker(Object context, TypedArray attributes) {
        this.content = new SparseArray<>();
        this.target = context;
        // Both values are resource ids read from the styled attributes, and they fall back to 0
        // when the attribute is not set.
        this.resolution = attributes.getResourceId(26, 0);
        this.position = attributes.getResourceId(50, 0);
    }
}
