/*
 * Wraps a single File reference that is fixed at construction and never replaced.
 */
package vaccine.schedule.notify;

import java.io.File;

/**
 * The temp file that a picked image is copied into before cropping (files.FileHelper.getCacheFile).
 */
public final class ImageFile {
    public final File file;

    public ImageFile(File file) {
        this.file = file;
    }
}
