/*
 * The static block gives u one q call on SchemaTarget.class around TagValue(1), with no s levels.
 * Calling set on INSTANCE always throws the result of ErrorFactory.create.
 */
package app.core;

import static com.google.android.gms.internal.measurement.t5_2.q;
import static com.google.android.gms.internal.measurement.t5_2.u;

import app.encoding.Setter;
import app.errors.ErrorFactory;

public final class NestedSchemaRegistrarF implements Setter {
    public static final NestedSchemaRegistrarF INSTANCE = new NestedSchemaRegistrarF();

    @Override
    public final void set(Object targetObject, Object value) {
        throw ErrorFactory.create(targetObject);
    }

    static {
        u(q(SchemaTarget.class, new TagValue(1)));
    }
}
