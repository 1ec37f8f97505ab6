/*
 * A singleton Setter whose setValue always throws what Failures.unexpected gives for thisRef;
 * class loading passes SubscriptionHelper(1) through seven nested t5_2.q calls, with t5_2.s given
 * 2 up to 7 between levels.
 */
package app.core;

import binding.Setter;
import com.google.android.gms.internal.measurement.t5_2;
import util.Failures;

public final class SchemaRule3 implements Setter {
    public static final SchemaRule3 INSTANCE = new SchemaRule3();

    static {
        // All six locals and the outermost argument hold the same GuitarRepository.class, so every
        // level receives one class.
        Class<GuitarRepository> first = GuitarRepository.class;
        Class<GuitarRepository> second = GuitarRepository.class;
        Class<GuitarRepository> third = GuitarRepository.class;
        Class<GuitarRepository> fourth = GuitarRepository.class;
        Class<GuitarRepository> fifth = GuitarRepository.class;
        Class<GuitarRepository> sixth = GuitarRepository.class;
        t5_2.u(t5_2.q(GuitarRepository.class, t5_2.s(t5_2.q(sixth, t5_2.s(t5_2.q(fifth, t5_2.s(t5_2.q(fourth, t5_2.s(t5_2.q(third, t5_2.s(t5_2.q(second, t5_2.s(t5_2.q(first, new SubscriptionHelper(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void setValue(Object thisRef, Object property) {
        throw Failures.unexpected(thisRef);
    }
}
