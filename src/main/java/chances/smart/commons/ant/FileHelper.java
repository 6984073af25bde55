/*
 * Runs single Ant copy and delete tasks at once, each in a fresh Project, to move or remove
 * directory trees.
 */
package chances.smart.commons.ant;

import java.io.File;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.Delete;
import org.apache.tools.ant.types.FileSet;

public abstract class FileHelper {
    public static void copyDir(File src, File dest, boolean delSrc){
        Project project = new Project();
        Copy copyTask = new Copy();
        copyTask.setProject(project);
        copyTask.setTodir(dest);
        copyTask.setForce(true);
        FileSet set = new FileSet();
        set.setDir(src);
        copyTask.addFileset(set);
        copyTask.execute();
        // The source is removed only after the copy has returned; a copy failure throws first and
        // leaves the source in place.
        if(delSrc)
            deleteDir(src);
    }

    public static void deleteDir(File file){
        Project project = new Project();
        Delete delete = new Delete();
        delete.setDir(file);
        delete.setProject(project);
        delete.execute();
    }
}
