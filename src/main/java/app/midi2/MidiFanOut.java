/*
 * Broadcasts each MIDI message it receives to every receiver connected to its sender, and drops
 * any receiver whose send throws. The copy-on-write list lets connects and disconnects happen
 * while a broadcast is iterating.
 */
package app.midi2;

import android.media.midi.MidiReceiver;
import android.media.midi.MidiSender;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MidiFanOut extends MidiReceiver {

	private final CopyOnWriteArrayList<MidiReceiver> receivers = new CopyOnWriteArrayList<>();

	private final MidiSender sender = new MidiSender() {
		@Override
		public void onConnect(MidiReceiver receiver) {
			receivers.add(receiver);
		}

		@Override
		public void onDisconnect(MidiReceiver receiver) {
			receivers.remove(receiver);
		}
	};

	public MidiSender getSender() {
		return sender;
	}

	@Override
	public void flush() throws IOException {
		for (MidiReceiver receiver : receivers) {
			receiver.flush();
		}
	}

	@Override
	public void onSend(byte[] data, int offset, int count, long timestamp) {
		for (MidiReceiver receiver : receivers) {
			try {
				receiver.send(data, offset, count, timestamp);
			} catch (IOException ignored) {
				// Removing inside the loop is allowed because the loop walks a snapshot. The
				// failing receiver gets no later messages.
				receivers.remove(receiver);
			}
		}
	}
}
