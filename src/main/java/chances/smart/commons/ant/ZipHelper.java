/*
 * Zips and unzips straight away; each call builds its own Ant Project and task and executes it
 * before returning.
 */
package chances.smart.commons.ant;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.PatternSet;

public class ZipHelper {

    public static final String[] EXCLUDES = new String[]{"**/*.rar", "**/*.zip","**/*.tar"};
    public static final String EXCLUDES_STR = String.join(",", EXCLUDES);

    public static void unzip(File zipFile, File dest, String[] excludes){
        Project project = new Project();
        Expand unPack = new Expand();
        unPack.setDest(dest);
        unPack.setSrc(zipFile);
        // Files that already exist in dest are overwritten by the archive's entries.
        unPack.setOverwrite(true);
        unPack.setProject(project);
        PatternSet set = new PatternSet();
        // With null excludes the empty pattern set lets every entry be extracted.
        if(excludes != null){
            for(int i = 0; i<excludes.length; i++){
                PatternSet.NameEntry exc = set.createExclude();
                exc.setName(excludes[i]);
            }
        }
        unPack.addPatternset(set);
        unPack.execute();
    }


    public static void zip(File zipFile, File src, String excludes) {
        Project project = new Project();
        Zip zip = new Zip();
        // Null or empty excludes zips all of src.
        if(StringUtils.isEmpty(excludes) == false){
            zip.setExcludes(excludes);
        }
        zip.setDestFile(zipFile);
        zip.setBasedir(src);
        zip.setProject(project);
        zip.execute();
    }

}
