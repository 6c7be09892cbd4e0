package http;

import java.nio.charset.Charset;

/**
 * Stand-in for the HTTP client's media type: its charset parameter.
 */
public class MediaKind {
    private final String charset;

    public MediaKind(String charset) {
        this.charset = charset;
    }

    /** The charset parameter, or fallback when there is none or it is unknown. */
    public Charset charset(Charset fallback) {
        try {
            return charset == null ? fallback : Charset.forName(charset);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
