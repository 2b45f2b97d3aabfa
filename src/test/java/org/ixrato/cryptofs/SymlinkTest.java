/*
 * Tests symbolic links inside the encrypted file system: creating them, reading targets back,
 * following chains and directory links, and moving and deleting links. It also covers the errors
 * for loops, dangling targets, wrong node types and a read-only file system. open builds
 * properties from the given flags and initializes the vault only when no flag is given. So each
 * test first opens without flags and may then reopen the same vault with READONLY.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptolib.api.Masterkey;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.URI;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class SymlinkTest {

	@TempDir
	Path vault;
	Masterkey key = Masterkey.generate(new SecureRandom());

	private FileSystem open(CryptoFileSystemProperties.FileSystemFlags... flags) throws Exception {
		var props = CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(id -> key.copy()).withFlags(flags).build();
		if (flags.length == 0) {
			CryptoFileSystemProvider.initialize(vault, props, URI.create("test:key"));
		}
		return CryptoFileSystemProvider.newFileSystem(vault, props);
	}

	@Test
	void createReadAndFollow() throws Exception {
		try (FileSystem fs = open()) {
			Files.createDirectory(fs.getPath("/dir"));
			Files.writeString(fs.getPath("/dir/file.txt"), "hello");
			// The target is stored as given, relative, and read back unchanged; following it
			// resolves from the link's folder, the root.
			Path link = Files.createSymbolicLink(fs.getPath("/link"), fs.getPath("dir/file.txt"));
			String longName = "l".repeat(200);
			// A 200-character link name pointing at /link, so reading through it follows two links
			// to reach the file.
			Files.createSymbolicLink(fs.getPath("/" + longName), fs.getPath("link"));
			assertTrue(Files.isSymbolicLink(link));
			assertEquals(fs.getPath("dir/file.txt"), Files.readSymbolicLink(link));
			assertEquals(fs.getPath("link"), Files.readSymbolicLink(fs.getPath("/" + longName)));
			assertEquals("hello", Files.readString(fs.getPath("/" + longName)));
			assertEquals(fs.getPath("/dir/file.txt"), fs.getPath("/" + longName).toRealPath());
			// Without following links, the .. is still removed, but /link itself is not resolved.
			assertEquals(fs.getPath("/link"), fs.getPath("/dir/../link").toRealPath(LinkOption.NOFOLLOW_LINKS));

			Path dirLink = Files.createSymbolicLink(fs.getPath("/dirLink"), fs.getPath("/dir"));
			assertTrue(Files.isDirectory(dirLink) && !Files.isDirectory(dirLink, LinkOption.NOFOLLOW_LINKS));
			try (var s = Files.list(dirLink)) {
				// Listing through the link gives paths under /dirLink, not under /dir.
				assertEquals(List.of(dirLink.resolve("file.txt")), s.toList());
			}
			assertEquals("hello", Files.readString(dirLink.resolve("file.txt")));
			assertEquals(fs.getPath("/dir/file.txt"), dirLink.resolve("../dirLink/file.txt").toRealPath());
			// A move through the link renames the file inside /dir, the folder the link points to;
			// the file is then moved back for the later checks.
			Files.move(dirLink.resolve("file.txt"), dirLink.resolve("f2"));
			assertTrue(Files.isRegularFile(fs.getPath("/dir/f2"), LinkOption.NOFOLLOW_LINKS));
			Files.move(fs.getPath("/dir/f2"), fs.getPath("/dir/file.txt"));
			// The moved link keeps its relative target, which still works because /moved sits in
			// the root as /link did.
			Path moved = Files.move(link, fs.getPath("/moved"));
			assertEquals("hello", Files.readString(moved));
			Files.delete(moved);
			Files.delete(fs.getPath("/" + longName));
			// Deleting the two links left their targets: the root lists only /dir and /dirLink,
			// and the file still reads.
			try (var s = Files.list(fs.getPath("/"))) {
				assertEquals(Set.of(fs.getPath("/dir"), dirLink), s.collect(Collectors.toSet()));
			}
			assertEquals("hello", Files.readString(fs.getPath("/dir/file.txt")));
		}
	}

	@Test
	void errors() throws Exception {
		try (FileSystem fs = open()) {
			Files.createSymbolicLink(fs.getPath("/a"), fs.getPath("/b"));
			Files.createSymbolicLink(fs.getPath("/b"), fs.getPath("/a"));
			Files.createSymbolicLink(fs.getPath("/dangling"), fs.getPath("/nowhere"));
			Files.createFile(fs.getPath("/file"));
			// /a and /b point at each other, so resolving never ends and must be reported as a
			// loop.
			assertThrows(FileSystemLoopException.class, () -> fs.getPath("/a").toRealPath());
			assertThrows(NoSuchFileException.class, () -> fs.getPath("/dangling").toRealPath());
			assertEquals(fs.getPath("/dangling"), fs.getPath("/dangling").toRealPath(LinkOption.NOFOLLOW_LINKS));
			assertThrows(NotLinkException.class, () -> Files.readSymbolicLink(fs.getPath("/file")));
			assertThrows(NoSuchFileException.class, () -> Files.readSymbolicLink(fs.getPath("/missing")));
			assertThrows(FileAlreadyExistsException.class, () -> Files.createSymbolicLink(fs.getPath("/file"), fs.getPath("x")));
			assertThrows(NoSuchFileException.class, () -> Files.createSymbolicLink(fs.getPath("/no/link"), fs.getPath("x")));
			// The dangling link itself exists, so creating a file at its path fails, and nothing
			// is created at its target /nowhere.
			assertThrows(FileAlreadyExistsException.class, () -> Files.createFile(fs.getPath("/dangling")));
			assertTrue(Files.notExists(fs.getPath("/nowhere")));
			assertThrows(FileAlreadyExistsException.class, () -> Files.createSymbolicLink(fs.getPath("/"), fs.getPath("x")));
		}
		// Reopens the same vault read-only: links made above are still readable, but new ones are
		// refused.
		try (FileSystem fs = open(CryptoFileSystemProperties.FileSystemFlags.READONLY)) {
			assertEquals(fs.getPath("/nowhere"), Files.readSymbolicLink(fs.getPath("/dangling")));
			assertThrows(ReadOnlyFileSystemException.class, () -> Files.createSymbolicLink(fs.getPath("/c"), fs.getPath("x")));
		}
	}
}
