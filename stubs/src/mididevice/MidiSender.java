// Stand-in for the input-device type of a USB-MIDI host driver library (minified here as
// mididevice), which this build does not include. It only identifies where a MIDI message came
// from; the MidiManager path (API 23+) passes one instance for all its messages.
package mididevice;

public class MidiSender {
}
