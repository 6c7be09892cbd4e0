package io;

import java.io.InputStream;

/**
 * Stand-in for the HTTP client's byte source (renamed by the shrinker).
 */
public interface ByteSource {
    InputStream inputStream();
}
