/*
 * Fetches a drawable for a resource id by delegating to f on the object returned by o2_2.d().
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.o2_2;

public abstract class DrawableUtils2 {

    // Compat method for retrieving an app Drawable resource
    public static Drawable getDrawable(Context context, int resId) {
        return o2_2.d().f(context, resId);
    }
}
