package buffer;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the HTTP client's byte buffer: bytes written in turn.
 */
public class ByteSink {
    public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void writeByte(int b) {
        bytes.write(b);
    }
}
