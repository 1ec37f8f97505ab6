/*
 * Abstract receiving side of ChordSegmentFactory that subclasses finish; it passes zero to its
 * base constructor, the same value as baseCode.
 */
package app.aidl;

import db.j_2;

public abstract class ClientStub extends j_2 implements ChordSegmentFactory {
    public static final int baseCode = 0;
    protected ClientStub() {
        super(0);
    }
}
