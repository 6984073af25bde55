/*
 * Tests ZipHelper, AntProject, FileHelper and FiledirComparer against a fresh temporary folder.
 * Each test writes its input files through write, runs the helper and reads the results back
 * through read; both helpers resolve paths against dir. AntProject tasks are queued with the add
 * methods and run by execute in the order they were added, so a later task can use what an earlier
 * one produced.
 */
package chances.smart.commons.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AntTest {
    /**
     * JUnit gives each test its own temporary directory and removes it afterwards, so no test sees
     * another test's files.
     */
    @TempDir
    File dir;

    /**
     * FileUtils.writeStringToFile creates missing parent folders, which is why nested paths such
     * as src/sub/c.txt need no mkdirs.
     */
    private File write(String path, String text) throws IOException {
        File file = new File(dir, path);
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
        return file;
    }

    private String read(String path) throws IOException {
        return FileUtils.readFileToString(new File(dir, path), StandardCharsets.UTF_8);
    }

    @Test
    void zipLeavesOutArchivesAndUnzipSkipsExcludes() throws IOException {
        write("src/a.txt", "a");
        write("src/b.zip", "b");
        write("src/sub/c.txt", "c");
        write("src/d.dat", "d");
        File zip = new File(dir, "out.zip");
        // With EXCLUDES_STR as the exclusion, b.zip stays out of the archive while the .txt and
        // .dat files go in.
        ZipHelper.zip(zip, new File(dir, "src"), ZipHelper.EXCLUDES_STR);

        // A null exclude list extracts every entry.
        ZipHelper.unzip(zip, new File(dir, "all"), null);
        assertEquals("a", read("all/a.txt"));
        assertEquals("c", read("all/sub/c.txt"));
        assertFalse(new File(dir, "all/b.zip").exists());

        ZipHelper.unzip(zip, new File(dir, "some"), new String[]{"**/*.txt"});
        assertEquals("d", read("some/d.dat"));
        assertFalse(new File(dir, "some/a.txt").exists());
        assertFalse(new File(dir, "some/sub/c.txt").exists());
    }

    @Test
    void antProjectRunsQueuedTasksInOrder() throws Exception {
        write("src/a.txt", "a");
        File sql = write("init.sql", "create table t(id int); insert into t values (7);");
        // A file-based H2 database inside the temp folder keeps the rows written by the SQL task
        // for the connection opened after execute.
        String url = "jdbc:h2:" + new File(dir, "db").getAbsolutePath();
        AntProject project = new AntProject(dir);
        // Order matters here: the zip reads the copy folder made by the copy task, and the unzip
        // reads the copy.zip made by the zip task.
        project.addCopyDir(new File(dir, "src"), new File(dir, "copy"));
        project.addZip(new File(dir, "copy.zip"), new File(dir, "copy"), null);
        project.addUnzip(new File(dir, "copy.zip"), new File(dir, "unzipped"));
        // A file URL lets the get task run without network access.
        project.addGet(new File(dir, "src/a.txt").toURI().toURL(), new File(dir, "got.txt"));
        project.addSQL("org.h2.Driver", "sa", "", url, sql);
        project.execute();

        assertEquals("a", read("unzipped/a.txt"));
        assertEquals("a", read("got.txt"));
        try (Connection connection = DriverManager.getConnection(url, "sa", "");
                ResultSet rs = connection.createStatement().executeQuery("select id from t")) {
            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
        }
    }

    @Test
    void aFailingTaskStopsTheTasksAfterIt() throws IOException {
        write("src/a.txt", "a");
        AntProject project = new AntProject(dir);
        // The unzip of a missing archive is queued first, so execute throws BuildException and the
        // copy never runs; the missing copy folder proves later tasks are skipped.
        project.addUnzip(new File(dir, "missing.zip"), new File(dir, "out"));
        project.addCopyDir(new File(dir, "src"), new File(dir, "copy"));
        assertThrows(BuildException.class, project::execute);
        assertFalse(new File(dir, "copy").exists());
    }

    @Test
    void copyDirWithDelSrcMovesTheFolderAndDeleteDirRemovesIt() throws IOException {
        write("src/sub/a.txt", "a");
        File moved = new File(dir, "moved");
        // Passing true deletes the source after copying, which turns the copy into a move.
        FileHelper.copyDir(new File(dir, "src"), moved, true);
        assertEquals("a", read("moved/sub/a.txt"));
        assertFalse(new File(dir, "src").exists());

        FileHelper.deleteDir(moved);
        assertFalse(moved.exists());
    }

    @Test
    void compareSortsFilesIntoAddedUpdatedAndDeleted() throws IOException {
        File added = write("new/added.txt", "x");
        File deleted = write("old/deleted.txt", "x");
        File changed = write("new/sub/changed.txt", "new");
        write("old/sub/changed.txt", "old");
        write("new/same.txt", "s");
        write("old/same.txt", "s");
        // compare(new, old) reports files found only under new as added, files found only under
        // old as deleted, and files in both whose contents differ here as updated. same.txt is
        // equal on both sides, so it is in no list.
        FiledirComparer comparer = new FiledirComparer();
        comparer.compare(new File(dir, "new"), new File(dir, "old"));
        assertEquals(List.of(added), comparer.getAddFiles());
        assertEquals(List.of(changed), comparer.getUpdateFiles());
        assertEquals(List.of(deleted), comparer.getDeleteFiles());
    }
}
