/*
 * Exposes a MidiReceiverFanOut as a MidiSender, so connecting or disconnecting a receiver adds it
 * to or removes it from the fan-out's list.
 */
package app.midi;

import android.media.midi.MidiReceiver;
import android.media.midi.MidiSender;

public final class ReceiverAddingSender extends MidiSender {
    public final MidiReceiverFanOut owner;

    public ReceiverAddingSender(MidiReceiverFanOut midiReceiverFanOut) {
        this.owner = midiReceiverFanOut;
    }

    @Override
    public final void onConnect(MidiReceiver midiReceiver) {
        // Connecting the same receiver twice adds it twice, and it then receives each message
        // twice.
        this.owner.receivers.add(midiReceiver);
    }

    @Override
    public final void onDisconnect(MidiReceiver midiReceiver) {
        this.owner.receivers.remove(midiReceiver);
    }
}
