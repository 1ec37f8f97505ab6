/*
 * Keeps the chosen root semitone for an anchor button and, on showPopup, opens a popup with a grid
 * of root names plus sharp and flat buttons. A pick in the grid comes back through onRootSelected,
 * which updates the button, the grid highlight and the RootSelectionCallback, then closes the
 * popup. The accidental buttons go through RootAccidentalClickListener. rootAdapter and
 * popupWindow exist only after showPopup, and each call replaces them with new ones.
 */
package com.solnelin.pianocompanionengine;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.Semitone;

import callbacks.RootSelector;

public final class RootPopupController {

    public RootNoteAdapter rootAdapter;
    public PopupWindow popupWindow;
    public final View rootButton;
    public Semitone selectedSemitone;
    /**
     * Must be false for an ImageButton anchor, because updateButtonText casts rootButton to Button
     * and ImageButton is not one; the ImageButton constructor clears it before
     * setSelectedSemitone.
     */
    public boolean updateLabel = true;
    public RootSelectionCallback selectionCallback;

    public GridView rootGrid;
    public final AppCompatActivity context;
    public boolean popupShown = false;
    public boolean autoClose = true;

    public RootPopupController(BaseActivity baseActivity, ImageButton imageButton, Semitone semitone) {
        selectedSemitone = null;
        if (imageButton != null) {
            context = baseActivity;
            rootButton = imageButton;
            updateLabel = false;
            setSelectedSemitone(semitone);
            return;
        }
        throw new IllegalArgumentException("rootButton shouldn't be null");
    }

    public RootPopupController(AppCompatActivity appCompatActivity, Button button, Semitone semitone) {
        selectedSemitone = null;
        if (button != null) {
            context = appCompatActivity;
            rootButton = button;
            setSelectedSemitone(semitone);
            return;
        }
        throw new IllegalArgumentException("rootButton shouldn't be null");
    }

    public final void setSelectedSemitone(Semitone semitone) {
        selectedSemitone = semitone;
        if (updateLabel) {
            updateButtonText();
        }
    }

    public final void updateButtonText() {
        String text;
        if (selectedSemitone != null) {
            // The semitone value is reduced modulo 12, so for example a value of 13 picks the same
            // name as 1.
            text = RootNoteAdapter.getRootNames()[selectedSemitone.getValue() % 12];
        } else {
            text = this.context.getResources().getString(R.string.choose_root);
        }
        ((Button) this.rootButton).setText(text);
    }

    /** A root picked in the grid: shown on the button, handed to the callback, popup closed. */
    public final void onRootSelected(Semitone semitone) {
        setSelectedSemitone(semitone);
        // Needs a prior showPopup, since rootAdapter is created there.
        rootAdapter.selectedRoot = semitone;
        rootAdapter.notifyDataSetChanged();
        if (selectionCallback != null) {
            selectionCallback.onSemitoneSelected(semitone);
        }
        if (autoClose && popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public final void showPopup(int yOffset, View view) {
        AppCompatActivity activity = this.context;
        this.popupWindow = new PopupWindow(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View rootPopupView = layoutInflater.inflate(R.layout.root_popup, null);
        this.popupWindow.setContentView(rootPopupView);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        int margin = (int) (12.0f * density);
        int screenWidthDp = activity.getResources().getConfiguration().screenWidthDp;
        // Screen width minus a 12 dp margin on each side, replaced by a fixed 560 dp on screens
        // 600 dp wide or more.
        int popupWidth = displayMetrics.widthPixels - (margin * 2);
        if (screenWidthDp >= 600) {
            popupWidth = (int) (560.0f * density);
        }
        // Adds 8 dp on each side. At density 2 on a 1080 px screen the margin is 24, 1080 - 48 =
        // 1032, and adding 2 * 16 gives 1064 px.
        this.popupWindow.setWidth(((int) (density * 8.0f)) * 2 + popupWidth);
        // -2 is WRAP_CONTENT.
        this.popupWindow.setHeight(-2);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.popupWindow.setOnDismissListener(() -> popupShown = false);
        this.rootGrid = rootPopupView.findViewById(R.id.rootGrid);
        RootNoteAdapter rootNoteAdapter = new RootNoteAdapter();
        // The temporary C selection is overwritten below by the controller's own semitone, which
        // may be null.
        rootNoteAdapter.selectedRoot = Semitone.C;
        rootNoteAdapter.activity = activity;
        rootNoteAdapter.updateRoots();
        this.rootAdapter = rootNoteAdapter;
        this.rootGrid.setAdapter(rootNoteAdapter);
        this.rootAdapter.selectedRoot = this.selectedSemitone;
        this.rootAdapter.selectionListener = new RootSelector(this, 19);
        Button sharpButton = rootPopupView.findViewById(R.id.sharpButton);
        Button flatButton = rootPopupView.findViewById(R.id.flatButton);
        sharpButton.setOnClickListener(new RootAccidentalClickListener(this, 0));
        flatButton.setOnClickListener(new RootAccidentalClickListener(this, 1));
        // Shown 100 ms later through a Handler on the calling thread's looper, so this must be
        // called from a thread that has one. popupShown turns true only when the popup appears and
        // turns false again on dismiss.
        new Handler().postDelayed(() -> {
            popupShown = true;
            if (view != null) {
                popupWindow.showAsDropDown(view, 0, yOffset);
            } else {
                // With no anchor view the popup is centered on the window, still shifted by
                // yOffset.
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, yOffset);
            }
        }, 100L);
    }
}
