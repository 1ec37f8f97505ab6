package app.transcribe;

import java.io.IOException;

public final class HttpException extends IOException {
    public final String body;

    public HttpException(int i, String str) {
        super("HTTP " + i + ' ' + (str == null ? "" : str));
        // Keeps the raw body, which may be null, apart from the message.
        this.body = str;
    }
}
