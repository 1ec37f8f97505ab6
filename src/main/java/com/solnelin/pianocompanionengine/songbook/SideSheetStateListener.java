/*
 * Serves two callbacks depending on what target holds. As a view action it asks a
 * SideSheetBehavior to move to a fixed state, and as a menu listener it forwards a section
 * overflow click to SongSheetEditorActivity together with the stored index.
 */
package com.solnelin.pianocompanionengine.songbook;

import app.billing.watchdog.CatalogWatchdogTask;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.l2_2;

import com.google.android.gms.internal.measurement.t5_2;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

import k2.a1_2;
import k2.l0_2;

import l2.t_2;

public final class SideSheetStateListener implements l2_2, t_2 {

    public final Object target;
    public final int state;

    public SideSheetStateListener(Object target, int state) {
        this.target = target;
        this.state = state;
    }

    @Override
    public boolean e(View view) {
        SideSheetBehavior behavior = (SideSheetBehavior) this.target;
        int newState = state;
        // States 1 and 2 are transient drag and settle states, and they are rejected with
        // IllegalArgumentException.
        if (newState == 1 || newState == 2) {
            throw new IllegalArgumentException(t5_2.n(new StringBuilder("STATE_"), newState == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        } else {
            update:
            {
                Reference viewRef = behavior.o;
                if (viewRef != null) {
                    if (viewRef.get() != null) {
                        View sheetView = (View) behavior.o.get();
                        // The task built here is either posted to the sheet view or run at once.
                        // When the behavior holds no live view, the state goes straight to
                        // behavior.s instead.
                        CatalogWatchdogTask settleTask = new CatalogWatchdogTask(newState, 5, behavior);
                        ViewParent parent = sheetView.getParent();
                        // Defer until the pending layout pass when the sheet is attached.
                        if (parent != null && parent.isLayoutRequested()) {
                            WeakHashMap views = a1_2.a;
                            if (l0_2.b(sheetView)) {
                                sheetView.post(settleTask);
                                break update;
                            }
                        }

                        settleTask.run();
                        break update;
                    }
                }

                behavior.s(newState);
            }

        }
        // Reports the action as handled on every path that does not throw.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return SongSheetEditorActivity.onSectionOverflowItemSelected((SongSheetEditorActivity) this.target, this.state, item);
    }
}
