// Stand-in for the event listener of a USB-MIDI host driver library (minified here as usbmidi),
// which this build does not include; see MidiWatcher.
package usbmidi;

import android.hardware.usb.UsbDevice;

import mididevice.MidiOutput;
import mididevice.MidiSender;

public interface MidiListener {
    void onSystemExclusive(MidiSender sender, int group, byte[] systemExclusive);
    void onNoteOn(MidiSender sender, int group, int channel, int note, int velocity);
    void onNoteOff(MidiSender sender, int group, int channel, int note, int velocity);
    void onPolyAftertouch(MidiSender sender, int group, int channel, int note, int pressure);
    void onControlChange(MidiSender sender, int group, int channel, int function, int value);
    void onProgramChange(MidiSender sender, int group, int channel, int program);
    void onChannelAftertouch(MidiSender sender, int group, int channel, int pressure);
    void onPitchWheel(MidiSender sender, int group, int channel, int amount);
    void onSystemCommonMessage(MidiSender sender, int group, byte[] bytes);
    void onSingleByte(MidiSender sender, int group, int command);
    void onDeviceAttached(UsbDevice usbDevice);
    void onClockTick(MidiSender sender);
    void onTuneRequest(MidiSender sender);
    void onMiscFunctionCodes(MidiSender sender, int command, int byte1, int byte2, int byte3);
    void onDeviceDetached(UsbDevice usbDevice);
    void onCableEvents(MidiSender sender, int command, int byte1, int byte2, int byte3);
    void onSongSelect(MidiSender sender, int song);
    void onOutputChanged(MidiOutput output);
    void onEndpointChanged(MidiOutput endpoint);
}
