package com.solnelin.pianocompanionengine;

import android.media.midi.MidiDeviceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Stands in for Android's MIDI service under Robolectric (which publishes no "midi" service): one USB
 * keyboard with one output port, listed by MidiManager.getDevices and opened by MidiManager.openDevice.
 * Its output port is a real MidiOutputPort reading from a pipe; {@link #send} writes the notes you give it
 * there, as the system's MIDI service would, so they reach the app through the framework's own code.
 */
final class MidiStandIn {
    final MidiDeviceInfo info;
    private FileOutputStream port;
    private FileInputStream portReadEnd;

    private MidiStandIn(String name) throws Exception {
        Bundle properties = new Bundle();
        properties.putString("name", name);
        properties.putString("manufacturer", "Test");
        properties.putString("product", name);
        info = MidiDeviceInfo.class.getConstructor(int.class, int.class, int.class, int.class, String[].class,
                String[].class, Bundle.class, boolean.class, int.class)
                .newInstance(MidiDeviceInfo.TYPE_USB, 1, 0, 1, new String[0], new String[]{"out"}, properties, false, 0);
    }

    /** Publishes the service; call before the first screen asks for MIDI_SERVICE. */
    @SuppressWarnings("unchecked")
    static MidiStandIn install(String name) throws Exception {
        MidiStandIn device = new MidiStandIn(name);
        Class<?> managerType = Class.forName("android.media.midi.IMidiManager");
        Class<?> serverType = Class.forName("android.media.midi.IMidiDeviceServer");
        Object server = proxy(serverType, (method, args) -> {
            switch (method) {
                case "openOutputPort": return device.openPort();
                case "getDeviceInfo": return device.info;
                default: return null;
            }
        });
        Object manager = proxy(managerType, (method, args) -> {
            switch (method) {
                case "getDevices":
                case "getDevicesForTransport": return new MidiDeviceInfo[]{device.info};
                case "openDevice":
                    Object callback = args[2];
                    callback.getClass().getMethod("onDeviceOpened", serverType, IBinder.class)
                            .invoke(callback, server, new Binder());
                    return null;
                default: return null;
            }
        });
        ShadowServiceManager.addBinderService("midi", (Class<? extends IInterface>) managerType, (IInterface) manager);
        return device;
    }

    interface Handler { Object call(String method, Object[] args) throws Exception; }

    private static Object proxy(Class<?> type, Handler handler) {
        Binder binder = new Binder();
        Object[] self = new Object[1];
        self[0] = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (m.getName().equals("asBinder")) return binder;
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals": return p == args[0];
                    case "hashCode": return System.identityHashCode(p);
                    default: return type.getSimpleName() + " stand-in";
                }
            }
            Object result = handler.call(m.getName(), args);
            if (result == null && m.getReturnType() == int.class) return 0;
            return result;
        });
        binder.attachInterface((IInterface) self[0], type.getName());
        return self[0];
    }

    /** A named pipe: the port reads one end, {@link #send} writes the other. */
    private java.io.FileDescriptor openPort() throws Exception {
        File fifo = File.createTempFile("midi", ".port");
        fifo.delete();
        if (new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor() != 0) throw new IOException("mkfifo");
        CompletableFuture<FileOutputStream> writer = CompletableFuture.supplyAsync(() -> {
            try { return new FileOutputStream(fifo); } catch (IOException e) { throw new RuntimeException(e); }
        });
        portReadEnd = new FileInputStream(fifo);
        port = writer.get();
        return portReadEnd.getFD();
    }

    boolean isOpen() { return port != null; }

    /** Sends one MIDI message (for example 0x90, 60, 100) as one packet: type 1, the bytes, an 8-byte timestamp. */
    void send(int... message) throws Exception {
        byte[] packet = new byte[1 + message.length + 8];
        packet[0] = 1;
        for (int i = 0; i < message.length; i++) packet[1 + i] = (byte) message[i];
        port.write(packet);
        port.flush();
        Thread.sleep(50);
    }
}
