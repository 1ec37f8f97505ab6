/*
 * A ListPopupWindow that acts as an AppCompatSpinner's dropdown. It keeps a prompt text and an
 * extra horizontal offset. Before each show, s works out the popup width and horizontal position
 * from the spinner's width, its padding, the popup background's padding and the spinner's
 * dropdown-width setting. m then shows the list in single-choice mode with the spinner's current
 * item checked. On the first show it adds an r_2 layout listener to the spinner, paired with an
 * n0_2 dismiss listener that removes it again.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public final class o0_2 extends ListPopupWindow implements q0_2 {
    /**
     * The adapter given to p. s measures it when the dropdown width is -2.
     */
    public l0_2 Q;
    public final AppCompatSpinner T;
    public CharSequence P;
    /**
     * Extra horizontal offset set through k and added to the position that s computes.
     */
    public int S;
    public final Rect R = new Rect();

    /**
     * Anchors the popup to the spinner and sends row clicks through ListItemClickListener type 0
     * back to the spinner.
     */
    public o0_2(AppCompatSpinner appCompatSpinner, Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.T = appCompatSpinner;
        this.A = appCompatSpinner;
        this.K = true;
        this.L.setFocusable(true);
        this.B = new ListItemClickListener(this, 0);
    }



    @Override
    public final void h(CharSequence charSequence) {
        this.P = charSequence;
    }

    @Override
    public final void k(int i) {
        this.S = i;
    }

    @Override
    public final void m(int i, int i2) {
        PopupWindow popupWindow = this.L;
        // Read before showing, so listeners are added only when the popup was closed, not on every
        // call that re-shows an open popup.
        boolean isShowing = popupWindow.isShowing();
        s();
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED.
        popupWindow.setInputMethodMode(2);
        d();
        DropDownListView dropDownListView = this.i;
        // Mode 1 is ListView.CHOICE_MODE_SINGLE.
        dropDownListView.setChoiceMode(1);
        i0_2.d(dropDownListView, i);
        i0_2.c(dropDownListView, i2);
        AppCompatSpinner appCompatSpinner = this.T;
        int selectedItemPosition = appCompatSpinner.getSelectedItemPosition();
        DropDownListView dropDownListView2 = this.i;
        // The list is synced to the spinner's selection only if the popup is now showing and has a
        // list.
        if (popupWindow.isShowing() && dropDownListView2 != null) {
            dropDownListView2.setListSelectionHidden(false);
            dropDownListView2.setSelection(selectedItemPosition);
            if (dropDownListView2.getChoiceMode() != 0) {
                dropDownListView2.setItemChecked(selectedItemPosition, true);
            }
        }
        if (!isShowing) {
            ViewTreeObserver viewTreeObserver = appCompatSpinner.getViewTreeObserver();
            if (viewTreeObserver != null) {
                r_2 layoutListener = new r_2(this, 2);
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
                popupWindow.setOnDismissListener(new n0_2(this, layoutListener));
            }
        }
    }

    @Override
    public final CharSequence o() {
        return this.P;
    }

    @Override
    public final void p(ListAdapter listAdapter) {
        super.p(listAdapter);
        // The adapter must be an l0_2, or this cast throws.
        this.Q = (l0_2) listAdapter;
    }


    
    public final void s() {
        Drawable background = this.L.getBackground();
        AppCompatSpinner appCompatSpinner = this.T;
        int rtlOffset = 0;
        if (background != null) {
            // The background padding goes into the spinner's rect t, which the -2 width branch
            // reads below.
            background.getPadding(appCompatSpinner.t);
            Rect rect = appCompatSpinner.t;
            // When c4_2.a is true the background's right padding is added; otherwise its left
            // padding is subtracted.
            rtlOffset = c4_2.a(appCompatSpinner) ? rect.right : -rect.left;
        } else {
            appCompatSpinner.t.right = 0;
            appCompatSpinner.t.left = 0;
        }
        int paddingLeft = appCompatSpinner.getPaddingLeft();
        int paddingRight = appCompatSpinner.getPaddingRight();
        int width = appCompatSpinner.getWidth();
        int dropDownWidth = appCompatSpinner.s;
        // -2 measures the content, -1 fills the spinner, anything else is a fixed width
        if (dropDownWidth == -2) {
            int contentWidth = appCompatSpinner.a(this.Q, this.L.getBackground());
            int screenWidth = appCompatSpinner.getContext().getResources().getDisplayMetrics().widthPixels;
            Rect rect2 = appCompatSpinner.t;
            // Example: screen 1080 with background padding 16 and 16 caps the width at 1048.
            // Content of 1200 is cut to 1048, and then the result is raised to at least the
            // spinner's inner width, e.g. 600 - 20 - 20 = 560.
            int maxWidth = (screenWidth - rect2.left) - rect2.right;
            if (contentWidth > maxWidth) {
                contentWidth = maxWidth;
            }
            q(Math.max(contentWidth, (width - paddingLeft) - paddingRight));
        } else if (dropDownWidth == -1) {
            q((width - paddingLeft) - paddingRight);
        } else {
            q(dropDownWidth);
        }
        // Example with c4_2.a true: width 600, paddingRight 20, field q 300, S 10 and offset 16
        // give 600 - 20 - 300 - 10 + 16 = 286. Otherwise the result is paddingLeft + S + offset.
        r = c4_2.a(appCompatSpinner) ? (((width - paddingRight) - this.q) - this.S) + rtlOffset : paddingLeft + this.S + rtlOffset;
    }
}
