/*
 * Recursively counts plain files, not directories, into a field that grows across calls and is
 * never reset.
 */
package files;

import java.io.File;

/**
 * Counts the files under a directory, all levels down, adding them to count.
 */
public final class DirectorySizeCalculator {
    public int count;

    public void calculate(File dir) {
        File[] files = dir.listFiles();
        // A null from listFiles, for a missing, unreadable or non-directory path, adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                calculate(file);
            } else {
                count++;
            }
        }
    }
}
