/*
 * Final StateBase subclass that adds no fields or behavior of its own.
 */
package state;

import app.core.StateBase;

public final class EmptyState extends StateBase {
}
