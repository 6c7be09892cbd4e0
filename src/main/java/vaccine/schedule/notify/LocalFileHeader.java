/*
 * Mutable holder for one local header's sizes and its decoded file name.
 */
package vaccine.schedule.notify;

/**
 * The parts of a zip local file header that the backup check reads.
 */
public final class LocalFileHeader {
    public long uncompressedSize;
    public int fileNameLength;
    public int extraFieldLength;
    public String fileName;
}
