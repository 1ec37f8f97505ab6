/*
 * Final StateBase subclass exposed as one shared INSTANCE created at class load.
 */
package state;

import app.core.StateBase;

public final class SingletonState extends StateBase {
    public static final SingletonState INSTANCE = new SingletonState();
}
