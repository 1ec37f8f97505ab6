/*
 * Ties a remote IBinder to the LayoutOp interface by passing it unchanged to the inherited base
 * constructor.
 */
package app.aidl;

import android.os.IBinder;

public final class ResponseProxy extends i9.a_2 implements LayoutOp {
    public ResponseProxy(final IBinder iBinder) {
        super(iBinder);
    }
}
