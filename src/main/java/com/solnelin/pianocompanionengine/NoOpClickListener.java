package com.solnelin.pianocompanionengine;

import android.content.DialogInterface;

/**
 * Dialog button click listener that does nothing.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

    /**
     * Does nothing; a standard dialog button still dismisses the dialog on its own.
     */
    @Override
    public void onClick(final DialogInterface dialog,
                        final int which) {
    }
}
