package zipentry;

/**
 * Listener handed to a ZipWriter for the archive being written; it asks for nothing.
 */
public final class ZipProgressListener {
}
