/*
 * The static block passes u one q call made from SchemaTarget.class and TagValue(1). set on the
 * singleton always throws what ErrorFactory.create builds from the target.
 */
package app.core;

import static com.google.android.gms.internal.measurement.t5_2.q;
import static com.google.android.gms.internal.measurement.t5_2.u;

import app.encoding.Setter;
import app.errors.ErrorFactory;

public final class NestedSchemaRegistrarH implements Setter {
    public static final NestedSchemaRegistrarH INSTANCE = new NestedSchemaRegistrarH();

    @Override
    public final void set(Object targetObject, Object value) {
        throw ErrorFactory.create(targetObject);
    }

    static {
        u(q(SchemaTarget.class, new TagValue(1)));
    }
}
