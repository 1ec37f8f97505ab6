/*
 * Static drawable helpers. One stacks two drawables into a LayerDrawable whose top layer is sized
 * to fit inside the bottom one, with separate paths before and from API 23. Others wrap and tint a
 * drawable, add the checked state to a state array, and set an outline path according to what each
 * API level accepts. The last applies or clears a tint color, using a color filter on API 21 only.
 * The methods share no state and can be called in any order.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import java.util.Arrays;

import compat.DrawableTint;
import layers.LayerDrawables;

/** Utils class for {@link Drawable}s. */
public abstract class DrawableUtils {

  /**
   * Combines two {@link Drawable}s
   *
   * @param under The {@link Drawable} that will be under the {@code above} {@link Drawable}.
   * @param above the {@link Drawable} that will go above the {@code under} {@link
   *     Drawable}.
   * @return a {@link Drawable} that is the combination of both {@code under} and {@code above}.
   */
  public static Drawable combineDrawables(Drawable under, Drawable above) {
    // If either layer is null, the other is returned as is, and so is null when both are null.
    if (under == null) {
      return above;
    }
    if (above == null) {
      return under;
    }
    LayerDrawable drawable = new LayerDrawable(new Drawable[] {under, above});

    int intrinsicWidth, intrinsicHeight;
    // An intrinsic size of -1 means the top drawable has none, so the combined size falls back to
    // the bottom drawable's size.
    if (above.getIntrinsicWidth() != -1 && above.getIntrinsicHeight() != -1) {
      if (above.getIntrinsicWidth() <= under.getIntrinsicWidth()
          && above.getIntrinsicHeight() <= under.getIntrinsicHeight()) {
        intrinsicWidth = above.getIntrinsicWidth();
        intrinsicHeight = above.getIntrinsicHeight();
      } else {
        // The top layer is scaled down to fit the bottom while keeping its aspect ratio. For
        // example, a 200x100 top (ratio 2) over a 100x100 bottom (ratio 1) takes the bottom's
        // width of 100 and gets a height of 100 / 2 = 50.
        float aboveIntrinsicAspectRatio =
            (float) above.getIntrinsicWidth() / above.getIntrinsicHeight();
        float underIntrinsicAspectRatio =
            (float) under.getIntrinsicWidth() / under.getIntrinsicHeight();
        if (aboveIntrinsicAspectRatio >= underIntrinsicAspectRatio) {
          intrinsicWidth = under.getIntrinsicWidth();
          intrinsicHeight = (int) (intrinsicWidth / aboveIntrinsicAspectRatio);
        } else {
          intrinsicHeight = under.getIntrinsicHeight();
          intrinsicWidth = (int) (intrinsicHeight * aboveIntrinsicAspectRatio);
        }
      }
    } else {
      intrinsicWidth = under.getIntrinsicWidth();
      intrinsicHeight = under.getIntrinsicHeight();
    }

    // From API 23 the computed size is passed with the layer drawable to y_2.o and then
    // LayerDrawables.adjustLayers. Before API 23 the top layer is centered by equal insets
    // instead: a 100-wide bottom and a 50-wide top give 25 on each side.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      com.google.android.material.internal.y_2.o(drawable, intrinsicWidth, intrinsicHeight);
      LayerDrawables.adjustLayers(drawable);
    } else {
      int marginX = (under.getIntrinsicWidth() - intrinsicWidth) / 2;
      int marginY = (under.getIntrinsicHeight() - intrinsicHeight) / 2;
      drawable.setLayerInset(1, marginX, marginY, marginX, marginY);
    }

    return drawable;
  }

  public static Drawable tintDrawable(
      Drawable drawable,
      ColorStateList tint,
      PorterDuff.Mode tintMode,
      boolean keepBackgroundIdentity) {
    if (drawable == null) {
      return null;
    }
    // The drawable is wrapped and mutated before tinting so that the tint does not change state
    // shared with other drawables from the same resource. The wrapper, not the input, is returned.
    if (tint != null) {
      // Wrap our drawable and apply the tint mode
      Drawable wrappedBackground = DrawableWrap.wrap(drawable).mutate();
      DrawableTint.setTintList(wrappedBackground, tint);

      if (tintMode != null) {
        DrawableTint.setTintMode(wrappedBackground, tintMode);
      }
      return wrappedBackground;
    } else if (keepBackgroundIdentity) {
      drawable.mutate();
    }
    return drawable;
  }

  /**
   * If the array already holds state_checked, it is returned unchanged. Otherwise the first 0 slot
   * is filled in a copy, so [a, 0, 0] becomes [a, checked, 0]. With no 0 slot, the copy grows by
   * one entry with checked at the end. The input array itself is never modified.
   */
  public static int[] addCheckedState(final int[] stateSet) {
    for (int i = 0; i < stateSet.length; i++) {
      int state = stateSet[i];
      if (state == android.R.attr.state_checked) {
        return stateSet;
      }
      if (state == 0) {
        int[] newSet = stateSet.clone();
        newSet[i] = android.R.attr.state_checked;
        return newSet;
      }
    }

    int[] newSet = Arrays.copyOf(stateSet, stateSet.length + 1);
    newSet[stateSet.length] = android.R.attr.state_checked;
    return newSet;
  }

  public static void setOutlinePath(Outline outline, Path path) {
    // API 30+ accepts any path. On API 29 a path that setConvexPath rejects is skipped silently.
    // Older versions set the path only when it is convex, and leave the outline untouched
    // otherwise.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      outline.setPath(path);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      try {
        outline.setConvexPath(path);
      } catch (IllegalArgumentException e) {
        // ignored
      }
    } else if (path.isConvex()) {
      // Only convex paths are set on older versions.
      outline.setConvexPath(path);
    }
  }

  public static void applyTintColor(Drawable drawable, int tint) {
    // A tint of 0 means clear the tint rather than tint with color 0.
    boolean hasTint = tint != 0;

    // Only API 21 uses a SRC_IN color filter; every other level goes through DrawableTint,
    // clearing with a null tint list.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
      if (hasTint) {
        drawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
      } else {
        drawable.setColorFilter(null);
      }
    } else {
      if (hasTint) {
        DrawableTint.setTint(drawable, tint);
      } else {
        DrawableTint.setTintList(drawable, null);
      }
    }
  }
}
