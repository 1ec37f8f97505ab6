/*
 * Class loading runs a chain of t5_2 calls that nests SchemaTarget.class three q levels deep
 * around TagValue(1), with s given 2 and then 3 outward. The singleton's set always throws
 * ErrorFactory.create(targetObject).
 */
package app.core;

import static com.google.android.gms.internal.measurement.t5_2.q;
import static com.google.android.gms.internal.measurement.t5_2.s;
import static com.google.android.gms.internal.measurement.t5_2.u;

import app.encoding.Setter;
import app.errors.ErrorFactory;

public final class NestedSchemaRegistrarA implements Setter {
    public static final NestedSchemaRegistrarA INSTANCE = new NestedSchemaRegistrarA();

    @Override
    public final void set(Object targetObject, Object value) {
        throw ErrorFactory.create(targetObject);
    }

    static {
        u(q(SchemaTarget.class, s(q(SchemaTarget.class, s(q(SchemaTarget.class, new TagValue(1)), 2)), 3)));
    }
}
