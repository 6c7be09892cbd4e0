package http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import io.ByteSource;

/**
 * Stand-in for the HTTP client's response body as a call that asks for
 * the raw reply gets it: the bytes that were read.
 */
public class ResponsePayload extends HttpBody {
    private final byte[] bytes;
    private final MediaKind type;

    public ResponsePayload(byte[] bytes, MediaKind type) {
        this.bytes = bytes;
        this.type = type;
    }

    @Override
    public ByteSource source() {
        return () -> new ByteArrayInputStream(bytes);
    }

    @Override
    public MediaKind contentType() {
        return type;
    }
}
