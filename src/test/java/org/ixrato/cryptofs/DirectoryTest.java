/*
 * Tests directory handling of the encrypted file system and how its entries are laid out in the
 * vault's storage. Before each test a new vault is initialized and opened, and root is taken from
 * the storage directories that exist right after setup; the tests treat it as holding the entries
 * of /. contentDirs returns the storage folders two levels below the vault's d folder, nodes the
 * raw entries in root, and list the cleartext names in a directory. The tests compare what the
 * file system shows with what is on disk.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptolib.api.Masterkey;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.file.StandardOpenOption.*;
import static org.junit.jupiter.api.Assertions.*;

class DirectoryTest {

	@TempDir
	Path vault;
	FileSystem fs;
	Path root;

	@BeforeEach
	void setup() throws IOException {
		Masterkey key = Masterkey.generate(new SecureRandom());
		var props = CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(id -> key.copy()).build();
		CryptoFileSystemProvider.initialize(vault, props, URI.create("test:key"));
		fs = CryptoFileSystemProvider.newFileSystem(vault, props);
		root = contentDirs().iterator().next();
	}

	@AfterEach
	void teardown() throws IOException {
		fs.close();
	}

	/**
	 * Walks at most two levels below d and keeps only the paths exactly two levels deep.
	 */
	private Set<Path> contentDirs() throws IOException {
		Path d = vault.resolve("d");
		try (Stream<Path> s = Files.walk(d, 2)) {
			return s.filter(p -> p.getNameCount() == d.getNameCount() + 2).collect(Collectors.toSet());
		}
	}

	/**
	 * Cleartext names directly inside dir, collected into a set so their order does not matter.
	 */
	private Set<String> list(String dir) throws IOException {
		try (Stream<Path> s = Files.list(fs.getPath(dir))) {
			return s.map(p -> p.getFileName().toString()).collect(Collectors.toSet());
		}
	}

	/**
	 * Raw stored entries in root, used to check how nodes look on disk.
	 */
	private Set<Path> nodes() throws IOException {
		try (Stream<Path> s = Files.list(root)) {
			return s.collect(Collectors.toSet());
		}
	}

	@Test
	void createsAndListsNestedEntries() throws IOException {
		Files.createDirectories(fs.getPath("/a/b/c"));
		Files.write(fs.getPath("/a/x.txt"), new byte[] {1});
		Files.write(fs.getPath("/a/b/y.md"), new byte[] {2});
		// Creating an existing directory, or one whose parent is missing, fails with the matching
		// exception.
		assertThrows(FileAlreadyExistsException.class, () -> Files.createDirectory(fs.getPath("/a/b")));
		assertThrows(NoSuchFileException.class, () -> Files.createDirectory(fs.getPath("/none/b")));
		assertEquals(Set.of("b", "x.txt"), list("/a"));
		List<Path> txt = new ArrayList<>();
		// The filter sees full paths, so only /a/x.txt ends in .txt.
		try (DirectoryStream<Path> s = Files.newDirectoryStream(fs.getPath("/a"), p -> p.toString().endsWith(".txt"))) {
			s.forEach(txt::add);
		}
		assertEquals(List.of(fs.getPath("/a/x.txt")), txt);
		// Listing a relative directory yields relative entries: a/b and a/x.txt.
		try (Stream<Path> s = Files.list(fs.getPath("a"))) {
			assertEquals(Set.of(fs.getPath("a/b"), fs.getPath("a/x.txt")), s.collect(Collectors.toSet()));
		}
		try (Stream<Path> s = Files.walk(fs.getPath("/"))) {
			assertEquals(Set.of("/", "/a", "/a/b", "/a/b/c", "/a/x.txt", "/a/b/y.md"), s.map(Path::toString).collect(Collectors.toSet()));
		}
	}

	@Test
	void longNamesAreShortenedListedOpenedAndDeleted() throws IOException {
		// 164 characters, so its node is stored as a .c9s directory while listing still shows the
		// cleartext name.
		String name = "n".repeat(160) + ".txt";
		Path file = fs.getPath("/" + name);
		Files.writeString(file, "long");
		assertTrue(nodes().stream().anyMatch(p -> p.toString().endsWith(".c9s")));
		assertEquals(Set.of(name), list("/"));
		assertEquals("long", Files.readString(file));
		Files.delete(file);
		assertEquals(Set.of(), list("/"));
		assertEquals(Set.of(), nodes());
		// DELETE_ON_CLOSE removes the shortened node as well, leaving root empty again.
		try (FileChannel ch = FileChannel.open(file, CREATE_NEW, WRITE, DELETE_ON_CLOSE)) {
			ch.write(ByteBuffer.allocate(3));
		}
		assertEquals(Set.of(), nodes());
		try (FileChannel ch = FileChannel.open(file, CREATE_NEW, WRITE, DELETE_ON_CLOSE)) {
			Files.writeString(file, "again", CREATE_NEW, WRITE);
		}
		// After the channel closes, the file written again while it was open remains with its
		// content again.
		assertEquals(Set.of(name), list("/"));
		assertEquals("again", Files.readString(file));
		Path c9s = nodes().iterator().next();
		// Makes a sibling .c9s directory with (1) in its name, holding only a copy of name.c9s and
		// no content.
		Path copy = Files.createDirectory(c9s.resolveSibling(c9s.getFileName().toString().replace(".c9s", " (1).c9s")));
		Files.copy(c9s.resolve("name.c9s"), copy.resolve("name.c9s"));
		Files.delete(file);
		assertEquals(Set.of(), list("/")); // the copy is no node of the vault
	}

	@Test
	void conflictingNodesAreDeletedOrRenamed() throws IOException {
		String name = "y".repeat(142) + ".txt"; // the longest name whose node is not shortened
		Files.writeString(fs.getPath("/" + name), "a");
		// At this point root holds a single node, the one for the long name.
		Path a = nodes().iterator().next();
		Files.writeString(fs.getPath("/b.txt"), "b");
		// b's node is the entry in root other than a.
		Set<Path> others = new HashSet<>(nodes());
		others.remove(a);
		Path b = others.iterator().next();
		String fileName = a.getFileName().toString();
		// The conflict name is a's node name without its four-character .c9r suffix, followed by
		// (1).c9r.
		Path conflict = a.resolveSibling(fileName.substring(0, fileName.length() - 4) + " (1).c9r");

		// A byte-identical copy under the conflict name counts as a duplicate: no new entry is
		// listed and storage is back to a and b.
		Files.copy(a, conflict);
		assertEquals(Set.of(name, "b.txt"), list("/"));
		assertEquals(Set.of(a, b), nodes());

		// Different content under the conflict name becomes a new entry. Its cleartext name gets
		// (1) before the extension, with 142 y's cut to 138 to keep the 146-character length.
		Files.move(b, conflict);
		String renamed = "y".repeat(138) + " (1).txt";
		assertEquals(Set.of(name, renamed), list("/"));
		assertEquals(2, nodes().size());
		assertTrue(nodes().stream().allMatch(p -> p.toString().endsWith(".c9r")));
		assertEquals("b", Files.readString(fs.getPath("/" + renamed)));
		// Adds 100 files, then puts a conflict sibling holding the plain text other next to each
		// of the 102 nodes.
		for (int i = 0; i < 100; i++) {
			Files.writeString(fs.getPath("/" + "z".repeat(100) + i), "z");
		}
		for (Path n : nodes()) {
			String fn = n.getFileName().toString();
			Files.writeString(n.resolveSibling(fn.substring(0, fn.length() - 4) + " (1).c9r"), "other");
		}
		try (Stream<Path> s = Files.list(fs.getPath("/"))) {
			// 102 nodes plus their 102 renamed conflicts give 204 entries.
			assertEquals(204, s.count()); // no node listed twice after its rename
		}
	}

	/**
	 * Deleting the storage folder created for /broken leaves an entry that cannot be resolved, and
	 * the listing omits it.
	 */
	@Test
	void brokenDirectoriesAreLeftOut() throws IOException {
		Files.createDirectory(fs.getPath("/ok"));
		Set<Path> before = contentDirs();
		Files.createDirectory(fs.getPath("/broken"));
		Set<Path> added = contentDirs();
		added.removeAll(before);
		Files.delete(added.iterator().next());
		assertEquals(Set.of("ok"), list("/"));
	}

	@Test
	void deletingDirectoriesHonoursVaultContentOnly() throws IOException {
		Path dir = fs.getPath("/dir");
		Set<Path> before = contentDirs();
		Files.createDirectory(dir);
		Set<Path> added = contentDirs();
		added.removeAll(before);
		Path content = added.iterator().next();
		Files.writeString(dir.resolve("f"), "f");
		// A directory that still holds a cleartext entry cannot be deleted.
		assertThrows(DirectoryNotEmptyException.class, () -> Files.delete(dir));

		Files.delete(dir.resolve("f"));
		// A foreign file and a .c9r that does not decrypt are not listed, and they do not block
		// deletion, which removes the storage folder along with them.
		Files.writeString(content.resolve("foreign.txt"), "x");
		Files.writeString(content.resolve("x".repeat(24) + ".c9r"), "undecryptable");
		assertEquals(Set.of(), list("/dir"));
		Files.delete(dir);
		assertFalse(Files.exists(content));
		assertThrows(NoSuchFileException.class, () -> Files.delete(dir));
		Files.createDirectory(dir);
		Files.writeString(dir.resolve("g"), "g");
		assertEquals(Set.of("g"), list("/dir"));
		assertFalse(Files.exists(content)); // a new dirId, not the deleted one
	}

	/**
	 * After the file system closes, an open directory stream can no longer give an iterator and
	 * throws IllegalStateException.
	 */
	@Test
	void closingTheFileSystemClosesDirectoryStreams() throws IOException {
		DirectoryStream<Path> stream = Files.newDirectoryStream(fs.getPath("/"));
		fs.close();
		assertThrows(IllegalStateException.class, stream::iterator);
	}
}
