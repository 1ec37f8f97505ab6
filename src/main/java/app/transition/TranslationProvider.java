/*
 * Supplies how far a view is shifted horizontally and vertically within its container for a slide.
 */
package app.transition;

import android.view.View;
import android.view.ViewGroup;

public interface TranslationProvider {
    float getHorizontalTranslation(ViewGroup viewGroup, View view);

    float getVerticalTranslation(ViewGroup viewGroup, View view);
}
