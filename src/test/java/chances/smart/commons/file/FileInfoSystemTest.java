/*
 * Tests FileInfoSystem against a temp folder holding a "site" tree. Some entries start with "__"
 * or "." to show that listings and trees leave them out. Paths given to the API are relative to
 * the root, or to a folder under it. Every path that uses ".." to reach outside the root is
 * refused.
 */
package chances.smart.commons.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import chances.smart.commons.meta.MetaTree;
import chances.smart.commons.meta.MetaTreeNode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileInfoSystemTest {
	@TempDir
	File root;

	/**
	 * Overriding getRoot is all it takes to confine every lookup to the temp folder.
	 */
	FileInfoSystem fileSystem = new FileInfoSystem() {
		@Override
		public File getRoot() {
			return root;
		}
	};

	@BeforeEach
	void makeFiles() throws IOException {
		for (String path : new String[] { "site/a/b/x.txt", "site/a/__y.txt", "site/a/.z.txt", "site/__tmp/x.txt",
				"site/.hidden/x.txt", "site/top.txt" }) {
			FileUtils.writeStringToFile(new File(root, path), "x", StandardCharsets.UTF_8);
		}
	}

	private static List<String> names(List<FileInfo> infos) {
		return infos.stream().map(FileInfo::getName).collect(Collectors.toList());
	}

	@Test
	void listsFoldersAndFilesAndSavesUploads() throws IOException {
		// Only "a" is listed: __tmp and .hidden are skipped, and top.txt is a file.
		assertEquals(List.of("a"), names(fileSystem.listFolder("site", "")));
		assertEquals(List.of("top.txt"), names(fileSystem.listFile("site", "")));
		// __y.txt and .z.txt are filtered out, and b is a folder, so "a" lists no files.
		assertEquals(List.of(), names(fileSystem.listFile("site", "a")));
		// A missing folder gives an empty list, not an exception.
		assertEquals(List.of(), names(fileSystem.listFolder("site", "missing")));

		FileInfo info = fileSystem.getFileInfo("site", "a/b/x.txt");
		// The path is relative to the site folder, and the extension comes without its dot.
		assertEquals("a/b/x.txt", info.getPath());
		assertEquals("txt", info.getExt());

		fileSystem.saveFile("site/a", "up.txt", new ByteArrayInputStream("up".getBytes(StandardCharsets.UTF_8)));
		assertEquals("up", FileUtils.readFileToString(new File(root, "site/a/up.txt"), StandardCharsets.UTF_8));
	}

	@Test
	void pathsLeavingTheRootAreRefused() {
		InputStream in = new ByteArrayInputStream(new byte[0]);
		assertThrows(IllegalArgumentException.class, () -> fileSystem.listFolder("../other", ""));
		assertThrows(IllegalArgumentException.class, () -> fileSystem.listFile("site", "../../x"));
		assertThrows(IllegalArgumentException.class, () -> fileSystem.getFileInfo("site", "../x"));
		assertThrows(IllegalArgumentException.class, () -> fileSystem.saveFile("../x", "a.txt", in));
		assertThrows(IllegalArgumentException.class, () -> fileSystem.saveFile("site", "../../a.txt", in));
	}

	@Test
	void treeHoldsNestedFoldersOnly() throws IOException {
		// Only folders become nodes: location is the path relative to site, and title is the
		// folder's own name.
		MetaTree tree = FileTreeBuilder.getInstance(fileSystem).createTree("site", "");
		assertEquals("site", tree.getName());
		assertEquals(1, tree.getChildCount());
		MetaTreeNode a = tree.getChildren().get(0);
		assertEquals("a", a.getLocation());
		assertEquals(1, a.getChildCount());
		MetaTreeNode b = a.getChildren().get(0);
		assertEquals("b", b.getTitle());
		assertEquals("a/b", b.getLocation());
		assertEquals(0, b.getChildCount());
	}
}
