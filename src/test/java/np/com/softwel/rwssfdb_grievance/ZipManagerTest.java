/*
 * Checks ZipManager on a form folder that holds a database file and a photo. zipFile writes the
 * folder's files to a sibling file named after the folder plus ".zip". isValid accepts that zip
 * but rejects one cut in half and one made from an empty folder. A folder that holds a subfolder
 * makes zipFile throw IOException.
 */
package np.com.softwel.rwssfdb_grievance;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZipManagerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File form() throws IOException {
        // TemporaryFolder removes the folder, and the zip beside it, after each test.
        File folder = temp.newFolder("_F1");
        Files.write(new File(folder, "_F1.db").toPath(), "database".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "20261218_110000.jpg").toPath(), "photo".getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    @Test
    public void zipsAFormFolderIntoAGoodZip() throws IOException {
        File folder = form();
        new ZipManager().zipFile(folder.getPath());
        // The zip lands beside the folder, not inside it, so it does not zip itself.
        File zip = new File(folder.getPath() + ".zip");

        assertTrue(new ZipManager().isValid(zip.getPath()));
        try (ZipFile entries = new ZipFile(zip)) {
            assertEquals(2, entries.size());
            // Entries are named by bare file name, and the database entry keeps its 8 bytes of
            // content.
            assertEquals(8, entries.getEntry("_F1.db").getSize());
        }
    }

    @Test
    public void tellsADamagedOrEmptyZipFromAGoodOne() throws IOException {
        File folder = form();
        new ZipManager().zipFile(folder.getPath());
        byte[] zip = Files.readAllBytes(new File(folder.getPath() + ".zip").toPath());
        File damaged = temp.newFile("damaged.zip");
        try (FileOutputStream out = new FileOutputStream(damaged)) {
            // Keeping only the first half drops the end of the archive, where ZIP keeps its
            // central directory, so isValid must report false.
            out.write(Arrays.copyOf(zip, zip.length / 2));
        }
        assertFalse(new ZipManager().isValid(damaged.getPath()));

        File empty = temp.newFolder("empty");
        new ZipManager().zipFile(empty.getPath());
        // A zip made from an empty folder holds no entries and is also reported not valid.
        assertFalse(new ZipManager().isValid(empty.getPath() + ".zip"));
    }

    @Test
    public void aFileThatCannotBeAddedFailsTheZip() throws IOException {
        File folder = form();
        // The subfolder sits among the files to zip, and zipFile fails with IOException rather
        // than skipping it.
        new File(folder, "photos").mkdir();
        assertThrows(IOException.class, () -> new ZipManager().zipFile(folder.getPath()));
    }
}
