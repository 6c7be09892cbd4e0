package http;

/**
 * Stand-in for the HTTP client's multipart part: its own headers and
 * its body.
 */
public class MultipartPart {
    public final HeaderList headers;
    public final RequestPayload body;

    public MultipartPart(HeaderList headers, RequestPayload body) {
        this.headers = headers;
        this.body = body;
    }
}
