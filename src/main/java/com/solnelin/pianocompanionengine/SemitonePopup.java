/*
 * Shows a semitone picker in a PopupWindow and reports the picked root to an optional
 * RootPickerListener. The popup is rebuilt on each show call and displayed 100 ms later. With a
 * Button anchor it drops below the anchor with an arrow pointing at it, and the button text
 * follows the selection. With an ImageButton anchor it appears centred at the top of the parent,
 * with no arrow. Grid picks go through createRootListener, which applies the semitone, marks the
 * pick as made and dismisses the popup. When clearOnDismiss is set, closing without a pick resets
 * the selection to null.
 */
package com.solnelin.pianocompanionengine;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.solnelin.pianocompanionengine.services.Semitone;

public class SemitonePopup {
    private GridView gridView;
    private RootPickerListener listener;
    private View anchorView;
    private SemitoneAdapter adapter;
    private Semitone selected = null;
    private AppCompatActivity activity;
    /**
     * False only for the ImageButton constructor; it gates label updates, the menu refresh and the
     * anchored placement with an arrow, and it guards the Button cast in updateRootButton.
     */
    private boolean updateLabelOnChange = true;
    private PopupWindow popupWindow;
    private boolean clearOnDismiss = false;
    /**
     * True while the popup is open with no pick yet; a pick clears it just before dismissing, and
     * the dismiss listener sets it back to true.
     */
    private boolean selectionPending = true;
    private Handler showHandler;
    /**
     * Kept so dismiss can cancel a delayed show that has not run yet.
     */
    private Runnable pendingShow;

    public SemitonePopup(AppCompatActivity activity, Button rootButton, Semitone selected) {
        if (rootButton == null)
            throw new IllegalArgumentException("rootButton shouldn't be null");
        this.activity = activity;
        this.anchorView = rootButton;
        setSelected(selected);
    }

    public SemitonePopup(AppCompatActivity activity, ImageButton rootButton, Semitone selected) {
        if (rootButton == null)
            throw new IllegalArgumentException("rootButton shouldn't be null");
        this.activity = activity;
        this.anchorView = rootButton;
        // Must be set before setSelected, which would otherwise call updateRootButton and cast
        // this ImageButton to Button.
        this.updateLabelOnChange = false;
        setSelected(selected);
    }

    /**
     * Returns 8 dp in pixels, the padding on each side of the popup content; at density 3 that is
     * 24 px.
     */
    private static int dpToPx(DisplayMetrics displayMetrics) {
        return (int) (8.0f * displayMetrics.density);
    }

    /**
     * The value is stored before the listener is called, so getSelected already returns it inside
     * the callback; null is allowed and clears the selection.
     */
    private void applySemitone(Semitone rootName) {
        setSelected(rootName);
        if (listener != null) {
            listener.onRootSelected(rootName);
        }
        if (updateLabelOnChange) {
            updateRootButton();
            // Rebuilds the options menu so anything there that shows the root is updated.
            activity.supportInvalidateOptionsMenu();
        }
    }

    private void createPopup() {
        popupWindow = new PopupWindow(activity);
        View popupView = activity.getLayoutInflater().inflate(LayoutIds.semitonePopupLayout, null);
        popupWindow.setContentView(popupView);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int edgeMargin = (int) (12 * displayMetrics.density);
        // A screen 600 dp wide or more counts as a tablet and gets a fixed 560 dp content width.
        boolean tablet = activity.getResources().getConfiguration().screenWidthDp >= 600;
        int contentWidth = tablet
                ? (int) (560 * displayMetrics.density)
                : displayMetrics.widthPixels - edgeMargin * 2;
        // For example, a phone 1080 px wide at density 3 gives 1080 - 2*36 = 1008 px of content
        // plus 2*24 padding, so the popup is 1056 px wide.
        popupWindow.setWidth(contentWidth + dpToPx(displayMetrics) * 2);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the selection only when closing without a pick; resetting the flag
                // prepares for the next showing.
                if (clearOnDismiss && selectionPending) applySemitone(null);
                selectionPending = true;
            }
        });

        setupGrid(popupView);
        setupToggleButtons(popupView);
    }

    private void setupGrid(View popupView) {
        gridView = popupView.findViewById(ViewIds.resIdLowerB7);
        adapter = new SemitoneAdapter(activity);
        gridView.setAdapter(adapter);
        // Highlights the current selection before the grid draws.
        adapter.setSelected(selected);
        adapter.setSemitoneSelectListener(new SemitoneAdapter.SemitoneSelectListener() {
            @Override
            public void onSemitoneSelected(Semitone rootName) {
                // Grid picks reuse the same path as any root pick: apply it, mark it made,
                // dismiss.
                createRootListener().onRootSelected(rootName);
            }
        });
    }

    private static void alignPopupArrow(View arrow, int anchorX, int contentWidth, DisplayMetrics displayMetrics) {
        int arrowHalfWidth = (int) (10 * displayMetrics.density);
        int arrowPadding = (int) (16 * displayMetrics.density);
        // Clamps the arrow centre so the arrow stays clear of the content edges; at density 2 with
        // 1000 px of content the centre stays within 52 to 948, so an anchorX of 10 becomes 52 and
        // the left margin becomes 32.
        int arrowCenter = Math.max(arrowPadding + arrowHalfWidth, Math.min(anchorX, contentWidth - arrowPadding - arrowHalfWidth));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        layoutParams.leftMargin = arrowCenter - arrowHalfWidth;
        arrow.setLayoutParams(layoutParams);
        arrow.setVisibility(View.VISIBLE);
    }

    private RootPickerListener createRootListener() {
        return new RootPickerListener() {
            @Override
            public void onRootSelected(Semitone rootName) {
                applySemitone(rootName);
                // Cleared before dismiss so the dismiss listener does not treat this pick as a
                // cancel.
                selectionPending = false;
                popupWindow.dismiss();
            }

            @Override
            public void onShowRootNamesChanged(boolean result) {
                AppSettings.getInstance().setResolveAmbiguityWithSharp(result);
                // The listener is optional.
                if (listener != null) listener.onShowRootNamesChanged(result);
                // The names are rebuilt from the settings only after the new value has been
                // stored.
                adapter.refresh();
            }
        };
    }

    private void setupToggleButtons(View popupView) {
        Button showButton = popupView.findViewById(ViewIds.resIdS7);
        Button hideButton = popupView.findViewById(ViewIds.resIdS2);
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RootPickerListener rootPickerListener = createRootListener();
                rootPickerListener.onShowRootNamesChanged(true);
            }
        });
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RootPickerListener rootPickerListener = createRootListener();
                rootPickerListener.onShowRootNamesChanged(false);
            }
        });
    }

    private void updateRootButton() {
        // The value is taken modulo 12, so a value of 14 shows name index 2; a null selection
        // shows the generic root string.
        String text = selected != null ? SemitoneAdapter.getSemitoneNames()[selected.getValue() % 12]
                : activity.getResources().getString(com.solnelin.pianochords.R.string.root);
        ((Button) anchorView).setText(text);
    }

    public void show(View parentView, int x, int y) {
        // A new PopupWindow is built on every call, so no state carries over between showings.
        createPopup();
        showHandler = new Handler();
        showHandler.postDelayed(pendingShow = new Runnable() {
            @Override
            public void run() {
                // Skips showing if the activity is gone, finishing or being recreated.
                if (activity == null || activity.isFinishing() || activity.isChangingConfigurations()) {
                    return;
                }
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                int edgeMargin = (int) (12 * displayMetrics.density);
                int popupPadding = dpToPx(displayMetrics);
                int contentWidth = popupWindow.getWidth() - popupPadding * 2;
                View arrow = popupWindow.getContentView().findViewById(ViewIds.resIdLowerE7);
                if (updateLabelOnChange && anchorView != null && anchorView.isAttachedToWindow()) {
                    int[] location = new int[2];
                    anchorView.getLocationOnScreen(location);
                    int anchorCenter = location[0] + anchorView.getWidth() / 2;
                    // Centres the content under the anchor but keeps it within the edge margins;
                    // at 1080 px width, density 3 and 1008 px content, an anchor centred at 950
                    // gives min(446, 36), so contentLeft is 36 and the arrow sits at 914.
                    int contentLeft = Math.max(edgeMargin, Math.min(anchorCenter - contentWidth / 2, displayMetrics.widthPixels - edgeMargin - contentWidth));
                    alignPopupArrow(arrow, anchorCenter - contentLeft, contentWidth, displayMetrics);
                    // The x offset is measured from the anchor's left edge, so the anchor position
                    // and the padding are subtracted to put the content at contentLeft.
                    popupWindow.showAsDropDown(anchorView, contentLeft - popupPadding - location[0], 0);
                } else {
                    arrow.setVisibility(View.GONE);
                    // Centred horizontally at y from the top; the x argument is not used here.
                    popupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
                }
            }
        }, 100);
    }

    public void dismiss() {
        // Cancels a show still waiting on the handler, then closes the popup if one was built.
        if (showHandler != null) showHandler.removeCallbacks(pendingShow);
        if (popupWindow != null) popupWindow.dismiss();
    }

    public void setListener(RootPickerListener listener) {
        withListener(listener);
    }

    public Semitone getSelected() {
        return selected;
    }

    public void setClearOnDismiss(boolean value) {
        this.clearOnDismiss = value;
    }

    public SemitonePopup withListener(RootPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSelected(Semitone selected) {
        this.selected = selected;
        // The label is updated only for Button anchors.
        if (updateLabelOnChange) updateRootButton();
    }

    public interface RootPickerListener {
        void onRootSelected(Semitone root);

        void onShowRootNamesChanged(boolean result);
    }
}
