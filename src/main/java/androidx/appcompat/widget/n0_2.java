/*
 * Dismiss listener for the spinner popup. When the popup closes, it removes the global-layout
 * listener that o0_2.m added to the spinner's view tree, so layout passes stop reaching a closed
 * popup.
 */
package androidx.appcompat.widget;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class n0_2 implements PopupWindow.OnDismissListener {
    public final r_2 d;
    public final o0_2 e;



    public n0_2(o0_2 spinnerPopupWindow, r_2 layoutListener) {
        this.e = spinnerPopupWindow;
        this.d = layoutListener;
    }



    @Override
    public final void onDismiss() {
        ViewTreeObserver viewTreeObserver = this.e.T.getViewTreeObserver();
        // The spinner may have no view tree observer, and then there is nothing to remove.
        if (viewTreeObserver != null) {
            viewTreeObserver.removeGlobalOnLayoutListener(this.d);
        }
    }
}
