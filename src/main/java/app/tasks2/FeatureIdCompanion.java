/*
 * Feature2.Companion: finds a feature by its string id.
 */
package app.tasks2;

import org.jetbrains.annotations.Nullable;

public final class FeatureIdCompanion {

    /**
     * Returns the feature whose id equals the given one, or null for an unknown or null id.
     */
    @Nullable
    public final Feature2 fromId(@Nullable final String id) {
        for (Feature2 feature : Feature2.values()) {
            if (feature.getId().equals(id)) {
                return feature;
            }
        }
        return null;
    }
}
