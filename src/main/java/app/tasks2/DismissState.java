/*
 * Immutable value recording when something was first shown and whether it was opened or dismissed.
 * equals, hashCode and toString cover all three fields, so two states with the same values are
 * equal.
 */
package app.tasks2;

public final class DismissState {
    public final long firstShownAt;
    public final boolean opened;
    public final boolean dismissed;

    public DismissState(long firstShownAt, boolean opened, boolean dismissed) {
        this.firstShownAt = firstShownAt;
        this.opened = opened;
        this.dismissed = dismissed;
    }

    @Override
    public final String toString() {
        return "State(firstShownAt=" + this.firstShownAt + ", opened=" + this.opened + ", dismissed=" + this.dismissed + ")";
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(this.firstShownAt);
        int openedHash = this.opened ? 1 : 0;
        // The hash is (hash(firstShownAt) * 31 + opened) * 31 + dismissed. For example,
        // firstShownAt 0, opened true and dismissed false give (0 + 1) * 31 + 0 = 31.
        result = (result * 31 + openedHash) * 31;
        int dismissedHash = this.dismissed ? 1 : 0;

        return result + dismissedHash;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DismissState)) return false;

        DismissState state = (DismissState) other;
        if (this.firstShownAt != state.firstShownAt) {
            return false;
        }

        if (this.opened != state.opened) {
            return false;
        }

        return this.dismissed == state.dismissed;
    }
}
