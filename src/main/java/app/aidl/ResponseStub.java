/*
 * Abstract receiving side of LayoutOp that subclasses finish; it passes zero to its base
 * constructor, the same value as baseCode.
 */
package app.aidl;

import db.j_2;

public abstract class ResponseStub extends j_2 implements LayoutOp {
    public static final int baseCode = 0;
    protected ResponseStub() {
        super(0);
    }
}
