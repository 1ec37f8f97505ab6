/*
 * Defines two help kinds, guide and video, and exposes them through an entries list built once
 * from values() in declaration order.
 */
package app.tasks2;

import kotlin.enums.EnumEntries;

import org.jetbrains.annotations.NotNull;

public enum HelpKind {
    GUIDE,
    VIDEO,
    ;

    @NotNull
    public static EnumEntries<HelpKind> getEntries() {
        return entries;
    }

    private static final /* synthetic */ EnumEntries<HelpKind> entries;

    static {
        entries = kotlin.enums.EnumEntriesKt.enumEntries(HelpKind.values());
    }

}
