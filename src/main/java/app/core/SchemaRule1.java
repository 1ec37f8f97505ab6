/*
 * A singleton Setter whose setValue always throws what Failures.unexpected gives for thisRef;
 * class loading passes SubscriptionHelper(1) through three nested t5_2.q calls on
 * GuitarRepository.class, with t5_2.s given 2 and 3 between levels.
 */
package app.core;

import binding.Setter;
import com.google.android.gms.internal.measurement.t5_2;
import util.Failures;

public final class SchemaRule1 implements Setter {
    public static final SchemaRule1 INSTANCE = new SchemaRule1();

    static {
        Class<GuitarRepository> first = GuitarRepository.class;
        Class<GuitarRepository> second = GuitarRepository.class;
        t5_2.u(t5_2.q(GuitarRepository.class, t5_2.s(t5_2.q(second, t5_2.s(t5_2.q(first, new SubscriptionHelper(1)), 2)), 3)));
    }

    @Override
    public final void setValue(Object thisRef, Object property) {
        throw Failures.unexpected(thisRef);
    }
}
