/*
 * Builds small zip archives with ZipWriter in a temporary folder and checks ActionHelper's archive
 * validation and trial extraction. archive() writes three entries (information.xml, backupdata.xml
 * and one photo under res/) and finishes the stream. The tests then alter, corrupt or swap
 * archives to see validateZip and extractAndVerify reject them. validateZip runs before
 * extractAndVerify on the same helper, because the extracted backupdata.xml is compared with the
 * size that the checked archive's header gave.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zip.ZipWriter;
import zipentry.ZipProgressListener;

/** The backup archive check (kind 8) that BackupTask runs before an upload. */
@RunWith(RobolectricTestRunner.class)
public class ActionHelperTest {

    /**
     * TemporaryFolder gives each test a fresh root that is removed afterwards, so files with the
     * same name never clash across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 into a file under the temporary root, creating parent folders for
     * names like data/backupdata.xml.
     */
    private File file(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Entry names differ from source paths: data/backupdata.xml is stored as backupdata.xml at the
     * archive root, and the photo keeps its res/ prefix.
     */
    private File archive(String name, String backupXml, String photoName, String photo) throws IOException {
        File zip = new File(folder.getRoot(), name);
        ZipWriter writer = new ZipWriter(zip, new ZipProgressListener());
        writer.addFile(file("information.xml", "<Information/>"), "information.xml");
        writer.addFile(file("data/backupdata.xml", backupXml), "backupdata.xml");
        writer.addFile(file("res/" + photoName, photo), "res/" + photoName);
        // Finishing completes the archive, so its last 22 bytes are the end record that the
        // padding case relies on.
        writer.output.finish();
        return zip;
    }

    @Test
    public void archiveWrittenForBackupPassesTheCheckAndTheTrialExtractionIsRemoved() throws IOException {
        ContextWrapper context = RuntimeEnvironment.getApplication();
        File zip = archive("vcscheduler.zip", "<Backup><UserInfo/></Backup>", "ISQ1.jpg", "photo");
        ActionHelper helper = new ActionHelper(8);
        assertTrue(helper.validateZip(zip));
        // the check leaves no handle open on the archive
        Path archive = zip.toPath().toRealPath();
        // On Linux each entry in /proc/self/fd is a link to a file this process holds open, so a
        // match would mean the archive is still open.
        try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse(open.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(archive);
                } catch (IOException gone) {
                    return false;
                }
            }));
        }
        // The trial extraction is written under the files folder in zipckeck and must be deleted
        // once it is verified.
        assertTrue(helper.extractAndVerify(context, zip));
        assertFalse(new File(context.getFilesDir(), "zipckeck/backupdata.xml").exists());
    }

    @Test
    public void archivesThatAreNotWhatTheBackupWroteAreRejected() throws IOException {
        // An empty file in the archive: its local header says size 0.
        assertFalse(new ActionHelper(8).validateZip(archive("empty.zip", "<Backup/>", "ISQ2.jpg", "")));

        // Bytes between the central directory and its end record.
        File zip = archive("padded.zip", "<Backup/>", "ISQ3.jpg", "photo");
        // With no archive comment, the last 22 bytes are the end-of-central-directory record. Four
        // zero bytes are inserted just before it, so the record's offsets no longer meet the end
        // of the central directory.
        byte[] bytes = Files.readAllBytes(zip.toPath());
        int end = bytes.length - 22;
        byte[] padded = new byte[bytes.length + 4];
        System.arraycopy(bytes, 0, padded, 0, end);
        System.arraycopy(bytes, end, padded, end + 4, 22);
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(padded);
        }
        assertFalse(new ActionHelper(8).validateZip(zip));

        // Not a zip at all, and a file too short to hold an end record.
        assertFalse(new ActionHelper(8).validateZip(file("notes.txt", "not an archive, just text")));
        // Two bytes are shorter than a 22-byte end record, so the check has to fail without
        // reading out of range.
        assertFalse(new ActionHelper(8).validateZip(file("short.zip", "PK")));
    }

    @Test
    public void extractedBackupDataMustHaveTheSizeThatTheCheckedHeaderGives() throws IOException {
        ContextWrapper context = RuntimeEnvironment.getApplication();
        // Both archives have the same entry names, but backupdata.xml differs in length, so only
        // the sizes tell them apart.
        File checked = archive("a.zip", "<Backup><UserInfo/></Backup>", "ISQ1.jpg", "photo");
        File other = archive("b.zip", "<Backup/>", "ISQ1.jpg", "photo");
        ActionHelper helper = new ActionHelper(8);
        // validateZip takes the header size from the checked archive. extractAndVerify on a
        // different archive then fails on the size mismatch and still removes the extracted file.
        assertTrue(helper.validateZip(checked));
        assertFalse(helper.extractAndVerify(context, other));
        assertFalse(new File(context.getFilesDir(), "zipckeck/backupdata.xml").exists());
    }
}
