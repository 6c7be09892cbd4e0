package support;

import java.io.IOException;

/**
 * Stand-in for the image header reader's end-of-stream error.
 */
public class EndOfStreamException extends IOException {
    public EndOfStreamException() {
        super("Unexpectedly reached end of a file");
    }
}
