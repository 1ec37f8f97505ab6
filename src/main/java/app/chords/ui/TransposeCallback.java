package app.chords.ui;

/**
 * Told when the transpose dialog (TransposeDialogFragment2) is left without OK, so the previous
 * state can be shown again.
 */
public interface TransposeCallback {
    void onCancel();
}
