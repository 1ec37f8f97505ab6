/*
 * Holds a fixed list of highlighted features, practice songs then stage, built once when the class
 * loads.
 */
package app.tasks2;

import java.util.List;

public abstract class FeatureGroups {
    public static final List<Feature2> highlighted;

    static {
        highlighted = kotlin.collections.CollectionsKt.listOf(new Feature2[]{Feature2.PRACTICE_SONGS, Feature2.STAGE});
    }
}
