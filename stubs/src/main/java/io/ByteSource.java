package io;

import java.io.InputStream;

/**
 * Stand-in for the HTTP client's byte source.
 */
public interface ByteSource {
    InputStream inputStream();
}
