package http;

import java.io.IOException;
import java.io.OutputStream;

import app.net.ContentType;

/**
 * Stand-in for the HTTP client's request body type: its media type and
 * the bytes it writes.
 */
public abstract class RequestPayload {

    public static StringPayload create(ContentType type, String content) {
        return new StringPayload(type, content);
    }

    public abstract ContentType contentType();

    public abstract void writeTo(OutputStream out) throws IOException;
}
