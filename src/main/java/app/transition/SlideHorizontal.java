/*
 * Supplies the horizontal offset for a slide transition, moving the view one full container width
 * left or right depending on mode.
 */
package app.transition;

import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

import k2.a1_2;
import k2.j0_2;

public final class SlideHorizontal extends SlideBase {

    public final int mode;

    public SlideHorizontal(int i) {
        super();
        this.mode = i;
    }

    @Override
    public final float getHorizontalTranslation(ViewGroup viewGroup, View view) {
        // Mode 0 subtracts the width and mode 2 adds it; mode 1 and every other mode pick their
        // sign from whether j0_2.d returns 1, in opposite ways.
        switch (this.mode) {
            case 0:
                // With translationX 0 and width 1080 this returns -1080.
                return view.getTranslationX() - viewGroup.getWidth();
            case 1:
                WeakHashMap weakHashMap = a1_2.a;
                return j0_2.d(viewGroup) == 1 ? view.getTranslationX() + viewGroup.getWidth() : view.getTranslationX() - viewGroup.getWidth();
            case 2:
                return view.getTranslationX() + viewGroup.getWidth();
            default:
                WeakHashMap weakHashMap2 = a1_2.a;
                return j0_2.d(viewGroup) == 1 ? view.getTranslationX() - viewGroup.getWidth() : view.getTranslationX() + viewGroup.getWidth();
        }
    }
}
