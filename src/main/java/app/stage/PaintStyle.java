package app.stage;

import org.jetbrains.annotations.NotNull;

public enum PaintStyle {
   REALISTIC,
   OUTLINE,
   PAPER;

   /**
    * Built once from values(), so every getEntries call returns the same instance.
    */
   private static final cf.a_2 ENTRIES = k9.o0_2.a(values());

   @NotNull
   public static cf.a_2 getEntries() {
      return ENTRIES;
   }
}
