/*
 * Builds a fixed demo performance as a NoteSequence of note-on, note-off and controller events
 * with millisecond times. Four five-note chords are played twice, one per 1500 ms beat. Each chord
 * is a held root, a bass 12 notes below it and an upward strum of the other four notes, with
 * velocity rising beat by beat. A fast 15-note run then leads into a five-note final chord at
 * 12000 ms, and a controller event at 14600 ms ends the sequence.
 */
package com.solnelin.pianocompanionengine.stage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class DemoSequenceBuilder {
    public static final DemoSequenceBuilder INSTANCE = new DemoSequenceBuilder();

    private DemoSequenceBuilder() { }

    /**
     * Events are appended in build order, not time order, and nothing here sorts them before the
     * NoteSequence is built. The result holds 153 events: 14 for each of the 8 chords, 30 for the
     * run and 11 for the ending.
     */
    public final NoteSequence buildSequence() {
        List events = new ArrayList();
        List chords = CollectionsKt.listOf(new int[][]{{48, 60, 64, 67, 72}, {45, 57, 60, 64, 69}, {41, 57, 60, 65, 69}, {43, 55, 59, 62, 67}});

        for (int r = 0; r < 2; ++r) {
            int chordIndex = 0;

            for (Iterator iterator = chords.iterator(); iterator.hasNext(); ++chordIndex) {
                int[] chord = (int[]) iterator.next();
                // beat runs from 0 to 7 across both passes; the third chord of the second pass
                // (r=1, chordIndex=2) gives beat 6, timeMs 9000 and baseVelocity 104.
                int beat = r * 4 + chordIndex;
                long timeMs = (long) beat * 1500L;
                int baseVelocity = 50 + beat * 9;

                EventFactory.EventBuilder factory = EventFactory.Factory;
                // Controller 64 drops to 0 at +20 ms and is raised again at +60 ms, to 100 on the
                // first pass and 120 on the second.
                events.add(factory.controlChange(timeMs + (long) 20, 64, 0));
                factory = EventFactory.Factory;
                events.add(factory.controlChange(timeMs + (long) 60, 64, 100 + r * 20));
                factory = EventFactory.Factory;
                events.add(factory.noteOn(timeMs, chord[0], RangesKt.coerceAtMost(baseVelocity, 120)));
                factory = EventFactory.Factory;
                events.add(factory.noteOff(timeMs + (long) 700, chord[0]));
                factory = EventFactory.Factory;
                // The bass note is 10 softer than the root, with a floor of 30; at beat 0 it gets
                // 40.
                events.add(factory.noteOn(timeMs, chord[0] - 12, RangesKt.coerceAtLeast(baseVelocity - 10, 30)));
                factory = EventFactory.Factory;
                events.add(factory.noteOff(timeMs + (long) 500, chord[0] - 12));
                int i = 1;

                for (int m = chord.length; i < m; ++i) {
                    // Strum notes start 180 ms apart after the root and last 160 ms each; at beat
                    // 7 the top note (i=4) would get 113+16=129 and is clamped to 127.
                    long strumMs = timeMs + (long) i * 180;
                    factory = EventFactory.Factory;
                    events.add(factory.noteOn(strumMs, chord[i], RangesKt.coerceAtMost(baseVelocity + i * 4, 127)));
                    factory = EventFactory.Factory;
                    events.add(factory.noteOff(strumMs + (long) 160, chord[i]));
                }
            }
        }

        int[] melody = new int[]{72, 74, 75, 77, 79, 80, 82, 84, 86, 87, 89, 91, 92, 94, 96};
        int step = 0;
        // The run starts 2200 ms before the climax, at 9800 ms. Its 15 notes are 110 ms apart, so
        // the last one starts at 11340 ms and ends at 11480 ms, before the chord at 12000 ms.
        // Velocity climbs by 3, from 70 to 112.
        long melodyStartMs = (long) 8 * 1500L - 2200L;

        EventFactory.EventBuilder builder;
        for (int melodyLength = melody.length; step < melodyLength; ++step) {
            int note = melody[step];
            builder = EventFactory.Factory;
            long t = melodyStartMs + (long) step * 110;
            events.add(builder.noteOn(t, note, 70 + step * 3));
            builder = EventFactory.Factory;
            events.add(builder.noteOff(t + (long) 140, note));
        }

        long climaxMs = (long) 8 * 1500L;
        builder = EventFactory.Factory;
        events.add(builder.noteOn(climaxMs, 36, 110));
        builder = EventFactory.Factory;
        events.add(builder.noteOn(climaxMs, 48, 110));
        builder = EventFactory.Factory;
        events.add(builder.noteOn(climaxMs, 72, 115));
        builder = EventFactory.Factory;
        events.add(builder.noteOn(climaxMs, 76, 112));
        builder = EventFactory.Factory;
        events.add(builder.noteOn(climaxMs, 79, 112));
        // lows lists the same five notes started at climaxMs, so each one gets a matching note-off
        // 1200 ms later.
        int[] lows = new int[]{36, 48, 72, 76, 79};
        int i = 0;

        for (int lowCount = lows.length; i < lowCount; ++i) {
            int lowNote = lows[i];
            builder = EventFactory.Factory;
            events.add(builder.noteOff(climaxMs + (long) 1200, lowNote));
        }

        builder = EventFactory.Factory;
        events.add(builder.controlChange(climaxMs + (long) 2600, 64, 0));
        return new NoteSequence(events, null, null);
    }
}
