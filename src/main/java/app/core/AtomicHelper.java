/*
 * Declares the operations a concrete subclass must supply: two plain writes into a w4_2 node, and
 * three boolean-returning calls on an x4_2 that each take an expected and a replacement value.
 */
package app.core;

import com.google.android.gms.internal.play_billing.k3;
import com.google.android.gms.internal.play_billing.w4_2;
import com.google.android.gms.internal.play_billing.x4_2;

public abstract class AtomicHelper {
   public abstract void setNext(w4_2 node, w4_2 newValue);

   public abstract void setThread(w4_2 node, Thread newValue);

   public abstract boolean casWaiters(x4_2 future, w4_2 expect, w4_2 update);

   public abstract boolean casListeners(x4_2 future, k3 expect, k3 update);

   public abstract boolean casValue(x4_2 future, Object expect, Object update);
}
