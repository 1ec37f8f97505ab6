/*
 * A shared Setter whose set throws the error PathBuilder.readOnlyError builds for the receiver.
 */
package app.core;

import accessors.Setter;
import com.google.android.gms.internal.measurement.t5_2;
import paths.PathBuilder;

/** Setter that always throws. */
public final class ThrowingSetter6 implements Setter {
  public static final ThrowingSetter6 INSTANCE = new ThrowingSetter6();

  static {
    // At class load, t5_2.u receives one t5_2.q call on FieldTag.class and new FieldTagImpl(1).
    t5_2.u(t5_2.q(FieldTag.class, new FieldTagImpl(1)));
  }

  public ThrowingSetter6() {}

  @Override
  public void set(Object receiver, Object param) {
    throw PathBuilder.readOnlyError(receiver);
  }
}
