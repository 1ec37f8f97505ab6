/*
 * Fetches a drawable for a resource id by delegating to AppCompatDrawableManager.get().
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;

public abstract class DrawableUtils2 {

    // Compat method for retrieving an app Drawable resource
    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }
}
