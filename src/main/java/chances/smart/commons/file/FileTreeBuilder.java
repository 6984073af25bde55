/*
 * Builds a MetaTree of the folder hierarchy below a path inside one code's directory of a
 * FileInfoSystem. createTree makes the root node from the starting folder. createNode then walks
 * subfolders depth first, skipping names the file system excludes. toNode turns each folder into a
 * node. Plain files never become nodes.
 */
package chances.smart.commons.file;

import chances.smart.commons.meta.MetaTree;
import chances.smart.commons.meta.MetaTreeNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileTreeBuilder {

	FileInfoSystem fileSystem;

	private FileTreeBuilder(FileInfoSystem fileSystem) {
		this.fileSystem = fileSystem;
	}

	public static FileTreeBuilder getInstance(FileInfoSystem fileSystem) {
		return new FileTreeBuilder(fileSystem);
	}

	/**
	 * Recursion stops at a folder with no eligible subfolders; children are added in the order
	 * Files.list returns them, which is not sorted.
	 */
	public void createNode(Path path, MetaTreeNode parent, String code) throws IOException {
		List<Path> paths;
		// The try block closes the directory stream before the recursion opens the next one.
		try (Stream<Path> stream = Files.list(path)) {
			paths = stream.filter(p -> {
				String name = p.toFile().getName();
				return p.toFile().isDirectory() && !fileSystem.excludes(name);
			}).collect(Collectors.toList());
		}
		File codeFile = new File(fileSystem.getRoot(), code);
		for (Path aPath : paths) {
			FileInfo aFileInfo = new FileInfo(codeFile, aPath.toFile());
			MetaTreeNode node = toNode(aFileInfo);
			parent.addChild(node);
			createNode(aPath, node, code);
		}
	}

	public MetaTreeNode toNode(FileInfo info) {
		MetaTreeNode cmsNode = new MetaTreeNode();
		cmsNode.setName(info.getName());
		cmsNode.setLocation(info.getPath());
		cmsNode.setIcon(info.getExt());
		cmsNode.setTitle(info.getName());
		return cmsNode;
	}

	public MetaTree createTree(String code, String path) throws IOException {
		FileInfo fileInfo = fileSystem.getFileInfo(code, path);
		File codeFile = new File(fileSystem.getRoot(), code);
		File aFile = new File(codeFile, path);
		MetaTree cmsTree = new MetaTree(toNode(fileInfo));
		// The children are read from the same folder the root node describes.
		createNode(aFile.toPath(), cmsTree.getRoot(), code);
		return cmsTree;
	}

}
