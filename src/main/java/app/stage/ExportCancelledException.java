/*
 * Checked exception whose message is always "Export cancelled".
 */
package app.stage;

public final class ExportCancelledException extends Exception {
    public ExportCancelledException() {
        super("Export cancelled");
    }
}
