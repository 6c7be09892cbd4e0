/*
 * Keeps only the entry's name when building a ZipEntryInfo for ZipReader.
 */
package zipentry;

import java.util.zip.ZipEntry;

/**
 * Makes the entries that ZipReader lists.
 */
public final class ZipEntryBuilder {

    public ZipEntryInfo build(ZipEntry entry) {
        return new ZipEntryInfo(entry.getName());
    }
}
