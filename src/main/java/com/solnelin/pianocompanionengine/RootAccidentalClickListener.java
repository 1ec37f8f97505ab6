/*
 * Handles the root popup's accidental buttons: mode 0 makes ambiguous roots resolve to sharps, and
 * any other mode resolves them to flats. The choice is set in AppSettings, saved, reported to the
 * selection callback and followed by a rebuild of the root list.
 */
package com.solnelin.pianocompanionengine;

import android.view.View;

public final class RootAccidentalClickListener implements View.OnClickListener {

    public final int mode;
    public final RootPopupController controller;

    public RootAccidentalClickListener(RootPopupController rootPopupController, int mode) {
        this.mode = mode;
        this.controller = rootPopupController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                AppSettings.instance.resolveAmbiguityWithSharp = true;
                AppSettings.saveBoolean("resolve_ambiguity_with_sharp", true);
                RootPopupController rootPopupController = this.controller;
                // The callback is called without a null check, so the controller must have one set
                // before the buttons are clicked.
                rootPopupController.selectionCallback.onAccidentalToggled(true);
                rootPopupController.rootAdapter.updateRoots();
                return;
            default:
                AppSettings.instance.resolveAmbiguityWithSharp = false;
                AppSettings.saveBoolean("resolve_ambiguity_with_sharp", false);
                RootPopupController rootPopupController2 = this.controller;
                rootPopupController2.selectionCallback.onAccidentalToggled(false);
                rootPopupController2.rootAdapter.updateRoots();
        }
    }
}
