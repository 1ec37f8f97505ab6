/*
 * A shared Setter whose set throws the error PathBuilder.readOnlyError builds for the receiver,
 * whatever the value.
 */
package app.core;

import accessors.Setter;
import com.google.android.gms.internal.measurement.t5_2;
import paths.PathBuilder;

/** Setter that always throws. */
public final class ThrowingSetter12 implements Setter {
  public static final ThrowingSetter12 INSTANCE = new ThrowingSetter12();

  static {
    // At class load, t5_2.u receives two nested t5_2.q calls on FieldTag.class, with new
    // FieldTagImpl(1) innermost and t5_2.s taking 2.
    t5_2.u(
        t5_2.q(FieldTag.class, t5_2.s(
            t5_2.q(FieldTag.class, new FieldTagImpl(1)), 2)));
  }

  public ThrowingSetter12() {}

  @Override
  public void set(Object receiver, Object param) {
    throw PathBuilder.readOnlyError(receiver);
  }
}
