package chances.smart.commons.file;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * a {@link FileInfo} Operation<br>
 * <h1>Directory struct: </h1>
 * <code>
 * <p>{@link #getRoot()} return {@link File} point to a root <br>
 * <p>each domain code points to <code>File(${getRoot}/${domainCode})</code> <br>
 * <p>Files and directories whose names begin with <code>__</code> or <code>.</code> are ignored<br>
 * </code>
 */
public abstract class FileInfoSystem {
	
	public static final String MANIFEST_JSON = "manifest.json";

	/**
	 * Every code and path this class resolves is checked to lie under this root.
	 */
	public abstract File getRoot();
	
	

	/**
	 * list of all directories <br>
	 * <p>Do not list directories starting with a __. And hidden folders</p>
	 * @param code first level directory name
	 * @param path file folder
	 * @return directory infos
	 */
	public List<FileInfo> listFolder(String code, String path) {
		return listFile(code, path, true);
	}
	
	public List<FileInfo> listFile(String code, String path) {
		return listFile(code, path, false);
	}

	/**
	 * list of all files or directories<br>
	 * <p>
	 * Do not list entries starting with a __. And hidden ones
	 * </p>
	 *
	 * @param code first level directory name
	 * @param file path
	 * @param isDir   is Directory
	 * @return infos
	 */
	public List<FileInfo> listFile(String code, String file, boolean isDir) {
		// Both steps reject a code or path that normalizes outside its parent; for example "../x"
		// throws IllegalArgumentException.
		File codeFile = resolveWithin(getRoot(), code);
		File aFile = resolveWithin(codeFile, file);
		File[] dirs = aFile.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (excludes(pathname.getName())) return false; 
				if (isDir) return pathname.isDirectory();
				return !pathname.isDirectory();
			}
		});

		// listFiles gives null for a path that is missing or not a folder; that lists nothing.
		return toFileInfo(code, dirs == null ? new File[0] : dirs);
	}
	
	public FileInfo getFileInfo(String code, String path) {
		File codeRoot = resolveWithin(getRoot(), code);
		File aFile = resolveWithin(codeRoot, path);
		return new FileInfo(codeRoot, aFile);
	}
	
	private List<FileInfo> toFileInfo(String code, File[] dirs) {
		return Arrays.stream(dirs)
			.map(f -> {
				// code was already checked in listFile, so it is joined directly here.
				File codeRoot = new File(getRoot(), code);
				return new FileInfo(codeRoot, f);
			})
			.collect(Collectors.toList());
	}

	/**
	 * Both the directory and the file name are checked, so a name like "../a.txt" cannot leave the
	 * target directory.
	 */
	public void saveFile(String path, String originalFilename, InputStream inputStream) throws IOException {
		File aFile = resolveWithin(getRoot(), path);
		aFile = resolveWithin(aFile, originalFilename);
		FileUtils.copyInputStreamToFile(inputStream, aFile);
	}

	/**
	 * Both sides are normalized before comparing, so "a/../b" stays inside and "../b" does not.
	 * Path.startsWith compares whole name elements, so a sibling "rootX" is not inside "root".
	 */
	private static File resolveWithin(File base, String name) {
		File file = new File(base, name);
		// Resolving "." against base makes a relative base absolute the same way as the file.
		Path basePath = new File(base, ".").toPath().toAbsolutePath().normalize();
		if (!file.toPath().toAbsolutePath().normalize().startsWith(basePath)) {
			throw new IllegalArgumentException("Path is outside of its base directory: " + name);
		}
		return file;
	}
	
	/**
	 * Tests the name without its folder part; for example "__tmp.txt" and ".hidden" are
	 * excluded.
	 */
	public boolean excludes(String pathname) {
		String baseName = FilenameUtils.getName(pathname);
		if (baseName.startsWith(".") || baseName.startsWith("__")) return true;
		return false;
	}

}
