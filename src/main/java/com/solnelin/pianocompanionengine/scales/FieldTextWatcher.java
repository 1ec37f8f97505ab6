/*
 * Text watcher shared by two screens and told apart by kind. The fingering constructor gives kinds
 * 0 and 1, which rebuild a fingering from an edited field; the cancel-subscription constructor
 * sets kind 2, which records free text for a cancel reason. Only afterTextChanged does any work.
 */
package com.solnelin.pianocompanionengine.scales;

import android.text.Editable;
import android.text.TextWatcher;

import com.solnelin.pianocompanionengine.retention.CancelSubscriptionActivity;

import app.cancel.CancelReason;

public final class FieldTextWatcher implements TextWatcher {
    /**
     * 0 or 1 for fingering fields, 2 for a cancel reason; it decides how target and owner are
     * cast.
     */
    public final int kind;
    /**
     * The FingeringAdapter for kinds 0 and 1, or the CancelReason for kind 2.
     */
    public final Object target;
    /**
     * The ScaleEditViews row for kinds 0 and 1, or the CancelSubscriptionActivity for kind 2.
     */
    public final Object owner;

    public FieldTextWatcher(final FingeringAdapter adapter, final ScaleEditViews views, final int kind) {
        this.kind = kind;
        this.target = adapter;
        this.owner = views;
    }

    private void ignoreFirst(final int start, final int before, final int count, final CharSequence text) {
    }

    private void ignoreSecond(final int start, final int before, final int count, final CharSequence text) {
    }

    private void ignoreThird(final int start, final int before, final int count, final CharSequence text) {
    }

    private void ignoreFourth(final int start, final int before, final int count, final CharSequence text) {
    }

    private void ignoreFifth(final int start, final int before, final int count, final CharSequence text) {
    }

    private void ignoreSixth(final int start, final int before, final int count, final CharSequence text) {
    }

    public final void afterTextChanged(final Editable editable) {
        switch (this.kind) {
            case 0: {
                // Kind 0 passes false and kind 1 passes true to the same update routine, so one
                // method serves both fields of a row.
                FingeringAdapter.updateFingeringFromInput((FingeringAdapter) this.target, false, (ScaleEditViews) this.owner);
                return;
            }
            case 1: {
                FingeringAdapter.updateFingeringFromInput((FingeringAdapter) this.target, true, (ScaleEditViews) this.owner);
                return;
            }
        }
        // Any kind other than 0 and 1 lands here, so owner and target must hold the cancel-screen
        // types.
        final CancelSubscriptionActivity activity = (CancelSubscriptionActivity) this.owner;
        final CancelReason reason = (CancelReason) this.target;
        String text;
        if (editable != null) {
            text = editable.toString();
        } else {
            text = null;
        }

        // A null editable is stored as an empty string, so this watcher never puts a null value in
        // the map.
        if (text == null) {
            text = "";
        }

        activity.getReasonTexts().put(reason, text);
    }

    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        switch (this.kind) {

        }
    }

    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        switch (this.kind) {

        }
    }

    public FieldTextWatcher(final CancelSubscriptionActivity activity, final CancelReason reason) {
        this.kind = 2;
        this.owner = activity;
        this.target = reason;
    }
}
