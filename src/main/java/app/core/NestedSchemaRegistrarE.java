/*
 * Class loading passes u a single q call built from SchemaTarget.class and TagValue(1), with no s
 * wrapping. set never completes and throws ErrorFactory.create(targetObject).
 */
package app.core;

import static com.google.android.gms.internal.measurement.t5_2.q;
import static com.google.android.gms.internal.measurement.t5_2.u;

import app.encoding.Setter;
import app.errors.ErrorFactory;

public final class NestedSchemaRegistrarE implements Setter {
    public static final NestedSchemaRegistrarE INSTANCE = new NestedSchemaRegistrarE();

    @Override
    public final void set(Object targetObject, Object value) {
        throw ErrorFactory.create(targetObject);
    }

    static {
        u(q(SchemaTarget.class, new TagValue(1)));
    }
}
