/*
 * Builds a vault with directories /a, /a/b and /c, then damages its storage directly and checks
 * that running every health check reports the damage as CRITICAL. The damage comes in three steps:
 * first one directory's content folder is deleted, then all dir.c9r files are overwritten with bad
 * bytes, and last the root's content folder is deleted. deleteContentDir finds a directory's
 * storage folder from the hash of its id. check runs all checks from HealthCheck.allChecks on one
 * executor.
 */
package org.ixrato.cryptofs.health;

import org.ixrato.cryptofs.CryptoFileSystemProperties;
import org.ixrato.cryptofs.CryptoFileSystemProvider;
import org.ixrato.cryptofs.VaultConfig;
import org.ixrato.cryptofs.health.api.CommonDetailKeys;
import org.ixrato.cryptofs.health.api.DiagnosticResult;
import org.ixrato.cryptofs.health.api.HealthCheck;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.CryptorProvider;
import org.ixrato.cryptolib.api.Masterkey;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HealthCheckTest {

	@Test
	void findsTheDirectoryWhoseContentFolderIsMissing(@TempDir Path vault) throws Exception {
		Masterkey key = Masterkey.generate(new SecureRandom());
		var props = CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(id -> key.copy()).build();
		CryptoFileSystemProvider.initialize(vault, props, URI.create("test:key"));
		try (FileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, props)) {
			Files.createDirectories(fs.getPath("/a/b"));
			Files.createDirectory(fs.getPath("/c"));
		}
		Cryptor cryptor = CryptorProvider.provide(key.copy(), new SecureRandom());
		String brokenId;
		try (Stream<Path> files = Files.walk(vault)) {
			// The first dir.c9r found holds the id of one of the three directories; which one
			// depends on walk order, and the test needs only that id.
			brokenId = Files.readString(files.filter(p -> p.endsWith("dir.c9r")).findFirst().orElseThrow());
		}
		deleteContentDir(vault, cryptor, brokenId);
		// The config is decoded from the vault file and verified with the raw key bytes before the
		// checks receive it.
		VaultConfig config = VaultConfig.decode(Files.readString(vault.resolve("vault.ixrato"))).verify(key.getEncoded(), 8);
		List<DiagnosticResult> results = check(vault, config, cryptor);

		List<DiagnosticResult> critical = results.stream().filter(r -> r.getSeverity() == DiagnosticResult.Severity.CRITICAL).toList();
		assertEquals(1, critical.size());
		assertEquals(brokenId, critical.get(0).details().get(CommonDetailKeys.DIR_ID));
		// Every result other than the single CRITICAL one must be GOOD, so no check may report
		// anything else for the intact directories.
		assertEquals(results.size() - 1, results.stream().filter(r -> r.getSeverity() == DiagnosticResult.Severity.GOOD).count());

		for (byte[] bad : List.of(new byte[0], new byte[] {(byte) 0xff})) { // empty or not UTF-8: /a and /c broken
			try (Stream<Path> files = Files.walk(vault)) {
				for (Path f : files.filter(f -> f.endsWith("dir.c9r")).toList()) {
					Files.write(f, bad);
				}
			}
			assertEquals(2, check(vault, config, cryptor).stream().filter(r -> r.getSeverity() == DiagnosticResult.Severity.CRITICAL).count());
		}

		// The root directory's id is the empty string. With its content folder gone, the first
		// result must be CRITICAL and must name both that id and the deleted folder.
		Path root = deleteContentDir(vault, cryptor, "");
		DiagnosticResult rootResult = check(vault, config, cryptor).get(0);
		assertEquals(DiagnosticResult.Severity.CRITICAL, rootResult.getSeverity());
		assertEquals("", rootResult.details().get(CommonDetailKeys.DIR_ID));
		assertEquals(root.toString(), rootResult.details().get(CommonDetailKeys.ENCRYPTED_PATH));
	}

	private static Path deleteContentDir(Path vault, Cryptor cryptor, String dirId) throws IOException {
		String hash = cryptor.fileNameCryptor().hashDirectoryId(dirId);
		// The hash is split after two characters into d/XX/rest.
		Path dir = vault.resolve("d").resolve(hash.substring(0, 2)).resolve(hash.substring(2));
		try (Stream<Path> files = Files.walk(dir)) {
			// Reverse order deletes children before their folder.
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		return dir;
	}

	private static List<DiagnosticResult> check(Path vault, VaultConfig config, Cryptor cryptor) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// toList consumes the whole stream before shutdown, so every check has run by then; each
		// call makes and shuts down its own executor.
		List<DiagnosticResult> results = HealthCheck.allChecks().stream().flatMap(c -> c.check(vault, config, cryptor, executor)).toList();
		executor.shutdown();
		return results;
	}
}
