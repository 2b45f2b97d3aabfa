/*
 * Tests reading and writing attributes on an encrypted file system opened over a temporary vault
 * directory. Every test opens the vault through open, which initializes it only when no config
 * file exists. A second open in the same test therefore reuses the data written before, which the
 * read-only checks rely on. All opens share one static masterkey, and the key loader hands out a
 * copy each time. The tests cover cleartext sizes and node types, attribute maps by name, typed
 * views, read-only behaviour and access checks.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptofs.CryptoFileSystemProperties.FileSystemFlags;
import org.ixrato.cryptolib.api.Masterkey;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.ReadOnlyFileSystemException;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import static java.nio.file.LinkOption.NOFOLLOW_LINKS;
import static java.nio.file.StandardOpenOption.APPEND;
import static org.junit.jupiter.api.Assertions.*;

class AttributeTest {

	/**
	 * Generated once for the class; every open gets its own copy through the loader.
	 */
	private static final Masterkey KEY = Masterkey.generate(new SecureRandom());
	/**
	 * Fixed timestamp, used to check that a time that was set reads back unchanged.
	 */
	private static final FileTime T = FileTime.fromMillis(1_000_000_000_000L);

	@TempDir
	Path vault;

	/**
	 * The flags go into the properties. Initialization is skipped when the config file already
	 * exists, so reopening with READONLY finds the earlier files.
	 */
	private FileSystem open(FileSystemFlags... flags) throws IOException {
		var props = CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(id -> KEY.copy()).withFlags(flags).build();
		if (!Files.exists(vault.resolve(props.vaultConfigFilename()))) {
			CryptoFileSystemProvider.initialize(vault, props, URI.create("test:key"));
		}
		return CryptoFileSystemProvider.newFileSystem(vault, props);
	}

	@Test
	void readAttributesShowsCleartextSizeAndType() throws IOException {
		try (FileSystem fs = open()) {
			Path file = fs.getPath("/a.txt"), dir = fs.getPath("/d"), link = fs.getPath("/l");
			// 100000 zero bytes; the sizes read back must equal this cleartext length, not the
			// stored size.
			Files.write(file, new byte[100_000]);
			Files.createDirectory(dir);
			Files.createSymbolicLink(link, file);
			BasicFileAttributes basic = Files.readAttributes(file, BasicFileAttributes.class);
			assertTrue(basic.isRegularFile() && !basic.isDirectory() && !basic.isSymbolicLink() && !basic.isOther());
			assertEquals(100_000, basic.size());
			// Reading through a link follows it by default, so the link reports its target's
			// 100000 bytes; with NOFOLLOW_LINKS it is seen as a link.
			assertEquals(100_000, Files.readAttributes(link, PosixFileAttributes.class).size());
			assertTrue(Files.readAttributes(link, BasicFileAttributes.class, NOFOLLOW_LINKS).isSymbolicLink());
			assertTrue(Files.readAttributes(dir, BasicFileAttributes.class).isDirectory());
			assertTrue(Files.isDirectory(fs.getPath("/")));
			// While the appending channel is still open, the size must already include its 5
			// bytes: 100000 + 5 = 100005.
			try (FileChannel ch = FileChannel.open(file, APPEND)) {
				ch.write(ByteBuffer.allocate(5));
				assertEquals(100_005, Files.readAttributes(file, BasicFileAttributes.class).size());
			}
			assertTrue(Files.readAttributes(file, PosixFileAttributes.class).permissions().contains(PosixFilePermission.OWNER_WRITE));
			Path bad = Files.writeString(fs.getPath("/bad"), "hello");
			// Picks the first stored file under d whose length on disk is 93 and cuts it to 70
			// bytes.
			try (var s = Files.walk(vault.resolve("d")); FileChannel ch = FileChannel.open(s.filter(p -> p.toFile().length() == 93).findFirst().orElseThrow(), java.nio.file.StandardOpenOption.WRITE)) {
				ch.truncate(70); // a damaged ciphertext
			}
			// For a damaged file, the size query and reading throw IOException, while
			// isRegularFile just reports false.
			assertThrows(IOException.class, () -> Files.size(bad));
			assertFalse(Files.isRegularFile(bad));
			assertThrows(IOException.class, () -> Files.readString(bad));
		}
		// Reopens the same vault read-only: permissions keep OWNER_READ but lose every WRITE bit.
		try (FileSystem fs = open(FileSystemFlags.READONLY)) {
			Set<PosixFilePermission> perms = Files.readAttributes(fs.getPath("/a.txt"), PosixFileAttributes.class).permissions();
			assertTrue(perms.contains(PosixFilePermission.OWNER_READ));
			assertTrue(perms.stream().noneMatch(p -> p.name().endsWith("WRITE")));
			DosFileAttributes dos;
			// Whether DOS attributes can be read depends on the underlying store. If they can,
			// read-only mode must show isReadOnly.
			try {
				dos = Files.readAttributes(fs.getPath("/a.txt"), DosFileAttributes.class);
			} catch (UnsupportedOperationException | IOException e) {
				return; // the vault's own store has no DOS attributes
			}
			assertTrue(dos.isReadOnly());
		}
	}

	/**
	 * Attribute names without a view prefix default to basic, and the returned map holds exactly
	 * the names requested.
	 */
	@Test
	void attributesByName() throws IOException {
		try (FileSystem fs = open()) {
			Path file = fs.getPath("/a.txt");
			Files.write(file, new byte[3]);
			Map<String, Object> attrs = Files.readAttributes(file, "basic:size,lastModifiedTime");
			assertEquals(Set.of("size", "lastModifiedTime"), attrs.keySet());
			assertEquals(3L, attrs.get("size"));
			// posix:* includes the basic names as well as owner, group and permissions.
			assertTrue(Files.readAttributes(file, "posix:*").keySet().containsAll(Set.of("permissions", "owner", "group", "size", "fileKey")));
			assertEquals(Map.of("size", 3L), Files.readAttributes(file, "size"));
			// An unsupported view throws UnsupportedOperationException. An unknown name, setting
			// size, or an owner asked of the basic view throws IllegalArgumentException.
			assertThrows(UnsupportedOperationException.class, () -> Files.readAttributes(file, "acl:*"));
			assertThrows(IllegalArgumentException.class, () -> Files.readAttributes(file, "basic:size,foo"));
			assertThrows(IllegalArgumentException.class, () -> Files.setAttribute(file, "basic:size", 1L));
			assertThrows(IllegalArgumentException.class, () -> Files.setAttribute(file, "basic:owner", null));
			// A time set without a prefix, which means the basic view, reads back through the
			// posix view.
			Files.setAttribute(file, "lastModifiedTime", T);
			assertEquals(T, Files.getAttribute(file, "posix:lastModifiedTime"));
		}
	}

	/**
	 * Checks typed attribute views, DOS flags on a vault stored inside a zip file system, and
	 * refusal to write under READONLY.
	 */
	@Test
	void attributeViews() throws IOException {
		// rw-r----- gives OWNER_READ, OWNER_WRITE and GROUP_READ.
		Set<PosixFilePermission> perms = PosixFilePermissions.fromString("rw-r-----");
		try (FileSystem fs = open()) {
			Path file = fs.getPath("/a.txt");
			try (FileChannel ch = FileChannel.open(Files.createFile(file), APPEND)) {
				ch.write(ByteBuffer.allocate(5));
				// Null access and creation times change only the modified time. It is set while
				// the channel is still open and must still read T after the channel closes.
				Files.getFileAttributeView(file, BasicFileAttributeView.class).setTimes(T, null, null);
			}
			assertEquals(T, Files.getFileAttributeView(file, BasicFileAttributeView.class).readAttributes().lastModifiedTime());
			PosixFileAttributeView posix = Files.getFileAttributeView(file, PosixFileAttributeView.class);
			posix.setPermissions(perms);
			assertEquals(perms, posix.readAttributes().permissions());
			// No ACL view is offered, so the lookup returns null.
			assertNull(Files.getFileAttributeView(file, AclFileAttributeView.class));
			Path hidden = Files.createFile(fs.getPath("/.hidden"));
			// A leading dot alone does not make the file hidden; only setting dos:hidden does.
			assertFalse(Files.isHidden(hidden));
			Files.setAttribute(hidden, "dos:hidden", true);
			assertTrue(Files.isHidden(hidden));
		}
		// A second vault inside a zip file system with POSIX attributes enabled. There the crypto
		// file system offers no DOS view, and setting dos:hidden throws.
		try (FileSystem zip = java.nio.file.FileSystems.newFileSystem(URI.create("jar:" + vault.resolve("z.zip").toUri()), Map.of("create", "true", "enablePosixFileAttributes", "true"))) {
			Path zipVault = Files.createDirectory(zip.getPath("/v"));
			var props = CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(id -> KEY.copy()).build();
			CryptoFileSystemProvider.initialize(zipVault, props, URI.create("test:key"));
			try (FileSystem fs = CryptoFileSystemProvider.newFileSystem(zipVault, props)) {
				Path f = Files.createFile(fs.getPath("/f"));
				assertNull(Files.getFileAttributeView(f, java.nio.file.attribute.DosFileAttributeView.class));
				assertThrows(UnsupportedOperationException.class, () -> Files.setAttribute(f, "dos:hidden", true));
			}
		}
		// Under READONLY the posix view is still returned, but changing permissions throws
		// ReadOnlyFileSystemException.
		try (FileSystem fs = open(FileSystemFlags.READONLY)) {
			PosixFileAttributeView posix = Files.getFileAttributeView(fs.getPath("/a.txt"), PosixFileAttributeView.class);
			assertThrows(ReadOnlyFileSystemException.class, () -> posix.setPermissions(perms));
		}
	}

	/**
	 * Checks the existence and access shortcuts, and isSameFile through a symlink.
	 */
	@Test
	void accessChecksAndShortcuts() throws IOException {
		try (FileSystem fs = open()) {
			Path file = fs.getPath("/a.txt"), missing = fs.getPath("/missing");
			Files.write(file, new byte[7]);
			Files.createSymbolicLink(fs.getPath("/l"), file);
			assertTrue(Files.exists(file) && Files.isReadable(file) && Files.isWritable(file));
			assertTrue(Files.notExists(missing));
			// For a missing path, exists, isReadable and isWritable are all false, and notExists
			// is true.
			assertFalse(Files.exists(missing) || Files.isReadable(missing) || Files.isWritable(missing));
			// isSameFile follows /l to /a.txt, while the root and the file differ.
			assertTrue(Files.isSameFile(fs.getPath("/l"), file));
			assertFalse(Files.isSameFile(fs.getPath("/"), file));
		}
	}
}
