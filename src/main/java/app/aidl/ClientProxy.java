/*
 * Ties a remote IBinder to the ChordSegmentFactory interface by passing it unchanged to the
 * inherited base constructor.
 */
package app.aidl;

import android.os.IBinder;

public final class ClientProxy extends i9.a_2 implements ChordSegmentFactory {
    public ClientProxy(final IBinder iBinder) {
        super(iBinder);
    }
}
