package http;

import java.io.IOException;
import java.io.UncheckedIOException;

import io.ByteSource;

/**
 * Stand-in for the HTTP client's response body: its bytes, media type
 * and the character reader made for it.
 */
public abstract class HttpBody {
    public BodyReader reader;

    public abstract ByteSource source();

    public abstract MediaKind contentType();

    public void close() {
        try {
            // An IOException on close is rethrown here, while the HTTP client's body closes its
            // source quietly.
            source().inputStream().close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
