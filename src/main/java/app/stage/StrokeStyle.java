package app.stage;

import org.jetbrains.annotations.NotNull;

public enum StrokeStyle {
   ROUNDED,
   GLASS,
   BRUSH,
   PUMPKIN,
   GLOW,
   ANIME,
   SKETCH,
   SPRITE;

   /**
    * Built once from values(), so every getEntries call returns the same instance.
    */
   private static final kotlin.enums.EnumEntries<StrokeStyle> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

   @NotNull
   public static kotlin.enums.EnumEntries<StrokeStyle> getEntries() {
      return ENTRIES;
   }
}
