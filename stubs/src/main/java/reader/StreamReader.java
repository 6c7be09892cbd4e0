package reader;

import java.io.IOException;

/**
 * Stand-in for the image library's header reader.
 */
public interface StreamReader {
    int readFully(byte[] buffer, int count) throws IOException;

    short readByte() throws IOException;

    int readUnsignedShort() throws IOException;

    long skip(long count) throws IOException;
}
