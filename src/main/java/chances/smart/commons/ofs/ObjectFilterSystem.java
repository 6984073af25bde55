/*
 * Stores each object as an index file in its own directory under root, with named attachment files
 * kept beside it. The ObjectPathResolver picks each directory and ObjectPersistent turns the
 * object to and from text, so root, resolver and persistent must all be set through the setters
 * before any storage method runs. load, copy and every attachment method find their file through
 * getFile, which resolves the directory by key and rejects names whose canonical path falls
 * outside that directory.
 */
package chances.smart.commons.ofs;

import chances.smart.commons.ant.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.Writer;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;

public class ObjectFilterSystem<T extends Serializable>
{
    /**
     * Gives a path relative to root, from the whole object (resolve) or from a key alone
     * (resolveByKey).
     */
    private ObjectPathResolver<T> objectPathResolver;
    private File root;
    
    private ObjectPersistent<T> objectPersistent;
    
    /**
     * Name of the file inside each object directory that holds the object itself; save(T), load
     * and copy all use it.
     */
    private String indexName = "index.json";
    
    // Copies the object's directory into the "cycle" area under root
    public void delete(T obj)
    {
        String path = objectPathResolver.resolve(obj);
        File cycleDir = new File(root, "cycle");
        File cycleObjectDir = new File(cycleDir, path);
        FileHelper.copyDir(new File(root, path), cycleObjectDir, true);
    }
    
    public void save(T obj) throws IOException
    {
        // Uses resolve, while load uses resolveByKey, so both must give the same directory.
        String path = objectPathResolver.resolve(obj);
        // mkdirs also creates missing parent directories, and its boolean result is ignored, so a
        // failure shows up only when the file is opened.
        File aDir = new File(root, path);
        File aFile = new File(aDir, indexName);
        if (!aDir.exists())
        {
            aDir.mkdirs();
        }
        // FileWriter truncates an existing index, so each save replaces the previous content.
        try (FileWriter writer = new FileWriter(aFile);)
        {
            objectPersistent.save(obj, writer);
        }
    }
    
    /**
     * IOUtils.copy does not close the input stream, so the caller still owns in; only the output
     * file is closed here.
     */
    public void save(Serializable obj, String name, InputStream in) throws IOException
    {
        File aFile = getFile(obj, name);
        if (!aFile.getParentFile().exists())
        {
            aFile.getParentFile().mkdirs();
        }
        try (FileOutputStream writer = new FileOutputStream(aFile);)
        {
            IOUtils.copy(in, writer);
        }
    }
    
    /**
     * Keeps the source file's name; Files.copy with no options throws FileAlreadyExistsException
     * when the target already exists.
     */
    public void save(Serializable obj, File file) throws IOException
    {
        File aFile = getFile(obj, file.getName());
        if (!aFile.getParentFile().exists())
        {
            aFile.getParentFile().mkdirs();
        }
        Files.copy(file.toPath(), aFile.toPath());
    }
    
    /**
     * Same as the previous overload, but stores the copy under newName.
     */
    public void save(Serializable obj, File file, String newName) throws IOException
    {
        File aFile = getFile(obj, newName);
        if (!aFile.getParentFile().exists())
        {
            aFile.getParentFile().mkdirs();
        }
        Files.copy(file.toPath(), aFile.toPath());
    }
    
    /**
     * The directory comes from the key, not the whole object, and the name is checked so that a
     * name such as "../other/x" cannot reach outside it.
     */
    public File getFile(Serializable obj, String name) throws IOException
    {
        String path = objectPathResolver.resolveByKey(obj);
        File aDir = new File(root, path);
        File aFile = new File(aDir, name);
        checkInside(aDir, aFile, name);
        return aFile;
    }
    
    /**
     * Canonical paths resolve ".." segments, so for dir /r/a and name "../b/x" the target is
     * /r/b/x and is rejected. The separator is appended so /r/ab does not pass as inside /r/a, and
     * it is not doubled when base already ends with one.
     */
    private static void checkInside(File dir, File file, String name) throws IOException
    {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        if (!target.equals(base) && !target.startsWith(base.endsWith(File.separator) ? base : base + File.separator))
        {
            throw new IOException("Invalid file name: " + name);
        }
    }
    
    /**
     * A missing file is ignored, and the result of File.delete is not checked.
     */
    public void delete(Serializable obj, String name) throws IOException
    {
        File aFile = getFile(obj, name);
        if (aFile.exists())
        {
            aFile.delete();
        }
    }
    
    /**
     * FileReader throws FileNotFoundException when no index has been saved for this key.
     */
    public T load(Serializable key) throws IOException
    {
        File aFile = getFile(key, indexName);
        try (FileReader reader = new FileReader(aFile);)
        {
            return objectPersistent.load(reader);
        }
    }
    
    /**
     * Copies the raw index text without parsing it; the writer is left open for the caller.
     */
    public void copy(Serializable key, Writer writer) throws IOException
    {
        File aFile = getFile(key, indexName);
        try (FileReader reader = new FileReader(aFile);)
        {
            IOUtils.copy(reader, writer);
        }
    }
    
    public ObjectPathResolver<T> getObjectPathResolver()
    {
        return objectPathResolver;
    }
    
    public void setObjectPathResolver(ObjectPathResolver<T> objectPathResolver)
    {
        this.objectPathResolver = objectPathResolver;
    }
    
    public File getRoot()
    {
        return root;
    }
    
    public void setRoot(File root)
    {
        this.root = root;
    }
    
    public ObjectPersistent<T> getObjectPersistent()
    {
        return objectPersistent;
    }
    
    public void setObjectPersistent(ObjectPersistent<T> objectPersistent)
    {
        this.objectPersistent = objectPersistent;
    }
    
}
