/*
 * Builds a batch of Ant tasks and runs them together. Every add method creates a task, binds it to
 * the shared Project, appends it to the one shared Target and returns it so the caller can adjust
 * it further. Nothing runs until execute, which runs the tasks in the order they were added. A
 * base directory given to the constructor becomes the project's base for resolving relative paths.
 */
package chances.smart.commons.ant;

import java.io.File;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.Get;
import org.apache.tools.ant.taskdefs.SQLExec;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.PatternSet;

public class AntProject {

    public static final String[] EXCLUDES = new String[]{"**/*.rar", "**/*.zip","**/*.tar"};
    public static final String EXCLUDES_STR = StringUtils.join(EXCLUDES, ",");
    Project project;
    Target target;

    public AntProject(){
        project = new Project();
        target = new Target();
        // Ties the target to the same project that every task is bound to.
        target.setProject(project);
    }

    public AntProject(File baseDir){
        this();
        project.setBaseDir(baseDir);
    }

    public Task addUnzip(File zipFile, File dest){
        Expand unPack = new Expand();
        unPack.setDest(dest);
        unPack.setSrc(zipFile);
        unPack.setOverwrite(true);
        unPack.setProject(project);
        target.addTask(unPack);
        return unPack;
    }

    public Task addUnzip(File zipFile, File dest, String[] excludes){
        Expand unPack = new Expand();
        unPack.setDest(dest);
        unPack.setSrc(zipFile);
        unPack.setOverwrite(true);
        unPack.setProject(project);
        PatternSet set = new PatternSet();
        // A null array still adds an empty pattern set, so the whole archive is extracted.
        if(excludes != null){
            for(int i = 0; i<excludes.length; i++){
                PatternSet.NameEntry exc = set.createExclude();
                exc.setName(excludes[i]);
            }
        }
        unPack.addPatternset(set);
        target.addTask(unPack);
        return unPack;
    }

    public Task addZip(File zipFile, File src, String excludes) {
        Zip zip = new Zip();
        // Null or empty excludes leaves the zip unfiltered; otherwise the string is a
        // comma-separated list of Ant patterns.
        if(StringUtils.isEmpty(excludes) == false){
            zip.setExcludes(excludes);
        }
        zip.setDestFile(zipFile);
        zip.setBasedir(src);
        zip.setProject(project);
        target.addTask(zip);
        return zip;
    }

    public Task addSQL(String className, String username, String password, String url, File file){
        SQLExec sql = new SQLExec();
        sql.setProject(project);
        sql.setDriver(className);
        sql.setUserid(username);
        sql.setPassword(password);

        sql.setUrl(url);
        sql.setSrc(file);
        target.addTask(sql);
        return sql;
    }

    public Task addGet(URL url, File file){
        Get getTask = new Get();
        getTask.setDest(file);
        getTask.setSrc(url);
        getTask.setProject(project);
        target.addTask(getTask);
        return getTask;
    }

    /**
     * Target.execute does not catch task failures, so a failing task throws Ant's BuildException
     * and the tasks after it do not run.
     */
    public void execute(){
        target.execute();
    }

    public Task addCopyDir(File source, File destDir) {
        Copy copyTask = new Copy();
        copyTask.setProject(project);
        FileSet fileSet = new FileSet();
        fileSet.setDir(source);
        // A pattern without ** matches only at the top level, so zip files in subfolders of source
        // are still copied.
        fileSet.setExcludes("*.zip");
        copyTask.addFileset(fileSet);
        copyTask.setTodir(destDir);
        target.addTask(copyTask);
        return copyTask;
    }

}
