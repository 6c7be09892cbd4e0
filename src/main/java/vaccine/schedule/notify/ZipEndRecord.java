/*
 * Holds the entry count and central directory offset as plain mutable fields.
 */
package vaccine.schedule.notify;

/**
 * The parts of a zip file's end-of-central-directory record that the backup check reads.
 */
public final class ZipEndRecord {
    public int entryCount;
    public long centralDirOffset;
}
