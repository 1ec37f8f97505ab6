/*
 * Class loading makes one q call pairing SchemaTarget.class with TagValue(1) and passes the result
 * to u. set always throws what ErrorFactory.create returns for the target.
 */
package app.core;

import static com.google.android.gms.internal.measurement.t5_2.q;
import static com.google.android.gms.internal.measurement.t5_2.u;

import app.encoding.Setter;
import app.errors.ErrorFactory;

public final class NestedSchemaRegistrarC implements Setter {
    public static final NestedSchemaRegistrarC INSTANCE = new NestedSchemaRegistrarC();

    @Override
    public final void set(Object targetObject, Object value) {
        throw ErrorFactory.create(targetObject);
    }

    static {
        u(q(SchemaTarget.class, new TagValue(1)));
    }
}
