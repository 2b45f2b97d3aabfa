/*
 * Tests copy and move on encrypted file systems, both inside one vault and between two vaults.
 * open creates a new vault directory under the temporary folder, initializes it with its own
 * generated key and returns its file system. The checks cover replacing targets, copying
 * attributes, shallow directory copies, moving to and from long names, symlinks and files moved
 * while still open, together with the error expected in each case.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptolib.api.Masterkey;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.security.SecureRandom;

import static java.nio.file.StandardCopyOption.*;
import static java.nio.file.StandardOpenOption.CREATE_NEW;
import static java.nio.file.StandardOpenOption.WRITE;
import static org.junit.jupiter.api.Assertions.*;

class CopyMoveTest {

	@TempDir
	Path tmp;

	/**
	 * Each name must be new because createDirectory fails on an existing directory; each vault
	 * gets its own generated key.
	 */
	private FileSystem open(String name) throws Exception {
		Path vault = Files.createDirectory(tmp.resolve(name));
		Masterkey key = Masterkey.generate(new SecureRandom());
		var props = CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(id -> key.copy()).build();
		CryptoFileSystemProvider.initialize(vault, props, URI.create("test:key"));
		return CryptoFileSystemProvider.newFileSystem(vault, props);
	}

	@Test
	void withinOneVault() throws Exception {
		try (FileSystem fs = open("v")) {
			// 180 characters, longer than the longest unshortened name found in DirectoryTest, so
			// moves to and from it switch between shortened and plain nodes.
			String longName = "n".repeat(180);
			Files.createDirectories(fs.getPath("/dir/sub"));
			Files.writeString(fs.getPath("/dir/sub/f.txt"), "content");
			Files.writeString(fs.getPath("/other.txt"), "other");
			Files.createSymbolicLink(fs.getPath("/link"), fs.getPath("other.txt"));

			// Copying refuses an existing target unless REPLACE_EXISTING is given, and even then
			// refuses a non-empty directory as the target.
			Files.copy(fs.getPath("/dir/sub/f.txt"), fs.getPath("/copy.txt"));
			assertEquals("content", Files.readString(fs.getPath("/copy.txt")));
			assertThrows(FileAlreadyExistsException.class, () -> Files.copy(fs.getPath("/other.txt"), fs.getPath("/copy.txt")));
			Files.copy(fs.getPath("/other.txt"), fs.getPath("/copy.txt"), REPLACE_EXISTING);
			assertEquals("other", Files.readString(fs.getPath("/copy.txt")));
			assertThrows(DirectoryNotEmptyException.class, () -> Files.copy(fs.getPath("/other.txt"), fs.getPath("/dir"), REPLACE_EXISTING));
			Files.setLastModifiedTime(fs.getPath("/other.txt"), FileTime.fromMillis(1_000_000_000_000L));
			// COPY_ATTRIBUTES carries the last modified time over to the copy.
			Files.copy(fs.getPath("/other.txt"), fs.getPath("/attrs.txt"), COPY_ATTRIBUTES);
			assertEquals(FileTime.fromMillis(1_000_000_000_000L), Files.getLastModifiedTime(fs.getPath("/attrs.txt")));
			// Moving a directory into its own subtree fails, and deleting a missing file throws
			// NoSuchFileException.
			assertThrows(IOException.class, () -> Files.move(fs.getPath("/dir"), fs.getPath("/dir/sub/x")));
			assertThrows(NoSuchFileException.class, () -> Files.delete(fs.getPath("/x")));

			// A directory copy is shallow: /dir2 is created empty, without sub.
			Files.copy(fs.getPath("/dir"), fs.getPath("/dir2"));
			assertTrue(Files.isDirectory(fs.getPath("/dir2")) && Files.notExists(fs.getPath("/dir2/sub")));
			// Moving /dir to the long name and back to /dir3 keeps sub/f.txt reachable, and
			// neither old name exists afterwards.
			Files.move(fs.getPath("/dir"), fs.getPath("/" + longName));
			assertEquals("content", Files.readString(fs.getPath("/" + longName + "/sub/f.txt")));
			Files.move(fs.getPath("/" + longName), fs.getPath("/dir3"));
			assertEquals("content", Files.readString(fs.getPath("/dir3/sub/f.txt")));
			assertTrue(Files.notExists(fs.getPath("/dir")) && Files.notExists(fs.getPath("/" + longName)));

			// With NOFOLLOW_LINKS the link itself is copied and keeps its relative target. Without
			// it, the target's content is copied into a regular file.
			Files.copy(fs.getPath("/link"), fs.getPath("/link2"), LinkOption.NOFOLLOW_LINKS);
			assertEquals(fs.getPath("other.txt"), Files.readSymbolicLink(fs.getPath("/link2")));
			Files.copy(fs.getPath("/link"), fs.getPath("/followed.txt"));
			assertTrue(Files.isRegularFile(fs.getPath("/followed.txt"), LinkOption.NOFOLLOW_LINKS));

			// A regular file is moved from long to short to long, so its content must survive both
			// changes of storage form.
			Files.copy(fs.getPath("/other.txt"), fs.getPath("/" + longName));
			Files.move(fs.getPath("/" + longName), fs.getPath("/short.txt"));
			Files.move(fs.getPath("/short.txt"), fs.getPath("/" + longName + "2"));
			assertEquals("other", Files.readString(fs.getPath("/" + longName + "2")));

			// The channel keeps writing after its file is moved. The test expects all six bytes in
			// the moved file, and the copy made before close already sees them.
			try (FileChannel ch = FileChannel.open(fs.getPath("/open.txt"), CREATE_NEW, WRITE)) {
				ch.write(StandardCharsets.UTF_8.encode("abc"));
				Files.move(fs.getPath("/open.txt"), fs.getPath("/moved.txt"));
				ch.write(StandardCharsets.UTF_8.encode("def"));
				Files.copy(fs.getPath("/moved.txt"), fs.getPath("/snapshot.txt"));
			}
			assertEquals("abcdef", Files.readString(fs.getPath("/snapshot.txt")));
			assertEquals("abcdef", Files.readString(fs.getPath("/moved.txt")));
			assertTrue(Files.notExists(fs.getPath("/open.txt")));
		}
	}

	/**
	 * The two vaults have different keys, so the copied content and time must read back through
	 * vault b.
	 */
	@Test
	void betweenTwoVaults() throws Exception {
		try (FileSystem a = open("a"); FileSystem b = open("b")) {
			Path file = Files.writeString(a.getPath("/f.txt"), "data");
			FileTime time = FileTime.fromMillis(1_000_000_000_000L);
			Files.setLastModifiedTime(file, time);
			Files.createDirectories(a.getPath("/dir/sub"));

			Files.copy(file, b.getPath("/f.txt"), COPY_ATTRIBUTES);
			assertEquals("data", Files.readString(b.getPath("/f.txt")));
			assertEquals(time, Files.getLastModifiedTime(b.getPath("/f.txt")));
			assertThrows(FileAlreadyExistsException.class, () -> Files.copy(file, b.getPath("/f.txt")));
			// Copying a directory between vaults is shallow too.
			Files.copy(a.getPath("/dir"), b.getPath("/dir"));
			assertTrue(Files.isDirectory(b.getPath("/dir")) && Files.notExists(b.getPath("/dir/sub")));

			// Between vaults an atomic move is refused and a non-empty directory cannot be moved.
			// A file moved with REPLACE_EXISTING replaces b's copy and removes the source.
			assertThrows(AtomicMoveNotSupportedException.class, () -> Files.move(file, b.getPath("/g.txt"), ATOMIC_MOVE));
			assertThrows(DirectoryNotEmptyException.class, () -> Files.move(a.getPath("/dir"), b.getPath("/dir2")));
			Files.move(file, b.getPath("/f.txt"), REPLACE_EXISTING);
			assertTrue(Files.notExists(file));
			assertEquals("data", Files.readString(b.getPath("/f.txt")));
		}
	}
}
