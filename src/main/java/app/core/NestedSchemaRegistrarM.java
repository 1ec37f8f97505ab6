/*
 * Class loading builds three q levels on SchemaTarget.class around TagValue(1), with s numbered 2
 * and 3 outward, ending in u. Each set call throws what ErrorFactory.create returns for the
 * target.
 */
package app.core;

import static com.google.android.gms.internal.measurement.t5_2.q;
import static com.google.android.gms.internal.measurement.t5_2.s;
import static com.google.android.gms.internal.measurement.t5_2.u;

import app.encoding.Setter;
import app.errors.ErrorFactory;

public final class NestedSchemaRegistrarM implements Setter {
    public static final NestedSchemaRegistrarM INSTANCE = new NestedSchemaRegistrarM();

    @Override
    public final void set(Object targetObject, Object value) {
        throw ErrorFactory.create(targetObject);
    }

    static {
        u(q(SchemaTarget.class, s(q(SchemaTarget.class, s(q(SchemaTarget.class, new TagValue(1)), 2)), 3)));
    }
}
