/*
 * Describes a file by its name, its extension and its path relative to a root folder.
 */
package chances.smart.commons.file;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * A file or directory seen from its code's folder.
 */
public class FileInfo {
	private String name;

	private String path;

	private String ext;

	public FileInfo(File codeRoot, File file) {
		this.name = file.getName();
		// Both paths are made absolute and normalized first, so a root of /code and a file
		// /code/src/A.java give src/A.java.
		this.path = codeRoot.toPath().toAbsolutePath().normalize()
				.relativize(file.toPath().toAbsolutePath().normalize()).toString();
		this.ext = FilenameUtils.getExtension(this.name);
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getExt() {
		return ext;
	}
}
