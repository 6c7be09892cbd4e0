/*
 * Holds four values read from one zip central directory record, including where its local header
 * starts.
 */
package vaccine.schedule.notify;

/**
 * The parts of a zip central directory entry that the backup check reads.
 */
public final class CentralDirEntry {
    public int fileNameLength;
    public int extraFieldLength;
    public int commentLength;
    public long localHeaderOffset;
}
