package app.midi;

import android.util.Log;

import com.google.android.play.core.integrity.c_2;

import midiio.MidiSendHelper;

import java.io.IOException;

public final class MidiMessageBuilder {
    public int dataIndex;
    public int dataLength;
    public int data1;
    public final c_2 holder;
    public boolean inSysex;
    public int status;

    public MidiMessageBuilder(c_2 holder) {
        this.holder = holder;
    }

    /**
     * Writes status, first data byte and the given second byte into a reused three-byte buffer and
     * sends it. Resetting dataIndex keeps running status. Send failures are only logged.
     */
    public final void dispatchMessage(int data2) {
        this.dataIndex = 0;
        int statusByte = this.status;
        int firstData = this.data1;
        MidiStreamParser streamParser = (MidiStreamParser) this.holder.e;
        byte[] buffer = streamParser.buffer;
        buffer[0] = (byte) statusByte;
        buffer[1] = (byte) firstData;
        buffer[2] = (byte) data2;
        try {
            MidiSendHelper.sendMessage(streamParser.target, buffer, streamParser.timestamp);
        } catch (IOException e) {
            Log.w("MidiTools", "dispatch failed", e);
        }
    }
}
