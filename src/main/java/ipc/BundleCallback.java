/*
 * Binder callback interface that delivers a Bundle result tagged with the request id it answers.
 */
package ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BundleCallback extends IInterface {
    void onResult(int requestId, Bundle result) throws RemoteException;
}
