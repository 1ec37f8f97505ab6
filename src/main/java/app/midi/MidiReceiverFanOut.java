/*
 * Broadcasts each MIDI message and flush to a list of receivers. Its companion sender adds
 * receivers to that list on connect and removes them on disconnect.
 */
package app.midi;

import android.media.midi.MidiReceiver;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MidiReceiverFanOut extends MidiReceiver {
    /**
     * Copy-on-write, so each loop runs over a snapshot and removing a failing receiver mid-loop
     * does not disturb it.
     */
    public final CopyOnWriteArrayList<MidiReceiver> receivers = new CopyOnWriteArrayList<>();
    public final ReceiverAddingSender sender = new ReceiverAddingSender(this);

    public MidiReceiverFanOut() {
    }

    @Override
    public final void flush() throws IOException {
        // Unlike onSend, an exception from one receiver's flush propagates and skips the rest.
        for (MidiReceiver flush : this.receivers) {
            flush.flush();
        }
    }

    @Override
    public final void onSend(byte[] msg, int offset, int count, long timestamp) {
        for (MidiReceiver next : this.receivers) {
            try {
                next.send(msg, offset, count, timestamp);
            } catch (IOException unused) {
                // A receiver that fails is dropped from the fan-out.
                this.receivers.remove(next);
            }
        }
    }
}
