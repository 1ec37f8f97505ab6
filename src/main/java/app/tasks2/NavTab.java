/*
 * Defines the five navigation tabs, each with a string id and a label string resource. entries
 * holds them in declaration order, home through library, and is built once when the class loads.
 */
package app.tasks2;

import kotlin.enums.EnumEntries;


import com.solnelin.pianochords.R;

import org.jetbrains.annotations.NotNull;

public enum NavTab {
    HOME("home", R.string.nav_home),
    EXPLORE("explore", R.string.nav_explore),
    CREATE("create", R.string.nav_create),
    PRACTICE("practice", R.string.nav_practice),
    LIBRARY("library", R.string.nav_library),
    ;

    @NotNull
    private final String id;
    private final int label;

    /**
     * Reordering the constants changes the tab order that both entries and ordinal() give.
     */
    NavTab(final String id, final int label) {
        this.id = id;
        this.label = label;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    public final int getLabel() {
        return this.label;
    }

    @NotNull
    public static EnumEntries<NavTab> getEntries() {
        return entries;
    }

    private static final /* synthetic */ EnumEntries<NavTab> entries;

    static {
        entries = kotlin.enums.EnumEntriesKt.enumEntries(NavTab.values());
    }

}
