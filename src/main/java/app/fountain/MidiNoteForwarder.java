package app.fountain;

import com.solnelin.pianocompanionengine.services.MidiPlayer;

import java.util.List;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.Nullable;

/**
 * Routes note-on, note-off and sustain-pedal (CC 64) messages through a {@link SustainTracker} and
 * plays the resulting events on channel 0 of the player. Disabling releases everything first.
 */
public final class MidiNoteForwarder {
    private final MidiPlayer service;
    private final SustainTracker tracker = new SustainTracker();
    /**
     * volatile lets isEnabled read the flag without taking the lock. Writes happen under the
     * lock, in setEnabled.
     */
    private volatile boolean enabled = true;

    /**
     * A null player is accepted: events are still tracked, but dispatch plays nothing.
     */
    public MidiNoteForwarder(@Nullable MidiPlayer service) {
        this.service = service;
    }

    public void onNoteOn(int pitch, int velocity) {
        synchronized (this) {
            if (!enabled) {
                return;
            }
            dispatch(tracker.press(pitch, velocity));
        }
    }

    public void onNoteOff(int pitch) {
        synchronized (this) {
            if (!enabled) {
                return;
            }
            dispatch(tracker.release(pitch));
        }
    }

    /**
     * Only controller 64, the sustain pedal, reaches the tracker. Every other controller is
     * ignored.
     */
    public void onControlChange(int controller, int value) {
        synchronized (this) {
            if (!enabled || controller != 64) {
                return;
            }
            dispatch(tracker.onSustainPedal(value));
        }
    }

    /**
     * This runs even while disabled, and it drains whatever the tracker still holds as sounding.
     */
    public void releaseAll() {
        synchronized (this) {
            dispatch(tracker.drainEvents());
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Releasing comes before the flag is cleared, so the drained note-offs go out while the
     * tracker still reflects the last notes. Both steps run under the lock, so no note-on can
     * arrive between them.
     */
    public void setEnabled(boolean value) {
        synchronized (this) {
            if (!value) {
                releaseAll();
            }
            this.enabled = value;
        }
    }

    private void dispatch(List<? extends SustainTracker.NoteEvent> events) {
        MidiPlayer s = this.service;
        if (s == null) {
            return;
        }
        for (SustainTracker.NoteEvent event : events) {
            if (event instanceof SustainTracker.NoteEvent.On) {
                SustainTracker.NoteEvent.On on = (SustainTracker.NoteEvent.On) event;
                // Velocity is clamped to 1..127. A 0 would read as a note-off to many MIDI
                // players, and values above 127 are not valid MIDI.
                s.noteOn(0, on.getPitch(), RangesKt.coerceIn(on.getVelocity(), 1, 127));
            } else if (event instanceof SustainTracker.NoteEvent.Off) {
                s.noteOff(0, ((SustainTracker.NoteEvent.Off) event).getPitch());
            }
        }
    }
}
