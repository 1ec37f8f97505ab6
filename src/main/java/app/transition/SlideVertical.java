/*
 * Gives the vertical offset for a slide transition: mode 0 moves the view up by the container
 * height, every other mode moves it down.
 */
package app.transition;

import android.view.View;
import android.view.ViewGroup;

public final class SlideVertical extends SlideBase {

    public final int mode;

    public SlideVertical(int i) {
        super();
        this.mode = i;
    }

    @Override
    public final float getVerticalTranslation(ViewGroup viewGroup, View view) {
        switch (this.mode) {
            case 0:
                // With translationY 20 and height 800 this returns -780.
                return view.getTranslationY() - viewGroup.getHeight();
            default:
                return view.getTranslationY() + viewGroup.getHeight();
        }
    }
}
