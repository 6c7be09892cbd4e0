package http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.net.ContentType;

/**
 * Stand-in for the HTTP client's text request body: the text in UTF-8.
 */
public class StringPayload extends RequestPayload {
    private final ContentType type;
    private final byte[] bytes;

    public StringPayload(ContentType type, String content) {
        this.type = type;
        this.bytes = content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public ContentType contentType() {
        return type;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }
}
