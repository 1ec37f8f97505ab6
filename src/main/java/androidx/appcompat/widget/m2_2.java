/*
 * Subclass of v.f_2 that only forwards its int argument.
 */
package androidx.appcompat.widget;

public final class m2_2 extends v.f_2 {
    public m2_2(int i) {
        super(i);
    }
}
