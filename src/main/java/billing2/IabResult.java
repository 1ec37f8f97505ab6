/*
 * Holds either a billing response (first constructor) or a tagged debug logger (second
 * constructor), and kind records which. The meaning of level, message and extra depends on kind.
 * For a result, level is the response code. For a logger, message is the tag, extra is a bracketed
 * argument prefix, and level is the lowest loggable priority, which decides whether log() writes
 * anything.
 */
package billing2;

import android.util.Log;

import java.util.Locale;

import com.solnelin.pianocompanionengine.BillingOfferUtils;

public final class IabResult {
    public final String message;
    public final int level;
    public final String extra;
    public final int kind;

    public IabResult(int response, String message, String extra) {
        this.kind = 0;
        this.level = response;
        this.extra = extra;
        if (message == null || message.trim().length() == 0) {
            // A null or blank message falls back to the name looked up for the response code;
            // otherwise the code is appended, as in "Busy (response: 7)".
            this.message = BillingOfferUtils.INSTANCE.billingResponseName(response);
        } else {
            this.message = message + " (response: " + response + ")";
        }
    }

    public IabResult(String tag, String[] args) {
        this.kind = 1;
        String value = "";
        if (args.length != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (int i = 0; i < args.length; i++) {
                String s = args[i];
                // A comma is added only once the builder holds more than the opening bracket, so
                // args {"a","b"} give "[a,b] ".
                if (sb.length() > 1) {
                    sb.append(",");
                }
                sb.append(s);
            }
            sb.append("] ");
            value = sb.toString();
        }
        this.extra = value;
        this.message = tag;
        int tagLen = tag.length();
        int maxLen = (tagLen <= 23) ? 1 : 0;
        if (maxLen == 0) {
            String fmt = "tag \"%s\" is longer than the %d character maximum";
            Object[] objArr = {this.message, 23};
            throw new IllegalArgumentException(String.format(fmt, objArr));
        }
        // Lowest loggable level from VERBOSE (2) to ASSERT (7); 8 when none is loggable
        int level = 2;
        while (level <= 7) {
            if (Log.isLoggable(this.message, level)) {
                break;
            }
            level++;
        }
        this.level = level;
    }

    public void log(String format, Object... args) {
        // Writes only when the tag's lowest loggable priority is VERBOSE (2) or DEBUG (3).
        if (this.level <= 3) {
            // With no args the format is not run, so a literal % in it is logged unchanged.
            String s = args.length > 0 ? String.format(Locale.US, format, args) : format;
            Log.d(this.message, this.extra.concat(s));
        }
    }

    public String toString() {
        switch (this.kind) {
            case 1:
                return super.toString();
            default:
                return "IabResult: " + this.message;
        }
    }
}
