/*
 * Holds an uptime timestamp and a long position. Each constructor stamps a different fixed kind (0
 * to 3), and toString branches on that tag.
 */
package motion;

public final class HistoricalChange {
    // Chosen by the constructor; only kind 1 formats its fields in toString.
    public final int kind;
    public long uptimeMillis;
    public long position;

    /**
     * The no-argument form leaves uptimeMillis and position at 0 and tags the instance kind 2.
     */
    public HistoricalChange() {
        this.kind = 2;
    }

    public final String toString() {
        switch (this.kind) {
            case 1:
                return "HistoricalChange(uptimeMillis=" + this.uptimeMillis + ", position=" + j0.c_2.d(this.position) + ')';
            default:
                return super.toString();
        }
    }

    public HistoricalChange(long uptimeMillis, long position) {
        this.kind = 1;
        this.uptimeMillis = uptimeMillis;
        this.position = position;
    }

    /**
     * Copies both fields from change but tags the copy kind 3, so its toString falls back to
     * Object's default.
     */
    public HistoricalChange(HistoricalChange change) {
        this.kind = 3;
        this.uptimeMillis = change.uptimeMillis;
        this.position = change.position;
    }

    /**
     * variant is never read; this form always produces kind 0.
     */
    public HistoricalChange(int variant, long uptimeMillis, long position) {
        this.kind = 0;
        this.uptimeMillis = uptimeMillis;
        this.position = position;
    }
}
