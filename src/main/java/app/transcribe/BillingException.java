/*
 * Checked exception built either from a raw message or from a code plus text.
 */
package app.transcribe;

public final class BillingException extends Exception {
    public BillingException(int i, String str) {
        // A null text yields "billing 7 " with a trailing space.
        super("billing " + i + ' ' + (str == null ? "" : str));
    }

    public BillingException(String str) {
        super(str);
    }
}
