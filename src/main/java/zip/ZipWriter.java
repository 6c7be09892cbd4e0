/*
 * Builds a zip archive from whole files, stored uncompressed, reading each source file twice: once
 * for the CRC and once for the bytes. Callers add files with addFile and complete the archive with
 * output.finish().
 */
package zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import zipentry.ZipProgressListener;

/**
 * Writes a zip archive of whole files. Entries are stored uncompressed with their size and CRC in
 * the local header, which is what the backup check reads. output.finish() completes the archive
 * and closes the file.
 */
public final class ZipWriter {
    public final ZipOutputStream output;

    public ZipWriter(File file, ZipProgressListener listener) throws IOException {
        this.output = new ZipOutputStream(new FileOutputStream(file)) {
            @Override
            public void finish() throws IOException {
                super.finish();
                out.close();
            }
        };
    }

    /** Adds the file's content under the entry name. */
    public void addFile(File file, String entryName) throws IOException {
        // ZipOutputStream rejects a STORED entry unless its size, compressed size and CRC are set
        // before putNextEntry, so this first pass computes the CRC.
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                crc.update(buffer, 0, read);
            }
        }
        ZipEntry entry = new ZipEntry(entryName);
        entry.setMethod(ZipEntry.STORED);
        // Both sizes are the file's length because nothing is compressed; if the file changes
        // between the two passes, closeEntry fails on the size or CRC mismatch.
        entry.setSize(file.length());
        entry.setCompressedSize(file.length());
        entry.setCrc(crc.getValue());
        entry.setTime(file.lastModified());
        output.putNextEntry(entry);
        // The buffer from the CRC pass is reused for the copy.
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
        output.closeEntry();
    }
}
