/*
 * Value object pairing a title and a body resource id; two instances are equal exactly when both
 * ids match, and hashCode combines the same two ids.
 */
package com.solnelin.pianocompanionengine;

public final class FeatureInfo extends PlaceholderBase {
    public final int bodyResId;

    public final int titleResId;

    public FeatureInfo(int titleResId, int bodyResId) {
        this.titleResId = titleResId;
        this.bodyResId = bodyResId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FeatureInfo)) {
            return false;
        }
        FeatureInfo other = (FeatureInfo) obj;
        return this.titleResId == other.titleResId && this.bodyResId == other.bodyResId;
    }

    @Override
    public final int hashCode() {
        // Example: title 3 and body 5 give 3 * 31 + 5 = 98.
        return (this.titleResId * 31) + this.bodyResId;
    }

    @Override
    public final String toString() {
        // Prints as Feature(titleResId=3, bodyResId=5).
        return new StringBuilder("Feature(titleResId=").append(this.titleResId)
                .append(", bodyResId=").append(this.bodyResId).append(')').toString();
    }
}
