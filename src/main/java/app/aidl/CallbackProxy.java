/*
 * Ties a remote IBinder to the NoteSortKeys interface by passing it unchanged to the inherited
 * base constructor.
 */
package app.aidl;

import android.os.IBinder;

public final class CallbackProxy extends i9.a_2 implements NoteSortKeys {
    public CallbackProxy(final IBinder iBinder) {
        super(iBinder);
    }
}
