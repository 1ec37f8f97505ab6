package com.solnelin.pianocompanionengine;

import android.content.DialogInterface;

import com.solnelin.pianocompanionengine.stage.StageDrawActivity;

public final class DialogButtonListener implements android.content.DialogInterface.OnClickListener {
    public final int action;

    public DialogButtonListener(int i) {
        this.action = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Actions 0 and 1 dismiss the dialog and other values leave it open. The clicked button
        // index is ignored.
        switch (action) {
            case 0:
                int index = MainMenuActivity.selectedIndex;
                dialogInterface.dismiss();
                break;
            case 1:
                dialogInterface.dismiss();
                break;
            default:
                Object resourseIds = StageDrawActivity.labelResIds;
                break;
        }
    }
}
