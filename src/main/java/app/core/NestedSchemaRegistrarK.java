/*
 * Class loading wraps TagValue(1) in four q levels on SchemaTarget.class, with s taking 2, 3 and 4
 * outward, and finally calls u. The singleton's set never completes; it throws
 * ErrorFactory.create(targetObject).
 */
package app.core;

import static com.google.android.gms.internal.measurement.t5_2.q;
import static com.google.android.gms.internal.measurement.t5_2.s;
import static com.google.android.gms.internal.measurement.t5_2.u;

import app.encoding.Setter;
import app.errors.ErrorFactory;

public final class NestedSchemaRegistrarK implements Setter {
    public static final NestedSchemaRegistrarK INSTANCE = new NestedSchemaRegistrarK();

    @Override
    public final void set(Object targetObject, Object value) {
        throw ErrorFactory.create(targetObject);
    }

    static {
        u(q(SchemaTarget.class, s(q(SchemaTarget.class, s(q(SchemaTarget.class, s(q(SchemaTarget.class, new TagValue(1)), 2)), 3)), 4)));
    }
}
