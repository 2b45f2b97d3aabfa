/*
 * Walks the vault's directory tree starting from the root id. For each id it derives the content
 * directory from the id's hash, reports GOOD if that directory exists and CRITICAL if not, then
 * recurses into each child node that holds a directory-id file. A missing directory stops the walk
 * beneath it. IO errors are rethrown unchecked because the consumer-based method cannot throw
 * checked ones.
 */
package org.ixrato.cryptofs.health.dirid;

import org.ixrato.cryptofs.VaultConfig;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptofs.health.api.CommonDetailKeys;
import org.ixrato.cryptofs.health.api.DiagnosticResult;
import org.ixrato.cryptofs.health.api.HealthCheck;
import org.ixrato.cryptolib.api.Cryptor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class DirIdCheck implements HealthCheck {

	@Override
	public void check(Path pathToVault, VaultConfig config, Cryptor cryptor, Consumer<DiagnosticResult> resultCollector) {
		try {
			walk(pathToVault, cryptor, Constants.ROOT_DIR_ID, null, resultCollector);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// the root has no dirIdFile
	private void walk(Path pathToVault, Cryptor cryptor, String dirId, Path dirIdFile, Consumer<DiagnosticResult> resultCollector) throws IOException {
		Path dir = contentDir(pathToVault, cryptor, dirId);
		// The root passes the id test, while a child's id must be non-empty. For example, an empty
		// child file gives an empty id and is reported CRITICAL without checking the disk.
		boolean exists = (dirIdFile == null || !dirId.isEmpty()) && Files.isDirectory(dir); // an empty id is no link back to the root
		resultCollector.accept(new DirIdResult(exists ? DiagnosticResult.Severity.GOOD : DiagnosticResult.Severity.CRITICAL, dirId, dirIdFile, dir));
		if (!exists) {
			return;
		}
		try (DirectoryStream<Path> nodes = Files.newDirectoryStream(dir)) {
			for (Path node : nodes) {
				Path childIdFile = node.resolve(Constants.DIR_FILE_NAME);
				if (Files.isRegularFile(childIdFile)) {
					// The file's bytes are decoded as UTF-8 and used whole as the child id.
					// Recursion depth follows tree depth.
					walk(pathToVault, cryptor, new String(Files.readAllBytes(childIdFile), StandardCharsets.UTF_8), childIdFile, resultCollector);
				}
			}
		}
	}

	private static Path contentDir(Path pathToVault, Cryptor cryptor, String dirId) {
		String hash = cryptor.fileNameCryptor().hashDirectoryId(dirId);
		// The first two characters of the hash name a subfolder and the rest name the directory.
		// For example, hash ABCDEF gives <data dir>/AB/CDEF.
		return pathToVault.resolve(Constants.DATA_DIR_NAME).resolve(hash.substring(0, 2)).resolve(hash.substring(2));
	}

	record DirIdResult(Severity severity, String dirId, Path dirIdFile, Path encryptedPath) implements DiagnosticResult {

		@Override
		public Severity getSeverity() {
			return severity;
		}

		@Override
		public Map<String, String> details() {
			// Copied into a HashMap because Map.of is immutable and the root's result has no id
			// file to add.
			Map<String, String> details = new HashMap<>(Map.of(CommonDetailKeys.DIR_ID, dirId, CommonDetailKeys.ENCRYPTED_PATH, encryptedPath.toString()));
			if (dirIdFile != null) {
				details.put(CommonDetailKeys.DIR_ID_FILE, dirIdFile.toString());
			}
			return details;
		}
	}
}
