/*
 * Holds a synth, a context and default playback values (volume 0.0, tempo 90, four beats per
 * measure, enabled) in package-private fields.
 */
package com.solnelin.pianocompanionengine.sequencer;

import android.content.Context;

import com.solnelin.pianocompanionengine.FluidSynth;

public class PlaybackSettings {
    FluidSynth synth;
    double volume = 0.0;
    int tempo = 90;
    int beatsPerMeasure = 4;
    Context context;
    boolean enabled = true;


    public PlaybackSettings(Context context, FluidSynth synth)
    {
        this.context = context;
        this.synth = synth;
    }

}
