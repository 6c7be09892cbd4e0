package http;

import java.io.InputStreamReader;
import java.nio.charset.Charset;

import io.ByteSource;

/**
 * Stand-in for the HTTP client's body character reader.
 */
public class BodyReader extends InputStreamReader {
    public BodyReader(ByteSource source, Charset charset) {
        // This stub always decodes with the given charset, while the HTTP client's reader lets a
        // leading byte order mark choose it.
        super(source.inputStream(), charset);
    }
}
