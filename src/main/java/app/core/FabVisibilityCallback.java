/*
 * Both hooks are empty by default, so a subclass overrides only the one it needs.
 */
package app.core;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FabVisibilityCallback {
   public void onShown(FloatingActionButton fab) {
   }

   public void onHidden() {
   }
}
