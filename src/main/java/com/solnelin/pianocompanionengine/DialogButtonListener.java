/*
 * Dialog button listener that dismisses the dialog when action is 0 or 1 and does nothing for any
 * other value; the clicked button index is ignored.
 */
package com.solnelin.pianocompanionengine;

import android.content.DialogInterface;

public final class DialogButtonListener implements android.content.DialogInterface.OnClickListener {
    public final int action;

    public DialogButtonListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0:
            case 1:
                dialogInterface.dismiss();
                break;
            default:
                break;
        }
    }
}
