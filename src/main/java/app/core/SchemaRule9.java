/*
 * A singleton Setter whose setValue always throws what Failures.unexpected gives for thisRef;
 * class loading nests two t5_2.q calls on GuitarRepository.class, with t5_2.s given 2 between
 * them.
 */
package app.core;

import binding.Setter;
import com.google.android.gms.internal.measurement.t5_2;
import util.Failures;

public final class SchemaRule9 implements Setter {
    public static final SchemaRule9 INSTANCE = new SchemaRule9();

    static {
        Class<GuitarRepository> first = GuitarRepository.class;
        t5_2.u(t5_2.q(GuitarRepository.class, t5_2.s(t5_2.q(first, new SubscriptionHelper(1)), 2)));
    }

    @Override
    public final void setValue(Object thisRef, Object property) {
        throw Failures.unexpected(thisRef);
    }
}
