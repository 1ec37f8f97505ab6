/*
 * A singleton Setter whose setValue always throws what Failures.unexpected gives for thisRef;
 * class loading hands one t5_2.q call on GuitarRepository.class to t5_2.u.
 */
package app.core;

import binding.Setter;
import com.google.android.gms.internal.measurement.t5_2;
import util.Failures;

public final class SchemaRule2 implements Setter {
    public static final SchemaRule2 INSTANCE = new SchemaRule2();

    static {
        t5_2.u(t5_2.q(GuitarRepository.class, new SubscriptionHelper(1)));
    }

    @Override
    public final void setValue(Object thisRef, Object property) {
        throw Failures.unexpected(thisRef);
    }
}
