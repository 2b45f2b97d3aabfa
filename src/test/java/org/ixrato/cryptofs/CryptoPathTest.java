/*
 * Tests the path rules of the encrypted file system on a fresh vault. It covers parsing and
 * joining, root, parent and name access, prefix and suffix checks, normalization, resolving and
 * relativizing, and glob and regex path matchers.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptolib.api.Masterkey;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.ProviderMismatchException;
import java.security.SecureRandom;

import static org.junit.jupiter.api.Assertions.*;

class CryptoPathTest {

	@TempDir
	Path vault;

	/**
	 * Generates a key, initializes the temporary vault with it and opens its file system.
	 */
	private FileSystem open() throws Exception {
		Masterkey key = Masterkey.generate(new SecureRandom());
		var props = CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(id -> key.copy()).build();
		CryptoFileSystemProvider.initialize(vault, props, URI.create("test:key"));
		return CryptoFileSystemProvider.newFileSystem(vault, props);
	}

	@Test
	void pathRules() throws Exception {
		try (FileSystem fs = open()) {
			// Repeated and trailing slashes are dropped and the extra part is joined with /,
			// giving /a/b/c with three names.
			Path p = fs.getPath("/a//b/", "c");
			assertEquals("/a/b/c", p.toString());
			// An empty first part adds nothing, so the path stays relative.
			assertEquals("a/b", fs.getPath("", "a", "b").toString());
			assertEquals(fs.getPath("/"), p.getRoot());
			assertEquals(p.getRoot(), fs.getRootDirectories().iterator().next());
			// A relative path has no root, and neither a single relative name nor the root has a
			// parent.
			assertNull(fs.getPath("a").getRoot());
			assertEquals(fs.getPath("c"), p.getFileName());
			assertEquals(fs.getPath("/a/b"), p.getParent());
			assertNull(fs.getPath("a").getParent());
			assertNull(fs.getPath("/").getParent());
			assertEquals(3, p.getNameCount());
			assertEquals(fs.getPath("b"), p.getName(1));
			assertEquals(fs.getPath("b/c"), p.subpath(1, 3));
			// subpath(2, 2) would be empty, which is rejected.
			assertThrows(IllegalArgumentException.class, () -> p.subpath(2, 2));
			// startsWith and endsWith compare whole names and whether a path is absolute, so /b/c
			// is no suffix of /a/b/c.
			assertTrue(p.startsWith("/a/b") && p.startsWith(fs.getPath("/")) && !p.startsWith("a"));
			assertTrue(p.endsWith("b/c") && p.endsWith("/a/b/c") && !p.endsWith("/b/c"));
			// The empty path is neither a prefix nor a suffix of a, but it does start with itself.
			assertTrue(!fs.getPath("a").startsWith("") && !fs.getPath("a").endsWith("") && fs.getPath("").startsWith(""));
			// normalize drops . and cancels name/.., and drops .. at the root. In a relative path,
			// leading .. are kept: a/../../../x loses a/.. and gives ../../x.
			assertEquals("/a/c", fs.getPath("/a/./b/../c").normalize().toString());
			assertEquals("/c", fs.getPath("/../c").normalize().toString());
			assertEquals("../../x", fs.getPath("a/../../../x").normalize().toString());
			assertEquals(fs.getPath("/a/b/c/d"), p.resolve("d"));
			assertEquals(fs.getPath("/x"), p.resolve("/x"));
			assertEquals(fs.getPath("/a/b/d"), p.resolveSibling("d"));
			// From /a/b/c, reaching /a/b/x/y goes up one level and down two. Resolving that
			// against p and normalizing gives the target again.
			assertEquals(fs.getPath("../x/y"), p.relativize(fs.getPath("/a/b/x/y")));
			assertEquals(fs.getPath("/a/b/x/y"), p.resolve(p.relativize(fs.getPath("/a/b/x/y"))).normalize());
			// Relativizing between an absolute and a relative path, or from a path that starts
			// with .., is rejected.
			assertThrows(IllegalArgumentException.class, () -> p.relativize(fs.getPath("x")));
			assertThrows(IllegalArgumentException.class, () -> fs.getPath("../x").relativize(fs.getPath("y")));
			// Relative paths are resolved against the root, so a/b becomes /a/b, yet a and /a are
			// not equal.
			assertEquals(fs.getPath("/a/b"), fs.getPath("a/b").toAbsolutePath());
			assertNotEquals(fs.getPath("a"), fs.getPath("/a"));
			// A path from the default file system is refused by resolve.
			assertThrows(ProviderMismatchException.class, () -> p.resolve(Path.of("x")));
			// Creating through the relative path rel puts the directory directly under the root.
			Files.createDirectory(fs.getPath("rel"));
			assertTrue(Files.isDirectory(fs.getPath("/rel")));
		}
	}

	@Test
	void pathMatchers() throws Exception {
		try (FileSystem fs = open()) {
			// *.{txt,md} accepts either extension but does not cross a /, so d/a.txt fails.
			PathMatcher glob = fs.getPathMatcher("glob:*.{txt,md}");
			assertTrue(glob.matches(fs.getPath("a.txt")) && glob.matches(fs.getPath("b.md")));
			assertFalse(glob.matches(fs.getPath("d/a.txt")) || glob.matches(fs.getPath("a.doc")));
			assertTrue(fs.getPathMatcher("glob:/**/?.[!a-c]").matches(fs.getPath("/x/y/z.d")));
			assertFalse(fs.getPathMatcher("glob:/**/?.[!a-c]").matches(fs.getPath("/x/z.b")));
			// A backslash escapes *, and (, ) and + are literal in a glob.
			assertTrue(fs.getPathMatcher("glob:\\*(1)+.txt").matches(fs.getPath("*(1)+.txt")));
			// regex: must match the whole path string abc/7.
			assertTrue(fs.getPathMatcher("regex:[a-z]+/\\d").matches(fs.getPath("abc/7")));
			// Any syntax other than glob or regex is refused.
			assertThrows(UnsupportedOperationException.class, () -> fs.getPathMatcher("foo:bar"));
		}
	}
}
