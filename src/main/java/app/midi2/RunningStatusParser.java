/*
 * Turns a raw MIDI byte stream into channel messages and keeps the last status byte, so running
 * status works: after 0x90, the bytes 0x3C 0x64 0x3E 0x64 produce two note messages. Real-time
 * bytes are skipped without touching any state. System-exclusive and other system status bytes
 * stop output until the next channel status byte arrives.
 */
package app.midi2;

public class RunningStatusParser {

	private final MessageListener listener;
	private int status;
	private int dataLength;
	private int data1;
	private int dataIndex;
	private boolean inSysex;

	public RunningStatusParser(MessageListener listener) {
		this.listener = listener;
	}

	private static int dataLengthFor(int statusByte) {
		int sum = statusByte & 0xF0;
		// Program change (0xC0) and channel pressure (0xD0) carry one data byte, and every other
		// channel status carries two.
		return sum != 0xC0 && sum != 0xD0 ? 2 : 1;
	}

	private void emit(int data2) {
		dataIndex = 0;
		listener.onMessage(status, data1, data2);
	}

	/**
	 * Returns 1 for a note-on with positive velocity, 0 for a note-off or a note-on with velocity
	 * 0, and -1 for any other status.
	 */
	public static int noteState(int status, int velocity) {
		int sum = status & 0xF0;
		if (sum == 0x90) {
			return velocity > 0 ? 1 : 0;
		} else if (sum == 0x80) {
			return 0;
		}
		return -1;
	}

	public void parse(byte[] data, int offset, int count) {
		for (int i = offset; i < offset + count; i++) {
			int b = data[i] & 0xFF;

			if (b >= 0xF8) {
				// system real-time bytes are skipped
			} else if (b >= 0x80) {
				if (b < 0xF0) {
					inSysex = false;
					status = b;
					dataLength = dataLengthFor(b);
					dataIndex = 0;
				} else {
					inSysex = b == 0xF0;
					status = 0;
					dataIndex = 0;
				}
			} else {
				if (inSysex || status == 0) {
					// data bytes outside a channel message are skipped
				} else if (dataIndex == 0) {
					data1 = b;
					dataIndex = 1;
					if (dataLength == 1) {
						// A one-data-byte message is emitted at once with 0 as data2. Because emit
						// resets dataIndex, the next data byte starts a new message under the same
						// status.
						emit(0);
					}
				} else {
					emit(b);
				}
			}
		}
	}

	public interface MessageListener {

		void onMessage(int status, int data1, int data2);
	}
}
