/*
 * Compares two directory trees file by file and sorts the differences into three lists. Files only
 * in source count as added, files in both whose MD5 digests differ count as updated, and files
 * only in dest count as deleted. Both trees are walked recursively, and only regular files are
 * walked, so directories themselves are never listed.
 */
package chances.smart.commons.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class FiledirComparer {
    /**
     * The lists are never cleared, so repeated compare calls add to the earlier results.
     */
    List<File> addFiles = new ArrayList<>();
    List<File> deleteFiles = new ArrayList<>();
    List<File> updateFiles = new ArrayList<>();
    public void compare(File source, File dest){
        Iterator<File> sourceIter = FileUtils.iterateFiles(source, null, true);
        Iterator<File> destIter = FileUtils.iterateFiles(dest, null, true);
        while (sourceIter.hasNext()){
            File newFile = sourceIter.next();
            // Maps a source file to its dest counterpart by swapping the path prefix, e.g. with
            // source /a and dest /b, /a/x/y.txt becomes /b/x/y.txt.
            File oldFile = new File(newFile.getAbsolutePath().replace(source.getAbsolutePath(), dest.getAbsolutePath()));
            if(oldFile.exists() == false){
                addFiles.add(newFile);
            }else{
                String newMD5 = CheckMD5.getMD5(newFile);
                String oldMD5 = CheckMD5.getMD5(oldFile);
                // StringUtils.equals treats two null digests as equal, so such a pair is not
                // reported as updated.
                if(StringUtils.equals(newMD5, oldMD5) == false){
                    updateFiles.add(newFile);
                }
            }
        }
        while (destIter.hasNext()){
            File destFile = destIter.next();
            File newFile = new File(destFile.getAbsolutePath().replace(dest.getAbsolutePath(), source.getAbsolutePath()));
            if(newFile.exists() == false){
                deleteFiles.add(destFile);
            }
        }
    }

    public List<File> getAddFiles() {
        return addFiles;
    }

    public void setAddFiles(List<File> addFiles) {
        this.addFiles = addFiles;
    }

    public List<File> getDeleteFiles() {
        return deleteFiles;
    }

    public void setDeleteFiles(List<File> deleteFiles) {
        this.deleteFiles = deleteFiles;
    }

    public List<File> getUpdateFiles() {
        return updateFiles;
    }

    public void setUpdateFiles(List<File> updateFiles) {
        this.updateFiles = updateFiles;
    }
}
