/*
 * Tests vault migration from older layouts. The main test creates a current vault with a file, a
 * subfolder with a file, a symlink and a long name, then rewrites it into a format-5 layout with
 * downgradeToFormat5. It checks that Migrators detects the need, migrates, then no longer needs
 * migration, and that all content reads back. The other test checks that a wrong passphrase
 * changes nothing for masterkey versions 5 to 7, and that version 3 needs migration but has no
 * migrator.
 */
package org.ixrato.cryptofs.migration;

import org.apache.commons.codec.binary.Base32;
import org.ixrato.cryptofs.CryptoFileSystemProperties;
import org.ixrato.cryptofs.CryptoFileSystemProvider;
import org.ixrato.cryptofs.migration.api.NoApplicableMigratorException;
import org.ixrato.cryptolib.api.InvalidPassphraseException;
import org.ixrato.cryptolib.api.Masterkey;
import org.ixrato.cryptolib.api.MasterkeyFileAccess;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.ixrato.cryptofs.CryptoFileSystemProperties.cryptoFileSystemProperties;
import static org.junit.jupiter.api.Assertions.*;

class MigratorsTest {

	/**
	 * File names of the config and the masterkey, passed to every Migrators call.
	 */
	private static final String CONFIG = "vault.ixrato";
	private static final String MASTERKEY = "masterkey.ixrato";

	@TempDir
	Path vault;

	final Masterkey key = Masterkey.generate(new SecureRandom());
	final MasterkeyFileAccess access = new MasterkeyFileAccess(new SecureRandom());
	final Migrators migrators = Migrators.get();

	@Test
	void migratesFormat5VaultToFormat8() throws IOException {
		String longName = "x".repeat(139); // about the longest name that fits a format-6 node
		var props = cryptoFileSystemProperties().withKeyLoader(id -> key.copy()).build();
		CryptoFileSystemProvider.initialize(vault, props, URI.create("test:key"));
		try (FileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, props)) {
			Files.writeString(fs.getPath("/a.txt"), "hello");
			Files.createDirectory(fs.getPath("/sub"));
			Files.writeString(fs.getPath("/sub/b.txt"), "inner");
			Files.createSymbolicLink(fs.getPath("/link"), fs.getPath("sub/b.txt"));
			Files.writeString(fs.getPath("/" + longName), "long");
		}
		assertFalse(migrators.needsMigration(vault, CONFIG, MASTERKEY));
		// The passphrase here is e followed by a combining accent, while the migrated masterkey is
		// loaded below with the precomposed é. So the test requires both spellings to unlock the
		// vault after migration.
		downgradeToFormat5("e\u0301");
		assertTrue(migrators.needsMigration(vault, CONFIG, MASTERKEY));

		migrators.migrate(vault, CONFIG, MASTERKEY, "e\u0301");

		assertFalse(migrators.needsMigration(vault, CONFIG, MASTERKEY));
		var migrated = cryptoFileSystemProperties().withKeyLoader(id -> {
			try {
				// Wraps IOException because the key loader lambda cannot throw checked exceptions.
				return access.load(vault.resolve(MASTERKEY), "\u00e9");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}).build();
		try (FileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, migrated); Stream<Path> root = Files.list(fs.getPath("/"))) {
			// All four root names must survive, including the 139-character one.
			assertEquals(Set.of("a.txt", "sub", "link", longName), root.map(p -> p.getFileName().toString()).collect(Collectors.toSet()));
			assertEquals("hello", Files.readString(fs.getPath("/a.txt")));
			assertEquals("inner", Files.readString(fs.getPath("/sub/b.txt")));
			assertEquals(fs.getPath("sub/b.txt"), Files.readSymbolicLink(fs.getPath("/link")));
			assertEquals("long", Files.readString(fs.getPath("/" + longName)));
		}
	}

	@Test
	void refusesWrongPassphraseAndUnknownVersions() throws IOException {
		Path masterkeyFile = vault.resolve(MASTERKEY);
		// An empty file in a d/XX/rest folder, checked below to show that a failed migration
		// leaves storage untouched.
		Path node = Files.createDirectories(vault.resolve("d/AB/CDEFGH")).resolve("MFRGG===");
		Files.createFile(node);
		for (int version = 5; version < 8; version++) {
			access.persist(key, masterkeyFile, "right", version);
			// For each of versions 5, 6 and 7, a wrong passphrase must throw and leave the
			// masterkey bytes, the node and the absent config as they were.
			byte[] before = Files.readAllBytes(masterkeyFile);
			assertThrows(InvalidPassphraseException.class, () -> migrators.migrate(vault, CONFIG, MASTERKEY, "wrong"));
			assertArrayEquals(before, Files.readAllBytes(masterkeyFile));
			assertTrue(Files.exists(node));
			assertFalse(Files.exists(vault.resolve(CONFIG)));
		}
		access.persist(key, masterkeyFile, "right", 3);
		// Version 3 counts as needing migration, yet no migrator takes it.
		assertTrue(migrators.needsMigration(vault, CONFIG, MASTERKEY));
		assertThrows(NoApplicableMigratorException.class, () -> migrators.migrate(vault, CONFIG, MASTERKEY, "right"));
	}

	// turns the format-8 vault back into format 5: no config, masterkey version 5, one plain file per node
	private void downgradeToFormat5(String passphrase) throws IOException {
		Files.delete(vault.resolve(CONFIG));
		access.persist(key, vault.resolve(MASTERKEY), passphrase, 5);
		Path dataDir = vault.resolve("d");
		List<Path> nodes;
		// Nodes are exactly three names below d: two hash folder levels, then the node. Depth 3
		// keeps the walk from entering directory or symlink nodes.
		try (Stream<Path> found = Files.find(dataDir, 3, (p, attrs) -> dataDir.relativize(p).getNameCount() == 3)) {
			nodes = found.toList();
		}
		// Five nodes: a.txt, sub, link and the long name in the root folder, and b.txt in sub's
		// folder.
		assertEquals(5, nodes.size());
		for (Path node : nodes) {
			String name = node.getFileName().toString();
			assertTrue(name.endsWith(".c9r"));
			// Strips the four-character .c9r suffix, decodes the rest as URL-safe Base64 and
			// re-encodes the bytes as Base32 for the older naming.
			String oldName = new Base32().encodeAsString(Base64.getUrlDecoder().decode(name.substring(0, name.length() - 4)));
			if (Files.isRegularFile(node)) {
				Files.move(node, node.resolveSibling(oldName));
			} else if (Files.exists(node.resolve("dir.c9r"))) {
				Files.move(node.resolve("dir.c9r"), node.resolveSibling("0" + oldName));
				Files.delete(node);
			} else {
				Files.move(node.resolve("symlink.c9r"), node.resolveSibling("1S" + oldName));
				Files.delete(node);
			}
		}
	}
}
