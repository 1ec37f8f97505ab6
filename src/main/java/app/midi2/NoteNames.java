/*
 * Opens each MIDI device that has output ports and whose key passes the filter, feeds every output
 * port through a running-status forwarder into one shared fan-out, and hands out that fan-out's
 * sender as the merged stream. Device events and open results run on the main-looper handler. An
 * entry goes into openDevices as soon as an open starts. Subclasses hear about results through
 * onDeviceReady, onDeviceFailed and onDevicesChanged, and can narrow the listed names with
 * accepts.
 */
package app.midi2;

import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.media.midi.MidiSender;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class NoteNames extends MidiManager.DeviceCallback {

	protected MidiManager manager;

	/**
	 * ports and receivers are parallel lists. The forwarder at index i is connected to the port at
	 * index i, and closeDevice relies on this when disconnecting.
	 */
	private static class OpenDevice {

		MidiDeviceInfo info;
		MidiDevice device;
		final List ports = new ArrayList();
		final List receivers = new ArrayList();
	}

	private final MidiFanOut router = new MidiFanOut();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map openDevices = new LinkedHashMap();
	private String filter = "";
	/**
	 * True while existing devices are enumerated, in the constructor and in setFilter, so those
	 * opens report immediate as false.
	 */
	private boolean batchAdding = true;
	private boolean closed;

	public NoteNames(MidiManager manager, String initialFilter) {
		this.manager = manager;
		filter = initialFilter != null ? initialFilter : "";
		manager.registerDeviceCallback(this, handler);
		for (MidiDeviceInfo info : manager.getDevices()) {
			onDeviceAdded(info);
		}
		batchAdding = false;
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Missing properties become empty strings, so a device with only the name "Out" has the key
	 * "||Out".
	 */
	public static String deviceKey(MidiDeviceInfo info) {
		BaseBundle properties = info.getProperties();
		return joinKey(properties.getString("manufacturer"),
				properties.getString("product"),
				properties.getString("name"));
	}

	public static String joinKey(String manufacturer, String product, String name) {
		return nonNull(manufacturer) + "|" + nonNull(product) + "|" + nonNull(name);
	}

	public static String displayName(MidiDeviceInfo info) {
		BaseBundle properties = info.getProperties();
		return chooseName(
				properties.getString("name"),
				properties.getString("manufacturer"),
				properties.getString("product"),
				info.getId());
	}

	/**
	 * With a blank name, no manufacturer and the product "Pad", the joined " Pad" is trimmed to
	 * "Pad". If all three are blank, the result is "MIDI #" plus the id.
	 */
	public static String chooseName(String name, String manufacturer, String product, int id) {
		if (!nonNull(name).trim().isEmpty()) {
			return name.trim();
		}
		String combined = (nonNull(manufacturer) + " " + nonNull(product)).trim();
		return combined.isEmpty() ? "MIDI #" + id : combined;
	}

	/**
	 * An empty or null filter accepts any device with at least one output port. Any other filter
	 * must equal the whole key.
	 */
	public static boolean matchesFilter(int outputPortCount, String filter, String key) {
		return outputPortCount > 0 && (nonNull(filter).isEmpty() || nonNull(filter).equals(key));
	}

	public static List listOutputDevices(MidiManager manager) {
		List result = new ArrayList();
		for (MidiDeviceInfo info : manager.getDevices()) {
			if (info.getOutputPortCount() > 0) {
				result.add(info);
			}
		}
		return result;
	}

	public static String lastSegment(String key) {
		// The -1 limit keeps trailing empty fields, so "a|b|" splits into three parts and "b" is
		// returned. An all-blank key such as "||" is returned as it is.
		String[] parts = nonNull(key).split("\\|", -1);
		for (int i = parts.length - 1; i >= 0; i--) {
			if (!parts[i].trim().isEmpty()) {
				return parts[i].trim();
			}
		}
		return nonNull(key);
	}

	private boolean isAccepted(MidiDeviceInfo info) {
		return matchesFilter(info.getOutputPortCount(), filter, deviceKey(info));
	}

	protected abstract boolean accepts(MidiDeviceInfo info);

	private static void closeQuietly(MidiDevice device) {
		try {
			device.close();
		} catch (IOException error) {
			Log.e("MidiTools", "cleanup failed", error);
		}
	}

	private boolean closeDevice(int deviceId) {
		OpenDevice open = (OpenDevice) openDevices.remove(deviceId);
		if (open == null) return false;
		// Ready means at least one port was opened. getDeviceNames uses the same test, so the
		// result tells callers whether a listed device went away.
		boolean wasReady = !open.ports.isEmpty();
		for (int i = 0; i < open.ports.size(); i++) {
			MidiOutputPort port = (MidiOutputPort) open.ports.get(i);
			try {
				port.disconnect((MidiReceiver) open.receivers.get(i));
				port.close();
			} catch (Exception closeError) {
				Log.e("MidiTools", "cleanup failed", closeError);
			}
		}
		if (open.device != null) {
			closeQuietly(open.device);
		}
		return wasReady;
	}

	public void resetDevices() {
		closeAll();
	}

	public List getDeviceNames() {
		List names = new ArrayList();
		// Names follow the order in which devices were first added to the map.
		for (OpenDevice open : (Collection<OpenDevice>) openDevices.values()) {
			if (!open.ports.isEmpty() && accepts(open.info)) {
				names.add(displayName(open.info));
			}
		}
		return names;
	}

	public static final class MidiForwarder extends MidiReceiver {

		private final MidiReceiver output;
		private final byte[] buffer = new byte[3];
		private final RunningStatusParser parser;
		private long timestamp;

		public MidiForwarder(MidiReceiver output) {
			this.output = output;
			this.parser = new RunningStatusParser(new RunningStatusParser.MessageListener() {
				@Override
				public void onMessage(int status, int data1, int data2) {
					buffer[0] = (byte) status;
					buffer[1] = (byte) data1;
					buffer[2] = (byte) data2;
					try {
						// Every message is sent as three bytes. Messages with one data byte, such
						// as program change, carry 0 in the third byte.
						MidiForwarder.this.output.send(buffer, 0, 3, timestamp);
					} catch (IOException dispatchError) {
						Log.w("MidiTools", "dispatch failed", dispatchError);
					}
				}
			});
		}

		@Override
		public void onSend(byte[] data, int offset, int count, long timestamp) {
			// Stored before parsing, so every message completed in this chunk carries this chunk's
			// timestamp, even one whose first bytes arrived earlier.
			this.timestamp = timestamp;
			parser.parse(data, offset, count);
		}
	}

	@Override
	public void onDeviceAdded(MidiDeviceInfo info) {
		if (closed || !isAccepted(info) || openDevices.containsKey(info.getId())) {
			return;
		}
		// Captured now because the open completes later on the handler, after batchAdding may have
		// been reset.
		final boolean immediate = !batchAdding;
		final OpenDevice open = new OpenDevice();
		open.info = info;
		// The entry is added before the asynchronous open, so further add events for this id are
		// ignored while the open is pending.
		openDevices.put(info.getId(), open);
		Log.i("MidiTools", "opening " + displayName(info));
		try {
			manager.openDevice(info, new MidiManager.OnDeviceOpenedListener() {
				@Override
				public void onDeviceOpened(MidiDevice device) {
					if (device == null) {
						Log.e("MidiTools", "could not open " + info);
						if (openDevices.get(info.getId()) == open) {
							openDevices.remove(info.getId());
						}
						return;
					}
					// If the entry was closed or replaced while the open was pending, this late
					// device is closed instead of being attached.
					if (closed || openDevices.get(info.getId()) != open) {
						closeQuietly(device);
						return;
					}
					open.device = device;
					try {
						for (int port = 0; port < info.getOutputPortCount(); port++) {
							MidiOutputPort output = device.openOutputPort(port);
							if (output != null) {
								MidiForwarder forwarder = new MidiForwarder(router);
								output.connect(forwarder);
								open.ports.add(output);
								open.receivers.add(forwarder);
							}
						}
						// The entry stays in the map with no ports, so the device is not listed
						// and later add events for its id are ignored.
						if (open.ports.isEmpty()) {
							Log.e("MidiTools", "could not open an output port for " + info);
							return;
						}
						onDeviceReady(info, immediate);
						onDevicesChanged();
					} catch (Exception error) {
						Log.w("MidiTools", "could not connect output port for " + info, error);
						// Disconnects any ports already attached and removes the entry before the
						// failure is reported.
						closeDevice(info.getId());
						onDeviceFailed(info, error);
					}
				}
			}, handler);
		} catch (Exception error) {
			Log.w("MidiTools", "could not open " + info, error);
			openDevices.remove(info.getId());
			onDeviceFailed(info, error);
		}
	}

	@Override
	public void onDeviceRemoved(MidiDeviceInfo info) {
		// onDevicesChanged fires only when the removed device was ready, since only a ready device
		// changes the visible list.
		if (closeDevice(info.getId())) {
			onDevicesChanged();
		}
		Log.i("MidiTools", displayName(info) + " was removed");
	}

	public MidiSender getSender() {
		return router.getSender();
	}

	public void closeAll() {
		// Iterates over a copy of the keys because closeDevice removes entries from the map.
		for (Integer id : new ArrayList<Integer>(openDevices.keySet())) {
			closeDevice(id);
		}
	}

	public void close() {
		// Opens still pending see closed and close their device when they arrive. Devices already
		// open stay open until closeAll.
		closed = true;
		manager.unregisterDeviceCallback(this);
	}

	public void setFilter(String newFilter) {
		if (newFilter == null) newFilter = "";
		if (newFilter.equals(filter)) return;
		filter = newFilter;
		// Checked before the reset, because after it no device is open. Listeners then get
		// onDeviceReady for each reopened device.
		boolean everyoneLeaves = !getDeviceNames().isEmpty();
		resetDevices();
		if (everyoneLeaves) {
			onDevicesChanged();
		}
		batchAdding = true;
		for (MidiDeviceInfo info : manager.getDevices()) {
			onDeviceAdded(info);
		}
		batchAdding = false;
	}

	public abstract void onDeviceReady(MidiDeviceInfo info, boolean immediate);

	public abstract void onDeviceFailed(MidiDeviceInfo info, Exception error);

	public abstract void onDevicesChanged();
}
