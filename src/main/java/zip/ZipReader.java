/*
 * Reads a zip archive's entry names once, at construction, and turns each entry into a
 * ZipEntryInfo through the given builder. Single entries are copied out to files later, by name.
 * Every read opens the archive anew and closes it before returning, so no handle is held between
 * calls.
 */
package zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.DataFormatException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import zipentry.ZipEntryBuilder;
import zipentry.ZipEntryInfo;

/**
 * Lists the entries of a zip archive and extracts them one at a time. The archive is opened for
 * each read and closed again.
 */
public final class ZipReader {
    private final File file;
    /**
     * Filled only by the constructor, in the archive's entry order.
     */
    private final ArrayList<ZipEntryInfo> entries = new ArrayList<>();

    public ZipReader(File file, ZipEntryBuilder builder) throws IOException {
        this.file = file;
        try (ZipFile zipFile = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> all = zipFile.entries();
            while (all.hasMoreElements()) {
                entries.add(builder.build(all.nextElement()));
            }
        }
    }

    public ArrayList<ZipEntryInfo> getEntries() {
        // Returns the list itself, so changes the caller makes show up in later getEntry lookups.
        return entries;
    }

    /** The entry with that name, or null when the archive has none. */
    public ZipEntryInfo getEntry(String name) {
        // Linear scan; when names repeat, the first listed entry wins.
        for (ZipEntryInfo entry : entries) {
            if (entry.getName().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    /** Writes the entry's content to the file, replacing it. */
    public void extract(ZipEntryInfo entry, File output) throws IOException, DataFormatException {
        try (ZipFile zipFile = new ZipFile(file)) {
            // Looked up again by name because the archive is reopened and may have changed since
            // the listing.
            ZipEntry zipEntry = zipFile.getEntry(entry.getName());
            if (zipEntry == null) {
                throw new IOException("No zip entry " + entry.getName());
            }
            try (InputStream in = zipFile.getInputStream(zipEntry); OutputStream out = new FileOutputStream(output)) {
                // Copies in 8192-byte chunks until read returns -1 at the end of the entry.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
