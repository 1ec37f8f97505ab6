/*
 * IOException carrying an HTTP status in its message and the raw body, which may be null.
 */
package app.transcribe;

import java.io.IOException;

public final class HttpException extends IOException {
    public final String body;

    public HttpException(int code, String body) {
        super("HTTP " + code + ' ' + (body == null ? "" : body));
        this.body = body;
    }
}
