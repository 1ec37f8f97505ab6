/*
 * The static block nests three q calls on SchemaTarget.class around TagValue(1), with s receiving
 * 2 and then 3, and passes the outermost to u. set always throws
 * ErrorFactory.create(targetObject).
 */
package app.core;

import static com.google.android.gms.internal.measurement.t5_2.q;
import static com.google.android.gms.internal.measurement.t5_2.s;
import static com.google.android.gms.internal.measurement.t5_2.u;

import app.encoding.Setter;
import app.errors.ErrorFactory;

public final class NestedSchemaRegistrarL implements Setter {
    public static final NestedSchemaRegistrarL INSTANCE = new NestedSchemaRegistrarL();

    @Override
    public final void set(Object targetObject, Object value) {
        throw ErrorFactory.create(targetObject);
    }

    static {
        u(q(SchemaTarget.class, s(q(SchemaTarget.class, s(q(SchemaTarget.class, new TagValue(1)), 2)), 3)));
    }
}
