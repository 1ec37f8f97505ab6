/*
 * Builds, once at class load, a table indexed by Screen ordinal giving RECORDING 1, SONG 2, PIANO
 * 3 and CATALOG 4.
 */
package app.stage;

/** Maps Screen ordinals to switch case numbers. */
public abstract class ScreenSwitchMap {
   public static final int[] $SwitchMap$stage$Screen;

   static {
      int[] cases = new int[Screen.values().length];
      // Each slot is set in its own guard, so a constant absent at run time leaves its slot 0,
      // like any unmapped ordinal.
      try {
         cases[Screen.RECORDING.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         cases[Screen.SONG.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         cases[Screen.PIANO.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         cases[Screen.CATALOG.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$stage$Screen = cases;
   }
}
