/*
 * Splits a raw MIDI byte stream into channel messages and forwards each one to the target as a
 * three-byte message. System messages and data bytes without a channel status are dropped. Parse
 * state lives in the companion builder, and the timestamp of the current batch is attached to
 * every message it completes.
 */
package app.midi;

import android.media.midi.MidiReceiver;

public final class MidiStreamParser extends MidiReceiver {
    /**
     * One buffer is reused for every message, so it is overwritten on each dispatch.
     */
    public final byte[] buffer = new byte[3];
    public final MidiMessageBuilder parser = new MidiMessageBuilder(this);
    public final MidiReceiver target;
    public long timestamp;

    public MidiStreamParser(MidiReceiver midiReceiver) {
        this.target = midiReceiver;
    }

    @Override
    public final void onSend(byte[] msg, int offset, int count, long timestamp) {
        // Every message completed while parsing this batch is sent with this timestamp.
        this.timestamp = timestamp;
        MidiMessageBuilder builder = this.parser;
        builder.getClass();
        for (int index = offset; index < offset + count; index++) {
            byte value = msg[index];
            int unsigned = value & 255;
            // Bytes from 0xF8 up are real-time messages and are skipped.
            if (unsigned < 248) {
                if (unsigned >= 128) {
                    // Bytes 0xF0 to 0xF7 clear the channel status, so later data bytes are ignored
                    // until a new channel status arrives. Only 0xF0 enters sysex.
                    if (unsigned >= 240) {
                        builder.inSysex = unsigned == 240;
                        builder.status = 0;
                        builder.dataIndex = 0;
                    } else {
                        builder.inSysex = false;
                        // The status is kept as running status for the data bytes that follow.
                        builder.status = unsigned;
                        int command = value & 240;
                        // Program change and channel pressure carry a single data byte.
                        boolean twoDataBytes = true;
                        if (command == 192 || command == 208) {
                            twoDataBytes = false;
                        }
                        builder.dataLength = twoDataBytes ? 2 : 1;
                        builder.dataIndex = 0;
                    }
                } else if (!builder.inSysex && builder.status != 0) {
                    // Bytes 90 3C 64 3C 00 give two messages: 90 3C 64, then 90 3C 00 by running
                    // status. Bytes C0 05 give C0 05 00, because the second data byte is never
                    // awaited.
                    if (builder.dataIndex == 0) {
                        builder.data1 = unsigned;
                        builder.dataIndex = 1;
                        if (builder.dataLength == 1) {
                            builder.dispatchMessage(0);
                        }
                    } else {
                        builder.dispatchMessage(unsigned);
                    }
                }
            }
        }
    }
}
