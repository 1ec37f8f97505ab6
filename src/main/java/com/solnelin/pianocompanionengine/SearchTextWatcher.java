/*
 * Watches text in a FormulaDialogBase editor, and only afterTextChanged does any work. Any
 * non-zero mode reruns the owner's preview on each edit. Mode 0 checks the formula: it cancels any
 * pending wait, previews when the formula parses to more than two notes and a name is set, and
 * otherwise starts a roughly five-second AsyncTask that calls onDelete unless a later edit cancels
 * it. The owner's currentTask field carries that pending task from one edit to the next.
 */
package com.solnelin.pianocompanionengine;

import android.text.Editable;
import android.text.TextWatcher;

import com.solnelin.pianocompanionengine.services.SpelledNote;

public final class SearchTextWatcher implements TextWatcher {
    public final int mode;
    public final FormulaDialogBase owner;

    public SearchTextWatcher(FormulaDialogBase owner, int mode) { this.mode = mode; this.owner = owner; }
    private void onEditAfter(int start, int count, int after, CharSequence s) {}
    private void onEditBefore(int start, int count, int after, CharSequence s) {}
    private void onEditCount(int start, int count, int after, CharSequence s) {}
    private void onEditStart(int start, int count, int after, CharSequence s) {}
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int mode = this.mode;
    }
    @Override
    public final void afterTextChanged(Editable s) {
        switch (mode) {
            case 0: {
                final FormulaDialogBase self = owner;
                String formula = self.getFormula();
                String name = self.getName();
                // A cancelled AsyncTask skips onPostExecute, so the earlier wait never reaches
                // onDelete; cancel(false) does not interrupt the sleep, and the loop notices on
                // its next isCancelled check.
                if (self.currentTask != null) { self.currentTask.cancel(false); self.currentTask = null; }
                // An empty formula stops here with no task started, so clearing the field does not
                // lead to onDelete.
                if (formula.equals("")) break;
                SpelledNote[] parsed = self.parseNotes(formula);
                // Example: a formula that parses to 2 notes counts as failed and starts the wait,
                // while 3 notes pass and preview once a name is set.
                boolean parseFailed = (parsed == null)
                        || (self.parseNotes(formula).length <= 2);
                if (!parseFailed) {
                    // A valid formula with an empty name leaves the preview as it was.
                    if (!name.equals("")) self.setUpContent();
                } else {
                    // Waits up to 25 x 200 ms unless cancelled, then deletes the entry.
                    android.os.AsyncTask<Object, Void, Void> task = new android.os.AsyncTask<Object, Void, Void>() {
                        @Override
                        protected Void doInBackground(Object... params) {
                            // 25 sleeps of 200 ms give about 5 seconds; an interrupted sleep still
                            // counts down by one.
                            int i = 25;
                            while (!isCancelled() && i > 0) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                }
                                i--;
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // onPostExecute runs on the main thread, which onDelete needs because
                            // it changes views and shows a toast.
                            self.onDelete();
                        }
                    };
                    self.currentTask = task;
                    task.execute((Object[]) null);
                }
                break;
            }
            default: {
                owner.setUpContent();
                break;
            }
        }
    }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        int mode = this.mode;
    }
}
