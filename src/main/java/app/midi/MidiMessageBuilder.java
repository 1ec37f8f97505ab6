/*
 * Holds the running parse state for one MidiStreamParser and emits each completed channel message
 * to that parser's target.
 */
package app.midi;

import android.util.Log;

import java.io.IOException;

public final class MidiMessageBuilder {
    public int dataIndex;
    public int dataLength;
    public int data1;
    public final MidiStreamParser holder;
    public boolean inSysex;
    public int status;

    public MidiMessageBuilder(MidiStreamParser holder) {
        this.holder = holder;
    }

    /**
     * Always sends all three bytes of the shared buffer, so a one-data-byte message goes out with
     * the 0 the parser passes. Resetting dataIndex while keeping status lets following data bytes
     * form the next message.
     */
    public final void dispatchMessage(int data2) {
        this.dataIndex = 0;
        int statusByte = this.status;
        int firstData = this.data1;
        MidiStreamParser streamParser = this.holder;
        byte[] buffer = streamParser.buffer;
        buffer[0] = (byte) statusByte;
        buffer[1] = (byte) firstData;
        buffer[2] = (byte) data2;
        try {
            streamParser.target.send(buffer, 0, buffer.length, streamParser.timestamp);
        } catch (IOException e) {
            // A failed send is only logged, and parsing continues with the next byte.
            Log.w("MidiTools", "dispatch failed", e);
        }
    }
}
