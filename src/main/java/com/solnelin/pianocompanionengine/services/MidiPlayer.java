/*
 * Plays notes, chords and arpeggios through a FluidSynth instance when it can. Otherwise it writes
 * a temporary MIDI file with MidiMaker and plays that with MediaPlayer. The constructor tries to
 * start the synth, destroys it and retries once on failure, and leaves synth null if it still is
 * not running. Every later synth call is therefore guarded by a null check or by canUseSynth. Most
 * playback methods shift the note values by the AppSettings transposing setting before choosing a
 * path, and the block at the end only forwards to the core methods under other names.
 */
package com.solnelin.pianocompanionengine.services;

import android.content.Context;
import android.media.MediaPlayer;

import com.solnelin.pianocompanionengine.Analytics;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.FluidSynth;
import com.solnelin.pianocompanionengine.SdkVersion;
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto;
import com.solnelin.pianocompanionengine.sequencer.PlaybackSettings;
import com.solnelin.pianocompanionengine.sequencer.Track;
import com.solnelin.pianocompanionengine.sequencer.TrackItem;
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.sequencer.TrackItemType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MidiPlayer {

    /**
     * Used only by the MIDI-file path through playFile, so it is created even when the synth never
     * starts.
     */
    MediaPlayer mediaPlayer;
    Context context;

    /**
     * Null when loading the libraries fails, when the SDK check fails, or when the engine is not
     * running after the retry.
     */
    FluidSynth synth;

    /**
     * Set only once the synth is running; it stays null on every early return from the
     * constructor.
     */
    PlaybackSettings session;

    public MidiPlayer(Context context, int rate) {
        this.mediaPlayer = new MediaPlayer();
        this.context = context;
        try {
            // If the libraries cannot be loaded, the return below leaves synth null, and every
            // playback call then uses the MediaPlayer path.
            FluidSynth.preloadLibraries(context);
        } catch (Throwable t) {
            Analytics.getInstance().logError("FluidSynth.preloadLibraries", t, false);
            return;
        }
        FluidSynth synth = null;
        if (SdkVersion.isAtLeastSdk7()) {
            synth = new FluidSynth();
            this.synth = synth;
            try {
                synth.start(context, rate, isSynthEnabled());
            } catch (Exception e) {
                Analytics.getInstance().logError("FluidSynth.start", e, false);

                // The failed instance is destroyed and a collection requested before the same
                // object is started a second time; a second failure is logged but not thrown.
                this.synth.destroy();
                System.gc();
                try {
                    this.synth.start(context, rate, isSynthEnabled());
                } catch (Exception e2) {
                    Analytics.getInstance().logError("FluidSynth.start.retry", e2, false);
                }
            }
            // Whether the engine ended up running decides the outcome; if it did not, the instance
            // is destroyed and the field cleared so canUseSynth is false from then on.
            if (synth == null || !synth.isRunning()) {
                Analytics.getInstance().logError(
                        "FluidSynth.noAudio",
                        new IllegalStateException("audio engine did not start; running without sound"),
                        false
                );
                if (this.synth != null) {
                    this.synth.destroy();
                }
                this.synth = null;
                return;
            }
            this.session = new PlaybackSettings(context, this.synth);
        }
    }

    /**
     * Builds the notes for the MIDI-file path, with a bass note in octave 1 first when one is set.
     * A null chord yields an empty array. When first is true, the third argument counts up: with a
     * bass and formula {0,4,7} it is 0,1,2,3, and without a bass it is 0,1,2. Otherwise every note
     * gets 0, and the fourth argument is 1 or 2 accordingly.
     */
    private MidiTrackNote[] buildChordNotes(TrackItem item, boolean first) {
        List<MidiTrackNote> list = new ArrayList<>();
        TrackItemChord chord = item.getChord();
        if (chord == null) {
            return new MidiTrackNote[0];
        }
        Semitone bass = chord.getBassSemitone();
        int[] formula = chord.getFormula();
        if (first) {
            int offset = bass != null ? 1 : 0;
            if (bass != null) {
                list.add(new MidiTrackNote(bass.getValue(), 1, 0, 1));
            }
            for (int i = 0; i < formula.length; i++) {
                list.add(new MidiTrackNote(formula[i], item.getOctave(), i + offset, 1));
            }
        } else {
            if (bass != null) {
                list.add(new MidiTrackNote(bass.getValue(), 1, 0, 2));
            }
            for (int i = 0; i < formula.length; i++) {
                list.add(new MidiTrackNote(formula[i], item.getOctave(), 0, 2));
            }
        }
        return list.toArray(new MidiTrackNote[0]);
    }

    private int transpose(int value) {
        // The setting is read on every call, so a change takes effect on the next note; for
        // example, 60 with a setting of -2 gives 58.
        return value + AppSettings.getInstance().getTransposing();
    }

    public static boolean isSynthEnabled() {
        // Passed to synth.start as its third argument, so it depends on a higher SDK level than
        // the one needed to create the synth.
        return SdkVersion.isAtLeastSdk9();
    }

    private boolean canUseSynth() {
        // Even a running synth is bypassed when slow-device support is on, which sends playback to
        // the MIDI-file path.
        return synth != null && SdkVersion.isAtLeastSdk7()
                && !AppSettings.getInstance().isSlowDeviceSupport();
    }

    public String exportMp3(PianoRecordItemDto record, String path) {
        // Returns null when there is no synth, since export exists only on the engine.
        if (synth != null) {
            return synth.exportMp3(record, path);
        }
        return null;
    }

    public int[] transposeAll(int[] formula) {
        // Writes into a new array, so the caller's formula keeps its untransposed values.
        int[] result = new int[formula.length];
        for (int i = 0; i < formula.length; i++) {
            result[i] = transpose(formula[i]);
        }
        return result;
    }


    public void loadTrack(Track track) {
        loadTrackAt(track, 0);
    }

    public void loadTrackAt(Track track, int position) {
        // Without a synth the track is silently ignored; loadTrack uses position 0.
        if (synth != null) {
            synth.loadTracks(track, position);
        }
    }

    public void noteOff(int channel, int note) {
        if (synth == null) {
            return;
        }
        // The transposition is applied at call time, so noteOff hits the same key as an earlier
        // noteOn only while the setting is unchanged.
        note = note + AppSettings.getInstance().getTransposing();
        synth.noteOff(channel, note);
    }

    public void noteOn(int channel, int note, int velocity) {
        if (synth == null) {
            return;
        }
        note = note + AppSettings.getInstance().getTransposing();
        synth.noteOn(channel, note, velocity);
    }

    public void pausePlayer() {
        if (synth != null) {
            synth.pausePlayer();
        }
    }

    public void playChord(TrackItem item, boolean first) throws IOException, CloneNotSupportedException {
        // This path needs item.getChord() to be non-null; the MIDI-file path tolerates null
        // through buildChordNotes.
        if (canUseSynth()) {
            int tempo = 90;
            // Plays a single-item track at a fixed tempo of 90; the caller's item is not touched,
            // because a new TrackItem is built from transposed formulas.
            Track track = new Track(tempo, 4);
            track.setPlayOnce(first);

            // The transposed formula is set on the object returned by copy(), not on the chord
            // held by item.
            TrackItemChord chord = item.getChord().copy();
            chord.setFormula(transposeAll(item.getChord().getFormula()));

            TrackItem newItem = new TrackItem();
            newItem.setType(TrackItemType.Chord);
            newItem.setFormula(transposeAll(item.getFormula()));
            newItem.setOctave(item.getOctave());
            newItem.setDuration(1);
            newItem.setRepeats(1);
            newItem.setChord(chord);
            track.addItem(newItem, -1);

            synth.loadTracks(track);
        } else {


            Context context = this.context;
            // Both paths of every method write the same private file temp_mid.mid, so each call
            // overwrites the previous one; getFileStreamPath gives the path of the file that
            // openFileOutput writes.
            File file = context.getFileStreamPath("temp_mid.mid");
            FileOutputStream fis = context.openFileOutput("temp_mid.mid",
                    Context.MODE_PRIVATE);
            MidiMaker midiMaker = new MidiMaker(fis);
            // The formula is transposed while the notes are written (addMidiTrackNotes adds the
            // transposition setting), not beforehand.
            MidiTrackNote[] events = buildChordNotes(item, false);
            // Passing false to buildChordNotes gives every note the same third argument of 0.
            midiMaker.addMidiTrackNotes(events, null);
            midiMaker.writeFile();
            playFile(file);
        }
    }


    public void playFormula(int[] values) throws IOException {
        // Uses tempo 4, plays once, and a duration of 1.
        playFormulaWithDuration(values, 4, true, 1);
    }

    public void playFormulaWithDuration(int[] values,
                                        int tempo,
                                        boolean playOnce,
                                        int duration) throws IOException {
        // Both paths transpose the values once here, before branching.
        values = transposeAll(values);
        if (canUseSynth()) {
            // The duration is multiplied by 4 on both paths, so a duration of 1 is passed as 4.
            synth.playFormula(values, tempo, playOnce, duration * 4);
        } else {
            Context context = this.context;
            File file = context.getFileStreamPath("temp_mid.mid");
            FileOutputStream fis = context.openFileOutput("temp_mid.mid",
                    Context.MODE_PRIVATE);
            MidiMaker midiMaker = new MidiMaker(fis);
            midiMaker.addChord(values, duration * 4, tempo);
            midiMaker.writeFile();
            playFile(file);
        }
    }

    public void playFile(File file) throws IOException {
        // MediaPlayer accepts a new data source only after reset, so this runs before every file.
        this.mediaPlayer.reset();
        try {
            this.mediaPlayer.setDataSource(file.toString());
            this.mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            // After an IllegalStateException the player is reset and the file loaded once more; a
            // second failure propagates to the caller.
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(file.toString());
            this.mediaPlayer.prepare();

        }
        // prepare() is synchronous, so the player is ready to start here.
        this.mediaPlayer.start();
    }

    /**
     * Arpeggio = broken chord.
     */
    public void playChordArpeggio(TrackItem chordItem, boolean oncePerMeasure) throws IOException {
        // The tempo from settings is used only by the synth path.
        int tempo = AppSettings.getInstance().getTempo();
        Track track = new Track(tempo, 4);
        track.setPlayOnce(oncePerMeasure);
        // The chord's formula is read here for both paths, so chordItem must carry a non-null
        // chord.
        int[] formula = transposeAll(chordItem.getChord().getFormula());
        if (canUseSynth()) {
            int i = 0;
            if (chordItem.getChord() != null && chordItem.getChord().getBassSemitone() != null) {
                // The bass is transposed on its own and placed in octave 1. Each note becomes its
                // own track item, so the notes sound one after another.
                int[] melody = { transpose(chordItem.getChord().getBassSemitone().getValue())};
                track.addItem(melody, 1, 1);
            }
            for (; i < formula.length; i++) {
                int[] melody = { formula[i], };
                track.addItem(melody, chordItem.getOctave(), 1);
            }
            loadTrack(track);
        } else {
            Context context = this.context;
            File file = context.getFileStreamPath("temp_mid.mid");
            FileOutputStream fis = context.openFileOutput("temp_mid.mid",
                    Context.MODE_PRIVATE);
            MidiMaker midiMaker = new MidiMaker(fis);
            // Passing true gives each note its own increasing third argument, unlike playChord's
            // MIDI-file path, which passes false.
            midiMaker.addMidiTrackNotes(buildChordNotes(chordItem, true), null);
            midiMaker.writeFile();
            playFile(file);
        }
    }

    public void playArpeggio(int[] values) throws IOException {
        playArpeggioFormula(values, 4, true);
    }

    public void playArpeggioFormula(int[] formula, int tempo, boolean playOnce) throws IOException {
        formula = transposeAll(formula);
        if (canUseSynth()) {
            int appTempo = AppSettings.getInstance().getTempo();
            // The synth receives both the app tempo from settings and the tempo argument, while
            // the MIDI-file path below uses only the argument, with a duration of 1.
            synth.playFormulaArpeggio(formula, appTempo, tempo, playOnce);
        } else {

            Context context = this.context;
            File file = context.getFileStreamPath("temp_mid.mid");
            FileOutputStream fis = context.openFileOutput("temp_mid.mid",
                    Context.MODE_PRIVATE);

            MidiMaker midiMaker = new MidiMaker(fis);

            midiMaker.addArpeggio(formula, 1, tempo);
            midiMaker.writeFile();
            playFile(file);
        }
    }

    public int renderMidiToPcm(File midiFile, File outputWavFile) {
        if (synth != null) {
            // Returns 0 when there is no synth.
            return synth.renderMidiToPcm(midiFile, outputWavFile);
        }
        return 0;
    }

    public void reset() {
        // Unlike resetTrack, which checks only for a synth, this is skipped while slow-device
        // support is on.
        if (canUseSynth()) {
            synth.reset();
        }

    }

    public void resetTrack() {
        if (synth != null) {
            synth.resetTrack();
        }
    }

    public void resumeSynth() {
        if (canUseSynth()) {
            if (synth != null) {
                synth.resumePlayer();
            }
            // After resuming, the instrument from settings is applied again on channel 0, bank 0.
            selectInstrument(0, 0, AppSettings.getInstance().getInstrument());
        }
    }

    public void selectInstrument(int channel, int bank, int instrument) {
        if (canUseSynth()) {
            if (synth != null) {
                synth.selectInstrument(channel, bank, instrument);
            }
        }
    }

    public void setPositionChangedListener(FluidSynth.PositionChangedListener listener) {
        if (synth != null) {
            synth.setPositionChangedListener(listener);
        }
    }

    public void stopTrack() {
        if (synth != null) {
            synth.stopTrack();
        }
    }

    // ---- The names the screens call the player by ----

    /** Plays the notes together (a chord), as playFormulaWithDuration. */
    public void playNotes(int[] values, int tempo, boolean playOnce, int duration) throws IOException {
        playFormulaWithDuration(values, tempo, playOnce, duration);
    }

    /**
     * Behaves the same as playNotes: the notes sound together.
     */
    public void play(int[] values, int tempo, boolean playOnce, int duration) throws IOException {
        playFormulaWithDuration(values, tempo, playOnce, duration);
    }

    /** Plays the notes one after the other (a scale), as playArpeggioFormula. */
    public void play(int[] values, int tempo, boolean playOnce) throws IOException {
        playArpeggioFormula(values, tempo, playOnce);
    }

    /** Plays a chord's notes together, as playFormulaWithDuration. */
    public void playChord(int[] values, int tempo, boolean playOnce, int duration) throws IOException {
        playFormulaWithDuration(values, tempo, playOnce, duration);
    }

    /** Plays a scale's notes one after the other, as playArpeggioFormula. */
    public void playScale(int[] values, int tempo, boolean playOnce) throws IOException {
        playArpeggioFormula(values, tempo, playOnce);
    }

    public void noteOn(int note, int velocity) {
        // The two-argument note calls always use channel 0, and transposition is applied in the
        // three-argument method.
        noteOn(0, note, velocity);
    }

    public void noteOff(int note) {
        noteOff(0, note);
    }

    public void playNote(int note) {
        // Uses a fixed velocity of 100; the note keeps sounding until stopNote or noteOff is
        // called with the same value.
        noteOn(0, note, 100);
    }

    public void playNote(int note, int velocity) {
        noteOn(0, note, velocity);
    }

    public void stopNote(int note) {
        noteOff(0, note);
    }

    public void pause() {
        // Forwards to pausePlayer, which does nothing without a synth.
        pausePlayer();
    }

    public void resume() {
        resumeSynth();
    }

    public void stopPlayback() {
        // Stops the loaded synth track; sound already started through MediaPlayer is not affected.
        stopTrack();
    }
}
