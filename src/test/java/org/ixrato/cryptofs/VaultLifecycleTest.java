/*
 * Covers a vault's lifecycle through CryptoFileSystemProvider: initializing a folder, opening,
 * closing and reopening it, and opening it by URI through FileSystems. It also checks refusal of a
 * wrong key or an unsupported format, the READONLY flag, and a missing config or root folder.
 * props builds properties whose key loader fails the test unless it is asked for KEY_ID. So every
 * open also checks that the key id written by initialize is the one requested back.
 */
package org.ixrato.cryptofs;

import static org.ixrato.cryptofs.CryptoFileSystemProperties.FileSystemFlags.READONLY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;

import org.ixrato.cryptofs.CryptoFileSystemProperties.FileSystemFlags;
import org.ixrato.cryptolib.api.Masterkey;
import org.ixrato.cryptolib.api.MasterkeyLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

class VaultLifecycleTest {

	private static final URI KEY_ID = URI.create("test:key");

	@TempDir
	Path vault;

	private final Masterkey key = Masterkey.generate(new SecureRandom());

	private CryptoFileSystemProperties props(FileSystemFlags... flags) {
		return CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(id -> {
			assertEquals(KEY_ID, id);
			return key.copy();
		}).withFlags(flags).build();
	}

	@Test
	void createOpenCloseReopen() throws IOException {
		CryptoFileSystemProvider.initialize(vault, props(), KEY_ID);
		// A folder can be initialized only once.
		assertThrows(FileAlreadyExistsException.class, () -> CryptoFileSystemProvider.initialize(vault, props(), KEY_ID));
		FileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, props());
		Path file = fs.getPath("/a.txt");
		Files.writeString(file, "hello");
		// While one file system is open on a vault folder, a second open of the same folder is
		// refused.
		assertThrows(FileSystemAlreadyExistsException.class, () -> CryptoFileSystemProvider.newFileSystem(vault, props()));
		fs.close();
		assertFalse(fs.isOpen());
		// After close, paths of the old file system are unusable: reading and even getPath throw
		// ClosedFileSystemException. A new open of the same vault then reads the earlier file.
		assertThrows(ClosedFileSystemException.class, () -> Files.readString(file));
		assertThrows(ClosedFileSystemException.class, () -> fs.getPath("/b"));
		try (FileSystem fs2 = CryptoFileSystemProvider.newFileSystem(vault, props())) {
			assertEquals("hello", Files.readString(fs2.getPath("/a.txt")));
		}
	}

	@Test
	void wrongKeyOrFormatIsRefused() throws IOException {
		CryptoFileSystemProvider.initialize(vault, props(), KEY_ID);
		Masterkey other = Masterkey.generate(new SecureRandom());
		var wrongKey = CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(id -> other.copy()).build();
		// The config is signed with the masterkey, so a different key fails the signature check;
		// the failed open leaves the vault still openable with the right key.
		var e1 = assertThrows(VaultConfigLoadException.class, () -> CryptoFileSystemProvider.newFileSystem(vault, wrongKey));
		assertTrue(e1.getMessage().contains("signature"), e1.getMessage());
		CryptoFileSystemProvider.newFileSystem(vault, props()).close();

		// Writes a config token signed with HMAC256 over the right key's raw bytes but declaring
		// format 7; the signature passes, so the format check alone must refuse it.
		String token = JWT.create().withKeyId(KEY_ID.toString()).withClaim("format", 7).withClaim("shorteningThreshold", 220).sign(Algorithm.HMAC256(key.getEncoded()));
		Files.writeString(vault.resolve("vault.ixrato"), token);
		var e2 = assertThrows(VaultConfigLoadException.class, () -> CryptoFileSystemProvider.newFileSystem(vault, props()));
		assertTrue(e2.getMessage().contains("format"), e2.getMessage());
	}

	@Test
	void openThroughUriAndPathOfRoundTrip() throws IOException {
		CryptoFileSystemProvider.initialize(vault, props(), KEY_ID);
		URI uri = CryptoFileSystemUri.create(vault);
		// Opens through the generic FileSystems API, passing the key loader in the env map under
		// keyLoader instead of building properties.
		try (FileSystem fs = FileSystems.newFileSystem(uri, Map.of("keyLoader", (MasterkeyLoader) id -> key.copy()))) {
			// The space in my dir makes the URI round trips below go through escaping: both a URI
			// built from the vault and path parts and Path.of of toUri must give back the same
			// path.
			Path file = fs.getPath("/my dir", "f.txt");
			Files.createDirectory(file.getParent());
			Files.writeString(file, "x");
			assertSame(fs, FileSystems.getFileSystem(uri));
			Path viaUri = Path.of(CryptoFileSystemUri.create(vault, "my dir", "f.txt"));
			assertEquals(file, viaUri);
			assertEquals("x", Files.readString(viaUri));
			assertEquals(file, Path.of(file.toUri()));
		}
		// Once closed, the URI no longer finds a file system, and opening without a keyLoader
		// entry is refused.
		assertThrows(FileSystemNotFoundException.class, () -> FileSystems.getFileSystem(uri));
		assertThrows(IllegalArgumentException.class, () -> FileSystems.newFileSystem(uri, Map.of()));
	}

	@Test
	void readonlyVaultRefusesWrites() throws IOException {
		CryptoFileSystemProvider.initialize(vault, props(), KEY_ID);
		try (FileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, props())) {
			Files.writeString(fs.getPath("/a"), "a");
		}
		// With READONLY, reads still work, but every change throws ReadOnlyFileSystemException:
		// write, delete, mkdir, move, and even a read channel with DELETE_ON_CLOSE.
		try (FileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, props(READONLY))) {
			Path a = fs.getPath("/a");
			assertTrue(fs.isReadOnly());
			assertTrue(Files.getFileStore(a).isReadOnly());
			assertEquals("a", Files.readString(a));
			assertFalse(Files.isWritable(a));
			assertThrows(ReadOnlyFileSystemException.class, () -> Files.writeString(fs.getPath("/b"), "b"));
			assertThrows(ReadOnlyFileSystemException.class, () -> Files.delete(a));
			assertThrows(ReadOnlyFileSystemException.class, () -> Files.createDirectory(fs.getPath("/d")));
			assertThrows(ReadOnlyFileSystemException.class, () -> Files.move(a, fs.getPath("/c")));
			assertThrows(ReadOnlyFileSystemException.class, () -> FileChannel.open(a, StandardOpenOption.READ, StandardOpenOption.DELETE_ON_CLOSE));
		}
	}

	@Test
	void missingConfigOrRootFolder() throws IOException {
		// Before initialize there is no config, so opening fails with NoSuchFileException.
		assertThrows(NoSuchFileException.class, () -> CryptoFileSystemProvider.newFileSystem(vault, props()));
		CryptoFileSystemProvider.initialize(vault, props(), KEY_ID);
		try (Stream<Path> s = Files.walk(vault.resolve("d"))) {
			// A parent path sorts before its children, so reverse order empties each folder before
			// deleting it. Afterwards the config remains but the storage folder d is gone, and
			// opening again fails with NoSuchFileException.
			for (Path p : s.sorted(Comparator.reverseOrder()).toList()) {
				Files.delete(p);
			}
		}
		assertThrows(NoSuchFileException.class, () -> CryptoFileSystemProvider.newFileSystem(vault, props()));
	}
}
