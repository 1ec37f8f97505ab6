/*
 * Class loading builds five nested q levels on SchemaTarget.class around TagValue(1), with s
 * numbered 2 through 5 outward, and ends in u. Any set call throws
 * ErrorFactory.create(targetObject) instead of assigning.
 */
package app.core;

import static com.google.android.gms.internal.measurement.t5_2.q;
import static com.google.android.gms.internal.measurement.t5_2.s;
import static com.google.android.gms.internal.measurement.t5_2.u;

import app.encoding.Setter;
import app.errors.ErrorFactory;

public final class NestedSchemaRegistrarI implements Setter {
    public static final NestedSchemaRegistrarI INSTANCE = new NestedSchemaRegistrarI();

    @Override
    public final void set(Object targetObject, Object value) {
        throw ErrorFactory.create(targetObject);
    }

    static {
        u(q(SchemaTarget.class, s(q(SchemaTarget.class, s(q(SchemaTarget.class, s(q(SchemaTarget.class, s(q(SchemaTarget.class, new TagValue(1)), 2)), 3)), 4)), 5)));
    }
}
