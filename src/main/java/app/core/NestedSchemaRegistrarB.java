/*
 * The static block nests four q calls on SchemaTarget.class around TagValue(1), with s taking 2, 3
 * and 4 outward before u. set never returns normally; it throws ErrorFactory.create(targetObject).
 */
package app.core;

import static com.google.android.gms.internal.measurement.t5_2.q;
import static com.google.android.gms.internal.measurement.t5_2.s;
import static com.google.android.gms.internal.measurement.t5_2.u;

import app.encoding.Setter;
import app.errors.ErrorFactory;

public final class NestedSchemaRegistrarB implements Setter {
    public static final NestedSchemaRegistrarB INSTANCE = new NestedSchemaRegistrarB();

    @Override
    public final void set(Object targetObject, Object value) {
        throw ErrorFactory.create(targetObject);
    }

    static {
        u(q(SchemaTarget.class, s(q(SchemaTarget.class, s(q(SchemaTarget.class, s(q(SchemaTarget.class, new TagValue(1)), 2)), 3)), 4)));
    }
}
