/*
 * Three paint styles, REALISTIC, OUTLINE and PAPER; getEntries returns a single EnumEntries list
 * created from values() at class load.
 */
package app.stage;

import org.jetbrains.annotations.NotNull;

public enum PaintStyle {
   REALISTIC,
   OUTLINE,
   PAPER;

   private static final kotlin.enums.EnumEntries<PaintStyle> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

   @NotNull
   public static kotlin.enums.EnumEntries<PaintStyle> getEntries() {
      return ENTRIES;
   }
}
