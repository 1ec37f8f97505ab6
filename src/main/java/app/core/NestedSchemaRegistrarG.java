/*
 * Class loading nests five q calls on SchemaTarget.class around TagValue(1), with s receiving 2,
 * 3, 4 and 5 from the inside outward before u. set never returns normally; it throws
 * ErrorFactory.create(targetObject).
 */
package app.core;

import static com.google.android.gms.internal.measurement.t5_2.q;
import static com.google.android.gms.internal.measurement.t5_2.s;
import static com.google.android.gms.internal.measurement.t5_2.u;

import app.encoding.Setter;
import app.errors.ErrorFactory;

public final class NestedSchemaRegistrarG implements Setter {
    public static final NestedSchemaRegistrarG INSTANCE = new NestedSchemaRegistrarG();

    @Override
    public final void set(Object targetObject, Object value) {
        throw ErrorFactory.create(targetObject);
    }

    static {
        u(q(SchemaTarget.class, s(q(SchemaTarget.class, s(q(SchemaTarget.class, s(q(SchemaTarget.class, s(q(SchemaTarget.class, new TagValue(1)), 2)), 3)), 4)), 5)));
    }
}
