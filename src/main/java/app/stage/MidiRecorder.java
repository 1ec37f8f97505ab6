/*
 * Keeps a time-stamped log of note and controller events, along with the state needed to replay
 * from the live position. addEvent appends to the log and, once it passes 4096 entries, prunes
 * events older than 8 seconds before the newest one. Elapsed times come from nanosecond arguments
 * compared with recordStartNanos or playbackStartNanos and truncated to whole milliseconds, so
 * callers should pass System.nanoTime readings. The playing flag, playback start and playbackQueue
 * are handled under lock, and startPlayback seeds the queue with the held notes and sustain.
 */
package app.stage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.e0_2;
import kotlin.collections.v_2;

public final class MidiRecorder {

    public final long horizonMs;
    public final long recordStartNanos;
    /**
     * Guards playing, playbackStartNanos and playbackQueue in the synchronized blocks below.
     */
    public final Object lock;
    public final ArrayList playbackQueue;
    public long playbackStartNanos;
    public boolean playing;
    public final ArrayList events;
    public final HashSet heldNotes;
    public int sustainValue;

    public MidiRecorder(long horizonMs) {
        recordStartNanos = System.nanoTime();
        this.horizonMs = horizonMs;
        lock = new Object();
        playbackQueue = new ArrayList();
        events = new ArrayList();
        heldNotes = new HashSet();
    }

    public final void addEvent(StageEvent event) {
        events.add(event);
        // Example: the 4097th event at 20000 ms prunes with cutoff 12000, so finished notes and
        // controls before 12000 ms go.
        if (events.size() > 4096) {
            pruneEvents(event.timeMs - 8000L);
        }
    }

    public final long playbackPositionMs(long nanos) {
        long playMs;
        synchronized (lock) {
            // Returns 0 while stopped, so callers cannot tell a stopped recorder from one at the
            // very start of playback.
            playMs = playing ? playbackElapsedMs(nanos) : 0L;
        }
        return playMs;
    }

    public final boolean isPlaying() {
        boolean playingNow;
        synchronized (lock) {
            playingNow = playing;
        }
        return playingNow;
    }

    public final long recordElapsedMs(long nanos) {
        // Negative gaps clamp to 0, and division truncates, so 2,500,000 ns gives 2 ms.
        long elapsedMs = Math.max(0L, (nanos - recordStartNanos) / 1000000L);
        return elapsedMs;
    }

    public final long playbackElapsedMs(long nanos) {
        long elapsedMs = Math.max(0L, (nanos - playbackStartNanos) / 1000000L);
        return elapsedMs;
    }

    // Drops finished notes and controller events older than the cutoff, re-adding the last pruned sustain if it was down
    public final void pruneEvents(long cutoff) {
        if (events.isEmpty()) return;
        ArrayList events = this.events;
        if (((StageEvent) CollectionsKt.A(events)).timeMs >= cutoff) {
            return;
        }
        int size = events.size();
        // Each event starts kept, and the scan clears keep for finished note pairs and old
        // controller events.
        boolean[] keep = new boolean[size];
        for (int i = 0; i < size; i++) {
            keep[i] = true;
        }
        // Each channel maps to a v_2 holding NOTE_ON indices in arrival order, and the Integer
        // from k() is used as the index of the NOTE_ON that a later off event closes.
        HashMap noteOnIndices = new HashMap();
        int index = 0;
        int prevSustainInnerIdx = -1;
        for (Object obj : events) {
            int nextIndex = index + 1;
            if (index < 0) {
                e0_2.j();
                throw null;
            }
            StageEvent event = (StageEvent) obj;
            EventType type = event.type;
            int ch = event.channel;
            long timeMs = event.timeMs;
            int value = event.track;
            switch (type) {
                case NOTE_ON:
                    // A NOTE_ON whose value is zero or less counts as a note off, as in MIDI, and
                    // it gets the same pairing as NOTE_OFF.
                    if (value <= 0) {
                        v_2 queue = (v_2) noteOnIndices.get(Integer.valueOf(ch));
                        if (queue == null) break;
                        Integer noteOnIdx = (Integer) queue.k();
                        if (noteOnIdx == null) break;
                        int onIndex = noteOnIdx.intValue();
                        // A pair is dropped only when its off event falls before the cutoff. Notes
                        // still held, or ending after it, keep both events.
                        if (timeMs < cutoff) {
                            keep[onIndex] = false;
                            keep[index] = false;
                            break;
                        } else break;
                    } else {
                        v_2 queue = (v_2) noteOnIndices.get(Integer.valueOf(ch));
                        if (queue == null) {
                            v_2 newQueue = new v_2();
                            queue = newQueue;
                            noteOnIndices.put(Integer.valueOf(ch), newQueue);
                        }
                        queue.addLast(Integer.valueOf(index));
                        break;
                    }
                case NOTE_OFF:
                    {
                        v_2 queue = (v_2) noteOnIndices.get(Integer.valueOf(ch));
                        if (queue == null) break;
                        Integer noteOnIdx = (Integer) queue.k();
                        // An off event with no recorded NOTE_ON on its channel is kept unchanged.
                        if (noteOnIdx == null) break;
                        int onIndex = noteOnIdx.intValue();
                        if (timeMs < cutoff) {
                            keep[onIndex] = false;
                            keep[index] = false;
                            break;
                        } else break;
                    }
                case CONTROL:
                    if (timeMs >= cutoff) {
                        break;
                    }
                    keep[index] = false;
                    // Controller 64 is the MIDI sustain pedal. Each pruned one overwrites the
                    // saved value, so the last one scanned wins.
                    if (ch == 64) {
                        prevSustainInnerIdx = value;
                    }
                    break;
                default:
                    break;
            }
            index = nextIndex;
        }
        int keepIndex = 0;
        Collection outList = new ArrayList();
        for (Object obj : events) {
            int nextKeepIndex = keepIndex + 1;
            if (keepIndex < 0) {
                e0_2.j();
                throw null;
            }
            if (keep[keepIndex]) {
                outList.add(obj);
            }
            keepIndex = nextKeepIndex;
        }
        ArrayList pruned = CollectionsKt.U(outList);
        // Example: with cutoff 10000, a pruned pedal value of 127 at 9500 ms comes back as CONTROL
        // 64 127 stamped 10000 at index 0, while a value of 0 adds nothing.
        if (prevSustainInnerIdx >= 64) {
            pruned.add(0, new StageEvent(cutoff, EventType.CONTROL, 64, prevSustainInnerIdx));
        }
        // Clearing and refilling keeps the same final list object instead of replacing it.
        events.clear();
        events.addAll(pruned);
    }

    public final void startPlayback(long nanos) {
        synchronized (lock) {
            // Resetting the queue and start time together under the lock means readers never see a
            // new start time with stale queued events.
            playbackQueue.clear();
            playbackStartNanos = nanos;
            playing = true;
            Iterator iterator = CollectionsKt.N(heldNotes).iterator();
            while (iterator.hasNext()) {
                int n = ((Number) iterator.next()).intValue();
                // Every held note is queued at time 0 with 80 as its value, so sounding notes
                // resume as soon as playback starts.
                playbackQueue.add(new StageEvent(0L, EventType.NOTE_ON, n, 80));
            }
            int sustain = sustainValue;
            // Sustain is queued only when it is above 0, using the same controller 64 as pruning.
            if (sustain > 0) {
                playbackQueue.add(new StageEvent(0L, EventType.CONTROL, 64, sustain));
            }
            Unit unit = Unit.a;
        }
    }
}
