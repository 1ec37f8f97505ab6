/*
 * Dialog dismiss callback that returns the screen to chord details or scale details, using the
 * click listener that opened the dialog.
 */
package com.solnelin.pianocompanionengine.scales;

import android.content.DialogInterface;
import android.view.View;

public final class DismissListener implements DialogInterface.OnDismissListener {

    public final View.OnClickListener listener;
    public final int action;

    public DismissListener(final int action, final View.OnClickListener listener) {
        this.action = action;
        this.listener = listener;
    }

    public final void onDismiss(final DialogInterface dialogInterface) {
        // Action 0 expects a ScaleDetailsClickListener; every other action falls through to the
        // cast below, so the listener must then be a ScaleActionClickListener or the cast throws.
        switch (this.action) {

            case 0: {
                final ScaleDetailsClickListener listener = (ScaleDetailsClickListener) this.listener;
                listener.fragment.showChordDetails(listener.chord);
                return;
            }
        }

        final ScaleActionClickListener actionListener = (ScaleActionClickListener) this.listener;
        actionListener.fragment.showScaleDetails(actionListener.scale, false);
    }
}
