/*
 * Immutable holder for a single int identifier.
 */
package app.transport;

public final class EventIdHolder {
    public final int id;

    public EventIdHolder(int id) {
        this.id = id;
    }
}
