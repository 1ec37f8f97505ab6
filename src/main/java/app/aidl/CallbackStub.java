/*
 * Abstract receiving side of NoteSortKeys that subclasses finish; it passes zero to its base
 * constructor, the same value as baseCode.
 */
package app.aidl;

import db.j_2;

public abstract class CallbackStub extends j_2 implements NoteSortKeys {
    public static final int baseCode = 0;
    protected CallbackStub() {
        super(0);
    }
}
