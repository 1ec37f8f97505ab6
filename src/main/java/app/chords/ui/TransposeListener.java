package app.chords.ui;

/**
 * Told when the transpose dialog (TransposeDialogFragment2) is confirmed with OK; the chosen root
 * is read from the dialog.
 */
public interface TransposeListener {
    void onConfirm();
}
