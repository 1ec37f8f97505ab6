/*
 * Helpers for views whose background is a ShapeBackgroundDrawable; any other background is left
 * alone. They pick an edge treatment from a corner family and set the drawable's elevation. They
 * also keep the sum of all ancestor elevations in the drawable's state, redrawing the shadow only
 * when that sum changes.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import elevation.ShadowConfig;
import shape.CutEdgeTreatment;
import shape.RoundedEdgeTreatment;
import shape.ShapeBackgroundDrawable;
import views.ViewElevation;

public abstract class ShapeUtils {

  /**
   * Family 1 gives a cut edge; 0 and every other value fall back to rounded.
   */
  public static ShapeTreatment createEdgeTreatment(int cornerFamily) {
    switch (cornerFamily) {
      case 0:
      default:
        return new RoundedEdgeTreatment();
      case 1:
        return new CutEdgeTreatment();
    }
  }

  public static void setBackgroundElevation(ViewGroup view, float elevation) {
    Drawable background = view.getBackground();
    if (background instanceof ShapeBackgroundDrawable) {
      ShapeBackgroundDrawable materialShapeDrawable = (ShapeBackgroundDrawable) background;
      materialShapeDrawable.setElevation(elevation);
    }
  }

  public static void updateBackgroundShadow(ViewGroup view) {
    Drawable background = view.getBackground();
    if (background instanceof ShapeBackgroundDrawable) {
      ShapeBackgroundDrawable materialDrawable = (ShapeBackgroundDrawable) background;

      updateParentShadowOffset(view, materialDrawable);
    }
  }

  public static void updateParentShadowOffset(View view, ShapeBackgroundDrawable materialDrawable) {
    ShadowConfig shadowConfig = materialDrawable.state.shadowConfig;
    // Nothing happens when the drawable has no shadow config or its shadow is disabled.
    if (shadowConfig != null && shadowConfig.enabled) {
      float parentAbsoluteElevation = 0;
      ViewParent viewParent = view.getParent();
      // Walk through our parents to determine the absolute elevation of our parents.
      while (viewParent instanceof View) {
        View parentView = (View) viewParent;
        parentAbsoluteElevation += ViewElevation.getElevation(parentView);
        viewParent = viewParent.getParent();
      }
      // If the total parent absolute elevation differs from the previously stored parent shadow
      // offset, update it to the new value and redraw.
      if (materialDrawable.state.parentAbsoluteElevation != parentAbsoluteElevation) {
        materialDrawable.state.parentAbsoluteElevation = parentAbsoluteElevation;
        materialDrawable.updateShadow();
      }
    }
  }
}
