/*
 * Immutable settings for an event store: total storage cap, load batch size, timeout for entering
 * a critical section, age after which events are cleaned up, and a per-row blob size limit, all
 * compared, hashed and printed by value.
 */
package app.transport;

public final class EventStoreConfig {

    /**
     * Read in constructor order: batches of 200, a 10000 ms timeout, 81920-byte (80 KiB) blobs, a
     * 10485760-byte (10 MiB) store and a 604800000 ms (7 day) clean-up age.
     */
    public static final EventStoreConfig DEFAULT = new EventStoreConfig(200, 10000, 81920, 10485760, 604800000);
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    /**
     * Parameter order differs from field order, and adjacent parameters share int or long types,
     * so swapped arguments still compile.
     */
    public EventStoreConfig(int loadBatchSize, int criticalSectionEnterTimeoutMs, int maxBlobByteSizePerRow, long maxStorageSizeInBytes, long eventCleanUpAge) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof EventStoreConfig) {
            EventStoreConfig eventStoreConfig = (EventStoreConfig) obj;
            if (this.maxStorageSizeInBytes == eventStoreConfig.maxStorageSizeInBytes && this.loadBatchSize == eventStoreConfig.loadBatchSize && this.criticalSectionEnterTimeoutMs == eventStoreConfig.criticalSectionEnterTimeoutMs && this.eventCleanUpAge == eventStoreConfig.eventCleanUpAge && this.maxBlobByteSizePerRow == eventStoreConfig.maxBlobByteSizePerRow) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        long storageSize = this.maxStorageSizeInBytes;
        // Mixes the fields in the same order equals compares them, folding each long by XORing its
        // high and low halves and multiplying by 1000003 between steps.
        int hash = (((((int) (storageSize ^ (storageSize >>> 32))) ^ 1000003) * 1000003 ^ this.loadBatchSize) * 1000003 ^ this.criticalSectionEnterTimeoutMs) * 1000003;
        long cleanUpAge = this.eventCleanUpAge;
        return this.maxBlobByteSizePerRow ^ (hash ^ (int) (cleanUpAge ^ (cleanUpAge >>> 32))) * 1000003;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("EventStoreConfig{");
        stringBuilder.append("maxStorageSizeInBytes=").append(this.maxStorageSizeInBytes);
        stringBuilder.append(", loadBatchSize=").append(this.loadBatchSize);
        stringBuilder.append(", criticalSectionEnterTimeoutMs=").append(this.criticalSectionEnterTimeoutMs);
        stringBuilder.append(", eventCleanUpAge=").append(this.eventCleanUpAge);
        stringBuilder.append(", maxBlobByteSizePerRow=").append(this.maxBlobByteSizePerRow);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
