/*
 * Public fields describe one backup archive and track its progress. addDirectory walks a folder
 * tree into a ZipWriter and reports a percentage after every file. prefixLength, totalSteps and
 * progressListener must be set before the walk. progress is never reset, so repeated calls keep
 * counting toward the same totalSteps.
 */
package backupinfo;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import app.wrapper.TaggedHolder;
import zip.ZipWriter;

/**
 * What a backup archive is made of (written to information.xml) and how far its making has got:
 * progress of totalSteps files, reported as a percentage to progressListener.
 */
public final class BackupInfo {
    public int prefixLength;
    public int totalSteps;
    public int progress;
    public Calendar date;
    public String userId;
    public String appName;
    public String packageName;
    public String versionName;
    public String fileName;
    public String zipPath;
    public TaggedHolder progressListener;

    /**
     * Adds every file under dir, depth first, named by its path after the first prefixLength
     * characters. A missing dir adds nothing.
     */
    public void addDirectory(File dir, ZipWriter zipWriter) throws IOException {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable path or a plain file, which ends this
        // branch.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addDirectory(file, zipWriter);
            } else {
                zipWriter.addFile(file, file.getAbsolutePath().substring(prefixLength));
                // This is the integer percentage of files added so far: the 3rd of 8 gives 300 / 8
                // = 37. totalSteps must be nonzero, or the division throws.
                progressListener.showBackupProgress(++progress * 100 / totalSteps);
            }
        }
    }
}
