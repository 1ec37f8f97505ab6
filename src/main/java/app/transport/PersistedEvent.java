/*
 * Immutable record pairing a long event id with a k7.j_2 transport context and a k7.i event,
 * compared field by field.
 */
package app.transport;

public final class PersistedEvent {
    public final long id;
    public final k7.j_2 transportContext;
    public final k7.i event;

    public PersistedEvent(long id, k7.j_2 transportContext, k7.i event) {
        this.id = id;
        this.transportContext = transportContext;
        this.event = event;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PersistedEvent) {
            PersistedEvent persistedEvent = (PersistedEvent) obj;
            // Equality needs the same id and leaves the other two fields to their own equals, so
            // it is only as strict as those types.
            if (this.id == persistedEvent.id && this.transportContext.equals(persistedEvent.transportContext) && this.event.equals(persistedEvent.event)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        long j = this.id;
        // Folds the long id by XORing its halves, then mixes in both field hashes with the 1000003
        // multiplier, so objects equal under equals hash alike.
        return ((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PersistedEvent{");
        stringBuilder.append("id=").append(this.id);
        stringBuilder.append(", transportContext=").append(this.transportContext);
        stringBuilder.append(", event=").append(this.event);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
