// Stand-in for the output-device type of a USB-MIDI host driver library (minified here as
// mididevice), which this build does not include; see usbmidi.MidiWatcher.
package mididevice;

public class MidiOutput {
}
