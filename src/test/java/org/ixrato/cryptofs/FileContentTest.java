/*
 * Checks that file content written through the encrypted file system reads back exactly, and that
 * channel operations act as on a normal FileChannel. The covered operations are positional reads
 * and writes, append, truncate, gaps past the end, locks, transfers, several channels on one file,
 * and errors from open options. init runs before each test and initializes a new vault in the
 * temporary folder; each test then opens its own CryptoFileSystem on that vault. The key loader
 * returns a copy of the one generated masterkey for any key id. Some tests also walk the raw files
 * under the vault's d folder to check what was stored.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptolib.api.Masterkey;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.file.StandardOpenOption.*;
import static org.junit.jupiter.api.Assertions.*;

class FileContentTest {

	@TempDir
	Path vault;
	Masterkey key = Masterkey.generate(new SecureRandom());
	CryptoFileSystemProperties props = CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(id -> key.copy()).build();

	@BeforeEach
	void init() throws IOException {
		// The vault must be initialized before newFileSystem can open it; the URI is the key id to
		// record, which this class's key loader does not look at.
		CryptoFileSystemProvider.initialize(vault, props, URI.create("test:key"));
	}

	@Test
	void roundTripOverSeveralChunksWrittenInPieces() throws IOException {
		// 17 characters times 6000 gives 102000 bytes.
		byte[] content = "secret-cleartext-".repeat(6000).getBytes(ISO_8859_1); // about 3 chunks
		try (CryptoFileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, props)) {
			Path p = fs.getPath("/big.bin");
			try (FileChannel ch = FileChannel.open(p, CREATE_NEW, WRITE)) {
				// Writes in 10007-byte pieces; 10007 is odd, so no piece boundary lands on a
				// multiple of 32768. That makes eleven pieces, the last being 102000 - 100070 =
				// 1930 bytes.
				for (int off = 0; off < content.length; off += 10007) {
					ch.write(ByteBuffer.wrap(content, off, Math.min(10007, content.length - off)));
				}
			}
			assertArrayEquals(content, Files.readAllBytes(p));
			assertEquals(content.length, Files.size(p));
			try (FileChannel ch = FileChannel.open(p, READ)) {
				ByteBuffer buf = ByteBuffer.allocate(100);
				// Reads 100 bytes from 32760, which spans offset 32768, the cleartext chunk size
				// in FileContentCryptor, so the result joins the end of one chunk and the start of
				// the next. Comparing the whole array also catches a short read, since unread
				// bytes stay zero and the content has none.
				ch.read(buf, 32760);
				assertArrayEquals(Arrays.copyOfRange(content, 32760, 32860), buf.array());
			}
		}
		// Runs after the file system is closed: no stored file under d may contain the repeated
		// cleartext marker, so content must not be stored in the clear.
		for (Path f : vaultFiles()) {
			assertFalse(new String(Files.readAllBytes(f), ISO_8859_1).contains("secret-cleartext"), f.toString());
		}
	}

	@Test
	void appendTruncateGapAndSize() throws IOException {
		try (CryptoFileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, props)) {
			Path p = fs.getPath("/a.txt");
			Files.writeString(p, "hello");
			Files.writeString(p, " world", APPEND);
			assertEquals("hello world", Files.readString(p));
			try (FileChannel ch = FileChannel.open(p, READ, WRITE)) {
				// Moving the position to 100 and writing nothing returns 0 and leaves the size at
				// 11, so the file only grows when bytes are actually written.
				assertEquals(0, ch.position(100).write(ByteBuffer.allocate(0)));
				assertEquals(11, ch.size());
				assertThrows(IllegalArgumentException.class, () -> ch.write(ByteBuffer.allocate(10), -1));
				assertThrows(IllegalArgumentException.class, () -> ch.read(ByteBuffer.allocate(10), -1));
			}
			assertEquals("hello world", Files.readString(p));
			try (FileChannel ch = FileChannel.open(p, WRITE)) {
				ch.truncate(5);
				assertEquals(5, ch.size());
				// After truncating to 5, one byte written at 70000 makes the size 70001. Bytes 5
				// to 69999 were never written and must read back as 69995 zeros.
				ch.write(ByteBuffer.wrap(new byte[] {'x'}), 70000);
				assertEquals(70001, ch.size());
			}
			byte[] bytes = Files.readAllBytes(p);
			assertEquals(70001, bytes.length);
			assertEquals("hello", new String(bytes, 0, 5, ISO_8859_1));
			assertArrayEquals(new byte[69995], Arrays.copyOfRange(bytes, 5, 70000));
			assertEquals('x', bytes[70000]);
			try (FileChannel ch = FileChannel.open(p, WRITE)) {
				// 40000 is not a multiple of 32768, so the cut falls inside the second chunk; the
				// first 40000 bytes, including part of the zero gap, must be kept.
				ch.truncate(40000);
			}
			assertArrayEquals(Arrays.copyOf(bytes, 40000), Files.readAllBytes(p));
			Files.writeString(p, "new"); // TRUNCATE_EXISTING
			assertEquals("new", Files.readString(p));
			assertEquals(3, Files.size(p));
		}
	}

	@Test
	void twoChannelsShareStateAndChannelOperations() throws IOException {
		try (CryptoFileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, props)) {
			Path p = fs.getPath("/shared.txt");
			// The reader must see the writer's bytes and size while both channels are still open,
			// so the two channels have to work on shared state for the file.
			try (FileChannel writer = FileChannel.open(p, CREATE, WRITE); FileChannel reader = FileChannel.open(p, READ)) {
				writer.write(ByteBuffer.wrap("abc".getBytes(ISO_8859_1)));
				ByteBuffer buf = ByteBuffer.allocate(10);
				assertEquals(3, reader.read(buf));
				assertEquals("abc", new String(buf.array(), 0, 3, ISO_8859_1));
				assertEquals(3, reader.size());
				writer.lock().release();
				// The exclusive lock is released first, which leaves a shared lock on bytes 0 to 3
				// from the other channel free; memory mapping is not offered and throws.
				assertNotNull(reader.tryLock(0, 3, true));
				assertThrows(UnsupportedOperationException.class, () -> reader.map(FileChannel.MapMode.READ_ONLY, 0, 3));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Asks for 10 bytes from position 0 but the file holds 3, so 3 are copied; writing
				// them back at position 3 gives abcabc.
				assertEquals(3, reader.transferTo(0, 10, Channels.newChannel(out)));
				assertEquals(3, writer.transferFrom(Channels.newChannel(new ByteArrayInputStream(out.toByteArray())), 3, 10));
			}
			assertEquals("abcabc", Files.readString(p));
			// This channel stays open while its file is deleted and a new file is written at the
			// same path; after it closes, the new content must still be there.
			FileChannel open = FileChannel.open(p, WRITE);
			Files.delete(p);
			Files.writeString(p, "new");
			open.close(); // deleting an open file must not make closing fail
			assertEquals("new", Files.readString(p));
			Path t = fs.getPath("/tmp.txt");
			try (FileChannel tmp = FileChannel.open(t, CREATE_NEW, WRITE, DELETE_ON_CLOSE)) {
				tmp.write(ByteBuffer.wrap("temporary".getBytes(ISO_8859_1)));
				Files.writeString(t, "new", CREATE_NEW, WRITE);
				assertEquals(3, Files.size(t));
			}
			assertEquals("new", Files.readString(t));
			for (int i = 0; i < 8; i++) {
				Path b = fs.getPath("/b" + i);
				try (FileChannel w = FileChannel.open(b, CREATE_NEW, WRITE); FileChannel r = FileChannel.open(b, READ)) {
					w.write(ByteBuffer.allocate(6 * 32768)); // more chunks than the cache holds
					// With the interrupt flag set, the positional read must throw an IOException.
					// Thread.interrupted then clears the flag so the closes and later iterations
					// are not interrupted too. The full 196608 bytes must still read back
					// afterwards, so the failed read lost none of the writer's data.
					Thread.currentThread().interrupt();
					assertThrows(IOException.class, () -> r.read(ByteBuffer.allocate(1), 0));
					Thread.interrupted();
				}
				assertEquals(6 * 32768, Files.readAllBytes(b).length);
			}
		}
	}

	@Test
	void tamperedCiphertextFailsToRead() throws IOException {
		try (CryptoFileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, props)) {
			Path p = fs.getPath("/t.txt");
			Files.writeString(p, "some content to be tampered with");
			// Takes the first stored file ending in .c9r found under d and flips the lowest bit of
			// its byte 80; reading t.txt must then fail with an IOException instead of returning
			// altered text.
			Path ciphertext = vaultFiles().stream().filter(f -> f.toString().endsWith(".c9r")).findFirst().orElseThrow();
			byte[] bytes = Files.readAllBytes(ciphertext);
			bytes[80] ^= 1;
			Files.write(ciphertext, bytes);
			assertThrows(IOException.class, () -> Files.readAllBytes(p));
		}
	}

	@Test
	void optionErrorsAndStats() throws IOException {
		try (CryptoFileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, props)) {
			Path p = fs.getPath("/s.txt");
			Files.writeString(p, "stats");
			// APPEND together with READ is refused, as with a default FileChannel. CREATE_NEW on
			// an existing file, CREATE under a missing parent and opening a directory must each
			// fail too, and none of them may change s.txt.
			assertThrows(IllegalArgumentException.class, () -> FileChannel.open(p, APPEND, READ));
			assertThrows(FileAlreadyExistsException.class, () -> FileChannel.open(p, CREATE_NEW, WRITE));
			assertThrows(NoSuchFileException.class, () -> FileChannel.open(fs.getPath("/missing/x.txt"), CREATE, WRITE));
			assertThrows(IOException.class, () -> FileChannel.open(Files.createDirectory(fs.getPath("/dir")), READ));
			assertEquals("stats", Files.readString(p));
			CryptoFileSystemStats stats = fs.getStats();
			// Each counter must be above zero after the write and reads above; encryption counts
			// too, since content is only written encrypted.
			assertTrue(stats.pollBytesWritten() > 0);
			assertTrue(stats.pollBytesRead() > 0);
			assertTrue(stats.pollBytesEncrypted() > 0);
			assertTrue(stats.pollChunkCacheAccesses() > 0);
		}
	}

	/**
	 * Lists every regular file below the vault's d folder at any depth; the try closes the walk
	 * stream.
	 */
	private List<Path> vaultFiles() throws IOException {
		try (Stream<Path> s = Files.walk(vault.resolve("d"))) {
			return s.filter(Files::isRegularFile).toList();
		}
	}
}
