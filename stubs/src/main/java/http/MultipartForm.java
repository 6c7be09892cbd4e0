package http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import app.net.ContentType;
import tuples.ValuePair;

/**
 * Stand-in for the HTTP client's multipart body: the parts, each with
 * its headers and the Content-Type of its body, between boundary lines.
 */
public class MultipartForm extends RequestPayload {
    public static final ContentType FORM_DATA = new ContentType("multipart/form-data", "multipart", new String[0]);

    private final String boundary = UUID.randomUUID().toString();
    private final List<MultipartPart> parts;

    public MultipartForm(List<MultipartPart> parts) {
        this.parts = parts;
    }

    @Override
    public ContentType contentType() {
        return new ContentType(FORM_DATA + "; boundary=" + boundary, "multipart", new String[]{"boundary", boundary});
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (MultipartPart part : parts) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
            for (ValuePair header : part.headers) {
                head.append(header.first).append(": ").append(header.second).append("\r\n");
            }
            // Parts get no Content-Length line in this stub, while the HTTP client's multipart
            // body writes one for each part whose length is known.
            if (part.body.contentType() != null) {
                head.append("Content-Type: ").append(part.body.contentType()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            part.body.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
